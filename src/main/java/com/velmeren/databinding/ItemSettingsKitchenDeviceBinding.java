/*
 * Wraps a settings row whose root is a LinearLayout and keeps typed references to its switch and
 * its title text. An instance comes from inflate, which builds the row from its layout resource
 * and passes the result to bind, or from bind called on a view that is already inflated. bind
 * requires both children and stops with a NullPointerException at the first one it cannot find.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

/**
 * Simple binding wrapper for item_settings_kitchen_device.xml layout file.
 */
public final class ItemSettingsKitchenDeviceBinding implements ViewBinding {
    /**
     * Returned by getRoot, and it is the same view that bind received.
     */
    private final LinearLayout rootView;

    public final SwitchCompat switchControl;
    public final TextView titleTextView;

    private ItemSettingsKitchenDeviceBinding(LinearLayout rootView, SwitchCompat switchControl, TextView titleTextView) {
        this.rootView = rootView;
        this.switchControl = switchControl;
        this.titleTextView = titleTextView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container until the caller
     * adds it to one.
     */
    public static ItemSettingsKitchenDeviceBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemSettingsKitchenDeviceBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so the inflater can still use parent to build layout params,
        // while attaching is left to the flag below; passing true for attachToParent requires a
        // non-null parent.
        View root = inflater.inflate(R.layout.item_settings_kitchen_device, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemSettingsKitchenDeviceBinding bind(View view) {
        // id is reassigned before each lookup, so after a failed lookup it still holds the ID that
        // was missing.
        int id = R.id.switch_control;
        SwitchCompat switchControl = ViewBindings.findChildViewById(view, id);
        if (switchControl != null) {
            id = R.id.title_text_view;
            TextView titleTextView = ViewBindings.findChildViewById(view, id);
            if (titleTextView != null) {
                // The cast throws a ClassCastException if the root passed in is not a
                // LinearLayout.
                return new ItemSettingsKitchenDeviceBinding((LinearLayout) view, switchControl, titleTextView);
            }
        }
        // For example, if the switch is found but the title is not, id is R.id.title_text_view
        // here, so the message names that resource.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
