/*
 * Wraps a printer row in settings that has a LinearLayout root and five required children: two
 * glyph icons, a location text, a switch and a title text. inflate builds the row from its layout
 * resource and delegates to bind, which checks the children one after another in a fixed order.
 * The first child that is missing ends the checks with a NullPointerException naming its ID, so a
 * row either gets all five references or none.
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
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

/**
 * Simple binding wrapper for item_settings_printer.xml layout file.
 */
public final class ItemSettingsPrinterBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * This field and printerTypeIcon share a type, so only their IDs in bind keep them from being
     * swapped.
     */
    public final MaterialGlyphView defaultPrinterIcon;
    public final TextView locationTextView;
    public final MaterialGlyphView printerTypeIcon;
    public final SwitchCompat switchControl;
    public final TextView titleTextView;

    /**
     * The two MaterialGlyphView and two TextView parameters have matching types, so a wrong
     * argument order at the call in bind would compile but bind the wrong views.
     */
    private ItemSettingsPrinterBinding(LinearLayout rootView,
                                       MaterialGlyphView defaultPrinterIcon,
                                       TextView locationTextView,
                                       MaterialGlyphView printerTypeIcon,
                                       SwitchCompat switchControl,
                                       TextView titleTextView) {
        this.rootView = rootView;
        this.defaultPrinterIcon = defaultPrinterIcon;
        this.locationTextView = locationTextView;
        this.printerTypeIcon = printerTypeIcon;
        this.switchControl = switchControl;
        this.titleTextView = titleTextView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the row has no container layout params until the caller attaches
     * it.
     */
    public static ItemSettingsPrinterBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemSettingsPrinterBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so that addView below runs only when the flag asks for it; a
        // true flag needs a non-null parent.
        View root = inflater.inflate(R.layout.item_settings_printer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemSettingsPrinterBinding bind(View view) {
        // Lookups run in the order defaultPrinterIcon, locationTextView, printerTypeIcon,
        // switchControl, titleTextView, and id always holds the one most recently tried.
        int id = R.id.defaultPrinterIcon;
        MaterialGlyphView defaultPrinterIcon = ViewBindings.findChildViewById(view, id);
        if (defaultPrinterIcon != null) {
            id = R.id.locationTextView;
            TextView locationTextView = ViewBindings.findChildViewById(view, id);
            if (locationTextView != null) {
                id = R.id.printerTypeIcon;
                MaterialGlyphView printerTypeIcon = ViewBindings.findChildViewById(view, id);
                if (printerTypeIcon != null) {
                    id = R.id.switchControl;
                    SwitchCompat switchControl = ViewBindings.findChildViewById(view, id);
                    if (switchControl != null) {
                        id = R.id.titleTextView;
                        TextView titleTextView = ViewBindings.findChildViewById(view, id);
                        if (titleTextView != null) {
                            // This is reached only when all five lookups succeed, and it throws a
                            // ClassCastException if the root is not a LinearLayout.
                            return new ItemSettingsPrinterBinding((LinearLayout) view, defaultPrinterIcon, locationTextView, printerTypeIcon, switchControl, titleTextView);
                        }
                    }
                }
            }
        }
        // For example, if the first two views are found but printerTypeIcon is not, that ID is
        // named here, and the switch and the title are never looked up.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
