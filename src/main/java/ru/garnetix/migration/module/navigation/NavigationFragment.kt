package ru.garnetix.migration.module.navigation

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ru.garnetix.R
import ru.garnetix.migration.common.core.BaseAppFragment

/**
 * The main screen's navigation. A page is opened by handing its request code to onActivityResult;
 * the arguments given by setStartArgs go with the next page opened.
 */
class NavigationFragment : BaseAppFragment() {

    // Created with the fragment, not through ViewModelProvider: the activity opens pages before
    // the fragment is attached.
    override val viewModel: NavigationViewModel = NavigationViewModel()

    /**
     * USUAL_APP, BRAND_SINGLE or BRAND_MULTI.
     */
    var type: String = ""

    private var startArgs: Bundle? = null

    fun setStartArgs(args: Bundle?) {
        startArgs = args
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_navigation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The navigation is shown: whatever loaded before it is done.
        hideProgressBar()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        viewModel.currentPage = requestCode
        viewModel.pageArgs = startArgs
        startArgs = null
    }

    companion object {
        @JvmStatic
        fun newInstance(): NavigationFragment {
            return NavigationFragment().apply {
                arguments = Bundle()
            }
        }
    }
}
