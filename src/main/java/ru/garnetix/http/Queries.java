package ru.garnetix.http;

import okhttp3.HttpUrl;
import okhttp3.Request;

import ru.garnetix.migration.data.Api;

/**
 * Requests of the older OkHttp layer, run through OkHttpQuery.
 */
public final class Queries {

    private Queries() {
    }

    /**
     * Answers {"data":{"count":N}}, the number of known cities with that name in the country.
     */
    public static Request validateCity(String city, String countryCode) {
        return cityRequest("city/validate/", city, countryCode);
    }

    /**
     * Answers {"data":[{"id":N,"city":"..."}]}, the known cities with that name in the country.
     */
    public static Request searchCity(String city, String countryCode) {
        return cityRequest("city/search/", city, countryCode);
    }

    private static Request cityRequest(String path, String city, String countryCode) {
        HttpUrl.Builder url = HttpUrl.get(Api.getMain() + path).newBuilder()
                .addQueryParameter("city", city)
                .addQueryParameter("country", countryCode);
        return new Request.Builder().url(url.build()).get().build();
    }
}
