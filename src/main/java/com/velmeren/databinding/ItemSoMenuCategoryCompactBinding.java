/*
 * Wraps the compact menu category row, which has a LinearLayout root, an arrow glyph and a title
 * text. inflate builds it from its own layout resource and passes it to bind; bind can also wrap a
 * view inflated elsewhere. bind looks up the arrow and then the title, and throws a
 * NullPointerException naming the first one that is absent.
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
 * Simple binding wrapper for item_so_menu_category_compact.xml layout file.
 */
public final class ItemSoMenuCategoryCompactBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * Uses the same ID name, R.id.arrowIconView, as the full category card, but it is looked up
     * only inside this row's root.
     */
    public final MaterialGlyphView arrowIconView;
    public final TextView titleTextView;

    private ItemSoMenuCategoryCompactBinding(LinearLayout rootView,
                                             MaterialGlyphView arrowIconView,
                                             TextView titleTextView) {
        this.rootView = rootView;
        this.arrowIconView = arrowIconView;
        this.titleTextView = titleTextView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so layout params come from whatever container the caller later adds
     * the row to.
     */
    public static ItemSoMenuCategoryCompactBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemSoMenuCategoryCompactBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating detached and then calling addView below lets parent shape the layout params
        // without attaching; a true flag requires a non-null parent.
        View root = inflater.inflate(R.layout.item_so_menu_category_compact, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemSoMenuCategoryCompactBinding bind(View view) {
        // The arrow is checked before the title, so when both are missing the error names the
        // arrow.
        int id = R.id.arrowIconView;
        MaterialGlyphView arrowIconView = ViewBindings.findChildViewById(view, id);
        if (arrowIconView != null) {
            id = R.id.titleTextView;
            TextView titleTextView = ViewBindings.findChildViewById(view, id);
            if (titleTextView != null) {
                // The root must be a LinearLayout, because this cast is unchecked before it runs.
                return new ItemSoMenuCategoryCompactBinding((LinearLayout) view, arrowIconView, titleTextView);
            }
        }
        // id is the last ID that was tried, which is the missing one; with the arrow found and the
        // title absent, it is R.id.titleTextView.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
