/*
 * Binds the item_discounts_progress_list layout, a LinearLayout row with name, quantity-left and
 * view-button TextViews, to typed fields. Both inflate overloads end in bind, which resolves the
 * three children in a fixed order and stops at the first absent one. Because id is reassigned
 * before each lookup, the thrown NullPointerException names exactly the view that was missing. For
 * example, if name_text_view and quantity_left_text_view resolve but viewButton does not, the
 * message ends with the viewButton resource name.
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

public final class ItemDiscountsProgressListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView nameTextView;

    @NonNull
    public final TextView quantityLeftTextView;

    /**
     * Declared as a TextView, so the element with id viewButton must be a TextView or subclass; a
     * mismatch fails with ClassCastException at the assignment in bind.
     */
    @NonNull
    public final TextView viewButton;

    private ItemDiscountsProgressListBinding(@NonNull LinearLayout rootView,
                                             @NonNull TextView nameTextView,
                                             @NonNull TextView quantityLeftTextView,
                                             @NonNull TextView viewButton) {
        this.rootView = rootView;
        this.nameTextView = nameTextView;
        this.quantityLeftTextView = quantityLeftTextView;
        this.viewButton = viewButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDiscountsProgressListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDiscountsProgressListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates against parent without attaching so layout attributes resolve, then attaches
        // only when asked; attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.item_discounts_progress_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDiscountsProgressListBinding bind(@NonNull View rootView) {
        int id;

        missingId: {
            id = R.id.name_text_view;
            TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
            if (nameTextView == null) {
                break missingId;
            }

            id = R.id.quantity_left_text_view;
            TextView quantityLeftTextView = ViewBindings.findChildViewById(rootView, id);
            if (quantityLeftTextView == null) {
                break missingId;
            }

            id = R.id.viewButton;
            TextView viewButton = ViewBindings.findChildViewById(rootView, id);
            if (viewButton == null) {
                break missingId;
            }

            return new ItemDiscountsProgressListBinding((LinearLayout) rootView,
                                                        nameTextView, quantityLeftTextView,
                                                        viewButton);
        }

        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
