/*
 * Collects a text description from the user and returns it to the parent fragment under
 * DESCRIPTION_CODE. onCreateDialog fills the edit field from the "description" argument, then
 * applies any custom title and message set beforehand. It asks for the soft keyboard to stay shown
 * while the dialog is up, and onPause hides it again.
 */
package ru.garnetix.dialog.entry;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import ru.garnetix.Garnetix;
import ru.garnetix.R;

public class DescriptionDialog extends DialogFragment {

    public static final int DESCRIPTION_CODE = 21312;
    private EditText descriptionText;
    private View dialogView;
    /**
     * Set through setCustomTitle before the dialog is created; setupCustomTitles reads it only in
     * onCreateDialog, and null keeps the layout's own text.
     */
    private String customTitle;
    private String customMessage;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        dialogView = inflater.inflate(R.layout.dialog_description, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        String description = this.getArguments().getString("description");
        descriptionText = dialogView.findViewById(R.id.description_text);
        descriptionText.setText(description);
        setupCustomTitles();
        setupButton();
        // Keeps the keyboard shown so the user can type at once; the window exists only after
        // builder.create().
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        return dialog;
    }

    private void setupCustomTitles() {
        if (customTitle != null) {
            ((TextView) dialogView.findViewById(R.id.title)).setText(customTitle);
        }
        if (customMessage != null) {
            ((TextView) dialogView.findViewById(R.id.message)).setText(customMessage);
        }
    }

    private void setupButton() {
        Button addDescription = dialogView.findViewById(R.id.dialog_button);
        addDescription.setOnClickListener(v -> {
            // The local name shadows the field, so the field is reached through
            // DescriptionDialog.this; an empty field sends an empty string.
            String descriptionText = DescriptionDialog.this.descriptionText.getText().toString();
            Intent intent = new Intent();
            intent.putExtra("description", descriptionText);
            getParentFragment().onActivityResult(DESCRIPTION_CODE, Activity.RESULT_OK, intent);
            dismissAllowingStateLoss();
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        Garnetix.hideKeyboard(getActivity());
    }

    public void setCustomTitle(String customTitle) {
        this.customTitle = customTitle;
    }

    public void setCustomMessage(String customMessage) {
        this.customMessage = customMessage;
    }
}
