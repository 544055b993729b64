/*
 * Binds the item_discounted_payment_method layout to typed references for its glyph icon and text
 * label. Inflation hands the new tree to bind, which reuses the LinearLayout root itself as
 * backgroundView and then looks up the two children by id in order. The first id that is not found
 * ends the lookup and is reported by resource name in a NullPointerException, so a returned
 * binding has every field non-null.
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

public final class ItemDiscountedPaymentMethodBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Same object as the root returned by getRoot, not a separate child view.
     */
    @NonNull
    public final LinearLayout backgroundView;

    @NonNull
    public final MaterialGlyphView iconView;

    @NonNull
    public final TextView textView;

    private ItemDiscountedPaymentMethodBinding(@NonNull LinearLayout rootView,
                                               @NonNull LinearLayout backgroundView,
                                               @NonNull MaterialGlyphView iconView, @NonNull TextView textView) {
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
    public static ItemDiscountedPaymentMethodBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A true attachToParent adds the root to parent here, which needs parent to be non-null; the
     * inflate call itself does not attach.
     */
    @NonNull
    public static ItemDiscountedPaymentMethodBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_discounted_payment_method, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDiscountedPaymentMethodBinding bind(@NonNull View rootView) {
        int id;

        missingId: {
            // Casting the root first means a layout whose root is not a LinearLayout fails with
            // ClassCastException before any id check runs.
            LinearLayout backgroundView = (LinearLayout) rootView;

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

            return new ItemDiscountedPaymentMethodBinding((LinearLayout) rootView, backgroundView,
                                                          iconView, textView);
        }

        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
