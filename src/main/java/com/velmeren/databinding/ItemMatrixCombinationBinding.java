/*
 * Binds the item_matrix_combination layout, a RelativeLayout row, to typed fields: a CardView, a
 * NetworkImageView, the imageTextOverlay, title and subtitle text views, and a
 * StepperNumberInputFromItem quantity control. inflate creates the tree and calls bind, which
 * resolves the six children in a fixed order and builds the holder only when every lookup returns
 * a view. A missing child stops bind at that lookup and throws NullPointerException naming its id,
 * so no holder ever has a null field.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.volley.toolbox.NetworkImageView;
import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Specific.StepperNumberInputFromItem;

public final class ItemMatrixCombinationBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView imageTextOverlay;

    @NonNull
    public final CardView itemIcon;

    /**
     * Volley's image view type; bind assigns it by cast, so the layout must declare that class or
     * a subclass under itemImageView.
     */
    @NonNull
    public final NetworkImageView itemImageView;

    /**
     * The same cast rule holds for the app's stepper control: a different widget under
     * itemQuantity throws ClassCastException in bind.
     */
    @NonNull
    public final StepperNumberInputFromItem itemQuantity;

    @NonNull
    public final TextView itemSubtitle;

    @NonNull
    public final TextView itemTitle;

    /**
     * Private, with parameters in the same order as the fields; only bind calls it.
     */
    private ItemMatrixCombinationBinding(@NonNull RelativeLayout rootView,
            @NonNull TextView imageTextOverlay, @NonNull CardView itemIcon,
            @NonNull NetworkImageView itemImageView,
            @NonNull StepperNumberInputFromItem itemQuantity, @NonNull TextView itemSubtitle,
            @NonNull TextView itemTitle) {
        this.rootView = rootView;
        this.imageTextOverlay = imageTextOverlay;
        this.itemIcon = itemIcon;
        this.itemImageView = itemImageView;
        this.itemQuantity = itemQuantity;
        this.itemSubtitle = itemSubtitle;
        this.itemTitle = itemTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMatrixCombinationBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attach, giving a detached row.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMatrixCombinationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent here only shapes the root's layout params; the next lines attach the row if
        // asked, which needs a non-null parent.
        View root = inflater.inflate(R.layout.item_matrix_combination, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemMatrixCombinationBinding bind(@NonNull View rootView) {
        // Each lookup records its id first, so a failed lookup can report the missing view.
        int id;
        missingId: {
            // The six lookups go imageTextOverlay, itemIcon, itemImageView, itemQuantity,
            // itemSubtitle, itemTitle; with itemIcon and itemTitle both absent, the message names
            // itemIcon.
            id = R.id.imageTextOverlay;
            TextView imageTextOverlay = ViewBindings.findChildViewById(rootView, id);
            if (imageTextOverlay == null) {
                break missingId;
            }

            id = R.id.itemIcon;
            CardView itemIcon = ViewBindings.findChildViewById(rootView, id);
            if (itemIcon == null) {
                break missingId;
            }

            id = R.id.itemImageView;
            NetworkImageView itemImageView = ViewBindings.findChildViewById(rootView, id);
            if (itemImageView == null) {
                break missingId;
            }

            id = R.id.itemQuantity;
            StepperNumberInputFromItem itemQuantity = ViewBindings.findChildViewById(rootView, id);
            if (itemQuantity == null) {
                break missingId;
            }

            id = R.id.itemSubtitle;
            TextView itemSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (itemSubtitle == null) {
                break missingId;
            }

            id = R.id.itemTitle;
            TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
            if (itemTitle == null) {
                break missingId;
            }

            // The root is cast to RelativeLayout; any other root type throws ClassCastException.
            return new ItemMatrixCombinationBinding((RelativeLayout) rootView, imageTextOverlay,
                    itemIcon, itemImageView, itemQuantity, itemSubtitle, itemTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
