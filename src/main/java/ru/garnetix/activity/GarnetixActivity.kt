/*
 * Hosts one NavigationFragment as the main screen and routes activity results, push payloads and
 * back presses into it. onCreate either starts at once or, when Garnetix.isBrand() is true, first
 * loads the catalog to pick single- or multi-company mode and only then runs defaultStart.
 * defaultStart installs the fragment, acts on a launch push once and triggers device-token
 * registration. While resumed, a session check logs the user out on a USER_NOT_AUTHORIZED error,
 * and a non-exported receiver hands push broadcasts to PushManager.
 */
package ru.garnetix.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.appbar.SubtitleCollapsingToolbarLayout
import com.google.gson.Gson
import com.google.gson.JsonParseException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import ru.garnetix.Garnetix
import ru.garnetix.R
import ru.garnetix.dialog.GoToEntryDialog
import ru.garnetix.firebase.MigrateToFcmService
import ru.garnetix.fragment.wrapper.CompanyWrapper
import ru.garnetix.http.json.JSON
import ru.garnetix.migration.common.core.BaseActivity
import ru.garnetix.migration.data.RepositoryImpl
import ru.garnetix.migration.data.network.appservices.SendDeviceTokenService
import ru.garnetix.migration.entity.Company
import ru.garnetix.migration.entity.retrofit.request.CatalogRequest
import ru.garnetix.migration.entity.retrofit.response.ErrorResponse
import ru.garnetix.migration.module.navigation.NavigationFragment
import ru.garnetix.preferences.Preferences
import ru.garnetix.util.GarnetixUtils
import ru.garnetix.util.MainHelper
import ru.garnetix.util.PushManager

@Suppress("DEPRECATION")
class GarnetixActivity : BaseActivity() {

    companion object {
        /**
         * Bundle key under which consumedIntent survives recreation, so a push from the launch
         * intent is acted on only once.
         */
        private const val CONSUMED_INTENT = "CONSUMED_INTENT"

        const val AUTHORIZATION_CODE = 1

        const val MULTI_ENTRY = 221

        const val SERVICES_OR_WORKER = 2212221

        fun getStartIntent(context: Context): Intent{
            return Intent(context, GarnetixActivity::class.java)
        }
    }

    /**
     * Time of the last back press at the root, compared against delay in milliseconds in
     * onBackPressed.
     */
    private var backPressed: Long = 0
    private val delay: Int = 2000

    private var consumedIntent = false
    /**
     * Navigation requests reach this instance as onActivityResult calls with RESULT_OK and an
     * empty Intent.
     */
    private var navigationFragment : NavigationFragment = NavigationFragment.newInstance()

    /**
     * Set only when the brand catalog holds exactly one company; otherwise it stays null.
     */
    var brandCompany : Company? = null // Filial if current instance is brand

    private val pushManager: PushManager by lazy { PushManager(this) }
    private val helper: MainHelper by lazy { MainHelper(this) }

    override val layoutId: Int
        get() = R.layout.activity_garnetix

    /**
     * A missing or empty "extra" bundle, or one without "params", is ignored; "message" may be
     * null.
     */
    private val pushReceiver = object: BroadcastReceiver(){
        override fun onReceive(context: Context, intent: Intent) {
            val bundle = intent.getBundleExtra("extra") ?: Bundle()
            if (bundle.isEmpty)
                return

            val params = bundle.getString("params") ?: return
            pushManager.postPush(JSON(params), bundle.getString("message"))
        }
    }

    override fun onResume() {
        super.onResume()

        // The session check runs only for authenticated users, and its success value is ignored.
        if (Preferences.instance.isUserAuthenticated()) {
            compositeDisposable.add(
                RepositoryImpl.getInstance()
                    .apiGetSession()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({  }) { e ->
                        if (e is HttpException) {
                            // Unreadable or unparseable bodies are swallowed, so only an error
                            // code of exactly USER_NOT_AUTHORIZED leads to logout; other failures
                            // change nothing.
                            val resp = e.response()?.errorBody()?.string()
                            try {
                                val error = Gson().fromJson(resp, ErrorResponse::class.java)
                                if (error?.error?.code == "USER_NOT_AUTHORIZED") {
                                    logout()
                                }
                            } catch (_: IllegalArgumentException) {
                            } catch (_: JsonParseException) {}
                        }
                    })
        }
        // Registered on every resume and unregistered in onPause, so pushes are forwarded only
        // while the screen is in the foreground; other apps cannot deliver this broadcast.
        ContextCompat.registerReceiver(
            this,
            pushReceiver,
            IntentFilter("ru.garnetix.FIREBASE_MESSAGE"),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val cToolbar = findViewById<SubtitleCollapsingToolbarLayout>(R.id.collapsing_toolbar)
        cToolbar.collapsedSubtitleTypeface = ResourcesCompat.getFont(this, R.font.beauty_medium)
        cToolbar.expandedSubtitleTypeface = ResourcesCompat.getFont(this, R.font.beauty_medium)
        cToolbar.expandedTitleTypeface = ResourcesCompat.getFont(this, R.font.beauty_medium)
        cToolbar.collapsedTitleTypeface = ResourcesCompat.getFont(this, R.font.beauty_medium)

        // Set launch time
        Preferences.instance.setLaunchTimes()
        Preferences.instance.setStarted(true)

        GarnetixUtils.init(this)
        helper.checkVersion()

        // For brand builds nothing is installed until the catalog loads; an error response or
        // failure shows the error view instead of calling defaultStart.
        if(Garnetix.isBrand()) {
            showProgressBar()
            compositeDisposable.add(
                RepositoryImpl.getInstance()
                    .apiLoadCatalog(CatalogRequest(0, 0, null, null, null, 0))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ resp ->
                        if(resp.isError)
                            showErrorView()
                        else{
                            // Example: a catalog of 1 company gives BRAND_SINGLE and sets
                            // brandCompany to it; 0 or 3 companies give BRAND_MULTI. The type is
                            // set before defaultStart installs the fragment.
                            navigationFragment.type = if (resp.data!!.catalog.size == 1) "BRAND_SINGLE" else "BRAND_MULTI"

                            if (resp.data.catalog.size == 1)
                                brandCompany = resp.data.catalog[0]

                            defaultStart(savedInstanceState)
                        }
                    }) { e -> showErrorView() }
            )
        } else {
            navigationFragment.type = "USUAL_APP"
            defaultStart(savedInstanceState)
        }
    }

    private fun defaultStart(savedInstanceState: Bundle?){
        replaceFragmentWithoutStack(navigationFragment)

        openPush(savedInstanceState, intent)

        // Unregistered devices start the migration service. Registered ones resend the token only
        // when the stored version differs: stored 108 sends, then 109 is saved, so the next launch
        // skips it.
        if (!Preferences.instance.isRegisterOnFcm)
            startService(Intent(applicationContext, MigrateToFcmService::class.java))
        else {
            if (109 != Preferences.instance.currentVersion) {
                // send new device token
                SendDeviceTokenService.start()
            }
        }
        Preferences.instance.currentVersion = 109

    }

    private fun openPush(savedInstanceState: Bundle?, parIntent: Intent){
            if (savedInstanceState != null)
                // Restores the flag after recreation so a rotated screen does not repeat the push
                // action.
                consumedIntent = savedInstanceState.getBoolean(CONSUMED_INTENT)
            if (parIntent.hasExtra("extra") && !consumedIntent) {
                val json = parIntent.getStringExtra("extra")
                // getStringExtra returns null when "extra" holds a non-string value; that case
                // forwards request code 8181, the same code onPostAuthentication uses.
                if (json == null) {
                    navigationFragment.onActivityResult(8181, Activity.RESULT_OK, Intent())
                    consumedIntent = true
                    return
                }

                val jsonParser = JSON(json)
                    // Only payloads with key "t" trigger an action, but the intent is marked
                    // consumed either way.
                    if (jsonParser.contains("t")) {
                        pushManager.performOpenAction(jsonParser)
                    }
                consumedIntent = true
            }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // save current state
        outState.putBoolean(CONSUMED_INTENT, consumedIntent)
    }

    fun gotoEntries() {
        clearBackStack()
        navigationFragment.onActivityResult(8989, Activity.RESULT_OK, Intent())
    }

    /**
     * Arguments are stored before the id is forwarded so the fragment can read them when it
     * handles the request.
     */
    fun fromPush(id : Int, args : Bundle?){
        navigationFragment.setStartArgs(args)
        navigationFragment.onActivityResult(id, Activity.RESULT_OK, Intent())
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == AUTHORIZATION_CODE) {
            onPostAuthentication()
        }
        // Skipped when the fragment's current page is 8989, the value gotoEntries forwards.
        // Otherwise a GoToEntryDialog is built from the "super" list and "beauty_shop", an
        // attached CompanyWrapper receives 232, and the rate dialog check runs.
        if (requestCode == 2002 && data != null) {
            if(navigationFragment.viewModel.currentPage != 8989) {
                val args = Bundle()
                args.putParcelableArrayList("entries", data.getParcelableArrayListExtra("super"))
                args.putParcelable("beauty_shop", data.getParcelableExtra("beauty_shop"))
                val dialog = GoToEntryDialog()
                dialog.arguments = args
                dialog.show(supportFragmentManager, "GoToEntryDialog")
                findFragmentByClass(CompanyWrapper::class.java)?.onActivityResult(232, Activity.RESULT_OK, null)
                helper.detectNeedShowRateDialog()
            }
        }
        // Only a successful 1220 result shows the toast and pops one back-stack entry.
        if (requestCode == 1220 && resultCode == Activity.RESULT_OK) {
            Garnetix.showToast(getString(R.string.message_appointment_move))
            supportFragmentManager.popBackStack()
            helper.detectNeedShowRateDialog()
        }
    }

    private fun onPostAuthentication() {
        navigationFragment.onActivityResult(8181, Activity.RESULT_OK, Intent())
    }

    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        // Fragments get the first chance to consume the press, then the back stack pops, and only
        // at the root does the double-press exit apply.
        if(!handleBackPressed(supportFragmentManager)) {
            if (supportFragmentManager.backStackEntryCount > 0)
                super.onBackPressed()
            else {
                // Example: a press at 10000 ms shows the toast and stores 10000; a press at 11500
                // finishes since 12000 > 11500; a press at 12500 shows the toast again and
                // restarts the window.
                if (backPressed + delay > System.currentTimeMillis())
                    finish()
                else {
                    Garnetix.showToast(getString(R.string.press_again_for_exit))
                }
                backPressed = System.currentTimeMillis()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        unregisterReceiver(pushReceiver)
    }
}
