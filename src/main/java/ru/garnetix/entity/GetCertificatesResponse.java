/*
 * A response type with no fields or methods; it carries no data.
 */
package ru.garnetix.entity;

public class GetCertificatesResponse {
}
