/*
 * Shows one pet's recommended products in a two-column grid and, when not read-only, lets the user
 * send each product to the order by broadcasting its id. The host sets the offer info, read-only
 * flag and close listener before the view is built; onCreateView reads them once, so later setter
 * calls do not change a view that already exists. The nested adapter binds each product to a card
 * and remembers which product ids were added, so a reused card still shows the right state. The
 * Close button only forwards to the listener.
 */
package com.velmeren.UI.Modules.Booking.PetHealth;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.R;
import com.velmeren.UI.Modules.CustomerDisplay.Order.ProductOfferInfo;
import com.velmeren.UI.Modules.CustomerDisplay.Order.RelatedProductInfo;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Image.ImageLoadingManager;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Offer screen listing recommended products with Add-to-cart buttons.
 * In read-only mode the Add-to-cart buttons are hidden.
 */
public class PetHealthOfferFragment extends ICFragment {

    /** Number of columns in the product grid. */
    public static final int GRID_SPAN_COUNT = 2;

    /**
     * Lets the host react to the Close button; PetHealthOfferPopup uses it to dismiss itself.
     */
    public interface EventListener {
        void onCloseClicked();
    }

    private ProductOfferInfo mOfferInfo;
    private boolean mReadOnly;
    private EventListener mListener;

    public void setOfferInfo(ProductOfferInfo offerInfo) {
        mOfferInfo = offerInfo;
    }

    public void setReadOnly(boolean readOnly) {
        mReadOnly = readOnly;
    }

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pet_health_offer, container, false);

        // Without offer info the bare layout is returned: no title, product grid or Close handler
        // is set up.
        if (mOfferInfo == null) {
            return view;
        }

        TextView titleTextView = (TextView) view.findViewById(R.id.offer_title);
        titleTextView.setText(LocalizationManager.getString(R.string.pet_health_offer_title, mOfferInfo.getPetName()));

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.offer_products);
        recyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), GRID_SPAN_COUNT));
        // The adapter gets a copy of the read-only flag, so setReadOnly after this point does not
        // affect the shown cards; Add clicks go to onAddProductClicked.
        recyclerView.setAdapter(new OfferAdapter(mOfferInfo.getProducts(), mReadOnly, this::onAddProductClicked));

        Button closeButton = (Button) view.findViewById(R.id.offer_close_button);
        closeButton.setOnClickListener(v -> {
            // With no listener set, Close does nothing.
            if (mListener != null) {
                mListener.onCloseClicked();
            }
        });

        return view;
    }

    private void onAddProductClicked(RelatedProductInfo product) {
        // The fragment does not change the order itself; it hands an intent with the product id
        // and the PetHealthOffer source value to BroadcastManager.sendStickyBroadcast, once per
        // click.
        Intent intent = new Intent("CUSTOMER_DISPLAY_ITEM_TO_BUY_DID_ARRIVE");
        intent.putExtra("CUSTOMER_DISPLAY_ITEM_TO_BUY_ID_KEY", product.getProductId());
        intent.putExtra("CUSTOMER_DISPLAY_SOURCE_OPTION", DBOrderItem.ItemSource.PetHealthOffer.getValue());

        BroadcastManager.sendStickyBroadcast(intent);
    }

    /**
     * Binds products to cards and tracks which were added, calling back to the fragment for each
     * Add click.
     */
    private static class OfferAdapter extends RecyclerView.Adapter<OfferAdapter.ViewHolder> {

        interface Listener {
            void onAddProductClicked(RelatedProductInfo product);
        }

        private final List<RelatedProductInfo> mProducts;
        private final boolean mReadOnly;
        private final Listener mListener;
        /**
         * Ids added through this adapter. A new adapter is made each time the fragment's view is
         * created, so the set starts empty again then and every button shows Add to cart.
         */
        private final Set<Integer> mAddedProductIds = new HashSet<>();

        OfferAdapter(List<RelatedProductInfo> products, boolean readOnly, Listener listener) {
            mProducts = products;
            mReadOnly = readOnly;
            mListener = listener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pet_health_offer, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Assumes the product list is not null and stays unchanged, since both binding and
            // getItemCount read it directly.
            holder.bind(mProducts.get(position));
        }

        @Override
        public int getItemCount() {
            return mProducts.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private final NetworkImageView mImageView;
            private final TextView mNameView;
            private final TextView mPriceView;
            private final Button mAddButton;

            ViewHolder(View view) {
                super(view);

                mImageView = (NetworkImageView) view.findViewById(R.id.offer_product_image);
                mNameView = (TextView) view.findViewById(R.id.offer_product_name);
                mPriceView = (TextView) view.findViewById(R.id.offer_product_price);
                mAddButton = (Button) view.findViewById(R.id.offer_add_button);
            }

            void bind(RelatedProductInfo product) {
                mNameView.setText(product.getProductTitle());
                mPriceView.setText(product.getProductPrice());
                mImageView.setImageUrl(product.getImageUrl(), ImageLoadingManager.getImageLoader());

                // In read-only mode the button is hidden, and returning early skips both the
                // added-state styling and the click handler.
                if (mReadOnly) {
                    mAddButton.setVisibility(View.GONE);
                    return;
                }

                mAddButton.setVisibility(View.VISIBLE);
                // The state comes from mAddedProductIds rather than from the button, because a
                // reused holder may still show the previous product's state.
                invalidateAddView(mAddedProductIds.contains(product.getProductId()));
                // The click handler is replaced on every bind so that it refers to this product.
                // The callback runs before the id is recorded, and disabling the button stops a
                // second broadcast from the same card.
                mAddButton.setOnClickListener(v -> {
                    mListener.onAddProductClicked(product);
                    mAddedProductIds.add(product.getProductId());
                    invalidateAddView(true);
                });
            }

            /**
             * Added: shows the added text, is disabled and drawn at half opacity. Not added: shows
             * Add to cart, is enabled and fully opaque.
             */
            private void invalidateAddView(boolean added) {
                mAddButton.setText(added
                        ? R.string.pet_health_offer_added
                        : R.string.add_to_cart);
                mAddButton.setEnabled(!added);
                mAddButton.setAlpha(added ? 0.5f : 1f);
            }
        }
    }
}
