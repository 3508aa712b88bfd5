/*
 * Keeps the app's settings and account in one private SharedPreferences file named by NAME,
 * reached through the single shared instance. Every getter and setter goes through prefs(), which
 * fetches the file from the application context on each call, so the object holds no state of its
 * own. Writes use apply(), which updates the in-memory values at once and saves to disk in the
 * background, so a read right after a write already sees the new value. Whether the user counts as
 * signed in depends only on whether a token is stored.
 */
package ru.garnetix.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

import ru.garnetix.Garnetix;
import ru.garnetix.migration.entity.retrofit.response.SocialAuthResponse;
import ru.garnetix.model.SimpleItem;

/**
 * The app's stored settings and account. Every call reads the SharedPreferences of the current
 * application context.
 */
public class Preferences {

    /**
     * Created eagerly. getInstance returns this same object, and the private constructor keeps it
     * the only one.
     */
    public static final Preferences instance = new Preferences();

    /**
     * Every value lives in the file with this name, so renaming it would leave all earlier stored
     * data unread.
     */
    private static final String NAME = "garnetix_preferences";

    /**
     * Stored values are found only under these exact keys, so renaming a key loses whatever was
     * saved under the old one.
     */
    private static final String TOKEN = "token";
    private static final String USER_ID = "user_id";
    private static final String LAUNCH_TIMES = "launch_times";
    private static final String STARTED = "started";
    private static final String REGISTERED_ON_FCM = "registered_on_fcm";
    private static final String CURRENT_VERSION = "current_version";
    private static final String ACCOUNT_NAME = "account_name";
    private static final String UPDATE_DIALOG_SHOW = "update_dialog_show";
    private static final String LAST_SHOW_RATE_DATE = "last_show_rate_date";
    private static final String USER_CHOOSE_NO_REVIEW = "user_choose_no_review";
    private static final String DEVICE_TOKEN = "device_token";
    private static final String TOKEN_UPDATE_COUNT = "token_update_count";
    private static final String UUID_KEY = "uuid";
    private static final String APP_LANG = "app_lang";
    private static final String CHECKED_COUNTRY_CODE = "checked_country_code";
    private static final String CITY_ID = "city_id";
    private static final String CITY_VALUE = "city_value";
    private static final String LAST_LAT = "last_lat";
    private static final String LAST_LNG = "last_lng";

    private Preferences() {
    }

    public static Preferences getInstance() {
        return instance;
    }

    /**
     * Looked up anew on each call instead of kept in a field, so no context reference is held
     * here.
     */
    private SharedPreferences prefs() {
        return Garnetix.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    // <editor-fold desc="Account">
    public boolean isUserAuthenticated() {
        // TextUtils.isEmpty is true for null and for "", so a missing token (never signed in, or
        // after logout) and an empty one both mean signed out.
        return !TextUtils.isEmpty(getToken());
    }

    /**
     * Stores the account the server returned for a social sign-in.
     */
    public void setUserResponse(SocialAuthResponse response) {
        // Token and user id go through one editor, so they are applied together.
        prefs().edit()
                .putString(TOKEN, response.getData().getToken())
                .putInt(USER_ID, response.getData().getId())
                .apply();
    }

    public String getToken() {
        return prefs().getString(TOKEN, null);
    }

    /**
     * Clears the stored account.
     */
    public void logout() {
        // Removes only the token and user id. Language, city, launch count and the other settings
        // are kept.
        prefs().edit().remove(TOKEN).remove(USER_ID).apply();
    }
    // </editor-fold>

    // <editor-fold desc="Launches and versions">
    public void setLaunchTimes() {
        // Stores the current count plus one, e.g. nothing stored reads as 0, so the first call
        // saves 1.
        prefs().edit().putInt(LAUNCH_TIMES, getLaunchTimes() + 1).apply();
    }

    public int getLaunchTimes() {
        return prefs().getInt(LAUNCH_TIMES, 0);
    }

    public void setStarted(boolean started) {
        prefs().edit().putBoolean(STARTED, started).apply();
    }

    public int getCurrentVersion() {
        return prefs().getInt(CURRENT_VERSION, 0);
    }

    public void setCurrentVersion(int version) {
        prefs().edit().putInt(CURRENT_VERSION, version).apply();
    }

    public boolean isUpdateDialogShow() {
        return prefs().getBoolean(UPDATE_DIALOG_SHOW, false);
    }

    public void setUpdateDialogShow(boolean show) {
        prefs().edit().putBoolean(UPDATE_DIALOG_SHOW, show).apply();
    }
    // </editor-fold>

    // <editor-fold desc="Rating">
    public long getLastShowRateDate() {
        // 0 when no date was ever stored.
        return prefs().getLong(LAST_SHOW_RATE_DATE, 0);
    }

    public void setLastShowRateDate(long date) {
        prefs().edit().putLong(LAST_SHOW_RATE_DATE, date).apply();
    }

    public boolean isUserChooseNoReview() {
        return prefs().getBoolean(USER_CHOOSE_NO_REVIEW, false);
    }

    public void setUserChooseNoReview(boolean noReview) {
        prefs().edit().putBoolean(USER_CHOOSE_NO_REVIEW, noReview).apply();
    }
    // </editor-fold>

    // <editor-fold desc="Push">
    public boolean isRegisterOnFcm() {
        return prefs().getBoolean(REGISTERED_ON_FCM, false);
    }

    public void setRegistered() {
        prefs().edit().putBoolean(REGISTERED_ON_FCM, true).apply();
    }

    public String getDeviceToken() {
        // Defaults to an empty string, unlike getToken, which defaults to null.
        return prefs().getString(DEVICE_TOKEN, "");
    }

    public void setDeviceToken(String token) {
        prefs().edit().putString(DEVICE_TOKEN, token).apply();
    }

    public void incrementTokenUpdateCount() {
        // Starts from 0 when the key is absent, so the first call stores 1.
        prefs().edit().putInt(TOKEN_UPDATE_COUNT, prefs().getInt(TOKEN_UPDATE_COUNT, 0) + 1).apply();
    }

    /**
     * Generated on first use and kept from then on.
     */
    public String getUuid() {
        String uuid = prefs().getString(UUID_KEY, null);
        // The first call finds nothing, generates a random UUID and stores it. Later calls return
        // that stored value, so the id stays the same from then on.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs().edit().putString(UUID_KEY, uuid).apply();
        }
        return uuid;
    }
    // </editor-fold>

    // <editor-fold desc="User settings">
    public String getAccountName() {
        return prefs().getString(ACCOUNT_NAME, null);
    }

    public void setAccountName(String accountName) {
        prefs().edit().putString(ACCOUNT_NAME, accountName).apply();
    }

    public String getAppLang() {
        // Falls back to "ru". getSavedAppLang reads the same key with a null default, which tells
        // an explicit choice apart from this fallback.
        return prefs().getString(APP_LANG, "ru");
    }

    /**
     * Null while the user has never chosen a language.
     */
    public String getSavedAppLang() {
        return prefs().getString(APP_LANG, null);
    }

    public void setAppLang(String lang) {
        prefs().edit().putString(APP_LANG, lang).apply();
    }

    public String getCheckedCountryCode() {
        // Defaults to "ru" when no code was stored.
        return prefs().getString(CHECKED_COUNTRY_CODE, "ru");
    }

    public void setCheckedCountryCode(String code) {
        prefs().edit().putString(CHECKED_COUNTRY_CODE, code).apply();
    }

    /**
     * The saved city, or null when none was saved.
     */
    public SimpleItem getCity() {
        // Whether a city exists depends only on CITY_ID, so the 0 default below is never used. If
        // setCity got a null value, putString with null removes CITY_VALUE, and the name comes
        // back null.
        if (!prefs().contains(CITY_ID)) {
            return null;
        }
        return new SimpleItem(prefs().getInt(CITY_ID, 0), prefs().getString(CITY_VALUE, null));
    }

    public void setCity(SimpleItem city) {
        prefs().edit().putInt(CITY_ID, city.getId()).putString(CITY_VALUE, city.getValue()).apply();
    }

    public float getLastLat() {
        // 0f when nothing is stored, which can't be told apart from a stored 0.
        return prefs().getFloat(LAST_LAT, 0f);
    }

    public float getLastLng() {
        return prefs().getFloat(LAST_LNG, 0f);
    }
    // </editor-fold>
}
