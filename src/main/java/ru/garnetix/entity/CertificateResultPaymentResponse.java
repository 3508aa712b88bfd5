/*
 * Declares no fields or methods; only the default constructor exists.
 */
package ru.garnetix.entity;

public class CertificateResultPaymentResponse {
}
