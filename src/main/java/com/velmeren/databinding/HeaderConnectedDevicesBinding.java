/*
 * Wraps the header_connected_devices layout, whose LinearLayout root is the only view exposed. The
 * binding holds no child fields, and getRoot returns that root.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.velmeren.R;

public final class HeaderConnectedDevicesBinding implements ViewBinding {
    private final LinearLayout rootView;

    private HeaderConnectedDevicesBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static HeaderConnectedDevicesBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null for addView. Parent is also passed to
     * the inflater so the root gets matching layout params.
     */
    public static HeaderConnectedDevicesBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.header_connected_devices, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * No child ids are looked up. A null root throws NullPointerException, and a root that is not
     * a LinearLayout fails the cast.
     */
    public static HeaderConnectedDevicesBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new HeaderConnectedDevicesBinding((LinearLayout) rootView);
    }
}
