/*
 * Gives dialog fragments the same screen operations as other views: closing, swapping child
 * fragments with a shared-element transition, and progress. Both replaceFragmentWithTransition
 * overloads lead into the list version, which swaps the fragment in the dialog's own child
 * fragment_container.
 */
package ru.garnetix.migration.common.core

import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.transition.MaterialContainerTransform
import ru.garnetix.R

/**
 * Base of the alert dialogs: what BaseAlertDialog leaves to its parent. Progress goes to the host
 * activity when it is a Root; a dialog has no error view.
 */
abstract class BaseDialog : DialogFragment() {

    val lifecycleActivity: FragmentActivity?
        get() = activity

    open fun closeDialog() {
        dismiss()
    }

    open fun replaceFragmentWithTransition(fragment: Fragment, transitionView: View) {
        replaceFragmentWithTransition(fragment, listOf(transitionView))
    }

    open fun replaceFragmentWithTransition(fragment: Fragment, transitionListView: List<View>) {
        // Set on the incoming fragment before the commit, so its shared elements morph from the
        // given views.
        fragment.sharedElementEnterTransition = MaterialContainerTransform()
        val ft = childFragmentManager.beginTransaction()
        transitionListView.forEach { view ->
            ft.addSharedElement(view, view.transitionName)
        }
        ft.replace(R.id.fragment_container, fragment, fragment.javaClass.name)
        // Tag and back-stack entry use the full class name, unlike BaseActivity's simple name.
        // Back then pops to the previous child inside the dialog.
        ft.addToBackStack(fragment.javaClass.name)
        ft.commitAllowingStateLoss()
    }

    open fun showProgressBar() {
        (activity as? Root)?.showProgressBar()
    }

    open fun hideProgressBar() {
        (activity as? Root)?.hideProgressBar()
    }

    open fun showProgressDialog() {
        (activity as? Root)?.showProgressDialog()
    }

    open fun hideProgressDialog() {
        (activity as? Root)?.hideProgressDialog()
    }

    open fun showErrorView() {
    }

    open fun hideErrorView() {
    }
}
