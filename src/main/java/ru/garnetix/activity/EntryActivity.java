package ru.garnetix.activity;

import ru.garnetix.R;
import ru.garnetix.migration.common.core.BaseActivity;

/**
 * The screen that hosts booking an entry.
 */
public class EntryActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_entry;
    }
}
