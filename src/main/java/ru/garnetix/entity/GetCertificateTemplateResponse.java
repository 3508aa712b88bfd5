/*
 * Wraps an answer whose "data" key holds a certificate template form, which getData returns
 * unchanged.
 */
package ru.garnetix.entity;

import com.google.gson.annotations.SerializedName;

import ru.garnetix.model.CertificateTemplateForm;

public class GetCertificateTemplateResponse {

    @SerializedName("data")
    private CertificateTemplateForm data;

    public CertificateTemplateForm getData() {
        return data;
    }
}
