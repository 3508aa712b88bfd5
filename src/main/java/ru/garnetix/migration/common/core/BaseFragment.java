package ru.garnetix.migration.common.core;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ru.garnetix.R;
import ru.garnetix.migration.common.ErrorView;

/**
 * Base of the app's fragments, hosted by a BaseActivity. Progress and the error view are the host
 * activity's.
 */
public abstract class BaseFragment extends Fragment {

    private boolean toolbarEnabled = true;
    private boolean bottomNavigationEnabled = true;

    /**
     * The host activity; null only while the fragment is detached.
     */
    @NonNull
    @Override
    @SuppressWarnings("ConstantConditions")
    public BaseActivity getContext() {
        return (BaseActivity) getActivity();
    }

    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Before the subclass's own code, which may still hide the toolbar.
        if (getActivity() instanceof BaseActivity) {
            if (toolbarEnabled) {
                ((BaseActivity) getActivity()).showToolbar();
            } else {
                ((BaseActivity) getActivity()).hideToolbar();
            }
        }
        // A screen that can reload itself answers the reload button of the host's error view.
        if (this instanceof ErrorView.ErrorListener && getActivity() != null) {
            ErrorView errorView = getActivity().findViewById(R.id.view_error);
            if (errorView != null) {
                errorView.setListener((ErrorView.ErrorListener) this);
            }
        }
    }

    // <editor-fold desc="Toolbar and navigation">
    public void setNavigationIcon(@Nullable Drawable icon) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).getToolbar().setNavigationIcon(icon);
        }
    }

    public void setBottomNavigationEnabled(boolean enabled) {
        bottomNavigationEnabled = enabled;
    }

    public boolean getToolbarEnabled() {
        return toolbarEnabled;
    }

    public void setToolbarEnabled(boolean enabled) {
        toolbarEnabled = enabled;
    }

    /**
     * Shown on the screen and meant for the user (not a hidden page of a pager).
     */
    @SuppressWarnings("deprecation")
    public boolean isUserVisible() {
        return isVisible() && getUserVisibleHint();
    }
    // </editor-fold>

    // <editor-fold desc="Host activity">
    public void showProgressBar() {
        if (getActivity() instanceof Root) {
            ((Root) getActivity()).showProgressBar();
        }
    }

    public void hideProgressBar() {
        if (getActivity() instanceof Root) {
            ((Root) getActivity()).hideProgressBar();
        }
    }

    public void showProgressDialog() {
        if (getActivity() instanceof Root) {
            ((Root) getActivity()).showProgressDialog();
        }
    }

    public void hideProgressDialog() {
        if (getActivity() instanceof Root) {
            ((Root) getActivity()).hideProgressDialog();
        }
    }

    public void showErrorView() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showErrorView();
        }
    }

    public void hideErrorView() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideErrorView();
        }
    }
    // </editor-fold>
}
