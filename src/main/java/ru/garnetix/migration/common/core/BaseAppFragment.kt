/*
 * Base for screens that host a stack of child fragments in R.id.fragment_container and drive a
 * view model through the fragment lifecycle. onCreate restores saved state into the view model,
 * onViewCreated attaches root and view before calling init, and onStart, onStop and onDestroy
 * forward to it. Child fragments are added with a back stack name and tag equal to their simple
 * class name, which is what popBackStack(Class), popBackStackInclusive(Class) and the string form
 * of sendResultToTarget look up. Back presses and activity results travel down the nested child
 * managers recursively.
 */
package ru.garnetix.migration.common.core

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.transition.MaterialContainerTransform
import ru.garnetix.Garnetix
import ru.garnetix.R
import ru.garnetix.activity.StartActivity
import ru.garnetix.migration.common.ErrorView
import ru.garnetix.migration.common.core.error.RestError

abstract class BaseAppFragment : BaseFragment(), BaseView {
    abstract val viewModel: BaseViewModel<*>

    override fun onResume() {
        super.onResume()
        setNavigationIcon(Garnetix.getDrwbl(R.drawable.ic_arrow_back_black_24dp))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restore runs here, before onViewCreated calls init, so restored values are already in
        // the view model when it starts; viewModel must therefore be usable during onCreate.
        if (savedInstanceState != null) {
            onRestoreState(savedInstanceState)
        }
        setHasOptionsMenu(true)
        setBottomNavigationEnabled(false)
        setToolbarEnabled(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The non-null cast throws if context is null or is not a Root.
        viewModel.setRoot((context as Root))
        @Suppress("UNCHECKED_CAST")
        (viewModel as BaseViewModel<BaseView>).setView(this)
        viewModel.init()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The host activity must be a BaseActivity, or this cast throws while saving.
        val activity = (lifecycleActivity as BaseActivity)
        val fragments = activity.getFragments(childFragmentManager)
        viewModel.onSaveState(outState)
        // Each non-null child is stored under its simple class name as the key.
        for (frg in fragments) {
            if (frg != null) {
                childFragmentManager.putFragment(outState, frg.javaClass.simpleName, frg)
            }
        }
    }

    open fun onRestoreState(savedState: Bundle) {
        viewModel.restore(savedState)
    }

    override fun onStart() {
        super.onStart()
        viewModel.onStart()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.cancelAllRequests()
    }

    override fun onStop() {
        super.onStop()
        viewModel.onStop()
    }


    open fun actionLogout() {
        // The host is finished before the start screen is launched; context!! throws if the
        // fragment is detached.
        context!!.finish()
        startActivity(StartActivity.getStartIntent(context))
    }

    /**
     * No back stack entry is added, so Back cannot return to the child that was replaced.
     */
    open fun replaceFragmentWithoutStack(fragment: Fragment) {
        val ft = childFragmentManager.beginTransaction()
        ft.replace(
            R.id.fragment_container,
            fragment,
            fragment.javaClass.simpleName
        ).commitAllowingStateLoss()
    }

    override fun replaceFragment(fragment: Fragment) {
        replaceFragment(fragment, true)
    }

    override fun replaceFragmentWithTransition(fragment: Fragment, transitionView: View) {
        replaceFragmentWithTransition(fragment, listOf(transitionView))
    }

    override fun replaceFragmentWithTransition(
        fragment: Fragment,
        transitionListView: List<View>
    ) {
        // The incoming fragment morphs from the shared views; each view is registered under its
        // own transitionName, so every view passed in needs one.
        fragment.sharedElementEnterTransition = MaterialContainerTransform()
        val ft = childFragmentManager.beginTransaction()
        transitionListView.forEach { view ->
            ft.addSharedElement(view, view.transitionName)
        }
        ft.replace(R.id.fragment_container, fragment, fragment.javaClass.simpleName)
        ft.addToBackStack(fragment.javaClass.simpleName)
        ft.commitAllowingStateLoss()
    }

    override fun replaceFragment(fragment: Fragment, animate: Boolean) {
        val ft = childFragmentManager.beginTransaction()
        if (childFragmentManager.backStackEntryCount >= 0) {
            if (animate) {
                // Order is enter, exit, pop enter, pop exit: the new child slides up, the current
                // one exits left, and the back animations run when the entry is popped.
                ft.setCustomAnimations(
                    R.anim.tr_child_up,
                    R.anim.tr_exit_left,
                    R.anim.tr_parent_back,
                    R.anim.tr_child_back
                )
            }
        }
        ft.replace(R.id.fragment_container, fragment, fragment.javaClass.simpleName)
        ft.addToBackStack(fragment.javaClass.simpleName)
        // Allowing state loss lets a commit after onSaveInstanceState go through, but the change
        // may be lost if the activity is recreated.
        ft.commitAllowingStateLoss()
    }

    override fun showError(error: RestError) {
        Garnetix.showToast(error.message)
    }

    override fun showGlobalError(restError: RestError) {
        if (lifecycleActivity != null && lifecycleActivity is BaseActivity) {
            // The error is written into the ErrorView with id view_error in the host's layout, and
            // only when the host is a BaseActivity.
            context!!.findViewById<ErrorView>(R.id.view_error).setError(restError)
        }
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

    override fun showSnack(message: Int) {
        showSnack(Garnetix.getStr(message))
    }

    override fun showSnack(message: String?, button: String, callback: View.OnClickListener) {
        if (lifecycleActivity != null && lifecycleActivity is BaseActivity) {
            (lifecycleActivity as Root).showSnack(message, button, callback)
        }
    }

    open fun getParent(): BaseAppFragment {
        // Throws if there is no parent fragment or if it is not a BaseAppFragment.
        return parentFragment as BaseAppFragment
    }

    open fun clearBackStack() {
        try {
            // Popping the first entry by name with the inclusive flag removes it and everything
            // above it, emptying the child stack at once. An IllegalStateException, such as the
            // one thrown after state is saved, is printed and ignored.
            if (childFragmentManager.backStackEntryCount != 0) {
                val first = childFragmentManager.getBackStackEntryAt(0)
                val name = first.name
                childFragmentManager.popBackStackImmediate(name, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    fun popBackStackInclusive(name: String) {
        // Asynchronous: pops back to the newest entry with this name and removes that entry too.
        childFragmentManager.popBackStack(name, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    fun popBackStackInclusive(className: Class<*>) {
        val name = className.simpleName
        popBackStackInclusive(name)
    }

    fun popBackStack(name: String) {
        // Flag 0 pops only the entries above the named one, leaving it on top.
        childFragmentManager.popBackStack(name, 0)
    }

    fun popBackStack() {
        childFragmentManager.popBackStack()
    }

    fun popBackStack(className: Class<*>) {
        val name = className.simpleName
        popBackStack(name)
    }

    fun sendResultToTarget(target: Class<*>, request: Int, result: Int, data: Intent?) {
        sendResultToTarget(target, null, request, result, data)
    }

    fun sendResultToTarget(target: String, request: Int, result: Int, data: Intent?) {
        sendResultToTarget(target, null, request, result, data)
    }

    fun handleBackPressed(manager: FragmentManager): Boolean {
        // Offers the press to each visible BaseAppFragment in list order, and the first one that
        // consumes it ends the search.
        for (frg in manager.fragments) {
            if (frg != null && frg.isVisible) {
                if (frg is BaseAppFragment) {
                    if (frg.onBackPressed()) {
                        return true
                    }
                }
            }
        }
        return false
    }

    private fun sendResultToTarget(
        target: Class<*>,
        root: Fragment?,
        request: Int,
        result: Int,
        data: Intent?
    ) {
        // With no root, the search starts from this fragment's own children. A match ends the loop
        // only at its own level; after recursing into a non-matching child the loop goes on, so
        // matches in sibling subtrees also get the result, while a matching fragment's children
        // are not searched.
        val fm = root?.childFragmentManager ?: childFragmentManager
        val fragments = context!!.getFragments(fm)
        for (fragment in fragments) {
            if (fragment != null) {
                if (fragment.javaClass == target) {
                    fragment.onActivityResult(request, result, data)
                    return
                }
                sendResultToTarget(target, fragment, request, result, data)
            }
        }
    }

    private fun sendResultToTarget(
        target: String,
        root: Fragment?,
        request: Int,
        result: Int,
        data: Intent?
    ) {
        val fm = root?.childFragmentManager ?: childFragmentManager
        val fragments = context!!.getFragments(fm)
        for (fragment in fragments) {
            if (fragment != null) {
                // Matches on the simple class name, the same value used as tag and back stack name
                // when children are added here.
                if (fragment.javaClass.simpleName == target) {
                    fragment.onActivityResult(request, result, data)
                    return
                }
                sendResultToTarget(target, fragment, request, result, data)
            }
        }
    }

    open fun sendResultToChilds(requestCode: Int, resultCode: Int, data: Intent?) {
        sendResultToChilds(null, requestCode, resultCode, data)
    }

    private fun sendResultToChilds(
        curFragment: Fragment?,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // With no host activity, the list stays empty and nothing is delivered; a non-null host
        // that is not a BaseActivity makes this cast throw.
        val activity = lifecycleActivity as BaseActivity?
        var fragments: List<Fragment?>? = null
        if (activity != null) {
            val fm = curFragment?.childFragmentManager ?: childFragmentManager
            fragments = activity.getFragments(fm)
        }
        if (fragments == null) {
            fragments = ArrayList()
        }
        // Delivery is preorder: each fragment gets the result before its own children, and every
        // fragment in the tree is reached.
        for (fragment in fragments) {
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data)
                sendResultToChilds(fragment, requestCode, resultCode, data)
            }
        }
    }

    open fun onBackPressed(): Boolean {
        // Visible nested children get the first chance; otherwise a user-visible fragment with
        // child entries pops one, and false lets the caller handle the press.
        if (handleBackPressed(childFragmentManager)) {
            return true
        }
        if (isUserVisible && childFragmentManager.backStackEntryCount > 0) {
            popBackStack()
            return true
        }
        return false
    }

}
