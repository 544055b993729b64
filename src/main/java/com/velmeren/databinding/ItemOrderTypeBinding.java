/*
 * Binds the item_order_type layout, whose root is a RelativeLayout, to typed references for its
 * background LinearLayout, glyph icon and text label. Both inflate overloads build the view tree
 * and hand it to bind, and bind can also take a view inflated elsewhere. bind looks up each
 * required child and builds the binding only when all are found, so a returned binding has no null
 * fields.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public final class ItemOrderTypeBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final LinearLayout backgroundView;

    @NonNull
    public final MaterialGlyphView iconView;

    @NonNull
    public final TextView textView;

    private ItemOrderTypeBinding(@NonNull RelativeLayout rootView,
                                 @NonNull LinearLayout backgroundView, @NonNull MaterialGlyphView iconView,
                                 @NonNull TextView textView) {
        this.rootView = rootView;
        this.backgroundView = backgroundView;
        this.iconView = iconView;
        this.textView = textView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and is not
     * attached to one.
     */
    @NonNull
    public static ItemOrderTypeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemOrderTypeBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the inflater build layout params for the root from parent
        // while leaving attachment to the check below; a true attachToParent with a null parent
        // fails at addView.
        View root = inflater.inflate(R.layout.item_order_type, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemOrderTypeBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required child view that is missing.
        int id;
        // Children are checked in the order backgroundView, iconView, textView, so if iconView and
        // textView are both absent the error names iconView.
        missingId: {
            id = R.id.backgroundView;
            LinearLayout backgroundView = ViewBindings.findChildViewById(rootView, id);
            if (backgroundView == null) {
                break missingId;
            }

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

            // The cast throws ClassCastException if the given root is not a RelativeLayout.
            return new ItemOrderTypeBinding((RelativeLayout) rootView, backgroundView, iconView,
                    textView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
