package ru.garnetix.listener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of an OkHttpQuery, delivered on the main thread.
 */
public interface HttpResponseListener {

    /**
     * A successful answer: HTTP 2xx with a JSON body that holds no "error" object.
     */
    void onAnswerReceived(JSONObject answer) throws JSONException;

    /**
     * Anything else. code is the HTTP status, or 0 when no answer came at all.
     */
    void onError(String message, int code);
}
