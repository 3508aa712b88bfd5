/*
 * Shows a one-button error dialog whose text comes from the "error_message" fragment argument.
 * Tapping OK dismisses it.
 */
package ru.garnetix.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import ru.garnetix.R;

public class ErrorDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {

        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_error, null);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setView(dialogView);

        dialogView.findViewById(R.id.ok_button).setOnClickListener(v -> dismiss());
        final TextView message = dialogView.findViewById(R.id.message);
        // If there are no arguments, or the key is absent, the message falls back to an empty
        // string, so the dialog still opens with blank text.
        String strMessage = getArguments() != null ? getArguments().getString("error_message", "") : "";
        message.setText(strMessage);

        return builder.create();
    }

}
