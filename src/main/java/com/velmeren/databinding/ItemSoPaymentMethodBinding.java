/*
 * Wraps a payment method choice with a RelativeLayout root, holding an inner LinearLayout
 * background, an icon glyph and a label. inflate builds it from the item_so_payment_method layout
 * and passes it to bind, which checks the three children in order. A missing child stops bind with
 * a NullPointerException naming its ID, so callers always get all three references or an
 * exception.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

/**
 * Simple binding wrapper for item_so_payment_method.xml layout file.
 */
public final class ItemSoPaymentMethodBinding implements ViewBinding {
    /**
     * The outer RelativeLayout that getRoot returns; it is a different view from backgroundView.
     */
    private final RelativeLayout rootView;

    /**
     * An inner LinearLayout found by ID under the root, which is not the root itself.
     */
    public final LinearLayout backgroundView;
    public final MaterialGlyphView iconView;
    public final TextView textView;

    private ItemSoPaymentMethodBinding(RelativeLayout rootView,
                                       LinearLayout backgroundView,
                                       MaterialGlyphView iconView,
                                       TextView textView) {
        this.rootView = rootView;
        this.backgroundView = backgroundView;
        this.iconView = iconView;
        this.textView = textView;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the view gets no container layout params until the caller
     * attaches it.
     */
    public static ItemSoPaymentMethodBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemSoPaymentMethodBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent only provides layout params at this point; the view is added below only when
        // attachToParent is true, which needs a non-null parent.
        View root = inflater.inflate(R.layout.item_so_payment_method, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemSoPaymentMethodBinding bind(View view) {
        // The IDs are checked in the order backgroundView, iconView, textView, and that order
        // decides which ID an error reports.
        int id = R.id.backgroundView;
        LinearLayout backgroundView = ViewBindings.findChildViewById(view, id);
        if (backgroundView != null) {
            id = R.id.iconView;
            MaterialGlyphView iconView = ViewBindings.findChildViewById(view, id);
            if (iconView != null) {
                id = R.id.textView;
                TextView textView = ViewBindings.findChildViewById(view, id);
                if (textView != null) {
                    // Reached only when all three lookups succeed, and it throws a
                    // ClassCastException if the root is not a RelativeLayout.
                    return new ItemSoPaymentMethodBinding((RelativeLayout) view, backgroundView, iconView, textView);
                }
            }
        }
        // For example, if the background and icon are found but the label is missing, id is
        // R.id.textView and the message names it.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
