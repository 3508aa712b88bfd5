package ru.garnetix.migration.module.auth

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import ru.garnetix.R

/**
 * Asks consent to send an SMS to the "phone" argument. Accept hands 777 to the parent fragment,
 * which then checks the registration; cancel only closes the dialog.
 */
class SmsAcceptDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogView = LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_sms_accept, null)
        dialogView.findViewById<TextView>(R.id.tv_phone).text = arguments?.getString("phone")
        dialogView.findViewById<View>(R.id.btn_sms_accept).setOnClickListener {
            parentFragment?.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, null)
            dismissAllowingStateLoss()
        }
        dialogView.findViewById<View>(R.id.btn_sms_cancel).setOnClickListener { dismissAllowingStateLoss() }
        return AlertDialog.Builder(requireActivity()).setView(dialogView).create()
    }

    companion object {
        /**
         * The request code PhoneFragment.onActivityResult waits for.
         */
        const val REQUEST_CODE = 777
    }
}
