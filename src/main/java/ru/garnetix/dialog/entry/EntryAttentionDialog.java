/*
 * Asks the user to confirm leaving the entry screen. OK finishes the hosting EntryActivity and
 * dismisses the dialog, while Cancel only dismisses it. The host must be an EntryActivity because
 * getContext casts to it.
 */
package ru.garnetix.dialog.entry;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import ru.garnetix.R;
import ru.garnetix.activity.EntryActivity;

public class EntryAttentionDialog extends DialogFragment {

    private Button okAction;
    private Button cancelButton;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogView = inflater.inflate(R.layout.dialog_attention_entry, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setView(dialogView);
        okAction = dialogView.findViewById(R.id.ok_button);
        cancelButton = dialogView.findViewById(R.id.cancel_button);
        setupDialogButtons();
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    private void setupDialogButtons() {
        okAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the host activity first, then dismisses this dialog.
                getContext().finish();
                dismissAllowingStateLoss();
            }
        });
        cancelButton.setOnClickListener(v -> dismissAllowingStateLoss());
    }

    /**
     * Narrows the return type by casting getActivity(); a host of another type makes this throw
     * ClassCastException.
     */
    @Override
    public EntryActivity getContext() {
        return (EntryActivity) getActivity();
    }
}
