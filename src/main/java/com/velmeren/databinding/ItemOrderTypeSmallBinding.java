/*
 * Binds the item_order_type_small layout to typed references for its glyph icon and text label,
 * and reuses the root LinearLayout as backgroundView. Both inflate overloads end in bind. bind
 * checks only the two child ids and builds the binding when both are present; otherwise it throws,
 * naming the first id that is absent.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public final class ItemOrderTypeSmallBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout backgroundView;

    @NonNull
    public final MaterialGlyphView iconView;

    @NonNull
    public final TextView textView;

    private ItemOrderTypeSmallBinding(@NonNull LinearLayout rootView,
                                      @NonNull LinearLayout backgroundView, @NonNull MaterialGlyphView iconView,
                                      @NonNull TextView textView) {
        this.rootView = rootView;
        this.backgroundView = backgroundView;
        this.iconView = iconView;
        this.textView = textView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemOrderTypeSmallBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemOrderTypeSmallBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here, and attaching happens separately below, so
        // parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.item_order_type_small, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemOrderTypeSmallBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required child view that is missing.
        int id;
        missingId: {
            // No lookup is made for the background: the root is cast and reused, so backgroundView
            // and getRoot return the same object. A root that is not a LinearLayout fails here
            // with ClassCastException before any child is checked.
            LinearLayout backgroundView = (LinearLayout) rootView;

            // iconView is checked before textView, so a layout missing both reports iconView.
            id = R.id.iconView;
            MaterialGlyphView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            id = R.id.textView;
            TextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            return new ItemOrderTypeSmallBinding((LinearLayout) rootView, backgroundView, iconView,
                    textView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
