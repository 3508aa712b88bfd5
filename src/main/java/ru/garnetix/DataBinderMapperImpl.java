/*
 * Maps the welcome layout to FragmentWelcomeBinding for the data-binding runtime. A layout id from
 * R is first turned into a small local index, then the root view's tag is checked against the one
 * tag that layout must carry, and only a match builds the binding. getLayoutId runs the other way,
 * from a tag string back to the R layout id, and convertBrIdToString names BR variable ids. The
 * tables are static and filled once in static initializers; the two nested holder classes fill
 * theirs only on first use.
 */
package ru.garnetix;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.HashMap;

import ru.garnetix.databinding.FragmentWelcomeBinding;

/**
 * Written by hand as the data-binding compiler would generate it: maps the binding layouts' root
 * tags and layout ids to their binding classes.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Starts at 1 because SparseIntArray.get returns 0 for an absent key, so 0 has to mean "not a
     * binding layout".
     */
    private static final int LAYOUT_FRAGMENTWELCOME = 1;

    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_welcome, LAYOUT_FRAGMENTWELCOME);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // A layout id missing from the table gives 0, so the method falls through and returns
        // null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            // The root tag tells which layout the view was inflated from, so a view without a tag
            // cannot be checked and is rejected.
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case LAYOUT_FRAGMENTWELCOME: {
                    // Only this exact tag is accepted; any other tag on a view with this layout id
                    // throws rather than binding the wrong layout.
                    if ("layout/fragment_welcome_0".equals(tag)) {
                        return new FragmentWelcomeBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_welcome is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No binding layout here has a <merge> root, so none binds several root views.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag gives 0, the same answer as an unknown tag.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Returns null for an id missing from the table, e.g. 1 gives "viewModel" and 2 gives
        // null.
        return InnerBrLookup.sKeys.get(localId);
    }

    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<String>(2);

        static {
            sKeys.put(BR._all, "_all");
            sKeys.put(BR.viewModel, "viewModel");
        }
    }

    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

        static {
            // The key must equal the tag getDataBinder checks, or the two lookups disagree.
            sKeys.put("layout/fragment_welcome_0", R.layout.fragment_welcome);
        }
    }
}
