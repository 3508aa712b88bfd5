/*
 * Binds the welcome layout to a WelcomeViewModel: the three provider buttons take their visibility
 * from the LoginTypes held in the model's providerLoginTypes LiveData, and their clicks call the
 * model. Each change sets a bit in mDirtyFlags (a new view model, a LiveData change reported
 * through onFieldChange, or invalidateAll), and requestRebind later runs executeBindings.
 * executeBindings takes and clears the bits under the lock and updates only the views the set bits
 * affect. The LiveData is watched as local field 0, which is why the superclass is built with one
 * field.
 */
package ru.garnetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import ru.garnetix.BR;
import ru.garnetix.R;
import ru.garnetix.migration.entity.LoginTypes;
import ru.garnetix.migration.module.auth.welcome.WelcomeViewModel;

/**
 * Written by hand as the data-binding compiler would generate it for res/layout/fragment_welcome.xml
 * (variable viewModel: WelcomeViewModel). Each provider button is visible only while
 * viewModel.providerLoginTypes offers that provider, and its click calls the view model.
 */
public class FragmentWelcomeBinding extends ViewDataBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Views that have ids but no binding expressions, at array indices 4 to 6; indices 0 to 3 are
     * the root and the three buttons that carry expressions.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btn_phone, 4);
        sViewsWithIds.put(R.id.tv_term_of_use, 5);
        sViewsWithIds.put(R.id.btnPrivacy, 6);
    }

    // Flag bits: 0x1 viewModel.providerLoginTypes, 0x2 viewModel, 0x4 invalidateAll.
    private long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final Button btnVk;
    @NonNull
    public final Button btnGoogle;
    @NonNull
    public final Button btnFacebook;
    @NonNull
    public final TextView btnPhone;
    @NonNull
    public final TextView tvTermOfUse;
    @NonNull
    public final TextView btnPrivacy;

    @Nullable
    protected WelcomeViewModel mViewModel;

    public FragmentWelcomeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the size of the bindings array, one slot for each of indices 0 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private FragmentWelcomeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the number of observed fields, matching the single local field id 0 used in
        // onFieldChange and executeBindings.
        super(bindingComponent, root, 1);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the tags the mapping used, for the root and each of the three bound buttons.
        this.mboundView0.setTag(null);
        this.btnVk = (Button) bindings[1];
        this.btnVk.setTag(null);
        this.btnGoogle = (Button) bindings[2];
        this.btnGoogle.setTag(null);
        this.btnFacebook = (Button) bindings[3];
        this.btnFacebook.setTag(null);
        this.btnPhone = (TextView) bindings[4];
        this.tvTermOfUse = (TextView) bindings[5];
        this.btnPrivacy = (TextView) bindings[6];
        setRootTag(root);
        // Makes the first executeBindings set every view, since 0x4 falls inside both masks it
        // tests.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because 0x4 alone already selects both the 0x7 and the 0x6
            // branches.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit means a rebind is still due; this binding has no child bindings to ask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only the viewModel variable is known; any other id returns false so the caller learns it
        // was not applied.
        if (BR.viewModel == variableId) {
            // A value that is not a WelcomeViewModel throws ClassCastException here.
            setViewModel((WelcomeViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable WelcomeViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // 0x2 lies in both masks, so a new model refreshes both the visibilities and the click
            // listeners.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Nullable
    public WelcomeViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // 0 is the field id given to updateLiveDataRegistration, so this object is always
                // the providerLoginTypes LiveData.
                return onChangeViewModelProviderLoginTypes((LiveData<LoginTypes>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelProviderLoginTypes(LiveData<LoginTypes> viewModelProviderLoginTypes, int fieldId) {
        // Only a whole-value change (BR._all) marks the flags; returning true lets the base class
        // request a rebind.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copies and clears under the lock, so a change that arrives during binding sets fresh
            // bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        WelcomeViewModel viewModel = mViewModel;
        LiveData<LoginTypes> viewModelProviderLoginTypes = null;
        LoginTypes viewModelProviderLoginTypesGetValue = null;
        int vkVisibility = 0;
        int googleVisibility = 0;
        int facebookVisibility = 0;
        View.OnClickListener vkClick = null;
        View.OnClickListener googleClick = null;
        View.OnClickListener facebookClick = null;

        // For example, a LiveData change sets only 0x1: 0x1 & 0x7 is nonzero, so visibilities
        // update, while 0x1 & 0x6 is 0, so the listeners are left alone.
        if ((dirtyFlags & 0x7L) != 0) {
            if (viewModel != null) {
                // With a null model the LiveData stays null, and registering null drops any
                // earlier observation of field 0.
                viewModelProviderLoginTypes = viewModel.getProviderLoginTypes();
            }
            // Observes the LiveData with the lifecycle owner, so a new value rebinds the views.
            updateLiveDataRegistration(0, viewModelProviderLoginTypes);
            if (viewModelProviderLoginTypes != null) {
                viewModelProviderLoginTypesGetValue = viewModelProviderLoginTypes.getValue();
            }
            boolean vk = false;
            boolean google = false;
            boolean facebook = false;
            // A null model, a null LiveData or a null value leaves all three flags false, so every
            // provider button becomes GONE.
            if (viewModelProviderLoginTypesGetValue != null) {
                vk = viewModelProviderLoginTypesGetValue.getVk();
                google = viewModelProviderLoginTypesGetValue.getGoogle();
                facebook = viewModelProviderLoginTypesGetValue.getFacebook();
            }
            vkVisibility = vk ? View.VISIBLE : View.GONE;
            googleVisibility = google ? View.VISIBLE : View.GONE;
            facebookVisibility = facebook ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x6L) != 0) {
            if (viewModel != null) {
                // Each lambda calls the model captured at this bind; a later setViewModel replaces
                // the listeners because it sets 0x2.
                vkClick = v -> viewModel.onVkClick();
                googleClick = v -> viewModel.onGoogleClick();
                facebookClick = v -> viewModel.onFacebookClick();
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            this.btnVk.setVisibility(vkVisibility);
            this.btnGoogle.setVisibility(googleVisibility);
            this.btnFacebook.setVisibility(facebookVisibility);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // With a null model these are null, which removes any listeners set earlier.
            this.btnVk.setOnClickListener(vkClick);
            this.btnGoogle.setOnClickListener(googleClick);
            this.btnFacebook.setOnClickListener(facebookClick);
        }
    }
}
