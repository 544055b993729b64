/*
 * Binds the item_payment_method layout to typed references for a glyph icon, an image view and a
 * text label, and reuses the root LinearLayout as backgroundView. Both inflate overloads lead to
 * bind. bind casts the root, then resolves the three child ids in order and throws a
 * NullPointerException naming the first one that is absent.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public final class ItemPaymentMethodBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout backgroundView;

    @NonNull
    public final MaterialGlyphView iconView;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final TextView textView;

    private ItemPaymentMethodBinding(@NonNull LinearLayout rootView,
                                     @NonNull LinearLayout backgroundView, @NonNull MaterialGlyphView iconView,
                                     @NonNull ImageView imageView, @NonNull TextView textView) {
        this.rootView = rootView;
        this.backgroundView = backgroundView;
        this.iconView = iconView;
        this.imageView = imageView;
        this.textView = textView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemPaymentMethodBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPaymentMethodBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed so the inflater can create layout params for the root, but
        // attachment is left to the explicit addView below.
        View root = inflater.inflate(R.layout.item_payment_method, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPaymentMethodBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required child view that is missing.
        int id;
        missingId: {
            // backgroundView is the root itself rather than a looked-up child, so it needs no id
            // check; the cast throws ClassCastException if the root is not a LinearLayout.
            LinearLayout backgroundView = (LinearLayout) rootView;

            // Checks run iconView, imageView, textView, so if imageView and textView are both
            // missing, only imageView is reported.
            id = R.id.iconView;
            MaterialGlyphView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            id = R.id.imageView;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.textView;
            TextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            // The root field and backgroundView both receive the same LinearLayout instance.
            return new ItemPaymentMethodBinding((LinearLayout) rootView, backgroundView, iconView,
                    imageView, textView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
