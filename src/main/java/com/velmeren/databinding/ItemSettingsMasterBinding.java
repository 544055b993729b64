/*
 * Wraps a settings row with a LinearLayout root, holding its icon glyph view and its title text.
 * inflate builds the row from its layout resource and hands it to bind; bind can also be called
 * directly on an existing view. bind looks up the icon first and the title second, and throws at
 * the first view it cannot find.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

/**
 * Simple binding wrapper for item_settings_master.xml layout file.
 */
public final class ItemSettingsMasterBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * A MaterialGlyphView instance, found by bind under R.id.iconGlyphView.
     */
    public final MaterialGlyphView iconGlyphView;
    public final TextView titleTextView;

    private ItemSettingsMasterBinding(LinearLayout rootView, MaterialGlyphView iconGlyphView, TextView titleTextView) {
        this.rootView = rootView;
        this.iconGlyphView = iconGlyphView;
        this.titleTextView = titleTextView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Uses a null parent and no attachment, so the row has no container layout params until it is
     * added to a parent.
     */
    public static ItemSettingsMasterBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemSettingsMasterBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params at this point, and the manual addView below
        // depends on the flag; a true flag with a null parent fails there.
        View root = inflater.inflate(R.layout.item_settings_master, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemSettingsMasterBinding bind(View view) {
        // The lookup order decides which ID is reported: if both views are missing, the message
        // names the icon.
        int id = R.id.iconGlyphView;
        MaterialGlyphView iconGlyphView = ViewBindings.findChildViewById(view, id);
        if (iconGlyphView != null) {
            id = R.id.titleTextView;
            TextView titleTextView = ViewBindings.findChildViewById(view, id);
            if (titleTextView != null) {
                // The root must be a LinearLayout, or this cast throws.
                return new ItemSettingsMasterBinding((LinearLayout) view, iconGlyphView, titleTextView);
            }
        }
        // The message uses the resource name of id, which is the ID of the first view found
        // missing.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
