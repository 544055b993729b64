/*
 * Binds the item_display_product_offer layout, a LinearLayout holding an add Button, a Volley
 * NetworkImageView and name and price TextViews, to typed fields. inflate builds the view tree and
 * passes its root to bind. bind resolves the four children by id in declaration order and
 * constructs the binding only when all are found. Any absent id aborts the labeled block, and the
 * NullPointerException message carries that id's resource name.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.volley.toolbox.NetworkImageView;
import com.velmeren.R;

public final class ItemDisplayProductOfferBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button offerAddButton;

    /**
     * A NetworkImageView rather than a plain ImageView, so the offer_product_image element must be
     * that Volley type or a subclass for the lookup in bind to succeed.
     */
    @NonNull
    public final NetworkImageView offerProductImage;

    @NonNull
    public final TextView offerProductName;

    @NonNull
    public final TextView offerProductPrice;

    private ItemDisplayProductOfferBinding(@NonNull LinearLayout rootView,
                                           @NonNull Button offerAddButton,
                                           @NonNull NetworkImageView offerProductImage,
                                           @NonNull TextView offerProductName,
                                           @NonNull TextView offerProductPrice) {
        this.rootView = rootView;
        this.offerAddButton = offerAddButton;
        this.offerProductImage = offerProductImage;
        this.offerProductName = offerProductName;
        this.offerProductPrice = offerProductPrice;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Shortcut for the three-argument inflate with a null parent and no attaching; the root then
     * has no layout parameters derived from a container.
     */
    @NonNull
    public static ItemDisplayProductOfferBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDisplayProductOfferBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_display_product_offer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDisplayProductOfferBinding bind(@NonNull View rootView) {
        int id;

        // The labeled block turns every missing child into one shared exit: break skips the
        // constructor and falls through to the throw with id still set to the failed lookup.
        missingId: {
            id = R.id.offer_add_button;
            Button offerAddButton = ViewBindings.findChildViewById(rootView, id);
            if (offerAddButton == null) {
                break missingId;
            }

            id = R.id.offer_product_image;
            NetworkImageView offerProductImage = ViewBindings.findChildViewById(rootView, id);
            if (offerProductImage == null) {
                break missingId;
            }

            id = R.id.offer_product_name;
            TextView offerProductName = ViewBindings.findChildViewById(rootView, id);
            if (offerProductName == null) {
                break missingId;
            }

            id = R.id.offer_product_price;
            TextView offerProductPrice = ViewBindings.findChildViewById(rootView, id);
            if (offerProductPrice == null) {
                break missingId;
            }

            // The root is cast here, after all four lookups, so a non-LinearLayout root only
            // surfaces as ClassCastException once every child has been found.
            return new ItemDisplayProductOfferBinding((LinearLayout) rootView, offerAddButton,
                                                      offerProductImage, offerProductName,
                                                      offerProductPrice);
        }

        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
