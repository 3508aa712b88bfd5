/*
 * Declares a type with no fields; parsing a reply into it keeps nothing.
 */
package ru.garnetix.migration.entity.retrofit.response

class UserInfoResponse
