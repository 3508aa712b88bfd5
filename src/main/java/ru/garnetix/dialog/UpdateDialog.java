/*
 * Announces an app update based on a "critical" argument. A critical update shows stronger
 * wording, hides the cancel button, and blocks closing by back or outside tap. An optional update
 * records in Preferences that it was shown and can be dismissed. Download opens this app's store
 * page through a market link.
 */
package ru.garnetix.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import ru.garnetix.R;
import ru.garnetix.preferences.Preferences;

public class UpdateDialog extends DialogFragment implements View.OnClickListener {

    // <editor-fold desc="Fields">
    private View dialogView;
    /**
     * Set in onCreateDialog before setupDialogView reads it, so that call order matters.
     */
    private boolean critical = false;
    // </editor-fold>

    // <editor-fold desc="Lifecycle">
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_update, null, false);

        final TextView header = dialogView.findViewById(R.id.header);
        final TextView message = dialogView.findViewById(R.id.message);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setView(dialogView);

        // A missing "critical" key reads as false, which gives the optional form.
        critical = getArguments().getBoolean("critical");
        header.setText(critical ? R.string.critical_update_app : R.string.app_updating);
        message.setText(critical ? R.string.new_critical_update : R.string.new_version_message);

        final Dialog createdDialog = builder.create();
        // setCancelable on the fragment governs the back button, and setCanceledOnTouchOutside
        // governs outside taps; both follow the flag.
        setCancelable(!critical);
        if (!critical) {
            Preferences.getInstance().setUpdateDialogShow(true);
        }
        createdDialog.setCanceledOnTouchOutside(!critical);
        setupDialogView();

        return createdDialog;
    }

    private void setupDialogView() {
        dialogView.findViewById(R.id.download_button).setOnClickListener(this);

        if (critical) {
            dialogView.findViewById(R.id.cancel_button).setVisibility(View.GONE);
        }
        dialogView.findViewById(R.id.cancel_button).setOnClickListener(this);
    }
//</editor-fold>

    @Override
    public void onClick(@NonNull View v) {
        if (v.getId() == R.id.download_button) {
            // The link is built from this app's own package name. Tapping download leaves the
            // dialog open.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName())));
        }

        if (v.getId() == R.id.cancel_button) {
            this.dismissAllowingStateLoss();
        }
    }
}
