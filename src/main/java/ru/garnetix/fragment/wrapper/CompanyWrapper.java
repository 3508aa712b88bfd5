package ru.garnetix.fragment.wrapper;

import androidx.fragment.app.Fragment;

/**
 * The company screen's wrapper. The main screen looks it up by class to tell it about a booking.
 */
public class CompanyWrapper extends Fragment {
}
