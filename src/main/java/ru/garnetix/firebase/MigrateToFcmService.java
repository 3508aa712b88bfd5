/*
 * Fetches the current Firebase token through FirebaseInstanceId on a worker thread and stores it
 * in Preferences. The token is sent to the server only for an authenticated user. The service
 * marks the device as registered after each run.
 */
package ru.garnetix.firebase;

import android.app.IntentService;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONException;
import org.json.JSONObject;

import ru.garnetix.listener.HttpResponseListener;
import ru.garnetix.migration.data.network.appservices.SendDeviceTokenService;
import ru.garnetix.preferences.Preferences;

public class MigrateToFcmService extends IntentService implements HttpResponseListener {

    private static final String TAG = "MigrateToFcmService";

    public MigrateToFcmService() {
        super(TAG);
    }

    /**
     * setRegistered runs whether or not the token was sent, so an unauthenticated run still marks
     * the device registered.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Preferences.getInstance().setDeviceToken(refreshedToken);
        Preferences.getInstance().incrementTokenUpdateCount();

        if (Preferences.getInstance().isUserAuthenticated())
            sendRegistrationToServer();

        Preferences.getInstance().setRegistered();
    }

    private void sendRegistrationToServer() {
        SendDeviceTokenService.start();
    }

    @Override
    public void onAnswerReceived(JSONObject json) throws JSONException {

    }

    @Override
    public void onError(String e, int responseCode) {
    }

}
