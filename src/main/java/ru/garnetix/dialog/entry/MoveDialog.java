/*
 * Asks the user to confirm moving an entry to another worker, date and time. All four values come
 * from the arguments, and the message shows them with the time in 24-hour or AM/PM form as the
 * device prefers. On confirm the original date, time and worker ID go back to the parent fragment
 * under MOVE_CODE, and any button click closes the dialog.
 */
package ru.garnetix.dialog.entry;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import ru.garnetix.Garnetix;
import ru.garnetix.R;
import ru.garnetix.util.AmPmUtils;
import ru.garnetix.util.DateUtil;

public class MoveDialog extends DialogFragment implements View.OnClickListener {

    public static final int MOVE_CODE = 32123;
    /**
     * Kept as passed in; DateUtil.getMillis parses it only to build the displayed date.
     */
    private String date;
    /**
     * The intent always carries this raw value, even when the message shows the AM/PM form.
     */
    private String time;
    private int workerID;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.dialog_move, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setView(view);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);

        date = this.getArguments().getString("date");
        time = this.getArguments().getString("time");
        // The "master_id" key is read here and written back under the same name in onClick.
        workerID = this.getArguments().getInt("master_id");
        String workerName = this.getArguments().getString("worker");

        TextView message = view.findViewById(R.id.message);
        if (Garnetix.is24HourFormat()) {
            // The string resource is HTML, so fromHtml turns its markup into styled text.
            message.setText(Html.fromHtml(Garnetix.getStr(R.string.hint_move_entry, workerName, DateUtil.createUIDate(DateUtil.getMillis(date)), time)));
        } else {
            message.setText(Html.fromHtml(Garnetix.getStr(R.string.hint_move_entry, workerName, DateUtil.createUIDate(DateUtil.getMillis(date)), AmPmUtils.convertToAmPm(time))));
        }

        view.findViewById(R.id.move_button).setOnClickListener(this);
        view.findViewById(R.id.cancel_button).setOnClickListener(this);
        return dialog;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.move_button) {
            Intent intent = new Intent();
            intent.putExtra("date", date);
            intent.putExtra("time", time);
            intent.putExtra("master_id", workerID);
            getParentFragment().onActivityResult(MOVE_CODE, Activity.RESULT_OK, intent);
        }
        // Runs for both buttons, so Cancel just closes the dialog and Move closes it after sending
        // the result.
        dismissAllowingStateLoss();
    }

    @Override
    public void onPause() {
        super.onPause();
        Garnetix.hideKeyboard(getActivity());
    }

}
