package ru.garnetix.http.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lenient reader of a JSON object: a missing or null key reads as null, 0 or false instead of
 * throwing, and contains() is false for it. Text that is not a JSON object reads as an empty object.
 */
public class JSON {

    private final JSONObject object;

    public JSON(String text) {
        JSONObject parsed;
        try {
            parsed = new JSONObject(text);
        } catch (JSONException e) {
            parsed = new JSONObject();
        }
        this.object = parsed;
    }

    public JSON(JSONObject object) {
        this.object = object != null ? object : new JSONObject();
    }

    public boolean contains(String key) {
        return !object.isNull(key);
    }

    public String getString(String key) {
        return object.isNull(key) ? null : object.optString(key);
    }

    public int getInt(String key) {
        return object.optInt(key);
    }

    public boolean getBoolean(String key) {
        return object.optBoolean(key);
    }

    /**
     * Null when the key holds no array.
     */
    public JSONArray getArray(String key) {
        org.json.JSONArray array = object.optJSONArray(key);
        return array == null ? null : new JSONArray(array);
    }

    @Override
    public String toString() {
        return object.toString();
    }
}
