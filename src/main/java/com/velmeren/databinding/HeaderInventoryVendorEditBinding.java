/*
 * Wraps the header_inventory_vendor_edit layout, whose LinearLayout root is held privately and
 * returned by getRoot. The binding exposes no child views.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.velmeren.R;

public final class HeaderInventoryVendorEditBinding implements ViewBinding {
    private final LinearLayout rootView;

    private HeaderInventoryVendorEditBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static HeaderInventoryVendorEditBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent true, the view is added to parent here, so parent must be non-null. The
     * inflater uses parent only to create layout params.
     */
    public static HeaderInventoryVendorEditBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.header_inventory_vendor_edit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * No lookups by id happen here. A null root raises NullPointerException with the message
     * rootView, and a non-LinearLayout root fails the cast.
     */
    public static HeaderInventoryVendorEditBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new HeaderInventoryVendorEditBinding((LinearLayout) rootView);
    }
}
