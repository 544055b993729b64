/*
 * Binds the item_kitchen_display_server_address row, a RelativeLayout holding an icon glyph, a
 * server checkbox and an IP address text view, to typed fields. inflate creates the row and
 * delegates to bind. bind resolves the three children in order and builds the holder only when
 * every one is present; otherwise it throws NullPointerException with the resource name of the
 * first missing id. getRoot returns the same RelativeLayout that bind was given.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public final class ItemKitchenDisplayServerAddressBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final MaterialGlyphView iconView;

    /**
     * Declared as AppCompatCheckBox, so a layout that puts a different widget under this id fails
     * with ClassCastException when bind assigns it.
     */
    @NonNull
    public final AppCompatCheckBox serverCheckBox;

    @NonNull
    public final TextView serverIpAddressTextView;

    private ItemKitchenDisplayServerAddressBinding(@NonNull RelativeLayout rootView,
            @NonNull MaterialGlyphView iconView, @NonNull AppCompatCheckBox serverCheckBox,
            @NonNull TextView serverIpAddressTextView) {
        this.rootView = rootView;
        this.iconView = iconView;
        this.serverCheckBox = serverCheckBox;
        this.serverIpAddressTextView = serverIpAddressTextView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemKitchenDisplayServerAddressBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemKitchenDisplayServerAddressBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater only borrows parent for layout params here; attaching, if asked for,
        // happens on the next lines.
        View root = inflater.inflate(R.layout.item_kitchen_display_server_address, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemKitchenDisplayServerAddressBinding bind(@NonNull View rootView) {
        // Each lookup records its id first, so a failed lookup can report the missing view.
        int id;
        missingId: {
            // Checked first, so a row missing both the icon and the text view reports icon_view.
            id = R.id.icon_view;
            MaterialGlyphView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            id = R.id.server_check_box;
            AppCompatCheckBox serverCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (serverCheckBox == null) {
                break missingId;
            }

            id = R.id.server_ip_address_text_view;
            TextView serverIpAddressTextView = ViewBindings.findChildViewById(rootView, id);
            if (serverIpAddressTextView == null) {
                break missingId;
            }

            // The root must really be a RelativeLayout, or this cast throws ClassCastException.
            return new ItemKitchenDisplayServerAddressBinding((RelativeLayout) rootView, iconView,
                    serverCheckBox, serverIpAddressTextView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
