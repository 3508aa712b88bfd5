package ru.garnetix.http.json;

/**
 * Reader of a JSON array whose items are objects, handed out as JSON.
 */
public class JSONArray {

    private final org.json.JSONArray array;

    public JSONArray(org.json.JSONArray array) {
        this.array = array;
    }

    public int size() {
        return array.length();
    }

    /**
     * An item that is not an object reads as an empty object.
     */
    public JSON getJSONObject(int index) {
        return new JSON(array.optJSONObject(index));
    }
}
