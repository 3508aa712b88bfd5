/*
 * Declares no fields, so parsing into it keeps no response data.
 */
package ru.garnetix.ui.groupService.model

class PlaceListResponse
