package ru.garnetix.util;

import android.util.Log;

import androidx.fragment.app.Fragment;

/**
 * Screen-view reports. No analytics SDK is in the project, so a view is only logged.
 */
public class AnalyticsHelper {

    private static final String TAG = "AnalyticsHelper";

    public static void sendView(String screen, Fragment fragment) {
        Log.d(TAG, screen + " (" + fragment.getClass().getSimpleName() + ")");
    }
}
