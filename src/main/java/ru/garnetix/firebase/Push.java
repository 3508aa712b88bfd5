package ru.garnetix.firebase;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

import ru.garnetix.http.json.JSON;

/**
 * A push payload with the page code PushFactory gave its type.
 */
public abstract class Push {

    private final JSON json;
    private final int code;

    public Push(JSON json, int code) {
        this.json = json;
        this.code = code;
    }

    /**
     * The code of the page this push opens.
     */
    public int getCode() {
        return code;
    }

    /**
     * The payload's "t" field.
     */
    public String getType() {
        return json.getString("t");
    }

    /**
     * Every key of the payload with its value as a string, handed to the page the push opens.
     */
    public Bundle getArgs() {
        final Bundle args = new Bundle();
        try {
            final JSONObject object = new JSONObject(json.toString());
            final Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                final String key = keys.next();
                args.putString(key, object.optString(key));
            }
        } catch (JSONException ignored) {
            // JSON.toString gives the text of a JSON object, so this is not reached.
        }
        return args;
    }
}
