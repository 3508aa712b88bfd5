/*
 * Offers to open an email app with a preset recipient and subject so the user can write feedback.
 * Send builds an ACTION_SEND chooser and then closes the dialog, and Cancel only closes it.
 * Cancelling by back or tapping outside sets the no-review flag, but the Cancel button does not,
 * because a plain dismiss does not call onCancel.
 */
package ru.garnetix.dialog.rate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import ru.garnetix.Garnetix;
import ru.garnetix.R;
import ru.garnetix.migration.common.core.BaseActivity;
import ru.garnetix.preferences.Preferences;

public class SendLetterDialog extends DialogFragment implements View.OnClickListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogView = inflater.inflate(R.layout.dialog_send_letter, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setView(dialogView);
        dialogView.findViewById(R.id.send_button).setOnClickListener(this);
        dialogView.findViewById(R.id.cancel_button).setOnClickListener(this);
        return builder.create();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.send_button) {
            startEmailClient();
            dismissAllowingStateLoss();
        }

        if (v.getId() == R.id.cancel_button) {
            // Only dismisses here, so this path leaves the no-review flag as it was.
            this.dismissAllowingStateLoss();
        }

    }

    @Override
    public BaseActivity getContext() {
        return (BaseActivity) this.getActivity();
    }

    private void startEmailClient() {
        // A text/plain ACTION_SEND lets any sharing app answer, not only email clients.
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{Garnetix.getStr(R.string.sendTo)});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, Garnetix.getStr(R.string.subject));
        // Wrapping the intent in a chooser with a null title makes the user pick an app each time
        // instead of using a saved default.
        startActivity(Intent.createChooser(emailIntent, null));
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        Preferences.getInstance().setUserChooseNoReview(true);
    }
}
