/*
 * Binds the item_loyalty_discount row to typed fields: a LinearLayout with a name text view and
 * two text views under the ids appliedButton and applyButton. inflate creates the row and calls
 * bind, which finds the three children in order and returns a holder only if all are present.
 * Otherwise bind throws NullPointerException with the resource name of the first missing id.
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

public final class ItemLoyaltyDiscountBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Held as a TextView, as is applyButton; bind casts whatever the layout declares under this id
     * to TextView, and any other widget type throws ClassCastException.
     */
    @NonNull
    public final TextView appliedButton;

    @NonNull
    public final TextView applyButton;

    @NonNull
    public final TextView nameTextView;

    private ItemLoyaltyDiscountBinding(@NonNull LinearLayout rootView,
            @NonNull TextView appliedButton, @NonNull TextView applyButton,
            @NonNull TextView nameTextView) {
        this.rootView = rootView;
        this.appliedButton = appliedButton;
        this.applyButton = applyButton;
        this.nameTextView = nameTextView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemLoyaltyDiscountBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemLoyaltyDiscountBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used only for layout params; the attach, if asked for, follows and needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.item_loyalty_discount, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemLoyaltyDiscountBinding bind(@NonNull View rootView) {
        // Each lookup records its id first, so a failed lookup can report the missing view.
        int id;
        missingId: {
            // Checked before applyButton and name_text_view, so if several are missing the message
            // names appliedButton.
            id = R.id.appliedButton;
            TextView appliedButton = ViewBindings.findChildViewById(rootView, id);
            if (appliedButton == null) {
                break missingId;
            }

            id = R.id.applyButton;
            TextView applyButton = ViewBindings.findChildViewById(rootView, id);
            if (applyButton == null) {
                break missingId;
            }

            id = R.id.name_text_view;
            TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
            if (nameTextView == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or this cast throws ClassCastException.
            return new ItemLoyaltyDiscountBinding((LinearLayout) rootView, appliedButton,
                    applyButton, nameTextView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
