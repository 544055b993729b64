/*
 * Binds the discount confirmation layout: two AppCompatButtons and a ListView with id
 * discountListView under a LinearLayout root. bind looks them up in the order acceptButton,
 * discountListView, skipButton. It stops with a NullPointerException at the first absent id, and
 * otherwise builds the binding with all three non-null.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentSumupDiscountConfirmationBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatButton acceptButton;

    /**
     * A plain android.widget.ListView, unlike the ICListView used by other bindings here. The
     * lookup throws ClassCastException if the layout puts another class under this id.
     */
    @NonNull
    public final ListView discountListView;

    @NonNull
    public final AppCompatButton skipButton;

    private FragmentSumupDiscountConfirmationBinding(@NonNull LinearLayout rootView,
            @NonNull AppCompatButton acceptButton, @NonNull ListView discountListView,
            @NonNull AppCompatButton skipButton) {
        this.rootView = rootView;
        this.acceptButton = acceptButton;
        this.discountListView = discountListView;
        this.skipButton = skipButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSumupDiscountConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, no layout params are generated for the root, so its width and height
        // attributes are dropped until it is added somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSumupDiscountConfirmationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_sumup_discount_confirmation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSumupDiscountConfirmationBinding bind(@NonNull View rootView) {
        // Looks up each required child view; the first missing one breaks out to the error below.
        int id;
        missingId: {
            id = R.id.acceptButton;
            AppCompatButton acceptButton = ViewBindings.findChildViewById(rootView, id);
            if (acceptButton == null) {
                break missingId;
            }

            id = R.id.discountListView;
            ListView discountListView = ViewBindings.findChildViewById(rootView, id);
            if (discountListView == null) {
                break missingId;
            }

            // Checked last. If both the list and this button are missing, only discountListView is
            // named in the error.
            id = R.id.skipButton;
            AppCompatButton skipButton = ViewBindings.findChildViewById(rootView, id);
            if (skipButton == null) {
                break missingId;
            }

            // acceptButton and skipButton share a type, so swapping them in this argument list
            // would still compile and wire each field to the other button.
            return new FragmentSumupDiscountConfirmationBinding((LinearLayout) rootView, acceptButton,
                    discountListView, skipButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
