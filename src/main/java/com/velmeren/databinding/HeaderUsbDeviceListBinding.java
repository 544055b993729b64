/*
 * Wraps the header_usb_device_list layout, whose LinearLayout root is the single view kept and
 * returned by getRoot. No child views are bound.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.velmeren.R;

public final class HeaderUsbDeviceListBinding implements ViewBinding {
    private final LinearLayout rootView;

    private HeaderUsbDeviceListBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static HeaderUsbDeviceListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Parent supplies layout params to the inflater; the view is added to it only when
     * attachToParent is true, and then parent must be non-null.
     */
    public static HeaderUsbDeviceListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.header_usb_device_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Only a null check and a cast. A root that is not a LinearLayout throws ClassCastException,
     * and there are no child lookups.
     */
    public static HeaderUsbDeviceListBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new HeaderUsbDeviceListBinding((LinearLayout) rootView);
    }
}
