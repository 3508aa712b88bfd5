/*
 * Reaches PhoneFragment the way a user does: StartActivity, then a Google sign-in result that the
 * server answers with phone entry. openPhoneEntry waits for the three-code country list. select
 * changes the spinner and waits for the new selection, and continueAndAccept presses Continue and
 * confirms SmsAcceptDialog. The tests check the first country chosen from the stored code, the
 * length limit for each country, the validation messages, and where the server's answer leads.
 */
package ru.garnetix.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import ru.garnetix.AppTest;
import ru.garnetix.R;
import ru.garnetix.activity.StartActivity;
import ru.garnetix.migration.data.RepositoryImpl;
import ru.garnetix.migration.entity.MobileCode;
import ru.garnetix.migration.module.auth.ConfirmPhoneFragment;
import ru.garnetix.migration.module.auth.phone.PhoneFragment;
import ru.garnetix.migration.module.auth.phone.PhoneView;
import ru.garnetix.preferences.Preferences;

/** Phone entry, reached as a user reaches it: a Google account the server does not know. */
public class PhoneTest extends AppTest {

    /**
     * These fields are set by openPhoneEntry, which each test calls first.
     */
    private StartActivity activity;
    private PhoneFragment fragment;
    private Spinner spinner;
    private EditText number;

    private void openPhoneEntry(String country) {
        // No codes kept from an earlier test, so a count of 3 means this screen's load has come.
        RepositoryImpl.getInstance().setMobileCodes(Collections.emptyList());
        // The stored country decides the first selection: "ua" stays selected even though position
        // 0 is "ru".
        Preferences.getInstance().setCheckedCountryCode(country);
        activity = SignInTest.launch();
        await(() -> activity.findViewById(R.id.btn_google).isShown());
        // The token includes the country, so the two tests send different Google tokens.
        SignInTest.signIn(activity, R.id.btn_google, Activity.RESULT_OK, SignInTest.googleResult("google-token-" + country));
        // PhoneFragment appears only after the server's answer to the sign-in.
        assertTrue(await(() -> SignInTest.shown(activity) instanceof PhoneFragment));
        fragment = (PhoneFragment) SignInTest.shown(activity);
        spinner = fragment.requireView().findViewById(R.id.spinner_countries);
        number = fragment.requireView().findViewById(R.id.et_phone);
        assertTrue(await(() -> spinner.getCount() == 3));
    }

    private String selected() {
        // The tag is the country, such as "ru"; getCode is the dial prefix, such as "+7".
        return ((MobileCode) spinner.getSelectedItem()).getTag();
    }

    private void select(int position, String country) {
        spinner.setSelection(position);
        // The new selection may only take effect after the looper runs, so the check waits for it.
        assertTrue(await(() -> country.equals(selected())));
    }

    /** Continue, then accept in SmsAcceptDialog; returns the phone the dialog showed. */
    private String continueAndAccept() {
        fragment.requireView().findViewById(R.id.btn_continue).performClick();
        // SmsAcceptDialog belongs to PhoneFragment's child fragment manager, not the activity's
        // manager.
        await(() -> fragment.getChildFragmentManager().findFragmentByTag("SmsAcceptDialog") != null);
        Dialog dialog = ((DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("SmsAcceptDialog")).requireDialog();
        String shown = ((TextView) dialog.findViewById(R.id.tv_phone)).getText().toString();
        dialog.findViewById(R.id.btn_sms_accept).performClick();
        return shown;
    }

    @Test
    public void validNumberIsConfirmedWithTheServersCode() {
        openPhoneEntry("ua");
        assertEquals("ua", selected());
        assertEquals("+7", ((MobileCode) spinner.getItemAtPosition(0)).getCode());
        select(0, "ru");
        number.setText("9161234567");
        // The prefix "+7" without its plus, followed by "9161234567", gives "79161234567".
        assertEquals("79161234567", continueAndAccept());

        assertTrue(await(() -> SignInTest.shown(activity) instanceof ConfirmPhoneFragment));
        Bundle confirm = SignInTest.shown(activity).requireArguments();
        assertEquals("social-link", confirm.getString("TYPE"));
        assertEquals("79161234567", confirm.getString("PHONE"));
        // The CODE argument PhoneFragment received is passed on unchanged.
        assertEquals(fragment.requireArguments().getString("CODE"), confirm.getString("CODE"));
    }

    @Test
    public void lengthFollowsTheCountryAndBadNumbersAreRefused() {
        openPhoneEntry("de");
        assertEquals("de", selected());
        number.setText("123456789012345");
        // Under "de" the field keeps 11 of the 15 typed digits; under "ru" it keeps 10.
        assertEquals(11, number.length());
        select(0, "ru");
        number.setText("123456789012345");
        assertEquals(10, number.length());

        PhoneView phone = fragment.requireView().findViewById(R.id.view_phone);
        TextView error = fragment.requireView().findViewById(R.id.tv_error);
        number.setText("");
        // An empty field gives the empty-field message, nine digits give the invalid message, and
        // ten digits pass and hide the error.
        assertFalse(phone.validate());
        assertEquals(activity.getString(R.string.error_field_must_not_be_empty), error.getText().toString());
        number.setText("916123456");
        assertFalse(phone.validate());
        assertEquals(activity.getString(R.string.error_phone_not_valid), error.getText().toString());
        assertTrue(error.isShown());
        number.setText("9161234567");
        assertTrue(phone.validate());
        assertFalse(error.isShown());

        // Continue does not validate; the server refuses a short number and the screen stays.
        number.setText("916");
        continueAndAccept();
        // The refusal joins "7" and "916" as the dialog does, and shows it as a toast.
        assertTrue(await(() -> "Phone number 7916 is not valid".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(fragment, SignInTest.shown(activity));
    }
}
