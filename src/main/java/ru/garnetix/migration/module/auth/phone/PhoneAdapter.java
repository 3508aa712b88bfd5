/*
 * Backs a spinner of country phone codes: getView and getDropDownView both go through createView,
 * which reuses or inflates the platform's simple spinner layouts and puts the code's text into
 * text1. The list starts empty and is replaced whole by setCountries, which tells the spinner to
 * redraw.
 */
package ru.garnetix.migration.module.auth.phone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.garnetix.migration.entity.MobileCode;

/**
 * Spinner adapter showing each country's phone code.
 */
public class PhoneAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<MobileCode> countries = new ArrayList<>();

    public PhoneAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setCountries(List<MobileCode> countries) {
        // Keeps the caller's list itself rather than a copy, so later changes to it show only
        // after another notifyDataSetChanged.
        this.countries = countries;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public MobileCode getItem(int position) {
        return countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an item's id changes when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View createView(int position, View convertView, ViewGroup parent, int layout) {
        View view = convertView != null ? convertView : inflater.inflate(layout, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).getCode());
        return view;
    }
}
