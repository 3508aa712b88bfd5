/*
 * Shows a single-message alert whose OK button has a null listener, so pressing it only dismisses
 * the dialog.
 */
package ru.garnetix.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import ru.garnetix.R;

/**
 * Says that the booked entries were added to the device calendar.
 */
public class EntryAddedToCalendarDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // getActivity() is the builder's context, so this has to run while the fragment is
        // attached.
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.entries_added_to_calendar)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
