package ru.garnetix.migration.module.auth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import ru.garnetix.migration.common.BlankViewModel
import ru.garnetix.migration.common.core.BaseAppFragment

/**
 * Confirmation of a phone number. It keeps the type, the full phone number and the server's code
 * in its arguments; its content is not part of this code.
 */
class ConfirmPhoneFragment : BaseAppFragment() {

    override val viewModel: BlankViewModel by lazy { ViewModelProvider(this).get(BlankViewModel::class.java) }

    companion object {
        @JvmStatic
        fun newInstance(type: String, phone: String, code: String?): Fragment = ConfirmPhoneFragment().apply {
            arguments = bundleOf("TYPE" to type, "PHONE" to phone, "CODE" to code)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return FrameLayout(requireContext())
    }
}
