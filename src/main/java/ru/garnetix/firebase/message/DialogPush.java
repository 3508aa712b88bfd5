package ru.garnetix.firebase.message;

import ru.garnetix.firebase.Push;
import ru.garnetix.http.json.JSON;

/**
 * Push of type "dialog_create", "dialog_exit" or "dialog_change".
 */
public class DialogPush extends Push {

    public DialogPush(JSON json, int code) {
        super(json, code);
    }
}
