/*
 * Binds the item_gift_card_source layout to its LinearLayout root, glyph icon and text label. The
 * root doubles as backgroundView, so the background field and getRoot refer to the same
 * LinearLayout, while iconView and textView are looked up by id in bind. Both inflate overloads
 * route through bind, and any absent child aborts with a NullPointerException naming its resource.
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

public final class ItemGiftCardSourceBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Same instance as rootView; changing its background changes the root of the whole item.
     */
    @NonNull
    public final LinearLayout backgroundView;

    @NonNull
    public final MaterialGlyphView iconView;

    @NonNull
    public final TextView textView;

    private ItemGiftCardSourceBinding(@NonNull LinearLayout rootView,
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
    public static ItemGiftCardSourceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemGiftCardSourceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_gift_card_source, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemGiftCardSourceBinding bind(@NonNull View rootView) {
        int id;

        missingId: {
            // Cast before the lookups, so a root of another type fails with ClassCastException
            // before any missing-id message is possible.
            LinearLayout backgroundView = (LinearLayout) rootView;

            id = R.id.iconView;
            MaterialGlyphView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            // Reached only when iconView was found; if textView is then missing, id already points
            // at R.id.textView for the message.
            id = R.id.textView;
            TextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            return new ItemGiftCardSourceBinding((LinearLayout) rootView, backgroundView, iconView,
                                                 textView);
        }

        // getResourceName turns the numeric id into its qualified type/name form, so a missing
        // text label gives a message ending in id/textView.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
