package ru.garnetix.migration.common.core

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.appbar.CollapsingToolbarLayout
import io.reactivex.disposables.CompositeDisposable
import ru.garnetix.R
import ru.garnetix.activity.StartActivity
import ru.garnetix.migration.common.ErrorView
import ru.garnetix.migration.common.core.snack.SnackBehavior
import ru.garnetix.preferences.Preferences

/**
 * Base of the app's activities. The layout (layoutId) holds the toolbar toolbar_actionbar, the
 * container fragment_container, the error view view_error and the progress bar progress_bar.
 */
abstract class BaseActivity : AppCompatActivity(), Root {

    abstract val layoutId: Int

    val compositeDisposable = CompositeDisposable()

    lateinit var toolbar: Toolbar

    private lateinit var errorView: ErrorView
    private lateinit var progressBar: View
    private val snack by lazy { SnackBehavior(findViewById(R.id.fragment_container)) }
    private var progressDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        toolbar = findViewById(R.id.toolbar_actionbar)
        setSupportActionBar(toolbar)
        // The navigation icon (the back arrow the fragments set) acts as Back.
        @Suppress("DEPRECATION")
        toolbar.setNavigationOnClickListener { onBackPressed() }
        // Looked up before any fragment is added, so views of the same id inside fragments are
        // never taken for these.
        errorView = findViewById(R.id.view_error)
        progressBar = findViewById(R.id.progress_bar)
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.clear()
        progressDialog?.dismiss()
    }

    // <editor-fold desc="Fragments">
    /**
     * Replaces the container's fragment and puts the change on the back stack under the fragment's
     * simple class name.
     */
    fun replaceFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.tr_child_up,
                R.anim.tr_exit_left,
                R.anim.tr_parent_back,
                R.anim.tr_child_back
            )
            .replace(R.id.fragment_container, fragment, fragment.javaClass.simpleName)
            .addToBackStack(fragment.javaClass.simpleName)
            .commitAllowingStateLoss()
    }

    /**
     * Replaces the container's fragment; Back cannot return to the replaced one.
     */
    fun replaceFragmentWithoutStack(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment, fragment.javaClass.simpleName)
            .commitAllowingStateLoss()
    }

    /**
     * Pops every entry of the activity's back stack.
     */
    fun clearBackStack() {
        try {
            if (supportFragmentManager.backStackEntryCount != 0) {
                val first = supportFragmentManager.getBackStackEntryAt(0)
                supportFragmentManager.popBackStackImmediate(first.id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    fun getFragments(manager: FragmentManager): List<Fragment?> = manager.fragments

    /**
     * The first fragment of exactly this class, searched through the activity's fragments and
     * their children, parents first.
     */
    fun findFragmentByClass(cls: Class<*>): Fragment? = findFragmentByClass(supportFragmentManager, cls)

    private fun findFragmentByClass(manager: FragmentManager, cls: Class<*>): Fragment? {
        for (fragment in manager.fragments) {
            if (fragment.javaClass == cls) return fragment
            val child = findFragmentByClass(fragment.childFragmentManager, cls)
            if (child != null) return child
        }
        return null
    }

    /**
     * Offers Back to the manager's visible fragments; true when one of them consumed it.
     */
    fun handleBackPressed(manager: FragmentManager): Boolean {
        for (fragment in manager.fragments) {
            if (fragment.isVisible && fragment is BaseAppFragment) {
                if (fragment.onBackPressed()) {
                    return true
                }
            }
        }
        return false
    }
    // </editor-fold>

    // <editor-fold desc="Toolbar">
    fun setCurrentTitle(title: String) {
        toolbar.title = title
        // Inside a collapsing toolbar the title is drawn by the collapsing layout.
        (toolbar.parent as? CollapsingToolbarLayout)?.title = title
    }

    fun setCurrentTitle(@StringRes title: Int) {
        setCurrentTitle(getString(title))
    }

    fun showToolbar() {
        toolbar.visibility = View.VISIBLE
    }

    fun hideToolbar() {
        toolbar.visibility = View.GONE
    }
    // </editor-fold>

    // <editor-fold desc="Error view">
    fun showErrorView() {
        errorView.visibility = View.VISIBLE
        hideProgressBar()
    }

    fun hideErrorView() {
        errorView.visibility = View.GONE
    }
    // </editor-fold>

    /**
     * Clears the stored account and goes back to the start screen.
     */
    fun logout() {
        Preferences.getInstance().logout()
        startActivity(StartActivity.getStartIntent(this))
        finish()
    }

    // <editor-fold desc="Root">
    override fun showSnack(message: String) {
        snack.showSnack(message)
    }

    override fun showSnack(message: String?, button: String, callback: View.OnClickListener) {
        snack.showSnack(message, button, callback)
    }

    override fun showSnack(@StringRes message: Int) {
        snack.showSnack(message)
    }

    override fun showProgressDialog() {
        if (progressDialog?.isShowing == true) return
        progressDialog = AlertDialog.Builder(this)
            .setView(ProgressBar(this))
            .setCancelable(false)
            .show()
    }

    override fun hideProgressDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    override fun showProgressBar() {
        progressBar.visibility = View.VISIBLE
    }

    override fun hideProgressBar() {
        progressBar.visibility = View.GONE
    }
    // </editor-fold>
}
