/*
 * Tells the user their city is not served, with wording chosen by which fragment opened the
 * dialog. With ChooseCityFragment as parent, it shows the country message and a write button that
 * opens an email link. From any other parent, or with none, it shows the not-found message and
 * hides that button. Cancel, back or an outside tap closes it.
 */
package ru.garnetix.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import ru.garnetix.Garnetix;
import ru.garnetix.R;
import ru.garnetix.migration.module.auth.city.ChooseCityFragment;

public class NoCityDialog extends DialogFragment implements View.OnClickListener {

    private View write;
    private TextView message;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_no_city, null);
        // The no_city view is forced visible in this shared layout.
        dialogView.findViewById(R.id.no_city).setVisibility(View.VISIBLE);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setView(dialogView);

        message = dialogView.findViewById(R.id.message);
        dialogView.findViewById(R.id.write_button).setOnClickListener(this);
        dialogView.findViewById(R.id.cancel_button).setOnClickListener(this);
        write = dialogView.findViewById(R.id.write_button);
        write.setVisibility(View.VISIBLE);
        // Must run after message and write are assigned, since setupMessage uses both.
        setupMessage();

        final Dialog createdDialog = builder.create();
        createdDialog.setCancelable(true);
        createdDialog.setCanceledOnTouchOutside(true);

        return createdDialog;
    }

    private void setupMessage() {
        // A parent fragment exists only when this dialog was shown through a child fragment
        // manager. Shown from an activity, it is null and the else branch runs.
        if (getParentFragment() instanceof ChooseCityFragment) {
            message.setText(Garnetix.getStr(R.string.city_error, Garnetix.getStr(R.string.garnetix_not_in_your_country_yet)));
        } else {
            message.setText(getString(R.string.not_found_city_message));
            write.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        if (v.getId() == R.id.write_button) {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Garnetix.generateEmailUri());

            try {
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Garnetix.showToast(Garnetix.getStr(R.string.no_email_apps_found));
            }
        }
        if (v.getId() == R.id.cancel_button) {
            dismiss();
        }
    }
}
