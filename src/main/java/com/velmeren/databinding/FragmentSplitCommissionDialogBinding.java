/*
 * Binds a dialog layout whose only required child is a FrameLayout with id
 * split_commission_container. bind finds it among the root's descendants and throws a
 * NullPointerException with its resource name if it is missing. Otherwise bind stores it beside
 * the LinearLayout root.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentSplitCommissionDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * This binding holds no references to anything placed inside the container, so those views
     * need their own lookups or binding.
     */
    @NonNull
    public final FrameLayout splitCommissionContainer;

    private FragmentSplitCommissionDialogBinding(@NonNull LinearLayout rootView,
            @NonNull FrameLayout splitCommissionContainer) {
        this.rootView = rootView;
        this.splitCommissionContainer = splitCommissionContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSplitCommissionDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSplitCommissionDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only for layout params; attaching, when asked for, happens below
        // through addView, so the layout's root is what gets added.
        View root = inflater.inflate(R.layout.fragment_split_commission_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSplitCommissionDialogBinding bind(@NonNull View rootView) {
        // Looks up each required child view; the first missing one breaks out to the error below.
        int id;
        missingId: {
            id = R.id.split_commission_container;
            FrameLayout splitCommissionContainer = ViewBindings.findChildViewById(rootView, id);
            if (splitCommissionContainer == null) {
                break missingId;
            }

            return new FragmentSplitCommissionDialogBinding((LinearLayout) rootView,
                    splitCommissionContainer);
        }
        // A missing container gives a message ending in :id/split_commission_container.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
