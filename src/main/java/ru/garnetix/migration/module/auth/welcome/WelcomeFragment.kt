/*
 * Hosts the welcome screen where a user picks how to sign in: clicks go to WelcomeViewModel, which
 * calls back through WelcomeView methods to open a provider's sign-in flow or move to another
 * screen. Google and VK start activities for result, and Facebook runs through a hidden
 * LoginButton; all results come back through onActivityResult, which sends any returned token to
 * viewModel.sendSocialTokenToServer with the provider's name. The Facebook CallbackManager is
 * created in onCreate, before setupFacebook registers on it in onViewCreated, and the Google
 * client exists only if setupGoogle ran with an activity attached.
 */
package ru.garnetix.migration.module.auth.welcome

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.vk.sdk.VKAccessToken
import com.vk.sdk.VKCallback
import com.vk.sdk.VKSdk
import com.vk.sdk.VKServiceActivity
import com.vk.sdk.api.VKError

import ru.garnetix.R
import ru.garnetix.activity.GarnetixActivity
import ru.garnetix.databinding.FragmentWelcomeBinding
import ru.garnetix.migration.common.core.BaseAppFragment
import ru.garnetix.migration.data.Api
import ru.garnetix.migration.module.auth.AuthorizationFragment
import ru.garnetix.migration.module.auth.phone.PhoneFragment
import ru.garnetix.preferences.Preferences
import ru.garnetix.util.GoogleTabsUtils

class WelcomeFragment : BaseAppFragment(), WelcomeView {

    /**
     * Support-site links; the ru variants are picked when the app language preference is exactly
     * "ru", the general ones for any other value.
     */
    private val ruPrivacy = Api.support + "ru/knowledge-bases/4/articles/224-politika-konfidentsialnosti"
    private val generalPrivacy = Api.support + "en/knowledge-bases/6/articles/648-privacy-policy"
    private val ruTerms = Api.support + "ru/knowledge-bases/4/articles/202-polzovatelskoe-soglashenie"
    private val generalTerms = Api.support + "en/knowledge-bases/6/articles/631-user-agreement"

    override val viewModel: WelcomeViewModel by lazy {
        ViewModelProvider(this).get(WelcomeViewModel::class.java)
    }

    private lateinit var binding: FragmentWelcomeBinding
    private var mGoogleSignInClient: GoogleSignInClient? = null
    /**
     * Created in onCreate, then both registered with the Facebook button and given every activity
     * result, so it must exist before setupFacebook runs.
     */
    private var mCallbackManager: CallbackManager? = null

    /**
     * Never added to the layout; it exists only so openFacebookAuthDialog can click it and start
     * Facebook login.
     */
    private var mFacebookLoginButton: LoginButton? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mCallbackManager = CallbackManager.Factory.create()

    }

    override fun onResume() {
        super.onResume()
        context.hideToolbar()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_welcome, container, false)

        // The !! throws if bind returns null for the inflated view; setting the lifecycle owner
        // lets LiveData in the view model update the bound views.
        binding = DataBindingUtil.bind(view)!!
        binding.lifecycleOwner = this
        binding.viewModel = viewModel

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupFacebook()
        setupGoogle()

        requireView().findViewById<TextView>(R.id.btn_phone).setOnClickListener { viewModel.onPhoneClick() }

        requireView().findViewById<TextView>(R.id.tv_term_of_use).setOnClickListener { viewModel.onTermsOfUseClick() }

        // The privacy link opens straight from here, while terms of use go through the view model
        // first.
        requireView().findViewById<TextView>(R.id.btnPrivacy).setOnClickListener {
            GoogleTabsUtils.openGoogleTabs(context, if(Preferences.getInstance().appLang == "ru") ruPrivacy else generalPrivacy)
        }
    }

    private fun setupGoogle() {
        // With no activity attached the client stays null, and openGoogleAuthDialog dereferences
        // it with !!, so that call relies on this having built a client.
        if (lifecycleActivity != null) {
            // Configure sign-in to request the user's ID token and email address.
            val gso: GoogleSignInOptions =
                GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken("YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com")
                    .requestEmail()
                    .build()
            mGoogleSignInClient = GoogleSignIn.getClient(context, gso)
        }
    }

    private fun setupFacebook() {
        mFacebookLoginButton = LoginButton(context)
        mFacebookLoginButton?.visibility = View.GONE
        mFacebookLoginButton?.setFragment(this)
        mFacebookLoginButton?.setReadPermissions("email")
        // Only success forwards a token, tagged "facebook"; cancel and error leave the screen
        // unchanged.
        mFacebookLoginButton?.registerCallback(mCallbackManager!!, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                viewModel.sendSocialTokenToServer(result.accessToken.token, "facebook")
            }

            override fun onCancel() {
                // Do nothing
            }

            override fun onError(error: FacebookException) {
                // Do nothing
            }
        })
    }

    override fun onReloadView() {
        viewModel.init()
    }

    /**
     * Each result goes to the Facebook and VK handlers whatever its request code; only the Google
     * branch is filtered, by RC_SIGN_IN_GOOGLE.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        mCallbackManager?.onActivityResult(requestCode, resultCode, data)

        if (requestCode == RC_SIGN_IN_GOOGLE) {
            val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }

        // A VK token returned here is sent to the server tagged "vk".
        VKSdk.onActivityResult(requestCode, resultCode, data, object : VKCallback<VKAccessToken> {
            override fun onResult(res: VKAccessToken) {
                viewModel.sendSocialTokenToServer(res.accessToken, "vk")
            }

            override fun onError(error: VKError) {
            }
        }
        )
    }

    /**
     * getResult throws ApiException when sign-in failed, which is caught and printed; an account
     * without an ID token sends nothing.
     */
    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            val account = completedTask.getResult(ApiException::class.java)!!
            if (account.idToken != null) {
                viewModel.sendSocialTokenToServer(account.idToken!!, "google")
            }
        } catch (e: ApiException) {
            e.printStackTrace()
        }
    }

    override fun openVkAuthDialog() {
        startVkServiceActivity()
    }

    override fun openOldAuthorization() {
        context.replaceFragment(AuthorizationFragment.newInstance())
    }

    override fun openTermsOfUse() {
        GoogleTabsUtils.openGoogleTabs(context, if(Preferences.getInstance().appLang == "ru") ruTerms else generalTerms)
    }

    override fun openGoogleAuthDialog() {
        startActivityForResult(mGoogleSignInClient!!.signInIntent, RC_SIGN_IN_GOOGLE)
    }

    override fun openFacebookAuthDialog() {
        mFacebookLoginButton?.performClick()
    }


    /**
     * Uses the SDK's Authorization request code, so the reply reaches onActivityResult with that
     * code for VKSdk to handle.
     */
    private fun startVkServiceActivity() {
        val intent = Intent(lifecycleActivity, VKServiceActivity::class.java)
        intent.putExtra("arg1", "Authorization")
        intent.putStringArrayListExtra("arg2", arrayListOf("offline"))
        intent.putExtra("arg4", VKSdk.isCustomInitialize())
        startActivityForResult(intent, VKServiceActivity.VKServiceType.Authorization.outerCode)
    }

    companion object {
        @JvmStatic
        fun newInstance(): WelcomeFragment {
            return WelcomeFragment().apply {
                arguments = Bundle()
            }
        }
        /**
         * Request code for the Google sign-in activity, compared in onActivityResult.
         */
        private const val RC_SIGN_IN_GOOGLE = 1007
    }

    /**
     * Finishing the current activity after starting the main one keeps Back from returning to the
     * welcome screen.
     */
    override fun openBeautyActivity() {
        if (lifecycleActivity != null) {
            startActivity(GarnetixActivity.getStartIntent(lifecycleActivity))
            lifecycleActivity?.finish()
        }
    }

    /**
     * The code comes from the server reply when the social account has no user id yet.
     */
    override fun openPhoneFragment(code:String) {
        context.replaceFragment(PhoneFragment.newInstance(code))
    }
}
