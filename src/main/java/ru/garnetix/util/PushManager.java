package ru.garnetix.util;

import ru.garnetix.activity.GarnetixActivity;
import ru.garnetix.factory.PushFactory;
import ru.garnetix.firebase.Push;
import ru.garnetix.http.json.JSON;

/**
 * Acts on pushes for the main screen: a snack for those that arrive while it is shown, the push's
 * page for one opened from a notification.
 */
public class PushManager {

    private final GarnetixActivity activity;

    public PushManager(GarnetixActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows the message as a snack for the types PushFactory.isNeedSnack names. PushFactory needs
     * a type, so a payload without "t" is skipped, as GarnetixActivity.openPush does.
     */
    public void postPush(JSON json, String message) {
        if (!json.contains("t")) return;
        final Push push = new PushFactory().createPush(json);
        if (push != null && message != null && PushFactory.isNeedSnack(push.getType())) {
            activity.showSnack(message);
        }
    }

    /**
     * Opens the page the push names, handing it the push's arguments.
     */
    public void performOpenAction(JSON json) {
        final Push push = new PushFactory().createPush(json);
        if (push != null) {
            activity.fromPush(push.getCode(), push.getArgs());
        }
    }
}
