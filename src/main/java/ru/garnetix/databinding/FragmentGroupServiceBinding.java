// Written by hand in the form the view-binding generator gives for res/layout/fragment_group_service.xml.
package ru.garnetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import ru.garnetix.R;

/**
 * Holds direct references to the views of the group service layout, each found once in bind, so
 * callers reach them as fields without further lookups.
 */
public final class FragmentGroupServiceBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final View blur;

    @NonNull
    public final ImageView btnBack;

    @NonNull
    public final TextView btnReadMore;

    @NonNull
    public final Button btnRecord;

    @NonNull
    public final TextView icShare;

    @NonNull
    public final ImageView image;

    @NonNull
    public final MessageLoadingErrorBinding messageLoadingError;

    @NonNull
    public final RecyclerView rvWorkers;

    @NonNull
    public final View shadow;

    @NonNull
    public final RecyclerView tags;

    @NonNull
    public final TextView tvDesc;

    @NonNull
    public final TextView tvPrice;

    @NonNull
    public final TextView tvSpecialistsTitle;

    @NonNull
    public final TextView tvTitle;

    /**
     * Private, so the only way in is inflate or bind, which check every view before building.
     */
    private FragmentGroupServiceBinding(@NonNull FrameLayout rootView,
            @NonNull View blur,
            @NonNull ImageView btnBack,
            @NonNull TextView btnReadMore,
            @NonNull Button btnRecord,
            @NonNull TextView icShare,
            @NonNull ImageView image,
            @NonNull MessageLoadingErrorBinding messageLoadingError,
            @NonNull RecyclerView rvWorkers,
            @NonNull View shadow,
            @NonNull RecyclerView tags,
            @NonNull TextView tvDesc,
            @NonNull TextView tvPrice,
            @NonNull TextView tvSpecialistsTitle,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.blur = blur;
        this.btnBack = btnBack;
        this.btnReadMore = btnReadMore;
        this.btnRecord = btnRecord;
        this.icShare = icShare;
        this.image = image;
        this.messageLoadingError = messageLoadingError;
        this.rvWorkers = rvWorkers;
        this.shadow = shadow;
        this.tags = tags;
        this.tvDesc = tvDesc;
        this.tvPrice = tvPrice;
        this.tvSpecialistsTitle = tvSpecialistsTitle;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentGroupServiceBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent, so the root gets no layout params from a container and is not attached
        // anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentGroupServiceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach false and adds the root itself afterwards, so bind gets the layout
        // root rather than the parent that an attaching inflate would return.
        View root = inflater.inflate(R.layout.fragment_group_service, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true; a null parent here throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentGroupServiceBinding bind(@NonNull View rootView) {
        // Holds the id being looked up, so after a break it names the first view that was missing.
        int id;
        // Each failed lookup breaks out of this labeled block to the error code below; the success
        // path returns from inside it.
        missingId: {
            id = R.id.blur;
            View blur = rootView.findViewById(id);
            if (blur == null) {
                break missingId;
            }

            id = R.id.btn_back;
            ImageView btnBack = rootView.findViewById(id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btn_read_more;
            TextView btnReadMore = rootView.findViewById(id);
            if (btnReadMore == null) {
                break missingId;
            }

            id = R.id.btn_record;
            Button btnRecord = rootView.findViewById(id);
            if (btnRecord == null) {
                break missingId;
            }

            id = R.id.ic_share;
            TextView icShare = rootView.findViewById(id);
            if (icShare == null) {
                break missingId;
            }

            id = R.id.image;
            ImageView image = rootView.findViewById(id);
            if (image == null) {
                break missingId;
            }

            id = R.id.message_loading_error;
            // The include is looked up by its own id and checked like any other view before its
            // binding is made.
            View messageLoadingError = rootView.findViewById(id);
            if (messageLoadingError == null) {
                break missingId;
            }
            // The included root gets its own binding, so messageLoadingError exposes its progress
            // bar; if that root has no progress_bar, its bind throws before the remaining views
            // here are checked.
            MessageLoadingErrorBinding binding_messageLoadingError = MessageLoadingErrorBinding.bind(messageLoadingError);

            id = R.id.rv_workers;
            RecyclerView rvWorkers = rootView.findViewById(id);
            if (rvWorkers == null) {
                break missingId;
            }

            id = R.id.shadow;
            View shadow = rootView.findViewById(id);
            if (shadow == null) {
                break missingId;
            }

            id = R.id.tags;
            RecyclerView tags = rootView.findViewById(id);
            if (tags == null) {
                break missingId;
            }

            id = R.id.tv_desc;
            TextView tvDesc = rootView.findViewById(id);
            if (tvDesc == null) {
                break missingId;
            }

            id = R.id.tv_price;
            TextView tvPrice = rootView.findViewById(id);
            if (tvPrice == null) {
                break missingId;
            }

            id = R.id.tv_specialists_title;
            TextView tvSpecialistsTitle = rootView.findViewById(id);
            if (tvSpecialistsTitle == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            // The cast requires the layout root to be a FrameLayout; a different root type throws
            // ClassCastException.
            return new FragmentGroupServiceBinding((FrameLayout) rootView, blur, btnBack, btnReadMore, btnRecord, icShare, image, binding_messageLoadingError, rvWorkers, shadow, tags, tvDesc, tvPrice, tvSpecialistsTitle, tvTitle);
        }
        // getResourceName gives the full name in the form package:id/name, which makes the message
        // show which view is missing from the layout.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
