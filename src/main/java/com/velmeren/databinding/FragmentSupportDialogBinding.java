/*
 * Binds a FrameLayout dialog layout whose one required descendant is another FrameLayout,
 * support_container. bind finds that container and throws a NullPointerException with its resource
 * name if it is absent. Otherwise bind returns a binding holding both, and getRoot returns the
 * outer FrameLayout.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentSupportDialogBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Always a separate view from the root: the lookup skips the root, so even a root carrying
     * this id would not satisfy it.
     */
    @NonNull
    public final FrameLayout supportContainer;

    private FragmentSupportDialogBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout supportContainer) {
        this.rootView = rootView;
        this.supportContainer = supportContainer;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSupportDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSupportDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, when given, is used only for layout params here; the addView below does the
        // attaching.
        View root = inflater.inflate(R.layout.fragment_support_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSupportDialogBinding bind(@NonNull View rootView) {
        // Looks up each required child view; the first missing one breaks out to the error below.
        int id;
        missingId: {
            id = R.id.support_container;
            FrameLayout supportContainer = ViewBindings.findChildViewById(rootView, id);
            if (supportContainer == null) {
                break missingId;
            }

            return new FragmentSupportDialogBinding((FrameLayout) rootView, supportContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // Reached only through the break, since the block returns on success.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
