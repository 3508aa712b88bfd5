/*
 * Checks the navigation helpers of BaseAppFragment, and the state that BaseBottomDialog keeps,
 * inside a signed-in GarnetixActivity. mainScreen stores a user response in Preferences before
 * building the activity, so the activity opens on the main screen. Page and Other act as real
 * children of NavigationFragment: each Page records the request codes passed to onActivityResult
 * and counts reloads. Sheet is a minimal bottom dialog with no toolbar and an empty scroll view;
 * it is used to watch the bottom-sheet state across a dismiss and a second show.
 */
package ru.garnetix.core;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Bundle;
import android.view.*;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.*;

import org.junit.Test;
import org.robolectric.Robolectric;

import ru.garnetix.AppTest;
import ru.garnetix.R;
import ru.garnetix.activity.GarnetixActivity;
import ru.garnetix.migration.common.BlankViewModel;
import ru.garnetix.migration.common.ErrorView;
import ru.garnetix.migration.common.core.*;
import ru.garnetix.migration.common.core.error.RestError;
import ru.garnetix.migration.entity.retrofit.response.SocialAuthResponse;
import ru.garnetix.migration.module.navigation.NavigationFragment;
import ru.garnetix.preferences.Preferences;

/** BaseAppFragment's navigation and BaseBottomDialog in the main screen, signed in. */
public class FragmentNavigationTest extends AppTest {

    /** A screen that is itself a child container and records the results it is handed. */
    public static class Page extends BaseAppFragment implements ErrorView.ErrorListener {
        /**
         * Each page holds its own blank view model, giving BaseAppFragment one to return.
         */
        final BlankViewModel model = new BlankViewModel();
        final List<Integer> results = new ArrayList<>();
        int reloads;

        @Override public BaseViewModel<?> getViewModel() { return model; }
        /**
         * Appends only the request code, so assertions compare which requests arrived and in what
         * order.
         */
        @Override public void onActivityResult(int request, int result, Intent data) { results.add(request); }
        @Override public void onReloadView() { reloads++; }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            View view = new FrameLayout(inflater.getContext());
            // other.replaceFragment(inner) below relies on this id being on Other's view to place
            // inner inside it.
            view.setId(R.id.fragment_container);
            return view;
        }
    }

    /**
     * A separate subclass, so lookups by class or by the name Other can tell it apart from plain
     * Page instances.
     */
    public static class Other extends Page {
    }

    public static class Sheet extends BaseBottomDialog {
        final BlankViewModel model = new BlankViewModel();

        @Override public boolean isToolbar() { return false; }
        @Override public void setToolbar(boolean isEnabled) { }
        @Override public String getTitle() { return ""; }
        @Override public BaseViewModel<?> getViewModel() { return model; }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            return new NestedScrollView(inflater.getContext());
        }
    }

    private static GarnetixActivity mainScreen() {
        Preferences.getInstance().setUserResponse(
                new SocialAuthResponse(new SocialAuthResponse.Data(42, "user-token-42", "")));
        // The stored account makes the activity treat the user as signed in; it must be set before
        // setup.
        return Robolectric.buildActivity(GarnetixActivity.class).setup().get();
    }

    @Test
    public void replacePopResultsBackAndErrorView() {
        GarnetixActivity activity = mainScreen();
        NavigationFragment nav = (NavigationFragment) activity.findFragmentByClass(NavigationFragment.class);
        FragmentManager fm = nav.getChildFragmentManager();
        Page first = new Page();
        Other other = new Other();
        // first gets no back stack entry, so only the two replaces below are counted and popping
        // everything returns to first.
        nav.replaceFragmentWithoutStack(first);
        nav.replaceFragment(other);
        nav.replaceFragment(new Page());
        assertTrue(await(() -> fm.getBackStackEntryCount() == 2));
        // Entries are named by simple class name; index 1 is the last Page.
        assertEquals("Page", fm.getBackStackEntryAt(1).getName());
        nav.popBackStack(Other.class); // keeps Other's entry, pops the ones above it
        assertTrue(await(() -> fm.getBackStackEntryCount() == 1 && other.isVisible()));

        Page inner = new Page();
        other.replaceFragment(inner);
        assertTrue(await(inner::isVisible));
        // Request 1 targets Page.class and reaches inner but not other, although Other extends
        // Page. Request 2 targets the name Other. Request 3 goes to every child, so other ends
        // with [2, 3] and inner with [1, 3].
        nav.sendResultToTarget(Page.class, 1, 0, null);
        nav.sendResultToTarget("Other", 2, 0, null);
        nav.sendResultToChilds(3, 0, null);
        assertEquals(Arrays.asList(2, 3), other.results);
        assertEquals(Arrays.asList(1, 3), inner.results);

        activity.onBackPressed(); // the innermost stack first
        assertTrue(await(() -> other.getChildFragmentManager().getBackStackEntryCount() == 0));
        // The outer stack is untouched by the first back press.
        assertEquals(1, fm.getBackStackEntryCount());
        activity.onBackPressed();
        assertTrue(await(() -> fm.getBackStackEntryCount() == 0 && first.isVisible()));

        nav.replaceFragment(new Other());
        nav.replaceFragment(new Page());
        // Unlike popBackStack(Other.class), the inclusive form also removes Other's own entry,
        // which leaves first on screen again.
        nav.popBackStackInclusive(Other.class);
        assertTrue(await(() -> fm.getBackStackEntryCount() == 0 && first.isVisible()));

        // The global error fills the activity's error view. Pressing reload hides the view and
        // calls onReloadView once on the shown page, first.
        nav.showGlobalError(new RestError("No connection", null, 0));
        ErrorView errorView = activity.findViewById(R.id.view_error);
        assertEquals(View.VISIBLE, errorView.getVisibility());
        assertEquals("No connection", ((TextView) errorView.findViewById(R.id.error_text)).getText().toString());
        errorView.findViewById(R.id.reload_button).performClick();
        assertEquals(View.GONE, errorView.getVisibility());
        assertEquals(1, first.reloads);
    }

    @Test
    public void bottomDialogReopensInItsLastState() {
        FragmentManager fm = mainScreen().getSupportFragmentManager();
        Sheet sheet = new Sheet();
        sheet.show(fm);
        // behavior returns null until the dialog is showing, so this waits for the show. A new
        // sheet opens expanded.
        assertTrue(await(() -> behavior(sheet) != null));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, behavior(sheet).getState());
        behavior(sheet).setState(BottomSheetBehavior.STATE_COLLAPSED);
        assertTrue(await(() -> behavior(sheet).getState() == BottomSheetBehavior.STATE_COLLAPSED));
        // The collapsed state outlives the dismiss, so the second show of the same instance
        // reopens collapsed.
        sheet.dismiss();
        assertTrue(await(() -> sheet.getDialog() == null));
        sheet.show(fm);
        assertTrue(await(() -> behavior(sheet) != null));
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, behavior(sheet).getState());
    }

    private static BottomSheetBehavior<?> behavior(Sheet sheet) {
        // Null unless the dialog exists and is showing, which lets callers poll it inside await.
        boolean shown = sheet.getDialog() != null && sheet.getDialog().isShowing();
        return shown ? BottomSheetBehavior.from(sheet.getDialog().findViewById(R.id.design_bottom_sheet)) : null;
    }
}
