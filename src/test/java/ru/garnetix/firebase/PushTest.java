/*
 * Calls FCMService directly with RemoteMessages built here and checks four behaviours. It checks
 * how a new token is stored and uploaded, which pushes become notifications and which become a
 * snackbar on the main screen, where a notification's content intent leads, and how PushFactory
 * maps each type to a class and a code. Notifications are looked up by id in the Robolectric
 * shadow NotificationManager, and uploads are read from backend.deviceTokens(). Effects that
 * happen asynchronously are polled through await conditions rather than asserted straight after
 * the call.
 */
package ru.garnetix.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import ru.garnetix.AppTest;
import ru.garnetix.R;
import ru.garnetix.activity.GarnetixActivity;
import ru.garnetix.factory.PushFactory;
import ru.garnetix.firebase.message.BonusPush;
import ru.garnetix.firebase.message.DealPush;
import ru.garnetix.firebase.message.DialogPush;
import ru.garnetix.firebase.message.EntryPush;
import ru.garnetix.firebase.message.MessagePush;
import ru.garnetix.firebase.message.ReadMessagePush;
import ru.garnetix.firebase.message.RemoveMessagePush;
import ru.garnetix.firebase.message.WritingPush;
import ru.garnetix.http.json.JSON;
import ru.garnetix.migration.entity.retrofit.response.SocialAuthResponse;
import ru.garnetix.migration.module.navigation.NavigationFragment;
import ru.garnetix.preferences.Preferences;

/** Pushes: FCMService, the main screen's receiver and notification intent, PushFactory. */
public class PushTest extends AppTest {

    /**
     * Reads the token update counter from the private garnetix_preferences file; it is 0 when the
     * key was never written.
     */
    private static int tokenCount() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("garnetix_preferences", Context.MODE_PRIVATE)
                .getInt("token_update_count", 0);
    }

    /**
     * Counts the uploads recorded by the backend whose device_token equals this token; 0 means the
     * token was never sent.
     */
    private static long sent(String token) {
        return backend.deviceTokens().stream().filter(t -> token.equals(t.get("device_token"))).count();
    }

    /**
     * Puts the text under "message" and, when params is not null, the JSON string under "params";
     * passing null leaves that key out, which gives a message with no type.
     */
    private static RemoteMessage message(String params, String text) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("t3@gcm.googleapis.com").addData("message", text);
        return (params == null ? builder : builder.addData("params", params)).build();
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Returns the text of the notification posted under this id, or null when nothing is posted
     * there; a notification without text yields the string "null".
     */
    private static String text(int id) {
        Notification notification = notifications().getNotification(id);
        return notification == null ? null : String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private static NavigationFragment navigation(GarnetixActivity activity) {
        return (NavigationFragment) activity.findFragmentByClass(NavigationFragment.class);
    }

    /**
     * Walks the view tree depth first and returns true as soon as a TextView with the snackbar
     * text id shows exactly this text.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && view.getId() == R.id.snackbar_text)
            return text.equals(String.valueOf(((TextView) view).getText()));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (showsText(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void newTokenIsStoredCountedAndSentOnlyWhenSignedIn() {
        FCMService service = Robolectric.setupService(FCMService.class);
        // While signed out, the token is stored and counted but not uploaded; await returning
        // false means the upload never appeared before it gave up.
        service.onNewToken("t3-token-out");
        assertEquals("t3-token-out", Preferences.getInstance().getDeviceToken());
        assertEquals(1, tokenCount());
        assertFalse(await(() -> sent("t3-token-out") > 0));

        // Once signed in with user token "user-token-42", the next token is uploaded exactly once
        // with that user token, and the counter reaches 2.
        Preferences.getInstance().setUserResponse(
                new SocialAuthResponse(new SocialAuthResponse.Data(42, "user-token-42", "")));
        service.onNewToken("t3-token-in");
        assertTrue(await(() -> sent("t3-token-in") == 1));
        assertEquals("user-token-42", backend.deviceTokens().stream()
                .filter(t -> "t3-token-in".equals(t.get("device_token"))).findFirst().get().get("user_token"));
        assertEquals(2, tokenCount());
    }

    @Test
    public void messagesNotifyByTypeAndSnackOnTheMainScreen() {
        FCMService service = Robolectric.setupService(FCMService.class);
        // In the background a bonus push is posted.
        service.onMessageReceived(message("{\"t\":\"bn\"}", "Bonus away"));
        // With no activity open, a "bn" push is posted as notification 6.
        assertEquals("Bonus away", text(6));

        // After the navigation fragment exists, the same type shows a snackbar instead, and
        // notification 6 still holds the first text, so no new one was posted.
        GarnetixActivity activity = Robolectric.buildActivity(GarnetixActivity.class).setup().get();
        await(() -> navigation(activity) != null);
        service.onMessageReceived(message("{\"t\":\"bn\"}", "Bonus here"));
        assertTrue(await(() -> showsText(activity.getWindow().getDecorView(), "Bonus here")));
        // In the foreground it is not posted; "n" and a message without params always are.
        assertEquals("Bonus away", text(6));
        service.onMessageReceived(message("{\"t\":\"n\"}", "News"));
        assertEquals("News", text(2));
        service.onMessageReceived(message(null, "Plain"));
        assertEquals("Plain", text(0));
        // Three notifications are shown in total, under ids 6, 2 and 0.
        assertEquals(3, notifications().size());
    }

    @Test
    public void notificationOpensItsPageOnce() {
        FCMService service = Robolectric.setupService(FCMService.class);
        // An "ir" push with id 7 is posted as notification 1, and its saved content intent starts
        // the main screen the way a tap would.
        service.onMessageReceived(message("{\"t\":\"ir\",\"id\":\"7\"}", "Booked"));
        Intent intent = shadowOf(notifications().getNotification(1).contentIntent).getSavedIntent();

        ActivityController<GarnetixActivity> controller = Robolectric.buildActivity(GarnetixActivity.class, intent).setup();
        assertTrue(await(() -> navigation(controller.get()) != null));
        // The intent opens page 113, the code PushFactory gives "ir", and the page args carry the
        // push's id "7".
        assertEquals(113, navigation(controller.get()).getViewModel().getCurrentPage());
        assertEquals("7", navigation(controller.get()).getViewModel().getPageArgs().getString("id"));

        // After recreate with the same intent the page is no longer 113, so the page opens once
        // per intent and not on every creation.
        controller.recreate();
        assertTrue(await(() -> navigation(controller.get()) != null));
        assertNotEquals(113, navigation(controller.get()).getViewModel().getCurrentPage());
    }

    @Test
    public void nullTypeNotifiesInTheBackgroundAndOpensNothing() {
        FCMService service = Robolectric.setupService(FCMService.class);
        // A null type is still posted, under id 0, but its intent leaves the navigation on page 0.
        service.onMessageReceived(message("{\"t\":null,\"id\":\"5\"}", "Untyped"));
        Intent intent = shadowOf(notifications().getNotification(0).contentIntent).getSavedIntent();

        GarnetixActivity activity = Robolectric.buildActivity(GarnetixActivity.class, intent).setup().get();
        assertTrue(await(() -> navigation(activity) != null));
        assertEquals(0, navigation(activity).getViewModel().getCurrentPage());
        // In the foreground a null type shows no snackbar and posts nothing new, so the count
        // stays at 1.
        service.onMessageReceived(message("{\"t\":null,\"id\":\"5\"}", "Untyped here"));
        await(() -> true);
        assertFalse(showsText(activity.getWindow().getDecorView(), "Untyped here"));
        assertEquals(1, notifications().size());
    }

    @Test
    public void migrationStoresCountsAndMarksRegistered() {
        // Starting the main screen queues the migration service; its intent is run in place with
        // handleIntent, after which the registered flag is set and the counter is 1.
        Robolectric.buildActivity(GarnetixActivity.class).setup();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertFalse(Preferences.getInstance().isRegisterOnFcm());
        Robolectric.buildIntentService(MigrateToFcmService.class, started).create().handleIntent();
        assertTrue(Preferences.getInstance().isRegisterOnFcm());
        assertEquals(1, tokenCount());
        // Offline there is no token yet, and it is stored as such.
        assertEquals("", Preferences.getInstance().getDeviceToken());
    }

    @Test
    public void pushFactoryGivesClassAndCodePerType() {
        // Each row holds a type string, the expected class and the expected code; the three dialog
        // types all give DialogPush with code 0.
        Object[][] cases = {
                {"dr", EntryPush.class, 114}, {"ir", EntryPush.class, 113}, {"ur", EntryPush.class, 112},
                {"msg_remove", RemoveMessagePush.class, 1212}, {"msg_read", ReadMessagePush.class, 131},
                {"writing", WritingPush.class, 123141}, {"msg", MessagePush.class, 888},
                {"bn", BonusPush.class, 799}, {"shares", DealPush.class, 25},
                {"dialog_create", DialogPush.class, 0}, {"dialog_exit", DialogPush.class, 0},
                {"dialog_change", DialogPush.class, 0}};
        PushFactory factory = new PushFactory();
        for (Object[] c : cases) {
            // The type string is passed as the assertion message, so a failing row names its type.
            Push push = factory.createPush(new JSON("{\"t\":\"" + c[0] + "\"}"));
            assertEquals((String) c[0], c[1], push.getClass());
            assertEquals((String) c[0], c[2], push.getCode());
        }
        // A type outside the table gives null rather than a default push.
        assertNull(factory.createPush(new JSON("{\"t\":\"rvn\"}")));
    }
}
