/*
 * Asks whether the user likes the app and records, on creation, when the prompt was last shown. A
 * like opens ActionLikeDialog, and a dislike marks that the user chose no review and opens
 * SendLetterDialog. Cancelling by back or tapping outside also sets the no-review flag, while
 * button dismissals do not, since onCancel runs only on cancel.
 */
package ru.garnetix.dialog.rate;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import ru.garnetix.R;
import ru.garnetix.migration.common.core.BaseActivity;
import ru.garnetix.preferences.Preferences;

public class AddReviewDialog extends DialogFragment implements View.OnClickListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogView = inflater.inflate(R.layout.dialog_ask_rate, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setView(dialogView);
        dialogView.findViewById(R.id.btn_like_app).setOnClickListener(this);
        dialogView.findViewById(R.id.btn_dislike_app).setOnClickListener(this);
        // Saves the time of showing as soon as the dialog is built, whether or not the user
        // answers.
        Preferences.getInstance().setLastShowRateDate(System.currentTimeMillis());
        return builder.create();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_like_app) {
            showLikeDialog();
            dismissAllowingStateLoss();
        }

        if (v.getId() == R.id.btn_dislike_app) {
            showLetterDialog();
            dismissAllowingStateLoss();
        }

    }

    private void showLikeDialog() {
        ActionLikeDialog dialog = new ActionLikeDialog();
        // Uses the activity's fragment manager, so the next dialog outlives this one, which is
        // dismissed right after.
        dialog.show(getContext().getSupportFragmentManager(), "ActionLikeDialog");

    }

    private void showLetterDialog() {
        Preferences.getInstance().setUserChooseNoReview(true);
        SendLetterDialog dialog = new SendLetterDialog();
        dialog.show(getContext().getSupportFragmentManager(), "SendLetterDialog");
    }

    /**
     * The host must be a BaseActivity, or this cast throws ClassCastException.
     */
    @Override
    public BaseActivity getContext() {
        return (BaseActivity) this.getActivity();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        Preferences.getInstance().setUserChooseNoReview(true);
    }
}
