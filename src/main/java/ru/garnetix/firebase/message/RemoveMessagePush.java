/*
 * Passes the payload and page code straight to Push and adds no behaviour.
 */
package ru.garnetix.firebase.message;

import ru.garnetix.firebase.Push;
import ru.garnetix.http.json.JSON;

/**
 * Push of type "msg_remove".
 */
public class RemoveMessagePush extends Push {

    public RemoveMessagePush(JSON json, int code) {
        super(json, code);
    }
}
