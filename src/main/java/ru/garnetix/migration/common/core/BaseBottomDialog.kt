/*
 * Sets up a bottom-sheet dialog fragment that attaches a BaseViewModel to itself as the view and
 * sends toasts, snacks and progress indicators to the host activity. onCreateDialog builds a
 * themed BottomSheetDialog whose show listener reapplies the sheet state saved in onPause, so the
 * sheet reopens expanded or collapsed as it was left. onViewCreated attaches the snack helper,
 * toolbar and view model, and onStart and onStop pass through to that view model. Child screens
 * replace each other in R.id.fragment_container through the child fragment manager.
 */
package ru.garnetix.migration.common.core

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.transition.MaterialContainerTransform

import ru.garnetix.Garnetix
import ru.garnetix.R
import ru.garnetix.migration.common.core.error.RestError
import ru.garnetix.migration.common.core.snack.SnackBehavior
import ru.garnetix.migration.common.core.snack.SnackBehaviorInterface
import ru.garnetix.migration.util.KeyboardUtil

abstract class BaseBottomDialog : BottomSheetDialogFragment(), BaseDialogView {

    /**
     * Set in onViewCreated and cleared in onDestroy, so after destruction the snack helper and
     * toolbar calls do nothing.
     */
    private var rootView: NestedScrollView? = null
    private var snack: SnackBehaviorInterface? = null
    var toolbar: Toolbar? = null
    var keyboardEnabled = true
    /**
     * Starts as expanded, so the first show expands the sheet; later shows use the value saved in
     * onPause.
     */
    private var currentState = BottomSheetBehavior.STATE_EXPANDED

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(getContext(), R.style.AppBottomSheetDialogTheme)
        dialog.setOnShowListener {
            val bottomSheet = dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            // The sheet container comes from the Material dialog layout; the not-null assertion
            // throws if it is absent.
            val behavior = BottomSheetBehavior.from(bottomSheet!!)
            // Restore the state remembered in onPause
            behavior.state = currentState
            // Stores the state the behavior actually holds after the assignment, not just the
            // value that was requested.
            currentState = behavior.state
        }
        return dialog
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        // The keyboard opens by default; a subclass must set keyboardEnabled to false before this
        // point to keep it closed.
        if (keyboardEnabled) {
            KeyboardUtil.showKeyboardFromDialog(dialog)
        }
        // The layout root must be a NestedScrollView, otherwise this cast throws.
        rootView = v as NestedScrollView
        snack = SnackBehavior(rootView!!)
        if (isToolbar()) {
            // When isToolbar is true the layout must contain R.id.toolbar_actionbar; the
            // navigation icon closes the dialog.
            toolbar = requireView().findViewById(R.id.toolbar_actionbar)
            toolbar?.setNavigationOnClickListener { closeDialog() }
            toolbar?.setTitle(getTitle())
        }
        val viewModel: BaseViewModel<*> = getViewModel()
        viewModel.setRoot(getContext())
        // Order matters: the view model gets the activity, then this fragment as its view, and
        // only then runs init.
        @Suppress("UNCHECKED_CAST")
        (viewModel as BaseViewModel<BaseView>).setView(this)
        viewModel.init()
    }

    override fun onStart() {
        super.onStart()
        getViewModel().onStart()
    }

    override fun onStop() {
        super.onStop()
        getViewModel().onStop()
    }

    /**
     * Remembers the bottom sheet state so it is restored when the dialog is shown again.
     */
    override fun onPause() {
        super.onPause()
        val bottomSheet = dialog?.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        val behavior = BottomSheetBehavior.from(bottomSheet!!)
        currentState = behavior.state
    }

    override fun onDestroy() {
        super.onDestroy()
        rootView = null
        snack = null
        toolbar = null
    }

    override fun showError(error: RestError) {
        Garnetix.showToast(error.message)
    }

    override fun closeDialog() {
        dismiss()
    }

    override fun replaceFragment(fragment: Fragment) {
        replaceFragment(fragment, true)
    }

    override fun replaceFragment(fragment: Fragment, animate: Boolean) {
        val manager = childFragmentManager
        val transaction = manager.beginTransaction()
        // Animates only if animate is true and a child is already on the back stack; the first
        // call (count 0) shows its fragment directly, the second (count 1) animates.
        if (manager.backStackEntryCount >= 1 && animate) {
            transaction.setCustomAnimations(
                R.anim.tr_child_up,
                R.anim.tr_exit_left,
                R.anim.tr_parent_back,
                R.anim.tr_child_back
            )
        }
        // The class name is both the tag and the back-stack name, so two fragments of one class
        // share them.
        transaction.replace(R.id.fragment_container, fragment, fragment::class.java.name)
        transaction.addToBackStack(fragment::class.java.name)
        // Commits even after state has been saved, accepting that the change may be lost on
        // restore.
        transaction.commitAllowingStateLoss()
    }

    override fun replaceFragmentWithTransition(fragment: Fragment, transitionView: View) {
        replaceFragmentWithTransition(fragment, listOf(transitionView))
    }

    override fun replaceFragmentWithTransition(fragment: Fragment, transitionListView: List<View>) {
        val manager = childFragmentManager
        // Each shared view is matched by its transitionName, so the new fragment must use the same
        // names.
        fragment.sharedElementEnterTransition = MaterialContainerTransform()
        val transaction = manager.beginTransaction()
        for (view in transitionListView) {
            transaction.addSharedElement(view, view.transitionName)
        }
        transaction.replace(R.id.fragment_container, fragment, fragment::class.java.name)
        transaction.addToBackStack(fragment::class.java.name)
        transaction.commitAllowingStateLoss()
    }

    override fun showGlobalError(restError: RestError) {
    }

    override fun showErrorView() {
    }

    override fun hideErrorView() {
    }

    override fun showMessage(message: String) {
        Garnetix.showToast(message)
    }

    override fun showMessage(message: Int) {
        // Resolves the string resource, then shows it as a toast.
        showMessage(Garnetix.getStr(message))
    }

    override fun showSnack(message: String) {
        // Snacks appear only when the host activity is a BaseActivity; otherwise the call is
        // ignored.
        if (activity is BaseActivity) {
            snack?.showSnack(message)
        }
    }

    override fun showSnack(message: String?, button: String, callback: View.OnClickListener) {
        if (activity is BaseActivity) {
            snack?.showSnack(message, button, callback)
        }
    }

    override fun showSnack(message: Int) {
        if (activity is BaseActivity) {
            snack?.showSnack(message)
        }
    }

    override fun hideProgressDialog() {
        // Progress calls reach the activity only when it is a BaseActivity; otherwise nothing
        // happens.
        if (activity is BaseActivity) {
            (activity as Root).hideProgressDialog()
        }
    }

    override fun showProgressDialog() {
        if (activity is BaseActivity) {
            (activity as Root).showProgressDialog()
        }
    }

    override fun showProgressBar() {
        if (activity is BaseActivity) {
            (activity as Root).showProgressBar()
        }
    }

    override fun hideProgressBar() {
        if (activity is BaseActivity) {
            (activity as Root).hideProgressBar()
        }
    }

    /**
     * Decides whether onViewCreated looks up and configures the toolbar.
     */
    abstract fun isToolbar(): Boolean

    abstract fun setToolbar(isEnabled: Boolean)

    abstract fun getTitle(): String

    /**
     * Called in onViewCreated, onStart and onStop; setView and init act on the first result, so
     * later calls should return that same instance.
     */
    abstract fun getViewModel(): BaseViewModel<*>

    /**
     * Casts the host activity; throws if the fragment is detached or hosted elsewhere, and is used
     * for the dialog theme context and the view model root.
     */
    override fun getContext(): BaseActivity {
        return activity as BaseActivity
    }

    fun show(fragmentManager: FragmentManager) {
        // Uses the subclass's simple name as the fragment tag.
        super.show(fragmentManager, javaClass.simpleName)
    }
}
