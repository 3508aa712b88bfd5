package ru.garnetix.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import ru.garnetix.R
import ru.garnetix.migration.common.core.BaseActivity
import ru.garnetix.migration.module.auth.welcome.WelcomeFragment
import ru.garnetix.preferences.Preferences

/**
 * The launcher: a signed-in user goes straight to the main screen, anyone else gets the sign-in
 * screen.
 */
class StartActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun getStartIntent(context: Context): Intent {
            return Intent(context, StartActivity::class.java)
        }
    }

    override val layoutId: Int
        get() = R.layout.activity_start

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (Preferences.getInstance().isUserAuthenticated()) {
            startActivity(GarnetixActivity.getStartIntent(this))
            finish()
            return
        }
        // A recreated activity gets its fragments back from the fragment manager.
        if (savedInstanceState == null) {
            replaceFragmentWithoutStack(WelcomeFragment.newInstance())
        }
    }
}
