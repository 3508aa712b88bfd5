/*
 * Collects a phone number for sign-up or sign-in and passes it on. An optional code from the
 * arguments is stored on PhoneViewModel in onCreate, and the continue button reads the number from
 * PhoneView and opens SmsAcceptDialog with it. When a result with the dialog's request code
 * arrives, the number is read again and passed to viewModel.checkRegistration. The PhoneVmView
 * callbacks fill the country codes into PhoneView or replace this screen with
 * ConfirmPhoneFragment.
 */
package ru.garnetix.migration.module.auth.phone

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider

import ru.garnetix.R
import ru.garnetix.migration.common.core.BaseAppFragment
import ru.garnetix.migration.entity.MobileCode
import ru.garnetix.migration.module.auth.ConfirmPhoneFragment
import ru.garnetix.migration.module.auth.SmsAcceptDialog
import ru.garnetix.util.AnalyticsHelper

class PhoneFragment : BaseAppFragment(), PhoneVmView {

    override val viewModel by lazy { ViewModelProvider(this).get(PhoneViewModel::class.java) }

    companion object {
        fun newInstance(code: String?) = PhoneFragment().apply {
            // The "CODE" key must match the one read in onCreate, and a null code is stored as it
            // is.
            arguments = bundleOf("CODE" to code)
        }
    }

    override fun onResume() {
        super.onResume()
        context.setCurrentTitle(getString(R.string.phone))
        AnalyticsHelper.sendView("Регистрация/Авторизация ввод номера телефона", this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_auth_phone, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null when the key is absent or holds null, which viewModel.code accepts as a nullable
        // value.
        viewModel.code = arguments?.getString("CODE")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.btn_continue).setOnClickListener {
            // The number is taken from the view at click time and travels to the dialog under the
            // "phone" key.
            val phoneNumber = requireView().findViewById<PhoneView>(R.id.view_phone).getPhoneNumber()
            showDialog(phoneNumber)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only results with SmsAcceptDialog's request code trigger the check. The phone number is
        // read again from the view at that point.
        if (requestCode == SmsAcceptDialog.REQUEST_CODE) {
            viewModel.checkRegistration(
                requireView().findViewById<PhoneView>(R.id.view_phone).getPhoneNumber()
            )
        }
    }

    override fun updateView(codes: List<MobileCode>) {
        requireView().findViewById<PhoneView>(R.id.view_phone).setCodes(codes)
    }

    override fun showDialog(phone: String) {
        SmsAcceptDialog().apply { arguments = bundleOf("phone" to phone) }
            .show(childFragmentManager, "SmsAcceptDialog")
    }

    override fun showConfirmFragment(phone: String, code: String?) {
        // ConfirmPhoneFragment gets "social-link", the number currently shown in PhoneView instead
        // of the phone argument, and the code as given.
        context.replaceFragment(
            ConfirmPhoneFragment.newInstance(
                "social-link",
                requireView().findViewById<PhoneView>(R.id.view_phone).getPhoneNumber(), code
            )
        )
    }

}
