/*
 * Wraps a menu category card with a ConstraintLayout root that holds an arrow glyph, a color strip
 * view, a bordered network image with a text overlay, a title and a top spacer. inflate builds the
 * card from its layout resource and passes it to bind, which checks the seven children one by one
 * in nested order. The first child that is missing causes a NullPointerException naming its ID, so
 * the binding is only created when all seven views exist.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.legacy.widget.Space;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.volley.toolbox.NetworkImageView;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

/**
 * Simple binding wrapper for item_so_menu_category.xml layout file.
 */
public final class ItemSoMenuCategoryBinding implements ViewBinding {
    /**
     * Unlike most rows nearby, this root is a ConstraintLayout, and getRoot returns it with that
     * type.
     */
    private final ConstraintLayout rootView;

    public final MaterialGlyphView arrowIconView;
    /**
     * Typed as plain View, so whatever view type carries the categoryColorView ID in the layout is
     * accepted.
     */
    public final View categoryColorView;
    /**
     * Found by its own ID like the other fields, so it is not assumed to be the parent of
     * categoryImageView.
     */
    public final RelativeLayout categoryImageBorder;
    public final NetworkImageView categoryImageView;
    public final TextView imageTextOverlay;
    public final TextView titleTextView;
    /**
     * A Space from androidx.legacy, which is a different class from android.widget.Space; the
     * layout has to use the matching type or the lookup result will not match the field.
     */
    public final Space topSpace;

    /**
     * The arguments are positional, and several of them share types (two TextView, View
     * supertypes), so the order at the call in bind must follow this parameter list.
     */
    private ItemSoMenuCategoryBinding(ConstraintLayout rootView,
                                      MaterialGlyphView arrowIconView,
                                      View categoryColorView,
                                      RelativeLayout categoryImageBorder,
                                      NetworkImageView categoryImageView,
                                      TextView imageTextOverlay,
                                      TextView titleTextView,
                                      Space topSpace) {
        this.rootView = rootView;
        this.arrowIconView = arrowIconView;
        this.categoryColorView = categoryColorView;
        this.categoryImageBorder = categoryImageBorder;
        this.categoryImageView = categoryImageView;
        this.imageTextOverlay = imageTextOverlay;
        this.titleTextView = titleTextView;
        this.topSpace = topSpace;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the card has no container layout params until the caller
     * attaches it.
     */
    public static ItemSoMenuCategoryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemSoMenuCategoryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false and calling addView below keeps attachment under the
        // flag; a true flag with a null parent fails at addView.
        View root = inflater.inflate(R.layout.item_so_menu_category, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemSoMenuCategoryBinding bind(View view) {
        // The lookups go from arrowIconView through topSpace, and id tracks each step so that the
        // error can name where the chain stopped.
        int id = R.id.arrowIconView;
        MaterialGlyphView arrowIconView = ViewBindings.findChildViewById(view, id);
        if (arrowIconView != null) {
            id = R.id.categoryColorView;
            View categoryColorView = ViewBindings.findChildViewById(view, id);
            if (categoryColorView != null) {
                id = R.id.categoryImageBorder;
                RelativeLayout categoryImageBorder = ViewBindings.findChildViewById(view, id);
                if (categoryImageBorder != null) {
                    id = R.id.categoryImageView;
                    NetworkImageView categoryImageView = ViewBindings.findChildViewById(view, id);
                    if (categoryImageView != null) {
                        id = R.id.imageTextOverlay;
                        TextView imageTextOverlay = ViewBindings.findChildViewById(view, id);
                        if (imageTextOverlay != null) {
                            id = R.id.titleTextView;
                            TextView titleTextView = ViewBindings.findChildViewById(view, id);
                            if (titleTextView != null) {
                                id = R.id.topSpace;
                                Space topSpace = ViewBindings.findChildViewById(view, id);
                                if (topSpace != null) {
                                    // Reached only when all seven lookups succeed, and the cast
                                    // throws if the root is not a ConstraintLayout.
                                    return new ItemSoMenuCategoryBinding((ConstraintLayout) view, arrowIconView, categoryColorView, categoryImageBorder, categoryImageView, imageTextOverlay, titleTextView, topSpace);
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if everything up to titleTextView is found but topSpace is missing, id is
        // R.id.topSpace and the message names it.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
