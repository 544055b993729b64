/*
 * Wraps an order type choice with a RelativeLayout root, holding an inner LinearLayout background,
 * an icon glyph and a label. inflate builds it from its layout resource and passes it to bind,
 * which checks the three children in order. bind throws a NullPointerException naming the first
 * child it cannot find, so callers get all three references or none.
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
 * Simple binding wrapper for item_so_order_type.xml layout file.
 */
public final class ItemSoOrderTypeBinding implements ViewBinding {
    /**
     * A RelativeLayout, while backgroundView is a separate LinearLayout inside it; getRoot returns
     * this outer view.
     */
    private final RelativeLayout rootView;

    /**
     * Found by ID, so it is not taken to be the root; any styling applied to the background goes
     * on this inner view.
     */
    public final LinearLayout backgroundView;
    public final MaterialGlyphView iconView;
    public final TextView textView;

    private ItemSoOrderTypeBinding(RelativeLayout rootView,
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
     * Inflates with no parent, so there are no container layout params until the caller adds the
     * view.
     */
    public static ItemSoOrderTypeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemSoOrderTypeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating detached and calling addView below keeps attachment under the flag; a true
        // flag requires a non-null parent.
        View root = inflater.inflate(R.layout.item_so_order_type, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemSoOrderTypeBinding bind(View view) {
        // The background is checked first, then the icon, then the text, and id follows each step
        // for the error message.
        int id = R.id.backgroundView;
        LinearLayout backgroundView = ViewBindings.findChildViewById(view, id);
        if (backgroundView != null) {
            id = R.id.iconView;
            MaterialGlyphView iconView = ViewBindings.findChildViewById(view, id);
            if (iconView != null) {
                id = R.id.textView;
                TextView textView = ViewBindings.findChildViewById(view, id);
                if (textView != null) {
                    // The cast requires the root of the layout to be a RelativeLayout.
                    return new ItemSoOrderTypeBinding((RelativeLayout) view, backgroundView, iconView, textView);
                }
            }
        }
        // For example, with the background found but the icon missing, id is R.id.iconView, and
        // the text is never looked up.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
