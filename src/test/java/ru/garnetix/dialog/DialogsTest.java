/*
 * Shows each dialog from a fragment inside a signed-in GarnetixActivity and checks its effects:
 * results handed to the parent, navigation, permission requests, calendar inserts, started
 * intents, toasts and Preferences flags. mainScreen stores a user response, builds the activity
 * and adds the given fragment without a view. show fills a Bundle from key/value pairs, shows the
 * dialog on the host's child manager and waits until it is on screen; click presses a view and
 * then waits. Host keeps only the last request code and data it received, so each check reads them
 * right after the click that produced them.
 */
package ru.garnetix.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.*;
import android.database.*;
import android.net.Uri;
import android.os.*;
import android.provider.CalendarContract.Events;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.*;
import androidx.recyclerview.widget.RecyclerView;

import java.util.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ru.garnetix.*;
import ru.garnetix.activity.*;
import ru.garnetix.dialog.entry.*;
import ru.garnetix.dialog.rate.*;
import ru.garnetix.http.json.JSON;
import ru.garnetix.migration.entity.*;
import ru.garnetix.migration.entity.retrofit.response.SocialAuthResponse;
import ru.garnetix.migration.module.auth.city.ChooseCityFragment;
import ru.garnetix.migration.module.navigation.NavigationFragment;
import ru.garnetix.model.*;
import ru.garnetix.preferences.Preferences;

/** The dialogs, each shown from a fragment in the signed-in main screen. */
public class DialogsTest extends AppTest {

    /**
     * The calendar read permission; its rationale flag is switched per case below.
     */
    static final String READ = "android.permission.READ_CALENDAR";
    /**
     * Values written in a test stay visible to its later steps unless reset, as the update and
     * review flags are.
     */
    static final Preferences prefs = Preferences.instance;

    /** A fragment of the main screen that records what its dialogs hand it. */
    public static class Host extends Fragment {
        int code;
        Intent data;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            code = requestCode;
            this.data = data;
        }
    }

    /** The device calendar: calendar 3 of another account, 7 of me@gmail.com; records events. */
    public static class Calendar extends ContentProvider {
        final List<ContentValues> events = new ArrayList<>();
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        /**
         * Records the values in insertion order and returns the given uri rather than a row uri.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { events.add(values); return uri; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            // With no selection arguments, both calendars come back, 3 first. Otherwise only the
            // calendar whose account equals the first argument is returned.
            if (args == null || args[0].equals("other@example.com")) cursor.addRow(new Object[]{3});
            if (args == null || args[0].equals("me@gmail.com")) cursor.addRow(new Object[]{7});
            return cursor;
        }
    }

    static <F extends Fragment> F mainScreen(F host) {
        prefs.setUserResponse(new SocialAuthResponse(new SocialAuthResponse.Data(42, "user-token-42", "")));
        // The account must be stored before setup so the activity opens signed in; the host is
        // then added to it.
        return add(Robolectric.buildActivity(GarnetixActivity.class).setup().get(), host);
    }

    static <F extends Fragment> F add(FragmentActivity activity, F fragment) {
        // Added without a container and committed now, so the host is attached and its child
        // manager is usable as soon as this returns.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "host").commitNow();
        return fragment;
    }

    static <D extends DialogFragment> D show(Fragment host, D dialog, Object... args) {
        Bundle b = new Bundle();
        // args must come in key, value pairs; an odd count reads past the end of the array.
        for (int i = 0; i < args.length; i += 2) {
            String k = (String) args[i];
            Object v = args[i + 1];
            // Order matters: an ArrayList goes in as a parcelable list, then single Parcelables,
            // Integer and Boolean are tried, and anything else is cast to String, so any other
            // type fails with ClassCastException.
            if (v instanceof ArrayList) b.putParcelableArrayList(k, (ArrayList) v);
            else if (v instanceof Parcelable) b.putParcelable(k, (Parcelable) v);
            else if (v instanceof Integer) b.putInt(k, (Integer) v);
            else if (v instanceof Boolean) b.putBoolean(k, (Boolean) v);
            else b.putString(k, (String) v);
        }
        // With no pairs, the dialog's arguments are left untouched.
        if (args.length > 0) dialog.setArguments(b);
        dialog.show(host.getChildFragmentManager(), null);
        // Returns only once the dialog is showing, so callers can look up its views straight away.
        await(() -> dialog.getDialog() != null && dialog.getDialog().isShowing());
        return dialog;
    }

    static View view(DialogFragment dialog, int id) {
        return dialog.getDialog().findViewById(id);
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static void click(DialogFragment dialog, int id) {
        view(dialog, id).performClick();
        await(() -> true);
    }

    static Fragment found(Fragment host, String tag) {
        // Searches the activity's manager rather than the host's child manager, so it sees dialogs
        // shown at that level, such as RationaleDialog and NoCityDialog.
        return host.requireActivity().getSupportFragmentManager().findFragmentByTag(tag);
    }

    static <T> ArrayList<T> list(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    static GoToEntryDialog goToEntry(Host host) {
        Company company = new Company();
        company.setName("Solo");
        // Two entries whose start and end values come back as DTSTART and DTEND of the calendar
        // events; the company name becomes each event's description.
        return show(host, new GoToEntryDialog(), "beauty_shop", company, "entries", list(
                new Entry(1, "Cut", 1_000_000, 2_000_000, 5, list(), false, null),
                new Entry(2, "Color", 3_000_000, 4_000_000, 6, list(), false, null)));
    }

    @Test
    public void goToEntriesPageOrAskCalendarPermissionWithRationale() {
        Host host = mainScreen(new Host());
        Activity activity = host.requireActivity();
        GoToEntryDialog go = goToEntry(host);
        // The positive button switches the main navigation to the page checked next and closes the
        // dialog.
        click(go, R.id.positive_button);
        NavigationFragment navigation = (NavigationFragment) ((GarnetixActivity) activity).findFragmentByClass(NavigationFragment.class);
        assertEquals(8989, navigation.getViewModel().getCurrentPage());
        assertTrue(await(() -> go.getDialog() == null));

        // With an account name saved and a rationale wanted, adding to the calendar first shows
        // RationaleDialog. The permission is only requested after the rationale's positive button
        // is pressed.
        prefs.setAccountName("me@gmail.com");
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(READ, true);
        GoToEntryDialog add = goToEntry(host);
        click(add, R.id.btnAddEventToCalendar);
        RationaleDialog rationale = (RationaleDialog) found(host, "RationaleDialog");
        assertNull(shadowOf(activity).getLastRequestedPermission());
        ((android.app.AlertDialog) rationale.getDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(await(() -> shadowOf(activity).getLastRequestedPermission() != null));
        assertEquals(READ, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // Without a rationale, the permission is requested at once under the request code checked
        // here. No success dialog appears while the permission is ungranted.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(READ, false);
        click(add, R.id.btnAddEventToCalendar);
        assertEquals(409, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(found(host, "EntryAddedToCalendarDialog"));
    }

    @Test
    public void pickedAccountGetsOneCalendarEventPerEntry() {
        // Registers the provider under the calendar authority and grants both calendar
        // permissions, so adding to the calendar goes straight to account picking.
        Calendar calendar = Robolectric.setupContentProvider(Calendar.class, "com.android.calendar");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ, "android.permission.WRITE_CALENDAR");
        Host host = mainScreen(new Host());
        click(goToEntry(host), R.id.btnAddEventToCalendar);
        Intent picker = shadowOf(host.requireActivity()).getNextStartedActivityForResult().intent;
        // Answers the account picker with the account name; the dialog saves it and writes the
        // events.
        shadowOf(host.requireActivity()).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "me@gmail.com"));
        await(() -> true);

        assertEquals("me@gmail.com", prefs.getAccountName());
        // Expects one insert per entry, in list order. Calendar id 7 rather than 3 shows the
        // calendar was looked up with the picked account as the first selection argument.
        assertEquals(2, calendar.events.size());
        ContentValues cut = calendar.events.get(0), color = calendar.events.get(1);
        assertEquals("Cut 1000000 2000000 Solo 7", cut.get(Events.TITLE) + " " + cut.get(Events.DTSTART) + " "
                + cut.get(Events.DTEND) + " " + cut.get(Events.DESCRIPTION) + " " + cut.get(Events.CALENDAR_ID));
        assertEquals("Color 3000000 4000000", color.get(Events.TITLE) + " " + color.get(Events.DTSTART) + " " + color.get(Events.DTEND));
        // The success dialog is shown at activity level.
        assertTrue(found(host, "EntryAddedToCalendarDialog") instanceof EntryAddedToCalendarDialog);
    }

    @Test
    public void cityIsValidatedSavedAndHandedToParent() {
        Host host = mainScreen(new Host());
        SpecifyCityDialog known = show(host, new SpecifyCityDialog(), "city", "Moscow", "country_code", "ru", "country", "Russia");
        // A known city goes back to the parent under CITY_CODE as a SimpleItem in the city extra.
        // Its id, 1, is saved as the user's city.
        click(known, R.id.yes_button);
        assertTrue(await(() -> host.code == SpecifyCityDialog.CITY_CODE));
        assertEquals("Moscow", ((SimpleItem) host.data.getParcelableExtra("city")).getValue());
        assertEquals(1, prefs.getCity().getId());

        // An unknown city opens NoCityDialog instead.
        click(show(host, new SpecifyCityDialog(), "city", "Atlantis", "country_code", "ru", "country", "Russia"), R.id.yes_button);
        assertTrue(await(() -> found(host, "NoCityDialog") != null));
    }

    @Test
    public void noCityWriteOpensEmailOrSaysNoApp() {
        ChooseCityFragment parent = mainScreen(new ChooseCityFragment());
        NoCityDialog dialog = show(parent, new NoCityDialog());
        // With activity checks off, the mail intent is recorded as started even though nothing
        // handles it.
        click(dialog, R.id.write_button);
        Intent mail = shadowOf(parent.requireActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals(Garnetix.generateEmailUri(), mail.getData());

        // From here, an intent that nothing can handle throws ActivityNotFoundException, which the
        // dialog turns into the no-email-apps toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(dialog, R.id.write_button);
        assertEquals(Garnetix.getStr(R.string.no_email_apps_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateAndErrorDialogs() {
        Host host = mainScreen(new Host());
        // The main screen's own optional prompt (newer version on the stand-in) is recorded.
        assertTrue(await(() -> prefs.isUpdateDialogShow()));
        // Reset so the checks below see only the dialogs shown here.
        prefs.setUpdateDialogShow(false);

        // A critical update hides cancel, ignores back and leaves the shown flag unset. An
        // optional one shows cancel, sets the flag, and back dismisses it.
        UpdateDialog critical = show(host, new UpdateDialog(), "critical", true);
        assertEquals(View.GONE, view(critical, R.id.cancel_button).getVisibility());
        critical.getDialog().onBackPressed();
        assertTrue(critical.getDialog().isShowing());
        assertFalse(prefs.isUpdateDialogShow());

        UpdateDialog optional = show(host, new UpdateDialog(), "critical", false);
        assertEquals(View.VISIBLE, view(optional, R.id.cancel_button).getVisibility());
        assertTrue(prefs.isUpdateDialogShow());
        optional.getDialog().onBackPressed();
        assertTrue(await(() -> optional.getDialog() == null));

        ErrorDialog error = show(host, new ErrorDialog(), "error_message", "Server is down");
        assertEquals("Server is down", text(view(error, R.id.message)));
    }

    @Test
    public void entryDialogsHandParentTheirResults() {
        Host host = mainScreen(new Host());
        ArrayList<Worker> workers = list(new Worker(new JSON("{\"id\":6,\"name\":\"Olga\"}")), new Worker(new JSON("{\"id\":5,\"name\":\"Anna\"}")));
        // Entry 3's worker is not in the list, so it gets no row.
        ChooseWorkerDialog choose = show(host, new ChooseWorkerDialog(), "worker_list", workers, "entries", list(
                new Entry(3, "Nails", 0, 0, 9, list(), false, null), new Entry(1, "Cut", 0, 0, 5, list(), false, null), new Entry(2, "Color", 0, 0, 6, list(), false, null)));
        RecyclerView rows = (RecyclerView) view(choose, R.id.workers_list);
        // The first row shows the worker with id 5, although the list passes id 6 first; entry 3's
        // worker adds no row.
        await(() -> rows.getChildCount() == 2);
        assertEquals("Anna", text(rows.getChildAt(0).findViewById(R.id.worker_name)));
        // Checking the second row selects worker 6, so OK hands back only that worker's entry, id
        // 2, under the asserted code.
        rows.getChildAt(1).performClick();
        assertTrue(await(() -> rows.getChildAt(1).findViewById(R.id.iv_check).getVisibility() == View.VISIBLE));
        click(choose, R.id.ok_button);
        assertEquals(123312, host.code);
        ArrayList<Entry> chosen = host.data.getParcelableArrayListExtra("entries");
        assertEquals(1, chosen.size());
        assertEquals(2, chosen.get(0).getId());

        // The description dialog returns its text unchanged under DESCRIPTION_CODE.
        click(show(host, new DescriptionDialog(), "description", "Short please"), R.id.dialog_button);
        assertEquals(DescriptionDialog.DESCRIPTION_CODE, host.code);
        assertEquals("Short please", host.data.getStringExtra("description"));

        // Forces the 12-hour clock so the message prints 18:30 as 6:30 PM, while the date is
        // spelled out in words.
        Settings.System.putString(host.requireContext().getContentResolver(), Settings.System.TIME_12_24, "12");
        MoveDialog move = show(host, new MoveDialog(), "date", "2024-03-05", "time", "18:30", "master_id", 7, "worker", "Anna");
        assertEquals("Move the entry with Anna to 5 March 2024 at 6:30 PM?", text(view(move, R.id.message)));
        // The result echoes the raw date, time and master id rather than the formatted text.
        click(move, R.id.move_button);
        assertEquals(MoveDialog.MOVE_CODE, host.code);
        assertEquals("2024-03-05 18:30 7", host.data.getStringExtra("date") + " " + host.data.getStringExtra("time") + " " + host.data.getIntExtra("master_id", 0));

        click(show(host, new UpdateTimeDialog()), R.id.update_button);
        assertEquals(UpdateTimeDialog.UPDATE_CODE, host.code);

        // EntryAttentionDialog is shown over a host added to a bare EntryActivity; its OK button
        // finishes that activity.
        EntryActivity entryActivity = Robolectric.buildActivity(EntryActivity.class).setup().get();
        click(show(add(entryActivity, new Host()), new EntryAttentionDialog()), R.id.ok_button);
        assertTrue(entryActivity.isFinishing());
    }

    @Test
    public void reviewLikeDislikeAndLetter() {
        Host host = mainScreen(new Host());
        // Liking opens ActionLikeDialog and leaves the no-review flag alone; cancelling the dialog
        // sets the flag instead.
        click(show(host, new AddReviewDialog()), R.id.btn_like_app);
        assertTrue(found(host, "ActionLikeDialog") instanceof ActionLikeDialog);
        assertFalse(prefs.isUserChooseNoReview());
        show(host, new AddReviewDialog()).getDialog().cancel();
        assertTrue(await(() -> prefs.isUserChooseNoReview()));
        prefs.setUserChooseNoReview(false);

        // Disliking sets the flag and opens SendLetterDialog. Its send button starts a chooser
        // around a mail intent addressed to the sendTo string.
        click(show(host, new AddReviewDialog()), R.id.btn_dislike_app);
        assertTrue(prefs.isUserChooseNoReview());
        SendLetterDialog letter = (SendLetterDialog) found(host, "SendLetterDialog");
        click(letter, R.id.send_button);
        Intent chooser = shadowOf(host.requireActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{Garnetix.getStr(R.string.sendTo)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
