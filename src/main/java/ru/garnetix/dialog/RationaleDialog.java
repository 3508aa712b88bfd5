/*
 * Shows a plain message and, on OK, asks the system for one permission with a caller-chosen
 * request code; Cancel just closes it. newInstance packs the code, permission and message into
 * arguments, and onCreateDialog reads them back. Because the values live in arguments, they are
 * available again when the fragment is recreated.
 */
package ru.garnetix.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

/**
 * Диалог для объяснения причины запроса пермишина.
 */
public class RationaleDialog extends DialogFragment {


    /**
     * Argument keys shared by newInstance and onCreateDialog; both sides must use the same
     * strings.
     */
    private static final String ARGUMENT_PERMISSION_REQUEST_CODE = "requestCode";
    private static final String PERMISSION = "permission";
    private static final String MESSAGE = "message";

    /**
     * Creates a new instance of a dialog displaying the given rationale.
     */
    public static RationaleDialog newInstance(int requestCode, String permission, String message) {
        Bundle arguments = new Bundle();
        arguments.putInt(ARGUMENT_PERMISSION_REQUEST_CODE, requestCode);
        arguments.putString(PERMISSION, permission);
        arguments.putString(MESSAGE, message);
        RationaleDialog dialog = new RationaleDialog();
        dialog.setArguments(arguments);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Bundle arguments = getArguments();
        // Read once here and captured by the OK listener below.
        final int requestCode = arguments.getInt(ARGUMENT_PERMISSION_REQUEST_CODE);
        final String permission = arguments.getString(PERMISSION);
        // Because the activity is passed to ActivityCompat, the permission result goes to the
        // activity's onRequestPermissionsResult, not to this fragment.
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getString(MESSAGE))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // After click on Ok, request the permission.
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{permission},
                            requestCode);
                })
                .setNegativeButton(android.R.string.cancel, null /* Do nothing on Cancel. */)
                .create();
    }
}
