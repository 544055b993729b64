/*
 * Shows a product offer for a named pet as a two-column grid of related products, each with an
 * image, name, price and add button. The offer is read from the order info only in onCreateView;
 * setOrderInfo merely stores it, so it has to be supplied before the view is created and later
 * changes are not shown. Pressing add sends the product to the register through the customer
 * display client and then marks it added, which the adapter remembers so the button stays disabled
 * whenever that cell is rebound.
 */
package com.velmeren.UI.Modules.CustomerDisplay.Subpages.Register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.Helpers.Sockets.Protocol.JSON.CustomerDisplay.CustomerDisplayClient;
import com.velmeren.R;
import com.velmeren.UI.Modules.CustomerDisplay.Order.OrderInfo;
import com.velmeren.UI.Modules.CustomerDisplay.Order.ProductOfferInfo;
import com.velmeren.UI.Modules.CustomerDisplay.Order.RelatedProductInfo;
import com.velmeren.isskit.Helpers.Image.ImageLoadingManager;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DisplayProductOfferFragment extends ICFragment {
    private OrderInfo mOrderInfo;

    /**
     * Does not refresh anything; call it before the fragment's view is created.
     */
    public void setOrderInfo(OrderInfo orderInfo) {
        this.mOrderInfo = orderInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_display_product_offer, container, false);

        // With no order or no offer, the inflated layout is returned without title or products.
        ProductOfferInfo offerInfo = mOrderInfo != null ? mOrderInfo.getProductOfferInfo() : null;
        if (offerInfo == null) {
            return view;
        }

        TextView titleView = view.findViewById(R.id.offer_title);
        titleView.setText(LocalizationManager.getString(R.string.pet_health_offer_title, offerInfo.getPetName()));

        RecyclerView recyclerView = view.findViewById(R.id.offer_products);
        int spanCount = 2;
        final GridLayoutManager layoutManager = new GridLayoutManager(view.getContext(), spanCount);
        recyclerView.setLayoutManager(layoutManager);
        // The method reference adapts onAddProductClicked to the adapter's Listener interface.
        OfferAdapter adapter = new OfferAdapter(offerInfo.getProducts(), this::onAddProductClicked);
        recyclerView.setAdapter(adapter);

        return view;
    }

    /**
     * Sends only the product id, passing the order info and tagging the request with the pet
     * health offer item source value.
     */
    private void onAddProductClicked(RelatedProductInfo product) {
        CustomerDisplayClient.getInstance().sendItemToBuy(mOrderInfo,
                null, product.getProductId(), null,
                DBOrderItem.ItemSource.PetHealthOffer.getValue());
    }

    /**
     * Keeps the set of products added during this adapter's lifetime; a new adapter is built on
     * each onCreateView and starts with nothing marked added.
     */
    private static class OfferAdapter extends RecyclerView.Adapter<OfferAdapter.ViewHolder> {

        interface Listener {
            void onAddProductClicked(@NonNull RelatedProductInfo product);
        }

        /**
         * Non-static so bind can reach the adapter's listener and added-id set.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private final NetworkImageView mImageView;
            private final TextView mNameView;
            private final TextView mPriceView;
            private final Button mAddButton;

            ViewHolder(@NonNull View itemView) {
                super(itemView);

                mImageView = itemView.findViewById(R.id.offer_product_image);
                mNameView = itemView.findViewById(R.id.offer_product_name);
                mPriceView = itemView.findViewById(R.id.offer_product_price);
                mAddButton = itemView.findViewById(R.id.offer_add_button);
            }

            /**
             * Button state comes from the added-id set rather than the view, because a recycled
             * holder may previously have shown a different product.
             */
            void bind(RelatedProductInfo product) {
                mNameView.setText(product.getProductTitle());
                mPriceView.setText(product.getProductPrice());
                mImageView.setImageUrl(product.getImageUrl(), ImageLoadingManager.getImageLoader());
                invalidateAddView(mAddedProductIds.contains(product.getProductId()));
                // The listener runs first, then the id is recorded and the button disabled at
                // once, so a second tap cannot send the item again.
                mAddButton.setOnClickListener(v -> {
                    mListener.onAddProductClicked(product);
                    mAddedProductIds.add(product.getProductId());
                    invalidateAddView(true);
                });
            }

            /**
             * Added state shows the added label, disabled, at half opacity; otherwise the
             * add-to-cart label, enabled and fully opaque.
             */
            private void invalidateAddView(boolean isAdded) {
                mAddButton.setText(isAdded ? R.string.pet_health_offer_added : R.string.customer_display_ads_add_to_cart);
                mAddButton.setEnabled(!isAdded);
                mAddButton.setAlpha(isAdded ? 0.5f : 1f);
            }
        }

        private final List<RelatedProductInfo> mProducts;
        /**
         * Ids of products already sent; adding the same id twice leaves a single entry.
         */
        private final Set<Integer> mAddedProductIds = new HashSet<>();
        private final Listener mListener;

        OfferAdapter(List<RelatedProductInfo> products, Listener listener) {
            this.mProducts = products;
            this.mListener = listener;
        }

        @NonNull
        @Override
        public OfferAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_display_product_offer, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull OfferAdapter.ViewHolder holder, int position) {
            holder.bind(mProducts.get(position));
        }

        @Override
        public int getItemCount() {
            return mProducts.size();
        }
    }
}
