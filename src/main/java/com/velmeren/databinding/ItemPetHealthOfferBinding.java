/*
 * Binds the item_pet_health_offer layout, a LinearLayout root, to typed references for an add
 * button, a Volley NetworkImageView for the product picture, and product name and price labels.
 * Callers go through inflate or bind. bind finds the four children by id in order and builds the
 * binding only when all are present; otherwise it throws with the name of the first absent id.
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

public final class ItemPetHealthOfferBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button offerAddButton;

    /**
     * Typed as Volley's NetworkImageView, which loads its picture from a URL given together with
     * an ImageLoader rather than from a local resource.
     */
    @NonNull
    public final NetworkImageView offerProductImage;

    @NonNull
    public final TextView offerProductName;

    @NonNull
    public final TextView offerProductPrice;

    private ItemPetHealthOfferBinding(@NonNull LinearLayout rootView, @NonNull Button offerAddButton,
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

    @NonNull
    public static ItemPetHealthOfferBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience form with no parent: the root is neither given container layout params nor
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPetHealthOfferBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, when given, only supplies layout params here; adding to it happens in the
        // next step and needs parent to be non-null.
        View root = inflater.inflate(R.layout.item_pet_health_offer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPetHealthOfferBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required child view that is missing.
        int id;
        // Order is offer_add_button, offer_product_image, offer_product_name, offer_product_price,
        // so a layout lacking both the image and the price reports offer_product_image.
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

            return new ItemPetHealthOfferBinding((LinearLayout) rootView, offerAddButton,
                    offerProductImage, offerProductName, offerProductPrice);
        }
        // The message carries the full resource name of the absent id in package:id/name form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
