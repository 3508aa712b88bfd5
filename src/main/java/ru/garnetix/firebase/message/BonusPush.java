/*
 * Passes the payload and page code straight to Push, adding no behaviour.
 */
package ru.garnetix.firebase.message;

import ru.garnetix.firebase.Push;
import ru.garnetix.http.json.JSON;

/**
 * Push of type "bn".
 */
public class BonusPush extends Push {

    public BonusPush(JSON json, int code) {
        super(json, code);
    }
}
