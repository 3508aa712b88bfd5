/*
 * Drives StartActivity through Robolectric, starting from a signed-out launch. launch builds and
 * resumes a new activity, shown reads the fragment in its container, and signIn taps a provider
 * button and feeds a chosen result to the activity that button started. Before or between
 * launches, the tests set Preferences (saved country, app language, device token). They then check
 * visible buttons, the shown fragment, started activities, toasts and the requests recorded by the
 * inherited backend field. A successful sign-in leaves the user token in Preferences, so a later
 * launch in the same test goes straight to the main screen.
 */
package ru.garnetix.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.vk.sdk.VKAccessToken;

import java.util.HashSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.garnetix.AppTest;
import ru.garnetix.R;
import ru.garnetix.activity.GarnetixActivity;
import ru.garnetix.activity.StartActivity;
import ru.garnetix.migration.data.Api;
import ru.garnetix.migration.module.auth.AuthorizationFragment;
import ru.garnetix.migration.module.auth.phone.PhoneFragment;
import ru.garnetix.migration.module.auth.welcome.WelcomeFragment;
import ru.garnetix.preferences.Preferences;

/** Launch and sign-in from the launcher against the backend stand-in. */
public class SignInTest extends AppTest {

    /**
     * Runs create, start and resume, so the welcome fragment is attached before the caller
     * inspects it. Each call makes a new activity that reads Preferences as they are at that
     * moment.
     */
    static StartActivity launch() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    /**
     * Returns null while nothing has been placed in the container.
     */
    static Fragment shown(StartActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both read as hidden.
     */
    private static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Taps a provider button and hands back the given result for the activity it started. */
    static void signIn(StartActivity activity, int button, int resultCode, Intent result) {
        activity.findViewById(button).performClick();
        // The click must start the provider's activity; getNextStartedActivity takes the next
        // unread started intent from the shadow.
        Intent started = shadowOf(activity).getNextStartedActivity();
        // receiveResult routes the result to the activity's onActivityResult with the request code
        // that intent was started with.
        shadowOf(activity).receiveResult(started, resultCode, result);
    }

    /** The intent Google's sign-in activity answers with, holding an account with this ID token. */
    static Intent googleResult(String idToken) {
        // Built directly with the SDK's zaa factory, so no real Google account is involved.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("1", idToken, null, null, null, null,
                null, 0L, "obfuscated", new HashSet<>());
        // The extra key is the one the Google sign-in result is read from, so the activity finds
        // the account there.
        return new Intent().putExtra("googleSignInAccount", account);
    }

    private static String open(Activity activity, int link) {
        activity.findViewById(link).performClick();
        return shadowOf(activity).getNextStartedActivity().getData().toString();
    }

    @Test
    public void signedOutLaunchShowsTheSavedCountrysProviders() {
        // Uses the country the test starts with, for which all three social buttons appear. The
        // wait covers the login types arriving from the backend.
        StartActivity ru = launch();
        assertFalse(ru.isFinishing());
        assertTrue(shown(ru) instanceof WelcomeFragment);
        assertTrue(await(() -> visible(ru, R.id.btn_vk) && visible(ru, R.id.btn_google)
                && visible(ru, R.id.btn_facebook)));

        // The saved country is read on launch, so a second activity is needed for the change to
        // apply. For de, only Google of the three is shown.
        Preferences.getInstance().setCheckedCountryCode("de");
        StartActivity de = launch();
        assertTrue(await(() -> visible(de, R.id.btn_google)));
        assertFalse(visible(de, R.id.btn_vk));
        assertFalse(visible(de, R.id.btn_facebook));
    }

    @Test
    public void loginTypesErrorShowsTheErrorViewAndReloadLoadsThem() {
        // An empty country makes the backend answer with an error, and its message lands in the
        // error view.
        Preferences.getInstance().setCheckedCountryCode("");
        StartActivity activity = launch();
        assertTrue(await(() -> visible(activity, R.id.view_error)));
        assertEquals("Parameter country is required",
                ((TextView) activity.findViewById(R.id.error_text)).getText().toString());
        // The loading dialog has already been dismissed when the error shows.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Reload reads the country again, so setting it first lets the same activity load the
        // providers without a relaunch.
        Preferences.getInstance().setCheckedCountryCode("ru");
        activity.findViewById(R.id.reload_button).performClick();
        assertTrue(await(() -> visible(activity, R.id.btn_vk)));
    }

    @Test
    public void termsAndPrivacyFollowTheLanguageAndPhoneOpensAuthorization() {
        StartActivity activity = launch();
        String page = Api.INSTANCE.getSupport();
        assertEquals(page + "ru/knowledge-bases/4/articles/202-polzovatelskoe-soglashenie", open(activity, R.id.tv_term_of_use));
        assertEquals(page + "ru/knowledge-bases/4/articles/224-politika-konfidentsialnosti", open(activity, R.id.btnPrivacy));
        // The links are built at click time from the app language, so switching to en on the same
        // activity changes both pages, which sit under a different knowledge base.
        Preferences.getInstance().setAppLang("en");
        assertEquals(page + "en/knowledge-bases/6/articles/631-user-agreement", open(activity, R.id.tv_term_of_use));
        assertEquals(page + "en/knowledge-bases/6/articles/648-privacy-policy", open(activity, R.id.btnPrivacy));

        // The phone button replaces the welcome fragment with AuthorizationFragment in the same
        // container.
        activity.findViewById(R.id.btn_phone).performClick();
        assertTrue(await(() -> shown(activity) instanceof AuthorizationFragment));
    }

    @Test
    public void vkKnownAccountOpensTheMainScreenAndStaysSignedIn() {
        // Set before launch so that sign-in can send it paired with the user token, as checked
        // below.
        Preferences.getInstance().setDeviceToken("device-token-t1");
        StartActivity activity = launch();
        await(() -> visible(activity, R.id.btn_vk));
        // VKServiceActivity keeps the token as the SDK's current token, then answers RESULT_OK
        // without data; VKSdk.onActivityResult reads VKAccessToken.currentToken().
        VKAccessToken.tokenFromUrlString("access_token=vk-token-42&user_id=42&expires_in=0").save();
        signIn(activity, R.id.btn_vk, Activity.RESULT_OK, null);

        // A known VK account finishes the launcher and starts the main screen. The backend maps
        // the saved VK token to user-token-42, which is stored as the session token.
        assertTrue(await(activity::isFinishing));
        assertEquals(GarnetixActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("user-token-42", Preferences.getInstance().getToken());
        // The device token is sent asynchronously, so the test waits on the recorded request
        // bodies.
        assertTrue(await(() -> backend.deviceTokens().stream().anyMatch(p ->
                "device-token-t1".equals(p.get("device_token")) && "user-token-42".equals(p.get("user_token")))));

        // Preferences still hold the user token, so a new launch finishes immediately and starts
        // GarnetixActivity.
        StartActivity later = launch();
        assertTrue(later.isFinishing());
        assertEquals(GarnetixActivity.class.getName(),
                shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void googleUnknownAccountOpensPhoneEntryWithTheServersCode() {
        StartActivity activity = launch();
        await(() -> visible(activity, R.id.btn_google));
        // The toolbar is hidden on the welcome screen and only appears with the phone step, titled
        // with the phone string.
        assertFalse(visible(activity, R.id.toolbar_actionbar));
        signIn(activity, R.id.btn_google, Activity.RESULT_OK, googleResult("google-token-new"));

        assertTrue(await(() -> shown(activity) instanceof PhoneFragment));
        assertTrue(visible(activity, R.id.toolbar_actionbar));
        assertEquals(activity.getString(R.string.phone), activity.toolbar.getTitle().toString());
        // An unknown token yields a server code of the form google- plus the lowercase hex of the
        // hash of google:<token>, padded to 8 digits. A negative hash prints as its 32-bit two's
        // complement, so the width is always 8. PhoneFragment receives this code in its CODE
        // argument.
        assertEquals(String.format("google-%08x", "google:google-token-new".hashCode()),
                shown(activity).requireArguments().getString("CODE"));
        // The unknown account is not signed in.
        assertFalse(Preferences.getInstance().isUserAuthenticated());
    }

    @Test
    public void cancelledFacebookAndRefusedGoogleTokenLeaveTheWelcomeScreen() {
        StartActivity activity = launch();
        await(() -> visible(activity, R.id.btn_facebook));
        // Kept so the checks below can prove, by identity, that no other fragment replaced the
        // welcome screen.
        Fragment welcome = shown(activity);
        // A cancelled result starts nothing further, keeps the welcome fragment and leaves no
        // progress bar.
        signIn(activity, R.id.btn_facebook, Activity.RESULT_CANCELED, null);
        await(() -> true);
        assertEquals(welcome, shown(activity));
        assertFalse(visible(activity, R.id.progress_bar));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The server refuses an empty token: its message is shown and the wait ends.
        signIn(activity, R.id.btn_google, Activity.RESULT_OK, googleResult(""));
        assertTrue(await(() -> "Parameter token is required".equals(ShadowToast.getTextOfLatestToast())));
        // The same welcome fragment stays, so the refused token neither navigates nor signs in.
        assertEquals(welcome, shown(activity));
        assertFalse(visible(activity, R.id.progress_bar));
        assertFalse(Preferences.getInstance().isUserAuthenticated());
    }
}
