/*
 * Opens three screens inside the main activity with a signed-in user and checks what they show and
 * where their buttons lead: the language list, the certificate template with fixed or free
 * amounts, and the group service page. open builds the activity, waits for the navigation fragment
 * and places the screen either in it or in the activity. It stores both in fields that navTop and
 * the assertions read later. The tall window lets the tests count rows with getChildCount, which
 * only sees rows that are laid out. restoreLocale runs after each test because the language test
 * changes the JVM default locale and DateUtil's resources.
 */
package ru.garnetix.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.*;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import ru.garnetix.AppTest;
import ru.garnetix.Garnetix;
import ru.garnetix.R;
import ru.garnetix.activity.GarnetixActivity;
import ru.garnetix.migration.entity.Company;
import ru.garnetix.migration.entity.retrofit.request.CatalogRequest;
import ru.garnetix.migration.entity.retrofit.response.SocialAuthResponse;
import ru.garnetix.migration.data.RepositoryImpl;
import ru.garnetix.migration.module.auth.lang.ChangeLangFragment;
import ru.garnetix.migration.module.navigation.NavigationFragment;
import ru.garnetix.preferences.Preferences;
import ru.garnetix.ui.certificates.chooseRecipient.ChooseRecipientFragment;
import ru.garnetix.ui.certificates.template.CertificateTemplateFragment;
import ru.garnetix.ui.groupService.entryTime.GroupServiceEntryTimeFragment;
import ru.garnetix.ui.groupService.groupServiceItem.GroupServiceFragment;
import ru.garnetix.util.DateUtil;

/** The language, certificate template and group service screens in the main screen. */
@Config(qualifiers = "w400dp-h1200dp")
public class ScreensTest extends AppTest {

    /**
     * Captured when the test instance is created, before any test changes the default locale.
     */
    private final Locale locale = Locale.getDefault();
    private GarnetixActivity activity;
    private NavigationFragment nav;

    /**
     * Puts the default locale back and refreshes DateUtil, so later tests format dates in the
     * original language; the language test also calls this in the middle.
     */
    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
        DateUtil.updateResources();
    }

    /**
     * Signing out here means saving a response with an empty user token while id 42 stays the
     * same.
     */
    private static void signIn(boolean in) {
        Preferences.getInstance().setUserResponse(
                new SocialAuthResponse(new SocialAuthResponse.Data(42, in ? "user-token-42" : "", "")));
    }

    /** The main screen, signed in, with the screen opened as the app opens it (in nav or the activity). */
    private Fragment open(Fragment screen, boolean inNavigation) {
        signIn(true);
        activity = Robolectric.buildActivity(GarnetixActivity.class).setup().get();
        // The assignment inside the condition keeps nav as soon as the fragment appears.
        assertTrue(await(() -> (nav = (NavigationFragment) activity.findFragmentByClass(NavigationFragment.class)) != null));
        if (inNavigation) nav.replaceFragment(screen); else activity.replaceFragment(screen);
        // Waiting for the view makes sure the screen was created before callers read it.
        assertTrue(await(() -> screen.getView() != null));
        return screen;
    }

    /**
     * The fragment now in nav's container, used to see where a click navigated.
     */
    private Fragment navTop() {
        return nav.getChildFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Loads the first catalog company synchronously; the server error texts below refer to it as
     * company 1.
     */
    private static Company company1() {
        return RepositoryImpl.getInstance().apiLoadCatalog(new CatalogRequest(0, 0, null, null, null, 0))
                .blockingGet().getData().getCatalog().get(0);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads one text view from each laid-out row, in display order.
     */
    private static List<String> rowTexts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) texts.add(text(list.getChildAt(i), id));
        return texts;
    }

    /**
     * The row at this position must already be laid out, or findViewHolderForAdapterPosition
     * returns null.
     */
    private static void tapRow(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        await(() -> true);
    }

    /**
     * Reads whatever is stored under Glide's custom target tag on the view, as text, so the
     * requested image can be checked by name.
     */
    private static String glideModel(ImageView view) {
        return String.valueOf(view.getTag(R.id.glide_custom_view_target_tag));
    }

    @Test
    public void changeLanguageChecksOneRowAndRestartsInIt() {
        // A start with no language ever chosen leaves the locale as it was.
        Garnetix app = (Garnetix) RuntimeEnvironment.getApplication();
        // With no language ever saved, onCreate leaves the default locale unchanged.
        app.onCreate();
        assertEquals(locale, Locale.getDefault());
        // With "en" saved beforehand the list marks ENG; tapping position 5 moves the check to EST
        // alone.
        Preferences.getInstance().setAppLang("en");
        View view = open(ChangeLangFragment.Companion.newInstance(), false).requireView();
        RecyclerView rows = view.findViewById(R.id.rv_langs);
        assertTrue(await(() -> rows.getChildCount() == 9));
        assertEquals(Arrays.asList("ENG"), checked(rows));
        tapRow(rows, 5);
        assertEquals(Arrays.asList("EST"), checked(rows));

        // The intent is kept so that the restart can be matched against it.
        Intent intent = activity.getIntent();
        // 15 March 2024, noon UTC, formatted before the change in the test's English locale.
        assertTrue(DateUtil.createUiMonth(1_710_504_000_000L).contains("March"));
        assertTrue(await(() -> activity.toolbar.getMenu().findItem(R.id.menu_change_lang) != null));
        // The menu action saves "et", sets it as the default locale and in the app resources,
        // finishes the activity and starts it again with the same intent.
        activity.toolbar.getMenu().performIdentifierAction(R.id.menu_change_lang, 0);
        assertEquals("et", Preferences.getInstance().getAppLang());
        assertEquals("et", Locale.getDefault().getLanguage());
        assertEquals("et", Garnetix.getAppResources().getConfiguration().getLocales().get(0).getLanguage());
        assertTrue(activity.isFinishing());
        assertTrue(intent.filterEquals(shadowOf(activity).getNextStartedActivity()));
        // Month names now come out in Estonian, so DateUtil has taken up the new locale.
        assertTrue(DateUtil.createUiMonth(1_710_504_000_000L).contains("märts"));

        // A fresh start of the app applies the saved language again.
        restoreLocale();
        // The resources are also reset to the original locale, so the next onCreate has to apply
        // the saved language on its own.
        Configuration config = new Configuration(app.getResources().getConfiguration());
        config.setLocale(locale);
        app.getResources().updateConfiguration(config, null);
        app.onCreate();
        assertEquals("et", Locale.getDefault().getLanguage());
        assertEquals("et", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertTrue(DateUtil.createUiMonth(1_710_504_000_000L).contains("märts"));
    }

    /**
     * Returns the language text of each row whose check mark is visible; exactly one is expected.
     */
    private static List<String> checked(RecyclerView rows) {
        List<String> checked = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).findViewById(R.id.iv_check).getVisibility() == View.VISIBLE) {
                checked.add(text(rows.getChildAt(i), R.id.lang));
            }
        }
        return checked;
    }

    @Test
    public void fixedPricesBackgroundsAndContinue() {
        // Template 1 has fixed prices: three rows, the first one shown as the price, and the
        // free-amount card hidden.
        Fragment screen = open(CertificateTemplateFragment.newInstance(company1(), 1), true);
        View view = screen.requireView();
        RecyclerView prices = view.findViewById(R.id.rv_denomination_list);
        assertTrue(await(() -> prices.getChildCount() == 3));
        assertEquals(Arrays.asList("1 000 ₽", "2 000 ₽", "3 000 ₽"), rowTexts(prices, R.id.tv_template_price));
        assertEquals("1 000 ₽", text(view, R.id.tv_price));
        assertEquals(View.GONE, view.findViewById(R.id.cv_input_denomination).getVisibility());
        // Tapping the second row changes the price and moves the selection to that row.
        tapRow(prices, 1);
        assertEquals("2 000 ₽", text(view, R.id.tv_price));
        assertTrue(prices.getChildAt(1).isSelected() && !prices.getChildAt(0).isSelected());

        // The preview starts with the first background, and picking the second background changes
        // the preview's image model.
        ImageView preview = view.findViewById(R.id.iv_certificate_background);
        assertTrue(glideModel(preview).contains("cert-bg-1.png"));
        RecyclerView backgrounds = view.findViewById(R.id.rv_certificates_background);
        assertTrue(await(() -> backgrounds.getChildCount() == 2));
        tapRow(backgrounds, 1);
        assertTrue(glideModel(preview).contains("cert-bg-2.png"));

        // Signed out, continue asks to sign in and stays.
        signIn(false);
        // The click adds an ErrorDialog to the screen's child fragments, and the template stays on
        // top of nav.
        view.findViewById(R.id.btn_continue).performClick();
        assertTrue(await(() -> screen.getChildFragmentManager().findFragmentByTag("ErrorDialog") != null));
        assertSame(screen, navTop());

        signIn(true);
        // Once signed in, continue opens ChooseRecipientFragment with price_id 12 in its
        // arguments.
        view.findViewById(R.id.btn_continue).performClick();
        assertTrue(await(() -> navTop() instanceof ChooseRecipientFragment));
        assertEquals(12, navTop().requireArguments().get("price_id"));

        // Back on the template, the pick stays and the preview shows the default background again.
        activity.onBackPressed();
        // The wait covers the rebuilt view and its three rows before the kept selection and the
        // preview are read.
        assertTrue(await(() -> navTop() == screen && screen.getView() != null
                && ((RecyclerView) screen.requireView().findViewById(R.id.rv_denomination_list)).getChildCount() == 3));
        View again = screen.requireView();
        assertEquals("2 000 ₽", text(again, R.id.tv_price));
        assertTrue(((RecyclerView) again.findViewById(R.id.rv_denomination_list)).getChildAt(1).isSelected());
        assertTrue(glideModel(again.findViewById(R.id.iv_certificate_background)).contains("cert-bg-1.png"));
    }

    @Test
    public void freeAmountIsCheckedAgainstItsRange() {
        // Template 2 has a free amount: the input card is shown and the price list is hidden.
        Fragment screen = open(CertificateTemplateFragment.newInstance(company1(), 2), true);
        View view = screen.requireView();
        assertTrue(await(() -> view.findViewById(R.id.cv_input_denomination).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, view.findViewById(R.id.rv_denomination_list).getVisibility());
        EditText amount = view.findViewById(R.id.tv_input_price);

        // 9000 is out of range: the warning replaces the discount text, and continue shows a toast
        // without navigating.
        amount.setText("9000");
        assertEquals(activity.getString(R.string.text_certificate_template_warning_input),
                text(view, R.id.tv_price_discount));
        view.findViewById(R.id.btn_continue).performClick();
        await(() -> true);
        assertEquals(activity.getString(R.string.title_denomination_attention), ShadowToast.getTextOfLatestToast());
        assertSame(screen, navTop());

        // 2000 is accepted: the discount field shows 1900 and the price reads "2000 ₽", without
        // the grouping space the fixed prices use.
        amount.setText("2000");
        assertEquals("1900", text(view, R.id.tv_price_discount));
        assertEquals("2000 ₽", text(view, R.id.tv_price));
        // An empty amount also keeps continue from navigating.
        amount.setText("");
        view.findViewById(R.id.btn_continue).performClick();
        await(() -> true);
        assertSame(screen, navTop());
        // A valid amount passes price_id 21 and the typed amount, as a string, on to the recipient
        // screen.
        amount.setText("2000");
        view.findViewById(R.id.btn_continue).performClick();
        assertTrue(await(() -> navTop() instanceof ChooseRecipientFragment));
        assertEquals(21, navTop().requireArguments().get("price_id"));
        assertEquals("2000", navTop().requireArguments().get("price"));
    }

    @Test
    public void groupServiceShowsSharesBooksAndGoesBack() {
        Company company = company1();
        // Service "5" loads its title, "from" price, description, two tags and two workers; the
        // record button is shown and the activity toolbar is hidden on this page.
        Fragment screen = open(GroupServiceFragment.newInstance(company, "5"), true);
        View view = screen.requireView();
        assertTrue(await(() -> "Morning yoga".equals(text(view, R.id.tv_title))));
        assertEquals(activity.getString(R.string.from_ot) + " 500 ₽", text(view, R.id.tv_price));
        assertEquals("One hour of calm yoga for all levels.", text(view, R.id.tv_desc));
        RecyclerView tags = view.findViewById(R.id.tags);
        RecyclerView workers = view.findViewById(R.id.rv_workers);
        assertTrue(await(() -> tags.getChildCount() == 2 && workers.getChildCount() == 2));
        assertEquals(Arrays.asList("Yoga", "Beginners"), rowTexts(tags, R.id.tv_tag));
        assertEquals(Arrays.asList("Anna", "Boris"), rowTexts(workers, R.id.tv_worker_name));
        assertEquals(View.VISIBLE, view.findViewById(R.id.btn_record).getVisibility());
        assertEquals(View.GONE, activity.toolbar.getVisibility());

        // Share starts a chooser whose inner intent carries share_service_text filled with the
        // title, the company name and the service URL.
        view.findViewById(R.id.ic_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.share_service_text, "Morning yoga", company.getCompanyName(),
                "http://garnetix.invalid/company/1/service/5"),
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // Signed out, record shows an ErrorDialog and stays; signed in, it opens the entry time
        // screen with the id as a string and bsID 1 as an int.
        signIn(false);
        view.findViewById(R.id.btn_record).performClick();
        assertTrue(await(() -> screen.getChildFragmentManager().findFragmentByTag("ErrorDialog") != null));
        assertSame(screen, navTop());
        signIn(true);
        view.findViewById(R.id.btn_record).performClick();
        assertTrue(await(() -> navTop() instanceof GroupServiceEntryTimeFragment));
        assertEquals("5", navTop().requireArguments().getString("group_service_id"));
        assertEquals(1, navTop().requireArguments().getInt("bsID"));
        // The toolbar shows for the entry time screen and is hidden again after back returns to
        // this page.
        assertEquals(View.VISIBLE, activity.toolbar.getVisibility());

        activity.onBackPressed();
        assertTrue(await(() -> navTop() == screen && screen.getView() != null));
        assertEquals(View.GONE, activity.toolbar.getVisibility());
        // The page's own back button pops it, leaving nav's container empty.
        screen.requireView().findViewById(R.id.btn_back).performClick();
        assertTrue(await(() -> navTop() == null));

        // Service "6" loads normally, but its record button stays hidden.
        Fragment disabled = GroupServiceFragment.newInstance(company, "6");
        nav.replaceFragment(disabled);
        assertTrue(await(() -> disabled.getView() != null
                && "Evening stretching".equals(text(disabled.requireView(), R.id.tv_title))));
        assertEquals(View.GONE, disabled.requireView().findViewById(R.id.btn_record).getVisibility());
    }

    @Test
    public void unknownItemsShowTheServersError() {
        // For service 99 the server's message is shown as a toast, the progress bar is hidden, and
        // share starts no activity.
        Fragment service = open(GroupServiceFragment.newInstance(company1(), "99"), true);
        assertTrue(await(() -> "No service 99 in company 1".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, service.requireView().findViewById(R.id.progress_bar).getVisibility());
        service.requireView().findViewById(R.id.ic_share).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Template 99 likewise shows the server's message as a toast.
        nav.replaceFragment(CertificateTemplateFragment.newInstance(company1(), 99));
        assertTrue(await(() -> "No template 99 in company 1".equals(ShadowToast.getTextOfLatestToast())));
    }
}
