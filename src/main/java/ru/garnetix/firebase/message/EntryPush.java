package ru.garnetix.firebase.message;

import ru.garnetix.firebase.Push;
import ru.garnetix.http.json.JSON;

/**
 * Push of type "ir", "dr" or "ur".
 */
public class EntryPush extends Push {

    public EntryPush(JSON json, int code) {
        super(json, code);
    }
}
