/*
 * Drives GarnetixActivity under Robolectric against the server from AppTest. Sign-in state is
 * written straight into Preferences before each start. Each test builds the activity, waits with
 * await for server-driven results such as the navigation fragment or UpdateDialog, and then checks
 * fragments, dialogs, toasts, started intents and Preferences. The garnetix.brand system property
 * chooses the brand and is cleared after every test.
 */
package ru.garnetix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import ru.garnetix.AppTest;
import ru.garnetix.R;
import ru.garnetix.firebase.MigrateToFcmService;
import ru.garnetix.migration.entity.Entry;
import ru.garnetix.migration.entity.retrofit.response.SocialAuthResponse;
import ru.garnetix.migration.module.navigation.NavigationFragment;
import ru.garnetix.preferences.Preferences;
import ru.garnetix.stub.BackendStub;

/** The main screen against the backend stand-in. */
public class GarnetixActivityTest extends AppTest {

    /**
     * Runs after every test, including one that fails midway, so a brand set earlier never reaches
     * the next test.
     */
    @After
    public void clearBrand() {
        System.clearProperty("garnetix.brand");
    }

    /**
     * Writes a sign-in response for user 42 with the given token into Preferences, so the next
     * start acts as that user; the third field is left empty.
     */
    private static void signIn(String token) {
        Preferences.getInstance().setUserResponse(
                new SocialAuthResponse(new SocialAuthResponse.Data(42, token, "")));
    }

    private static GarnetixActivity start() {
        // setup runs the lifecycle up to a resumed, visible activity; anything that needs a server
        // answer still needs await.
        return Robolectric.buildActivity(GarnetixActivity.class).setup().get();
    }

    /** Runs what the main looper holds; enough for a dialog shown without a server call. */
    private static void idle() {
        // The condition holds at once, so await idles the main looper once and returns.
        await(() -> true);
    }

    private static NavigationFragment navigation(GarnetixActivity activity) {
        // Null before the server answer adds the navigation fragment, and it stays null for an
        // unknown brand.
        return (NavigationFragment) activity.findFragmentByClass(NavigationFragment.class);
    }

    private static DialogFragment dialog(GarnetixActivity activity, String tag) {
        // Dialogs are found by the tag they were shown with; the result is null while a dialog is
        // not shown or after it is dismissed.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void usualAppOpensNavigationAndMigratesToFcm() {
        signIn("user-token-42");
        GarnetixActivity activity = start();
        // Both the navigation fragment and the update prompt depend on server answers, so the wait
        // covers both.
        await(() -> navigation(activity) != null && dialog(activity, "UpdateDialog") != null);
        assertEquals("USUAL_APP", navigation(activity).getType());
        // Takes the first service the application started; on this first launch it is the FCM
        // migration.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MigrateToFcmService.class.getName(), service.getComponent().getClassName());
        // Version 110 of garnetix.stylagin is newer than 109 and not critical.
        assertTrue(dialog(activity, "UpdateDialog").isCancelable());
        // With this flag set, MainHelper.checkVersion no longer shows a non-critical prompt on
        // later launches.
        assertTrue(Preferences.getInstance().isUpdateDialogShow());
    }

    @Test
    public void laterLaunchResendsTokenOnceAndSessionCheckLogsOut() throws Exception {
        signIn("user-token-42");
        // With registration and a device token stored, no migration service starts, and the token
        // is sent to the server once.
        Preferences.getInstance().setRegistered();
        Preferences.getInstance().setDeviceToken("t2-device-token");
        // Counting from the current total leaves out tokens sent by earlier tests.
        int before = tokensSent();
        ActivityController<GarnetixActivity> first = Robolectric.buildActivity(GarnetixActivity.class).setup();
        assertTrue(await(() -> tokensSent() == before + 1 && dialog(first.get(), "UpdateDialog") != null));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // The first activity is torn down fully before the second is built, so only the second
        // reacts to the answers below.
        first.pause().stop().destroy();

        // Stored version is 109 now; the optional prompt was shown; the session is known.
        ActivityController<GarnetixActivity> second = Robolectric.buildActivity(GarnetixActivity.class).setup();
        GarnetixActivity activity = second.get();
        // The full five seconds pass with no second send, no prompt and no finish, so await
        // returns false.
        assertFalse(await(() -> tokensSent() > before + 1 || dialog(activity, "UpdateDialog") != null
                || activity.isFinishing()));
        assertTrue(Preferences.getInstance().isUserAuthenticated());

        // A gateway in front of the server answers 502 with an empty body, then with an HTML page:
        // nothing reaches the thread's uncaught-exception handler and the user stays signed in.
        int port = backend.port();
        // The gateway takes the backend's port, so the app keeps its server setting and reaches
        // the gateway instead.
        backend.stop();
        AtomicInteger answered = new AtomicInteger();
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        gateway.createContext("/", x -> {
            // The first request gets an empty body and each later one gets the HTML page; answered
            // counts the requests.
            byte[] page = answered.getAndIncrement() == 0 ? new byte[0] : "<html>Bad Gateway</html>".getBytes();
            x.getResponseHeaders().add("Connection", "close");
            // A length of -1 sends no body; a positive length must match the bytes written next.
            x.sendResponseHeaders(502, page.length == 0 ? -1 : page.length);
            x.getResponseBody().write(page);
            x.close();
        });
        gateway.start();
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        // Crashes are collected instead of handled, and the old handler is restored in finally so
        // later tests keep it.
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            for (int i = 1; i <= 2; i++) {
                // Each pause and resume is expected to send one request; the wait checks that
                // request n was answered.
                second.pause().resume();
                int n = i;
                // Waiting at least 500 ms after the answer gives a late error time to reach the
                // handler.
                long until = System.currentTimeMillis() + 500;
                await(() -> answered.get() == n && System.currentTimeMillis() > until);
            }
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(handler);
            gateway.stop(0);
            // Restarts the shared backend on the same port so the other tests find it again.
            backend = BackendStub.start(port, Paths.get("stubs/backend/data.json"));
        }
        assertEquals(2, answered.get());
        assertEquals("[]", crashes.toString());
        assertTrue(Preferences.getInstance().isUserAuthenticated());

        // A token the server does not know makes the next check sign the user out, finish, and
        // open StartActivity.
        signIn("token-the-server-does-not-know");
        second.pause().resume();
        assertTrue(await(activity::isFinishing));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(Preferences.getInstance().isUserAuthenticated());
    }

    private static int tokensSent() {
        // Counts only the recorded sends whose device_token matches.
        return (int) backend.deviceTokens().stream()
                .filter(t -> "t2-device-token".equals(t.get("device_token"))).count();
    }

    @Test
    public void brandCatalogGivesSingleOrMultiNavigationOrErrorView() {
        signIn("user-token-42");
        System.setProperty("garnetix.brand", "solo");
        GarnetixActivity solo = start();
        // The "solo" brand gives a single company with id 1; the wait covers both the page and the
        // prompt.
        await(() -> navigation(solo) != null && dialog(solo, "UpdateDialog") != null);
        assertEquals("BRAND_SINGLE", navigation(solo).getType());
        assertEquals(1, solo.getBrandCompany().getId());
        assertEquals(View.GONE, solo.findViewById(R.id.progress_bar).getVisibility());
        // The stand-in's "solo" app is always critical.
        assertFalse(dialog(solo, "UpdateDialog").isCancelable());

        System.setProperty("garnetix.brand", "chain");
        GarnetixActivity chain = start();
        await(() -> navigation(chain) != null);
        assertEquals("BRAND_MULTI", navigation(chain).getType());
        // The "chain" brand gives a multi-company page with no single brand company.
        assertNull(chain.getBrandCompany());
        assertEquals(View.GONE, chain.findViewById(R.id.progress_bar).getVisibility());

        System.setProperty("garnetix.brand", "unknown");
        GarnetixActivity unknown = start();
        // An unknown brand shows the error view instead of navigation; the progress bar ends
        // hidden in all three cases.
        assertTrue(await(() -> unknown.findViewById(R.id.view_error).getVisibility() == View.VISIBLE));
        assertNull(navigation(unknown));
        assertEquals(View.GONE, unknown.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void backPressAsksAgainThenFinishesOrPops() {
        signIn("user-token-42");
        GarnetixActivity activity = start();
        await(() -> navigation(activity) != null);
        activity.replaceFragment(new Fragment());
        await(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 1);
        // The first press only pops the one back-stack entry and shows no toast.
        activity.onBackPressed();
        assertTrue(await(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 0));
        assertNull(ShadowToast.getTextOfLatestToast());

        activity.onBackPressed();
        // At the root the first press only toasts; the second press finishes the activity.
        assertEquals(activity.getString(R.string.press_again_for_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void activityResultsOpenPagesAndDialogs() {
        signIn("user-token-42");
        GarnetixActivity activity = start();
        await(() -> navigation(activity) != null);

        // Even a cancelled sign-in result moves navigation to page 8181.
        activity.onActivityResult(GarnetixActivity.AUTHORIZATION_CODE, Activity.RESULT_CANCELED, null);
        assertEquals(8181, navigation(activity).getViewModel().getCurrentPage());

        ArrayList<Entry> entries = new ArrayList<>();
        // The entry runs from 1_800_000_000_000 ms to one hour later (3 600 000 ms more) and is
        // sent under "super" with request code 2002.
        entries.add(new Entry(7L, "Haircut", 1_800_000_000_000L, 1_800_003_600_000L, 5, new ArrayList<>(), false, null));
        Intent booked = new Intent().putParcelableArrayListExtra("super", entries);
        activity.onActivityResult(2002, Activity.RESULT_OK, booked);
        await(() -> dialog(activity, "GoToEntryDialog") != null);
        // Comparing the first id checks that the booked entries reached the dialog under
        // "entries".
        assertEquals(entries.get(0).getId(), ((Entry) dialog(activity, "GoToEntryDialog")
                .requireArguments().getParcelableArrayList("entries").get(0)).getId());
        // The rate prompt comes with the first booking.
        assertNotNull(dialog(activity, "AddReviewDialog"));
        dialog(activity, "GoToEntryDialog").dismissNow();

        activity.gotoEntries();
        // On page 8989 the same result shows no GoToEntryDialog; idle is enough because that
        // dialog needs no server call.
        assertEquals(8989, navigation(activity).getViewModel().getCurrentPage());
        activity.onActivityResult(2002, Activity.RESULT_OK, booked);
        idle();
        assertNull(dialog(activity, "GoToEntryDialog"));
    }

    @Test
    public void appointmentMoveToastsAndRatePromptFollowsItsRule() {
        signIn("user-token-42");
        GarnetixActivity activity = start();
        await(() -> navigation(activity) != null);

        // Request code 1220 with RESULT_OK shows the move toast and then applies MainHelper's
        // rate-prompt rule.
        activity.onActivityResult(1220, Activity.RESULT_OK, null);
        assertEquals(activity.getString(R.string.message_appointment_move), ShadowToast.getTextOfLatestToast());
        assertTrue(await(() -> dialog(activity, "AddReviewDialog") != null));
        dialog(activity, "AddReviewDialog").dismissNow();

        // Not again within a week of the last prompt.
        activity.onActivityResult(1220, Activity.RESULT_OK, null);
        idle();
        assertNull(dialog(activity, "AddReviewDialog"));

        // A week later it shows again, unless the user chose not to review (cancelled).
        Preferences.getInstance().setLastShowRateDate(0);
        activity.onActivityResult(1220, Activity.RESULT_OK, null);
        assertTrue(await(() -> dialog(activity, "AddReviewDialog") != null));
        // Cancelling counts as choosing not to review, so the prompt stays away even after the
        // date is reset.
        dialog(activity, "AddReviewDialog").requireDialog().cancel();
        await(() -> dialog(activity, "AddReviewDialog") == null);
        Preferences.getInstance().setLastShowRateDate(0);
        activity.onActivityResult(1220, Activity.RESULT_OK, null);
        idle();
        assertNull(dialog(activity, "AddReviewDialog"));
    }
}
