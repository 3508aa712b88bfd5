/*
 * Hands the payload and page code to Push unchanged and adds no behaviour.
 */
package ru.garnetix.firebase.message;

import ru.garnetix.firebase.Push;
import ru.garnetix.http.json.JSON;

/**
 * Push of type "shares".
 */
public class DealPush extends Push {

    public DealPush(JSON json, int code) {
        super(json, code);
    }
}
