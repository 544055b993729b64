/*
 * Binds the layout item_booking_types, whose root is a FrameLayout, to an object holding that root
 * and its single RecyclerView. inflate creates the view and hands it to bind. bind looks up
 * recycler_view and throws a NullPointerException naming that id if it is absent.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class ItemBookingTypesBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Never null on a constructed instance, since bind reaches the constructor only after finding
     * it.
     */
    @NonNull
    public final RecyclerView recyclerView;

    private ItemBookingTypesBinding(@NonNull FrameLayout rootView,
                                    @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemBookingTypesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemBookingTypesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attach false and added below, so the value passed to bind is the layout's
        // root rather than parent. With attachToParent true, parent must be non-null.
        View root = inflater.inflate(R.layout.item_booking_types, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemBookingTypesBinding bind(@NonNull View rootView) {
        // Breaking out of the block means the view with the current id is missing.
        int id;
        missingId:
        {
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // The cast fails with a ClassCastException if rootView is not a FrameLayout.
            return new ItemBookingTypesBinding((FrameLayout) rootView, recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
