/*
 * Stand-in for the subtitle collapsing toolbar library (not served by any registry here): a
 * material CollapsingToolbarLayout that also keeps the subtitle typefaces the app sets. Only the
 * members the app calls. Its typeface getters are nullable like its setters, so Kotlin's property
 * assignments of a nullable font (ResourcesCompat.getFont) compile as written.
 */
package com.google.android.material.appbar;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class SubtitleCollapsingToolbarLayout extends CollapsingToolbarLayout {

    private Typeface collapsedSubtitleTypeface;
    private Typeface expandedSubtitleTypeface;

    public SubtitleCollapsingToolbarLayout(Context context) {
        super(context);
    }

    public SubtitleCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Typeface getCollapsedSubtitleTypeface() {
        return collapsedSubtitleTypeface;
    }

    public void setCollapsedSubtitleTypeface(Typeface typeface) {
        collapsedSubtitleTypeface = typeface;
    }

    public Typeface getExpandedSubtitleTypeface() {
        return expandedSubtitleTypeface;
    }

    public void setExpandedSubtitleTypeface(Typeface typeface) {
        expandedSubtitleTypeface = typeface;
    }

    @Nullable
    @Override
    public Typeface getCollapsedTitleTypeface() {
        return super.getCollapsedTitleTypeface();
    }

    @Override
    public void setCollapsedTitleTypeface(Typeface typeface) {
        super.setCollapsedTitleTypeface(typeface);
    }

    @Nullable
    @Override
    public Typeface getExpandedTitleTypeface() {
        return super.getExpandedTitleTypeface();
    }

    @Override
    public void setExpandedTitleTypeface(Typeface typeface) {
        super.setExpandedTitleTypeface(typeface);
    }
}
