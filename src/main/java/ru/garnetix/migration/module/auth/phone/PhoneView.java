/*
 * Compound view that pairs a country-code spinner with a phone-number field and an error label.
 * The constructor inflates the layout, gives the adapter the code list from the repository, then
 * selects the country saved in preferences. Each spinner selection stores the chosen code and its
 * minimum length and caps how long the field can be. validate() checks the typed digits against
 * that minimum and shows or hides the error text. getPhoneNumber() puts the selected code's clear
 * code in front of the digits, and setCodes() swaps the list and selects the saved country again.
 */
package ru.garnetix.migration.module.auth.phone;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.List;

import ru.garnetix.Garnetix;
import ru.garnetix.R;
import ru.garnetix.migration.data.RepositoryImpl;
import ru.garnetix.migration.entity.MobileCode;
import ru.garnetix.preferences.Preferences;
import ru.garnetix.view.SelectableSpinner;

public class PhoneView extends LinearLayout implements AdapterView.OnItemSelectedListener {

    /**
     * Filled before the constructor body runs, so the adapter built there gets the repository
     * list; positions in this list are the spinner positions that onItemSelected indexes.
     */
    private List<MobileCode> codes = RepositoryImpl.getInstance().getMobileCodes();

    private MobileCode checkedCode;
    /**
     * Stays 0 until a selection arrives, and validate() then rejects only an empty field.
     */
    private int checkedLimitMin;

    private final AppCompatEditText phoneEditText;
    private final PhoneAdapter phoneAdapter;
    private final TextView phoneError;
    private final SelectableSpinner countriesSpinner;

    public PhoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.phone_view, this);
        phoneEditText = view.findViewById(R.id.et_phone);
        phoneAdapter = new PhoneAdapter(getContext());
        phoneAdapter.setCountries(codes);
        phoneError = view.findViewById(R.id.tv_error);
        countriesSpinner = view.findViewById(R.id.spinner_countries);
        countriesSpinner.setOnItemSelectedListener(this);
        countriesSpinner.setAdapter(phoneAdapter);
        phoneEditText.requestFocus();
        setCurrentCode();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        checkedCode = codes.get(position);
        checkedLimitMin = checkedCode.getLimit();
        // The field holds only the part after the code, so its cap is the full maximum minus the
        // code's length; e.g. limitMax 12 with a two-character clear code allows 10 characters.
        int legitMax = checkedCode.getLimitMax() - checkedCode.getClearCode().length();
        InputFilter filters[] = {new InputFilter.LengthFilter(legitMax)};
        // setFilters replaces the whole filter array, so the previous country's cap does not stay
        // on the field.
        phoneEditText.setFilters(filters);
    }

    @Override
    public void onNothingSelected(AdapterView<?> view) {
    }

    /**
     * With no Editable it returns false and shows nothing; otherwise an empty field gets the
     * empty-field message, fewer characters than checkedLimitMin get the invalid message, and
     * anything else hides the label.
     */
    public boolean validate() {
        if (phoneEditText.getText() == null) {
            return false;
        }
        if (phoneEditText.getText().length() == 0) {
            phoneError.setText(Garnetix.getStr(R.string.error_field_must_not_be_empty));
            phoneError.setVisibility(View.VISIBLE);
            return false;
        } else if (phoneEditText.getText().length() < checkedLimitMin) {
            phoneError.setText(Garnetix.getStr(R.string.error_phone_not_valid));
            phoneError.setVisibility(View.VISIBLE);
            return false;
        } else {
            phoneError.setVisibility(View.GONE);
            return true;
        }
    }

    public void setCodes(List<MobileCode> codes) {
        this.codes = codes;
        phoneAdapter.setCountries(codes);
        // Reselects by the saved tag, because the old position may point at a different country in
        // the new list.
        setCurrentCode();
    }

    public String getPhoneNumber() {
        // An empty code list gives an empty string, and checkedCode is not read.
        if (phoneEditText.getText() == null || codes.isEmpty()) {
            return "";
        }
        return checkedCode.getClearCode() + phoneEditText.getText().toString();
    }

    private void setCurrentCode() {
        // With no codes nothing is selected, so checkedCode keeps its earlier value.
        if (codes.isEmpty()) {
            return;
        }
        String defaultCountry = Preferences.getInstance().getCheckedCountryCode();
        int selection = 0;
        // The loop does not break, so the last code with the saved tag wins; with no match,
        // position 0 is selected.
        for (int i = 0; i < codes.size(); i++) {
            MobileCode code = codes.get(i);
            if (defaultCountry.equals(code.getTag())) {
                selection = i;
            }
        }
        countriesSpinner.setSelection(selection);
    }
}
