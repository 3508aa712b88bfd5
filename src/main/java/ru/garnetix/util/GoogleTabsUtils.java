package ru.garnetix.util;

import android.app.Activity;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

/**
 * Opens web pages in a Chrome custom tab, or in the browser where custom tabs are not supported.
 */
public class GoogleTabsUtils {

    public static void openGoogleTabs(Activity activity, String url) {
        if (activity == null) {
            return;
        }
        // The custom tab intent is an ACTION_VIEW intent, so a browser without custom tab support
        // opens the page as usual.
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        customTabsIntent.launchUrl(activity, Uri.parse(url));
    }
}
