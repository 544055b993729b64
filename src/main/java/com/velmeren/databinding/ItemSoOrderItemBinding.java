/*
 * Wraps an order line row with a LinearLayout root, holding the meal items text, a network image,
 * the modifiers, quantity, title and total texts, and a remove button. inflate builds the row from
 * its layout resource and passes it to bind, which checks all seven children in a fixed nested
 * order. The first child that is missing stops the process with a NullPointerException naming its
 * resource ID, so a binding exists only when every child is present.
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
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;

/**
 * Simple binding wrapper for item_so_order_item.xml layout file.
 */
public final class ItemSoOrderItemBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * The resource IDs in this layout are snake_case (R.id.meal_items and so on), while the fields
     * use camelCase; bind links each pair by hand.
     */
    public final TextView mealItems;
    public final NetworkImageView orderItemImage;
    public final TextView orderItemModifiers;
    public final TextView orderItemQuantity;
    /**
     * A MaterialGlyphButton, where the other rows here use MaterialGlyphView, and the layout must
     * declare this type for the field to match.
     */
    public final MaterialGlyphButton orderItemRemoveButton;
    public final TextView orderItemTitle;
    public final TextView orderItemTotal;

    /**
     * Five of these parameters are TextView, so a reordered argument list in bind would still
     * compile while connecting the wrong texts.
     */
    private ItemSoOrderItemBinding(LinearLayout rootView,
                                   TextView mealItems,
                                   NetworkImageView orderItemImage,
                                   TextView orderItemModifiers,
                                   TextView orderItemQuantity,
                                   MaterialGlyphButton orderItemRemoveButton,
                                   TextView orderItemTitle,
                                   TextView orderItemTotal) {
        this.rootView = rootView;
        this.mealItems = mealItems;
        this.orderItemImage = orderItemImage;
        this.orderItemModifiers = orderItemModifiers;
        this.orderItemQuantity = orderItemQuantity;
        this.orderItemRemoveButton = orderItemRemoveButton;
        this.orderItemTitle = orderItemTitle;
        this.orderItemTotal = orderItemTotal;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the row gets container layout params only when the caller adds
     * it.
     */
    public static ItemSoOrderItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemSoOrderItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that addView below runs only when the flag asks for it; a true
        // flag with a null parent fails at that call.
        View root = inflater.inflate(R.layout.item_so_order_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemSoOrderItemBinding bind(View view) {
        // The lookup order is meal_items, order_item_image, order_item_modifiers,
        // order_item_quantity, order_item_remove_button, order_item_title, order_item_total.
        int id = R.id.meal_items;
        TextView mealItems = ViewBindings.findChildViewById(view, id);
        if (mealItems != null) {
            id = R.id.order_item_image;
            NetworkImageView orderItemImage = ViewBindings.findChildViewById(view, id);
            if (orderItemImage != null) {
                id = R.id.order_item_modifiers;
                TextView orderItemModifiers = ViewBindings.findChildViewById(view, id);
                if (orderItemModifiers != null) {
                    id = R.id.order_item_quantity;
                    TextView orderItemQuantity = ViewBindings.findChildViewById(view, id);
                    if (orderItemQuantity != null) {
                        id = R.id.order_item_remove_button;
                        MaterialGlyphButton orderItemRemoveButton = ViewBindings.findChildViewById(view, id);
                        if (orderItemRemoveButton != null) {
                            id = R.id.order_item_title;
                            TextView orderItemTitle = ViewBindings.findChildViewById(view, id);
                            if (orderItemTitle != null) {
                                id = R.id.order_item_total;
                                TextView orderItemTotal = ViewBindings.findChildViewById(view, id);
                                if (orderItemTotal != null) {
                                    // Reached only after all seven lookups succeed, and it throws
                                    // a ClassCastException if the root is not a LinearLayout.
                                    return new ItemSoOrderItemBinding((LinearLayout) view, mealItems, orderItemImage, orderItemModifiers, orderItemQuantity, orderItemRemoveButton, orderItemTitle, orderItemTotal);
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if the first four views are found but the remove button is not, id is
        // R.id.order_item_remove_button, and the title and total are never looked up.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
