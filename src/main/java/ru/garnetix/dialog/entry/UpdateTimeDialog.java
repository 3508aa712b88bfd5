/*
 * Shows a single update button that tells the parent fragment to refresh the time, sending an
 * empty intent under UPDATE_CODE. Only that button is wired, and the parent checks nothing beyond
 * the request code and RESULT_OK.
 */
package ru.garnetix.dialog.entry;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import ru.garnetix.R;

public class UpdateTimeDialog extends DialogFragment implements View.OnClickListener {

    public static final int UPDATE_CODE = 1231;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogView = inflater.inflate(R.layout.dialog_time_update, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setView(dialogView);
        dialogView.findViewById(R.id.update_button).setOnClickListener(this);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The intent carries no extras, so the parent must not expect any data in it.
        Intent intent = new Intent();
        if (id == R.id.update_button) {
            getParentFragment().onActivityResult(UPDATE_CODE, Activity.RESULT_OK, intent);
            // Dismissal happens only after the parent has handled the result synchronously in
            // onActivityResult.
            this.dismiss();
        }
    }
}
