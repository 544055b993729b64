/*
 * Binds the master register layout: a LinearLayout root holding two FrameLayout slots, one for
 * order info and one for related products. inflate creates the tree and passes the root to bind.
 * bind looks up both slots by id, casts the root, and returns an instance whose fields are all
 * non-null.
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

/**
 * A view binding class for the layout file R.layout.fragment_customer_display_register_master.
 */
public final class FragmentCustomerDisplayRegisterMasterBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout orderInfoContainer;

    @NonNull
    public final FrameLayout relatedProductsContainer;

    private FragmentCustomerDisplayRegisterMasterBinding(@NonNull LinearLayout rootView,
            @NonNull FrameLayout orderInfoContainer,
            @NonNull FrameLayout relatedProductsContainer) {
        this.rootView = rootView;
        this.orderInfoContainer = orderInfoContainer;
        this.relatedProductsContainer = relatedProductsContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCustomerDisplayRegisterMasterBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCustomerDisplayRegisterMasterBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used only to build LayoutParams for the root. Attaching happens below, so bind
        // receives the inflated root and not the parent.
        View root = inflater.inflate(R.layout.fragment_customer_display_register_master, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCustomerDisplayRegisterMasterBinding bind(@NonNull View rootView) {
        int id;
        // order_info_container is checked first, so if both slots are missing the exception names
        // that one.
        missingId: {
            id = R.id.order_info_container;
            FrameLayout orderInfoContainer = ViewBindings.findChildViewById(rootView, id);
            if (orderInfoContainer == null) {
                break missingId;
            }

            id = R.id.related_products_container;
            FrameLayout relatedProductsContainer = ViewBindings.findChildViewById(rootView, id);
            if (relatedProductsContainer == null) {
                break missingId;
            }

            // Reached only when both slots were found. A root other than a LinearLayout fails with
            // ClassCastException at this cast.
            return new FragmentCustomerDisplayRegisterMasterBinding((LinearLayout) rootView,
                orderInfoContainer, relatedProductsContainer);
        }
        // id still holds the lookup that broke out, and getResourceName turns it into its readable
        // package:id/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
