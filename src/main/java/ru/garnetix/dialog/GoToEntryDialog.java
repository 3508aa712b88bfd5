/*
 * Offers to open the entries screen or to copy the passed entries into the device calendar. The
 * calendar path is a resumable chain. If no account name is stored, an account picker runs first,
 * and its result resumes in onActivityResult. addEventToCalendar then checks READ and WRITE
 * calendar permissions one at a time, and each request resumes in onRequestPermissionsResult. That
 * method retries the add on grant and dismisses on denial. Once both permissions are held, each
 * parcelled entry becomes a calendar event and a confirmation dialog is shown.
 */
package ru.garnetix.dialog;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.common.AccountPicker;

import java.util.ArrayList;
import java.util.Collections;

import ru.garnetix.Garnetix;
import ru.garnetix.R;
import ru.garnetix.activity.GarnetixActivity;
import ru.garnetix.migration.common.core.BaseActivity;
import ru.garnetix.migration.entity.Company;
import ru.garnetix.migration.entity.Entry;
import ru.garnetix.preferences.Preferences;
import ru.garnetix.util.CalendarHelper;
import ru.garnetix.util.PermissionUtils;

public class GoToEntryDialog extends DialogFragment {

    /**
     * These request codes route picker and permission results back into this flow, so they must
     * stay distinct from one another.
     */
    private final static int READ_CALENDAR = 409;
    private final static int WRITE_CALENDAR = 410;
    private final static int ACCOUNT_PICKER = 411;


    //<editor-fold desc="Lifecycle">

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_goto_entry, null);

        final AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity())
                        .setView(dialogView);

        setupDialogView(dialogView);

        Dialog createdDialog = builder.create();
        createdDialog.setCancelable(true);
        createdDialog.setCanceledOnTouchOutside(true);

        return createdDialog;
    }

    private void setupDialogView(final View dialogView) {

        // Assumes the host is a GarnetixActivity; any other host throws ClassCastException on click.
        dialogView.findViewById(R.id.positive_button).setOnClickListener(v -> {
            ((GarnetixActivity) getActivity()).gotoEntries();
            dismiss();
        });

        dialogView.findViewById(R.id.cancel_button).setOnClickListener(v -> dismiss());

        // An empty or unset stored account name sends the user through the picker first; otherwise
        // events are written straight away.
        dialogView.findViewById(R.id.btnAddEventToCalendar).setOnClickListener(v -> {
            if (TextUtils.isEmpty(Preferences.getInstance().getAccountName())) {
                pickUserAccount();
            } else {
                addEventToCalendar();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's code is handled here. A cancelled or failed pick closes the dialog
        // instead of leaving it waiting.
        if (requestCode == ACCOUNT_PICKER) {
            if (resultCode == Activity.RESULT_OK) {
                // The chosen account is persisted, so later taps on the calendar button skip the
                // picker.
                Preferences.getInstance().setAccountName(data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
                addEventToCalendar();
            } else {
                dismiss();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both branches call addEventToCalendar on grant, and that method rechecks both
        // permissions. After READ is granted, the next call therefore asks for WRITE, and only the
        // second grant reaches the event loop.
        if (requestCode == WRITE_CALENDAR) {
            if (!PermissionUtils.isGranted(getContext(), Manifest.permission.WRITE_CALENDAR)) {
                dismiss();
            } else {
               addEventToCalendar();
            }
        }
        if (requestCode == READ_CALENDAR) {
            if (!PermissionUtils.isGranted(getContext(), Manifest.permission.READ_CALENDAR)) {
                dismiss();
            } else {
                addEventToCalendar();
            }
        }
    }

    //</editor-fold>

    //<editor-fold desc="Listeners">

    private void addEventToCalendar() {

        // When a permission is missing, its request has just been started, and the flow resumes
        // from onRequestPermissionsResult.
        if (!checkCalendarPermissions()) return;

        // Without the "entries" argument nothing is added and no confirmation appears, but the
        // dialog still closes below.
        if (getContext() != null && getArguments() != null && getArguments().containsKey("entries")) {
            final ArrayList<Entry> entries = getArguments().getParcelableArrayList("entries");
            final Company company = getArguments().getParcelable("beauty_shop");

            if (entries != null) {
                for (Entry e : entries) {
                    // Each entry becomes one event, keyed by its id and titled with its service
                    // name. The event also carries the name of the "beauty_shop" company argument
                    // and the entry's begin and end times.
                    CalendarHelper.addEvent(e.getId(), e.getServiceName(), company.getName(), e.getTimeBegin(), e.getTimeEnd());
                }
                EntryAddedToCalendarDialog entryAddedToCalendarDialog = new EntryAddedToCalendarDialog();
                entryAddedToCalendarDialog.show(getContext().getSupportFragmentManager(), "EntryAddedToCalendarDialog");
            }
        }
        // Dismissal runs on every path that got past the permission check, whether or not events
        // were added.
        dismiss();
    }

    /**
     * Checks READ before WRITE and issues at most one request per call. A false result means a
     * request was just started.
     */
    private boolean checkCalendarPermissions() {
        if (!PermissionUtils.isGranted(getContext(), Manifest.permission.READ_CALENDAR)) {
            PermissionUtils.requestPermission(getContext(), READ_CALENDAR, Manifest.permission.READ_CALENDAR, Garnetix.getStr(R.string.calendar_permission));
            return false;
        }
        if (!PermissionUtils.isGranted(getContext(), Manifest.permission.WRITE_CALENDAR)) {
            PermissionUtils.requestPermission(getContext(), WRITE_CALENDAR, Manifest.permission.WRITE_CALENDAR, Garnetix.getStr(R.string.calendar_permission));
            return false;
        }
        return true;

    }

    private void pickUserAccount() {
        // The picker lists only accounts of type "com.google".
        Intent intent = AccountPicker.newChooseAccountIntent(new AccountPicker.AccountChooserOptions.Builder()
                .setAllowableAccountsTypes(Collections.singletonList("com.google"))
                .build());
        startActivityForResult(intent, ACCOUNT_PICKER);
    }

    //</editor-fold>


    //<editor-fold desc="Getters and Setters">

    @Override
    public BaseActivity getContext() {
        // Narrows the host to BaseActivity so callers reach its support fragment manager. A host
        // of any other type throws ClassCastException.
        return (BaseActivity) getActivity();
    }

    //</editor-fold>
}
