/*
 * Wraps the header_inventory_vendor layout, whose LinearLayout root is the only view this binding
 * keeps. There are no child fields, so getRoot is the only way to reach the view.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.velmeren.R;

public final class HeaderInventoryVendorBinding implements ViewBinding {
    private final LinearLayout rootView;

    private HeaderInventoryVendorBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static HeaderInventoryVendorBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Parent lends its layout params through the inflater, and addView runs only when
     * attachToParent is true, which then requires a non-null parent.
     */
    public static HeaderInventoryVendorBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.header_inventory_vendor, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Only checks for null and casts. A root of another type throws ClassCastException, and no
     * children are looked up by id.
     */
    public static HeaderInventoryVendorBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new HeaderInventoryVendorBinding((LinearLayout) rootView);
    }
}
