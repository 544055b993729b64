/*
 * Wraps the item_pets_header layout, whose root is a RelativeLayout, with no child references.
 * inflate creates the view and bind only null-checks and casts it, so the binding serves as a
 * typed handle on the root.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velmeren.R;

public final class ItemPetsHeaderBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    private ItemPetsHeaderBinding(@NonNull RelativeLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemPetsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPetsHeaderBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_pets_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPetsHeaderBinding bind(@NonNull View rootView) {
        // There are no child lookups, so this null check is the only validation; a null root
        // throws a NullPointerException with the message "rootView".
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a RelativeLayout throws ClassCastException at this cast.
        return new ItemPetsHeaderBinding((RelativeLayout) rootView);
    }
}
