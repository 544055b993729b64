/*
 * Binds one related-product layout under a FrameLayout root: an add-to-cart button, a network
 * image, an info container, and name and price text views. inflate creates the tree and calls
 * bind. bind resolves the five children by id in declaration order, stops at the first one
 * missing, and builds the instance only when all are present. A missing child is reported as a
 * NullPointerException naming its id.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.volley.toolbox.NetworkImageView;
import com.velmeren.R;

/**
 * A view binding class for the layout file R.layout.fragment_customer_display_related_products.
 */
public final class FragmentCustomerDisplayRelatedProductsBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Typed as AppCompatButton despite its name. findChildViewById's result is assigned straight
     * to that type, so a layout that gives this id to a different view class fails with
     * ClassCastException in bind.
     */
    @NonNull
    public final AppCompatButton productAddToCartLayout;

    /**
     * Volley's NetworkImageView, whose image is normally supplied by URL together with an
     * ImageLoader rather than from a local drawable.
     */
    @NonNull
    public final NetworkImageView productImageView;

    @NonNull
    public final RelativeLayout productInfoLayout;

    @NonNull
    public final TextView productNameTextView;

    @NonNull
    public final TextView productPriceTextView;

    private FragmentCustomerDisplayRelatedProductsBinding(@NonNull FrameLayout rootView,
            @NonNull AppCompatButton productAddToCartLayout,
            @NonNull NetworkImageView productImageView, @NonNull RelativeLayout productInfoLayout,
            @NonNull TextView productNameTextView, @NonNull TextView productPriceTextView) {
        this.rootView = rootView;
        this.productAddToCartLayout = productAddToCartLayout;
        this.productImageView = productImageView;
        this.productInfoLayout = productInfoLayout;
        this.productNameTextView = productNameTextView;
        this.productPriceTextView = productPriceTextView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCustomerDisplayRelatedProductsBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCustomerDisplayRelatedProductsBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the call returns the inflated root; with true it would return
        // parent and bind would search the wrong tree.
        View root = inflater.inflate(R.layout.fragment_customer_display_related_products, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCustomerDisplayRelatedProductsBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Lookup order decides which id the error reports. With both the button and the price
            // view absent, the message names product_add_to_cart_layout.
            id = R.id.product_add_to_cart_layout;
            AppCompatButton productAddToCartLayout = ViewBindings.findChildViewById(rootView, id);
            if (productAddToCartLayout == null) {
                break missingId;
            }

            id = R.id.product_image_view;
            NetworkImageView productImageView = ViewBindings.findChildViewById(rootView, id);
            if (productImageView == null) {
                break missingId;
            }

            id = R.id.product_info_layout;
            RelativeLayout productInfoLayout = ViewBindings.findChildViewById(rootView, id);
            if (productInfoLayout == null) {
                break missingId;
            }

            id = R.id.product_name_text_view;
            TextView productNameTextView = ViewBindings.findChildViewById(rootView, id);
            if (productNameTextView == null) {
                break missingId;
            }

            id = R.id.product_price_text_view;
            TextView productPriceTextView = ViewBindings.findChildViewById(rootView, id);
            if (productPriceTextView == null) {
                break missingId;
            }

            // The root cast runs last, so a wrong root type is only detected once all five
            // children were found.
            return new FragmentCustomerDisplayRelatedProductsBinding((FrameLayout) rootView,
                productAddToCartLayout, productImageView, productInfoLayout, productNameTextView,
                productPriceTextView);
        }
        // Turns the numeric id of the first missing view into its package:id/name string for the
        // exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
