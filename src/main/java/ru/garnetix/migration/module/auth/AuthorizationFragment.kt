/*
 * Gives a fragment whose view is an empty FrameLayout and whose view model is a BlankViewModel
 * from ViewModelProvider. newInstance attaches an empty arguments Bundle, so code reading
 * arguments finds a bundle rather than null.
 */
package ru.garnetix.migration.module.auth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import ru.garnetix.migration.common.BlankViewModel
import ru.garnetix.migration.common.core.BaseAppFragment

/**
 * The older authorization screen the Welcome screen's phone button opens. Its content is not part
 * of this code.
 */
class AuthorizationFragment : BaseAppFragment() {

    /**
     * Lazy, so ViewModelProvider runs at first access rather than when the fragment is
     * constructed.
     */
    override val viewModel: BlankViewModel by lazy { ViewModelProvider(this).get(BlankViewModel::class.java) }

    companion object {
        @JvmStatic
        fun newInstance(): Fragment = AuthorizationFragment().apply {
            arguments = Bundle()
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
