/*
 * Binds the item_discount_progress_list layout, rooted in a LinearLayout, to typed references for
 * its two TextViews. Either inflate overload turns the layout into a view tree and passes its root
 * to bind. bind looks up each required child by id and builds the holder through the private
 * constructor, so every instance has all fields set. Callers that already hold an inflated view
 * can call bind directly.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class ItemDiscountProgressListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView nameTextView;

    @NonNull
    public final TextView quantityTextView;

    private ItemDiscountProgressListBinding(@NonNull LinearLayout rootView, @NonNull TextView nameTextView,
                                            @NonNull TextView quantityTextView) {
        this.rootView = rootView;
        this.nameTextView = nameTextView;
        this.quantityTextView = quantityTextView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout parameters from a container and is left
     * detached.
     */
    @NonNull
    public static ItemDiscountProgressListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDiscountProgressListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the root's layout attributes resolve against it; attaching
        // is done separately below, and a true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.item_discount_progress_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDiscountProgressListBinding bind(@NonNull View rootView) {
        int id;

        // id is set just before each lookup, so a break leaves it naming the first missing view
        // for the message below.
        missingId: {
            id = R.id.name_text_view;
            TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
            if (nameTextView == null) {
                break missingId;
            }

            id = R.id.quantity_text_view;
            TextView quantityTextView = ViewBindings.findChildViewById(rootView, id);
            if (quantityTextView == null) {
                break missingId;
            }

            return new ItemDiscountProgressListBinding((LinearLayout) rootView,
                                                       nameTextView, quantityTextView);
        }

        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
