/*
 * Wraps a side option row for a meal that has a LinearLayout root, holding a check glyph, a
 * network image, an overlay text on the image, a name and a price. inflate builds the row from its
 * layout resource and passes it to bind, which checks each of the five children in order. A
 * missing child stops the process with a NullPointerException that names its ID, so callers always
 * get all five views or an exception.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.volley.toolbox.NetworkImageView;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

/**
 * Simple binding wrapper for item_so_meal_side_option.xml layout file.
 */
public final class ItemSoMealSideOptionBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final MaterialGlyphView optionCheck;
    /**
     * A Volley NetworkImageView, so the image is loaded through that library rather than set from
     * a local resource.
     */
    public final NetworkImageView optionImage;
    public final TextView optionImageOverlay;
    public final TextView optionName;
    public final TextView optionPrice;

    /**
     * The last three parameters are all TextView, so the argument order in bind is the only thing
     * that maps overlay, name and price to the right fields.
     */
    private ItemSoMealSideOptionBinding(LinearLayout rootView,
                                        MaterialGlyphView optionCheck,
                                        NetworkImageView optionImage,
                                        TextView optionImageOverlay,
                                        TextView optionName,
                                        TextView optionPrice) {
        this.rootView = rootView;
        this.optionCheck = optionCheck;
        this.optionImage = optionImage;
        this.optionImageOverlay = optionImageOverlay;
        this.optionName = optionName;
        this.optionPrice = optionPrice;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so no container layout params are applied until the caller adds the
     * row somewhere.
     */
    public static ItemSoMealSideOptionBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemSoMealSideOptionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating unattached and then calling addView below keeps attachment under the flag; a
        // true flag needs a non-null parent.
        View root = inflater.inflate(R.layout.item_so_meal_side_option, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemSoMealSideOptionBinding bind(View view) {
        // The order of lookups is optionCheck, optionImage, optionImageOverlay, optionName,
        // optionPrice, and that order decides which ID an error reports.
        int id = R.id.optionCheck;
        MaterialGlyphView optionCheck = ViewBindings.findChildViewById(view, id);
        if (optionCheck != null) {
            id = R.id.optionImage;
            NetworkImageView optionImage = ViewBindings.findChildViewById(view, id);
            if (optionImage != null) {
                id = R.id.optionImageOverlay;
                TextView optionImageOverlay = ViewBindings.findChildViewById(view, id);
                if (optionImageOverlay != null) {
                    id = R.id.optionName;
                    TextView optionName = ViewBindings.findChildViewById(view, id);
                    if (optionName != null) {
                        id = R.id.optionPrice;
                        TextView optionPrice = ViewBindings.findChildViewById(view, id);
                        if (optionPrice != null) {
                            // The cast requires the root of the layout to be a LinearLayout.
                            return new ItemSoMealSideOptionBinding((LinearLayout) view, optionCheck, optionImage, optionImageOverlay, optionName, optionPrice);
                        }
                    }
                }
            }
        }
        // For example, with the check glyph and the image found but the overlay missing, id is
        // R.id.optionImageOverlay, and the name and price are never looked up.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
