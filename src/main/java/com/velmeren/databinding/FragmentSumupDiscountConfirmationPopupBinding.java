/*
 * Wraps a popup layout whose root is a FrameLayout and which declares no child views for binding.
 * bind therefore only checks the root for null and casts it.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velmeren.R;

public final class FragmentSumupDiscountConfirmationPopupBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private FragmentSumupDiscountConfirmationPopupBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSumupDiscountConfirmationPopupBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSumupDiscountConfirmationPopupBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflated root goes straight to bind; with no children to find, there is no
        // missing-id path here.
        View root = inflater.inflate(R.layout.fragment_sumup_discount_confirmation_popup, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSumupDiscountConfirmationPopupBinding bind(@NonNull View rootView) {
        // An explicit null check takes the place of per-child lookups. A null root throws
        // NullPointerException with message rootView, and a non-FrameLayout root throws
        // ClassCastException on the cast below.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new FragmentSumupDiscountConfirmationPopupBinding((FrameLayout) rootView);
    }
}
