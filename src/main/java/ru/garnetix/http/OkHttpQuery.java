/*
 * Sends one OkHttp request asynchronously and turns its outcome into exactly one listener call on
 * the main thread. execute shows the optional progress dialog and enqueues the call. Each OkHttp
 * callback then posts to the main looper, where hideProgress runs before deliver or onError. The
 * body is read and closed on OkHttp's thread, so deliver only works with a status, a reason and a
 * string. The progressDialog field is set by showProgress and cleared by hideProgress.
 */
package ru.garnetix.http;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import ru.garnetix.listener.HttpResponseListener;
import ru.garnetix.migration.data.network.RetrofitManager;

/**
 * Runs one request off the main thread and answers its listener on the main thread. While it runs,
 * a progress dialog with the progress text is shown over the activity when both are given.
 */
public class OkHttpQuery {

    /**
     * Taken once when the class loads and shared by every OkHttpQuery instance.
     */
    private static final OkHttpClient CLIENT = RetrofitManager.getClient();

    private final Request request;
    private final AppCompatActivity activity;
    private final HttpResponseListener listener;
    private final String progressText;
    /**
     * Bound to the main looper, so the listener calls and dialog changes posted through it run on
     * the UI thread, whichever thread OkHttp calls back on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @SuppressWarnings("deprecation")
    private ProgressDialog progressDialog;

    /**
     * The fourth argument is not used; callers pass null.
     */
    public OkHttpQuery(Request request, AppCompatActivity activity, HttpResponseListener listener, Object unused, String progressText) {
        this.request = request;
        this.activity = activity;
        this.listener = listener;
        this.progressText = progressText;
    }

    /**
     * Gives no activity and no progress text, so showProgress returns early and no dialog appears.
     */
    public OkHttpQuery(Request request, HttpResponseListener listener) {
        this(request, null, listener, null, null);
    }

    public void execute() {
        showProgress();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> {
                    hideProgress();
                    // No HTTP answer arrived, so the code is 0. The message is the IOException's
                    // own and may be null.
                    listener.onError(e.getMessage(), 0);
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read here on OkHttp's thread, because string() does network I/O and must stay
                // off the main thread.
                final int code = response.code();
                final String reason = response.message();
                final String body;
                // try-with-resources closes the body once string() has read it all. A missing body
                // becomes an empty string, which deliver then fails to parse as JSON.
                try (ResponseBody responseBody = response.body()) {
                    body = responseBody == null ? "" : responseBody.string();
                }
                mainHandler.post(() -> {
                    hideProgress();
                    deliver(code, reason, body);
                });
            }
        });
    }

    /**
     * A 2xx JSON body without an "error" object goes to onAnswerReceived. An "error" object gives
     * its message; any other failure the HTTP reason or the parse error.
     */
    private void deliver(int code, String reason, String body) {
        JSONObject answer;
        try {
            answer = new JSONObject(body);
        } catch (JSONException e) {
            // A 2xx with a body that is not JSON reports the parse error. A non-2xx with such a
            // body, for example a 502 HTML page, reports the HTTP reason phrase with code 502.
            listener.onError(code >= 200 && code < 300 ? e.getMessage() : reason, code);
            return;
        }
        JSONObject error = answer.optJSONObject("error");
        if (error != null) {
            // An "error" object takes priority even on a 2xx status. A missing or JSON-null
            // message is passed as null; any other message keeps its text.
            listener.onError(error.isNull("message") ? null : error.optString("message"), code);
        } else if (code < 200 || code >= 300) {
            listener.onError(reason, code);
        } else {
            try {
                // If the listener throws a JSONException while reading the answer, that exception
                // becomes an onError with the same status code.
                listener.onAnswerReceived(answer);
            } catch (JSONException e) {
                listener.onError(e.getMessage(), code);
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void showProgress() {
        // Without both an activity and a text, no dialog is made and progressDialog stays null for
        // hideProgress.
        if (activity == null || progressText == null) {
            return;
        }
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(progressText);
        // Not cancelable, so the user cannot dismiss the dialog before the answer arrives.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared so that a second hideProgress does nothing.
        progressDialog = null;
    }
}
