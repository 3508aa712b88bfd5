package ru.garnetix.dialog.rate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import ru.garnetix.R;

/**
 * Reached after a positive rating. It offers to rate the app on its store page or to cancel.
 */
public class ActionLikeDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.rate_app_message)
                .setPositiveButton(R.string.rate_app, (dialog, which) ->
                        // Opens the store page for this app's own package, as UpdateDialog does.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName()))))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
