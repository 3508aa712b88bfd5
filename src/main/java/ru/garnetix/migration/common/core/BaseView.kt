/*
 * Groups the calls a view model makes on its screen: errors, messages, snacks, fragment
 * navigation, progress and the error view.
 */
package ru.garnetix.migration.common.core

import android.view.View
import androidx.fragment.app.Fragment
import ru.garnetix.migration.common.core.error.RestError

/**
 * What a view model asks of its screen.
 */
interface BaseView {

    /**
     * Shows a failure of one action. BaseViewModel.onError routes here, and onGlobalError routes
     * to showGlobalError for a failure of the whole screen.
     */
    fun showError(error: RestError)

    fun showGlobalError(restError: RestError)

    fun showMessage(message: String)

    fun showMessage(message: Int)

    fun showSnack(message: String)

    fun showSnack(message: Int)

    fun showSnack(message: String?, button: String, callback: View.OnClickListener)

    fun replaceFragment(fragment: Fragment)

    fun replaceFragment(fragment: Fragment, animate: Boolean)

    fun replaceFragmentWithTransition(fragment: Fragment, transitionView: View)

    fun replaceFragmentWithTransition(fragment: Fragment, transitionListView: List<View>)

    fun showProgressBar()

    fun hideProgressBar()

    fun showProgressDialog()

    fun hideProgressDialog()

    fun showErrorView()

    fun hideErrorView()
}
