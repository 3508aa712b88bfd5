/*
 * Maps a push payload's "t" type string to a typed Push object and classifies type strings for
 * callers. createPush reads the type once, tests it against the static predicates in a fixed order
 * and hands the JSON plus an integer code from the codes table to the matching constructor. The
 * predicates are public and static so other code can group types, as isChat and isNeedSnack do,
 * without building a Push.
 */
package ru.garnetix.factory;

import java.util.HashMap;

import ru.garnetix.firebase.Push;
import ru.garnetix.firebase.message.BonusPush;
import ru.garnetix.firebase.message.DealPush;
import ru.garnetix.firebase.message.DialogPush;
import ru.garnetix.firebase.message.EntryPush;
import ru.garnetix.firebase.message.MessagePush;
import ru.garnetix.firebase.message.ReadMessagePush;
import ru.garnetix.firebase.message.RemoveMessagePush;
import ru.garnetix.firebase.message.WritingPush;
import ru.garnetix.http.json.JSON;

public class PushFactory {

    /**
     * Integer code per type string, passed to each Push constructor. Every type accepted by the
     * predicates has a key here except the three dialog types, which are why the dialog branch
     * checks containsKey first.
     */
    private HashMap<String, Integer> codes = new HashMap<String, Integer>() {{
        put("dr", 114);
        put("ir", 113);
        put("ur", 112);
        put("msg_remove", 1212);
        put("msg_read", 131);
        put("writing", 123141);
        put("msg", 888);
        put("bn", 799);
        put("shares", 25);
    }};

    /**
     * Returns null for any type no predicate accepts, for example "n" or "rvn", so callers must
     * check the result. For the non-dialog branches codes.get always finds the key, because each
     * predicate matches only strings present in codes.
     */
    public Push createPush(JSON json) {
        String type = json.getString("t");

        Push push;

        if (isWriting(type))
            push = new WritingPush(json, codes.get(type));
        else if (isMessage(type))
            push = new MessagePush(json, codes.get(type));
        else if (isRemoveMessage(type))
            push = new RemoveMessagePush(json, codes.get(type));
        else if (isDialog(type))
            push = new DialogPush(json, codes.containsKey(type) ? codes.get(type) : 0);
        else if (isReadMessage(type))
            push = new ReadMessagePush(json, codes.get(type));
        else if (isEntry(type))
            push = new EntryPush(json, codes.get(type));
        else if (isBonus(type))
            push = new BonusPush(json, codes.get(type));
        else if (isDeal(type))
            push = new DealPush(json, codes.get(type));
        else {
            push = null;
        }
        return push;
    }

    /**
     * Each predicate calls equals on type, so type must not be null or a NullPointerException is
     * thrown.
     */
    public static boolean isWriting(String type) {
        return type.equals("writing");
    }

    public static boolean isRemoveMessage(String type) {
        return type.equals("msg_remove");
    }

    public static boolean isReadMessage(String type) {
        return type.equals("msg_read");
    }

    public static boolean isDialog(String type) {
        return type.equals("dialog_create") || type.equals("dialog_exit") || type.equals("dialog_change");
    }

    /**
     * True for dialog, "msg" and "msg_read" types; "writing" and "msg_remove" are not counted as
     * chat.
     */
    public static boolean isChat(String type) {
        return isDialog(type) || isMessage(type) || isReadMessage(type);
    }

    public static boolean isEntry(String type) {
        return type.equals("ir") || type.equals("dr") || type.equals("ur");
    }

    public static boolean isDeal(String type) {
        return type.equals("shares");
    }

    public static boolean isMessage(String type) {
        return type.equals("msg");
    }

    /**
     * True for the entry types "ir", "dr" and "ur" and for the bonus type "bn".
     */
    public static boolean isNeedSnack(String type) {
        return isEntry(type) || isBonus(type);
    }

    public static boolean isBonus(String type) {
        return type.equals("bn");
    }
}
