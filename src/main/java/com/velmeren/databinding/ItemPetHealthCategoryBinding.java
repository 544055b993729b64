/*
 * Binds the item_pet_health_category layout, a LinearLayout root, to typed references for a
 * category name label, a stars container, a product chip label, and a follow-up container with its
 * text input. The inflate overloads build the view tree and pass it to bind, which resolves the
 * five children by id and builds the binding only when all are present. The layout ids are
 * snake_case (category_name, follow_up_input) while the fields are camelCase, so renaming an id in
 * the layout means changing the matching R.id reference in bind.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class ItemPetHealthCategoryBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView categoryName;

    @NonNull
    public final LinearLayout followUpContainer;

    /**
     * Exposed as an EditText, so the view with id follow_up_input must be an EditText or a
     * subclass of it.
     */
    @NonNull
    public final EditText followUpInput;

    @NonNull
    public final TextView productChip;

    @NonNull
    public final LinearLayout starsContainer;

    private ItemPetHealthCategoryBinding(@NonNull LinearLayout rootView,
                                         @NonNull TextView categoryName, @NonNull LinearLayout followUpContainer,
                                         @NonNull EditText followUpInput, @NonNull TextView productChip,
                                         @NonNull LinearLayout starsContainer) {
        this.rootView = rootView;
        this.categoryName = categoryName;
        this.followUpContainer = followUpContainer;
        this.followUpInput = followUpInput;
        this.productChip = productChip;
        this.starsContainer = starsContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemPetHealthCategoryBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is neither given container layout params nor attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPetHealthCategoryBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_pet_health_category, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPetHealthCategoryBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required child view that is missing.
        int id;
        // Checks run category_name, follow_up_container, follow_up_input, product_chip,
        // stars_container; the first absent one stops the search and is the one named in the
        // exception.
        missingId: {
            id = R.id.category_name;
            TextView categoryName = ViewBindings.findChildViewById(rootView, id);
            if (categoryName == null) {
                break missingId;
            }

            id = R.id.follow_up_container;
            LinearLayout followUpContainer = ViewBindings.findChildViewById(rootView, id);
            if (followUpContainer == null) {
                break missingId;
            }

            id = R.id.follow_up_input;
            // The generic lookup result is cast at this assignment, so a view with this id that is
            // not an EditText throws ClassCastException instead of the missing-view error.
            EditText followUpInput = ViewBindings.findChildViewById(rootView, id);
            if (followUpInput == null) {
                break missingId;
            }

            id = R.id.product_chip;
            TextView productChip = ViewBindings.findChildViewById(rootView, id);
            if (productChip == null) {
                break missingId;
            }

            id = R.id.stars_container;
            LinearLayout starsContainer = ViewBindings.findChildViewById(rootView, id);
            if (starsContainer == null) {
                break missingId;
            }

            return new ItemPetHealthCategoryBinding((LinearLayout) rootView, categoryName,
                    followUpContainer, followUpInput, productChip, starsContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
