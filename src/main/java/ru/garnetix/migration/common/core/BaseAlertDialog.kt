/*
 * Base for dialogs that bind a view model once their view exists and show nested screens in a
 * child container. onViewCreated gives the view model the host context as Root, then attaches the
 * dialog as its view, then calls init, so init runs with both already set. Messages go out as
 * toasts, and snackbars are forwarded to the host activity only when it is a BaseActivity.
 */
package ru.garnetix.migration.common.core

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import ru.garnetix.Garnetix
import ru.garnetix.R
import ru.garnetix.migration.common.core.error.RestError

abstract class BaseAlertDialog : BaseDialog(), BaseDialogView {
    abstract val viewModel: BaseViewModel<*>

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        viewModel.setRoot(context as Root?)
        @Suppress("UNCHECKED_CAST")
        (viewModel as BaseViewModel<BaseView>).setView(this)
        viewModel.init()
    }

    override fun replaceFragment(fragment: Fragment) {
        replaceFragment(fragment, true)
    }

    override fun replaceFragment(fragment: Fragment, animate: Boolean) {
        val ft = childFragmentManager.beginTransaction()
        // Custom animations are set only when the child back stack already holds an entry, so the
        // first fragment shown in the dialog appears without them.
        if (childFragmentManager.backStackEntryCount >= 1) {
            if (animate) {
                ft.setCustomAnimations(
                    R.anim.tr_child_up,
                    R.anim.tr_exit_left,
                    R.anim.tr_parent_back,
                    R.anim.tr_child_back
                )
            }
        }
        // Tag and back stack name use the fully qualified class name, unlike BaseAppFragment,
        // where both use the simple name.
        ft.replace(R.id.fragment_container, fragment, fragment.javaClass.name)
        ft.addToBackStack(fragment.javaClass.name)
        ft.commitAllowingStateLoss()
    }

    override fun showMessage(message: String) {
        Garnetix.showToast(message)
    }

    override fun showMessage(message: Int) {
        showMessage(Garnetix.getStr(message))
    }

    override fun showSnack(message: String) {
        if (lifecycleActivity != null && lifecycleActivity is BaseActivity) {
            (lifecycleActivity as Root).showSnack(message)
        }
    }

    override fun showSnack(message: String?, button: String, callback: View.OnClickListener) {
        if (lifecycleActivity != null && lifecycleActivity is BaseActivity) {
            (lifecycleActivity as Root).showSnack(message, button, callback)
        }
    }

    override fun showSnack(message: Int) {
        if (lifecycleActivity != null && lifecycleActivity is BaseActivity) {
            (lifecycleActivity as Root).showSnack(message)
        }
    }

    override fun showError(error: RestError) {
        Garnetix.showToast(error.message)
    }

    override fun showGlobalError(restError: RestError) {

    }
}
