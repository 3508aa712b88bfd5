/*
 * A response type with no fields or methods; it holds no data.
 */
package ru.garnetix.entity;

public class GetCertificatesTemplatesResponse {
}
