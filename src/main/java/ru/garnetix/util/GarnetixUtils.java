package ru.garnetix.util;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import ru.garnetix.Garnetix;
import ru.garnetix.R;
import ru.garnetix.dialog.ErrorDialog;
import ru.garnetix.preferences.Preferences;

public class GarnetixUtils {

    private GarnetixUtils() {
    }

    /**
     * Called by the main screen at start. Nothing in this code needs setting up yet.
     */
    public static void init(Context context) {
    }

    /**
     * True when the user is signed in; otherwise an ErrorDialog asks them to sign in first.
     */
    public static boolean checkAuth(FragmentManager manager) {
        if (Preferences.getInstance().isUserAuthenticated()) {
            return true;
        }
        Bundle args = new Bundle();
        args.putString("error_message", Garnetix.getStr(R.string.need_authorization));
        ErrorDialog dialog = new ErrorDialog();
        dialog.setArguments(args);
        dialog.show(manager, "ErrorDialog");
        return false;
    }

    /**
     * A solid rounded rectangle; radius and stroke width in pixels, the stroke in the same colour.
     */
    public static GradientDrawable createBackground(int color, int radius, int stroke) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        drawable.setStroke(stroke, color);
        return drawable;
    }
}
