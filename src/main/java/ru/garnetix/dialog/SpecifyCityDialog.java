/*
 * Asks the user to confirm a detected city and, on yes, resolves it through two server calls. The
 * first validates city and country code. A positive count triggers a city search, whose first
 * result is saved in Preferences and handed to the parent fragment's onActivityResult with
 * CITY_CODE. A zero count or an empty search opens NoCityDialog instead. Errors show a toast and
 * close this dialog with dismissAllowingStateLoss, which tolerates a callback arriving after the
 * host's state is saved.
 */
package ru.garnetix.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

import ru.garnetix.Garnetix;
import ru.garnetix.R;
import ru.garnetix.http.OkHttpQuery;
import ru.garnetix.http.Queries;
import ru.garnetix.http.json.JSON;
import ru.garnetix.http.json.JSONArray;
import ru.garnetix.listener.HttpResponseListener;
import ru.garnetix.model.SimpleItem;
import ru.garnetix.preferences.Preferences;

public class SpecifyCityDialog extends StateLossDialog implements View.OnClickListener {

    /**
     * Request code passed to the parent's onActivityResult so it can recognise the city result.
     */
    public static final int CITY_CODE = 3123123;
    /**
     * Filled from arguments in onCreateDialog and reused by both server queries.
     */
    private String city;
    private String countryCode;

    private void showError() {
        // Shown through the activity's fragment manager, so NoCityDialog has no parent fragment
        // and uses its not-found wording. This dialog is not dismissed here.
        new NoCityDialog().show(getContext().getSupportFragmentManager(), "NoCityDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View dialogView = LayoutInflater.from(getLifecycleActivity()).inflate(R.layout.dialog_specified_city, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity()).setView(dialogView);

        city = getArguments().getString("city");
        countryCode = getArguments().getString("country_code");
        final String country = getArguments().getString("country");

        ((TextView) dialogView.findViewById(R.id.city)).setText(String.format("%s, %s", country, city));
        dialogView.findViewById(R.id.no_button).setOnClickListener(this);
        dialogView.findViewById(R.id.yes_button).setOnClickListener(this);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    @Override
    public void onClick(@NonNull View v) {
        if (v.getId() == R.id.no_button) {
            dismiss();
        }

        if (v.getId() == R.id.yes_button) {
            // The validation call shows the "checking" progress text and passes its answer to the
            // validate listener.
            new OkHttpQuery(Queries.validateCity(city, countryCode), getContext(), createValidateListener(), null, Garnetix.getStr(R.string.checking)).execute();
        }
    }

    private HttpResponseListener createValidateListener() {
        return new HttpResponseListener() {
            @Override
            public void onAnswerReceived(JSONObject answer) throws JSONException {
                // Expects data.count in the answer. Any count above zero moves on to the search;
                // zero opens the error dialog.
                if (new JSON(answer.getJSONObject("data")).getInt("count") > 0) {
                    getCityModel();
                } else {
                    showError();
                }
            }

            @Override
            public void onError(String message, int code) {
                // A null message skips the toast, but the dialog still closes.
                if (message != null) {
                    Garnetix.showToast(message);
                }
                SpecifyCityDialog.this.dismissAllowingStateLoss();
            }
        };
    }

    private void getCityModel() {
        // The search uses the short OkHttpQuery form, without a context or progress text.
        new OkHttpQuery(Queries.searchCity(city, countryCode), createCityListener()).execute();
    }

    private HttpResponseListener createCityListener() {
        return new HttpResponseListener() {
            @Override
            public void onAnswerReceived(JSONObject answer) throws JSONException {
                final JSONArray array = new JSONArray(answer.getJSONArray("data"));

                if (array.size() > 0) {
                    parseCity(array);
                    // Dismissal follows parseCity, so the parent receives the result first.
                    SpecifyCityDialog.this.dismissAllowingStateLoss();
                } else {
                    showError();
                }
            }

            @Override
            public void onError(String message, int code) {
                Garnetix.showToast(message);
                SpecifyCityDialog.this.dismissAllowingStateLoss();
            }
        };
    }

    private void parseCity(JSONArray array) {
        // Only the first match is used. With two results, element 0's id and name become the
        // stored city.
        final JSON json = array.getJSONObject(0);
        int id = json.getInt("id");
        String city = json.getString("city");

        final SimpleItem item = new SimpleItem(id, city);
        Preferences.getInstance().setCity(item);

        final Intent intent = new Intent();
        intent.putExtra("city", item);
        intent.putExtra("country_code", countryCode);
        // Preferences is already updated at this point, so with no parent fragment the city is
        // still saved, just not reported.
        if (getParentFragment() == null) {
            return;
        }
        getParentFragment().onActivityResult(CITY_CODE, Activity.RESULT_OK, intent);

    }

    @Override
    public AppCompatActivity getContext() {
        return (AppCompatActivity) getLifecycleActivity();
    }
}
