package ru.garnetix

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.text.format.DateFormat
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import com.facebook.FacebookSdk
import com.google.firebase.FirebaseApp
import com.vk.sdk.VKSdk
import ru.garnetix.migration.data.network.appservices.AppForegroundService
import ru.garnetix.preferences.Preferences
import ru.garnetix.util.DateUtil
import java.util.Locale

/**
 * The application. It starts the SDKs itself (no manifest merger brings their init providers) and
 * counts its started activities, so that it knows whether it is in the background.
 */
open class Garnetix : Application(), Application.ActivityLifecycleCallbacks {

    private var startedActivities = 0
    private var changingConfigurations = false

    override fun onCreate() {
        super.onCreate()
        instance = this
        registerActivityLifecycleCallbacks(this)

        // A language chosen in ChangeLangFragment is applied again at every start.
        Preferences.getInstance().savedAppLang?.let { lang ->
            applyAppLang(lang)
            DateUtil.updateResources()
        }

        // Options come from the string resources google_app_id, google_api_key,
        // gcm_defaultSenderId and project_id.
        FirebaseApp.initializeApp(this)

        FacebookSdk.setApplicationId(getString(R.string.facebook_app_id))
        FacebookSdk.setClientToken(getString(R.string.facebook_client_token))
        @Suppress("DEPRECATION")
        FacebookSdk.sdkInitialize(this)

        // Reads the integer resource com_vk_sdk_AppId; must be called from here.
        VKSdk.initialize(this)
    }

    /**
     * True while no activity of the app is started.
     */
    fun fromBackground(): Boolean = startedActivities == 0

    override fun onActivityStarted(activity: Activity) {
        startedActivities++
        // The first started activity brings the app to the foreground; a configuration change
        // only replaces the activity.
        if (startedActivities == 1 && !changingConfigurations) {
            AppForegroundService.start()
        }
        changingConfigurations = false
    }

    override fun onActivityStopped(activity: Activity) {
        startedActivities--
        changingConfigurations = activity.isChangingConfigurations
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        private lateinit var instance: Garnetix

        @JvmStatic
        fun getAppContext(): Context = instance.applicationContext

        @JvmStatic
        val appResources: Resources
            get() = getAppContext().resources

        @JvmStatic
        fun getStr(@StringRes id: Int, vararg args: Any?): String =
            if (args.isEmpty()) getAppContext().getString(id) else getAppContext().getString(id, *args)

        @JvmStatic
        fun showToast(message: String?) {
            Toast.makeText(getAppContext(), message, Toast.LENGTH_SHORT).show()
        }

        @JvmStatic
        fun showToast(@StringRes id: Int) {
            Toast.makeText(getAppContext(), id, Toast.LENGTH_SHORT).show()
        }

        @JvmStatic
        fun hideKeyboard(activity: Activity?) {
            if (activity == null) return
            val view = activity.currentFocus ?: activity.window.decorView
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }

        @JvmStatic
        fun is24HourFormat(): Boolean = DateFormat.is24HourFormat(getAppContext())

        /**
         * Makes lang the default locale and the locale of the app resources.
         */
        @JvmStatic
        fun applyAppLang(lang: String) {
            val locale = Locale(lang)
            Locale.setDefault(locale)
            val res = appResources
            // Works on a copy of the current configuration, then pushes it back into the app
            // resources along with the new default locale.
            val config = Configuration(res.configuration)
            config.setLocale(locale)
            res.updateConfiguration(config, res.displayMetrics)
        }

        /**
         * A mailto link to the support address (sendTo) with the feedback subject.
         */
        @JvmStatic
        fun generateEmailUri(): Uri =
            Uri.parse("mailto:" + getStr(R.string.sendTo) + "?subject=" + Uri.encode(getStr(R.string.subject)))

        @JvmStatic
        fun isLocationEnabled(): Boolean {
            val manager = getAppContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
            return LocationManagerCompat.isLocationEnabled(manager)
        }

        /**
         * The brand this build serves, from the setting "garnetix.brand"; "" is the usual app.
         */
        @JvmStatic
        fun brand(): String = System.getProperty("garnetix.brand", "")

        @JvmStatic
        fun isBrand(): Boolean = brand().isNotEmpty()

        @JvmStatic
        fun getDrwbl(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(getAppContext(), id)

        @JvmStatic
        fun getClr(@ColorRes id: Int): Int = ContextCompat.getColor(getAppContext(), id)
    }
}
