/*
 * Binds one inflated list-row layout to typed references: inflate creates the view tree from
 * R.layout.item_kitchen_display_order_item_with_checkox, and bind looks up the checkbox and the
 * two text views under that root before it builds the holder. Callers use either inflate overload,
 * or call bind on a view they already inflated, and then read the public fields or getRoot.
 * Instances come only from bind, so a holder exists only when all three children were found.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class ItemKitchenDisplayOrderItemWithCheckoxBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CheckBox completeItemCheckbox;

    @NonNull
    public final TextView subtitleTextView;

    @NonNull
    public final TextView titleTextView;

    private ItemKitchenDisplayOrderItemWithCheckoxBinding(@NonNull LinearLayout rootView,
            @NonNull CheckBox completeItemCheckbox, @NonNull TextView subtitleTextView,
            @NonNull TextView titleTextView) {
        this.rootView = rootView;
        this.completeItemCheckbox = completeItemCheckbox;
        this.subtitleTextView = subtitleTextView;
        this.titleTextView = titleTextView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemKitchenDisplayOrderItemWithCheckoxBinding inflate(
            @NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemKitchenDisplayOrderItemWithCheckoxBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the inflater use the parent only for the root's layout
        // params; attaching is done by hand below, so bind runs on the same root either way.
        View root = inflater.inflate(R.layout.item_kitchen_display_order_item_with_checkox, parent, false);
        if (attachToParent) {
            // With attachToParent true, parent must be non-null, or this call throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemKitchenDisplayOrderItemWithCheckoxBinding bind(@NonNull View rootView) {
        // Each lookup records its id first, so a failed lookup can report the missing view.
        int id;
        missingId: {
            id = R.id.complete_item_checkbox;
            CheckBox completeItemCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (completeItemCheckbox == null) {
                break missingId;
            }

            id = R.id.subtitle_text_view;
            TextView subtitleTextView = ViewBindings.findChildViewById(rootView, id);
            if (subtitleTextView == null) {
                break missingId;
            }

            id = R.id.title_text_view;
            TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
            if (titleTextView == null) {
                break missingId;
            }

            // The cast assumes the layout's root is a LinearLayout; any other root type fails here
            // with ClassCastException.
            return new ItemKitchenDisplayOrderItemWithCheckoxBinding((LinearLayout) rootView,
                    completeItemCheckbox, subtitleTextView, titleTextView);
        }
        // getResourceName gives the full name, for example "com.velmeren:id/title_text_view",
        // for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
