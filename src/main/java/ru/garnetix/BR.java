package ru.garnetix;

/**
 * Written by hand as the data-binding compiler would generate it: ids of the bindable variables.
 */
public class BR {
    public static final int _all = 0;

    public static final int viewModel = 1;
}
