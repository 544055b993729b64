/*
 * Splits the self-checkout screen into two child fragments: an InventoryFragment for product
 * search and scanning, and a ShoppingCartFragment for the cart. This fragment passes their
 * callbacks up to its own host listener. The cart fragment is created with the object, so setOrder
 * and invalidateShoppingCart can reach it before or after the view exists. The
 * ENABLE_SELF_ORDERING setting picks how the inventory fragment is set up. The stored sale state
 * decides when the cart and separator become visible.
 */
package com.velmeren.UI.Modules.SelfCheckout.Subpages;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBSelfCheckout;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.UI.Modules.Register.Subpages.Inventory.InventoryFragment;
import com.velmeren.UI.Modules.Register.Subpages.RegisterSubPageFragment;
import com.velmeren.UI.Modules.SelfCheckout.SelfCheckoutFragment;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

public class SplitViewsFragment extends ICFragment implements
        ShoppingCartFragment.EventListener,
        ProductsSearchFragment.EventListener,
        InventoryFragment.EventListener, InventoryFragment.MarkedCardSearchTextEnteredEventListener {

    private FrameLayout mShoppingCartContainer;
    private DBOrder mOrder;
    private InventoryFragment mInventoryFragment;
    /**
     * Created eagerly so that setOrder and invalidateShoppingCart always have a target, even
     * before onCreateView.
     */
    private ShoppingCartFragment mShoppingCartFragment = new ShoppingCartFragment();
    /**
     * Any state set before the view exists is stored here and applied at the end of onCreateView.
     */
    private SelfCheckoutFragment.SaleState mSaleState = SelfCheckoutFragment.SaleState.Started;
    private View mSeparator;

    public void setOrder(DBOrder order) {
        mOrder = order;
        mShoppingCartFragment.setOrder(order);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_selfcheckout_split_views, container, false);

        mSeparator = fragmentView.findViewById(R.id.separator);
        mShoppingCartContainer = (FrameLayout) fragmentView.findViewById(R.id.shoppingcart_container);
        // Makes this fragment receive the cart's payment-method and delete callbacks, which it
        // relays upward.
        mShoppingCartFragment.setListener(this);

        FrameLayout searchContainer = (FrameLayout) fragmentView.findViewById(R.id.products_search_container);
        ViewGroup.LayoutParams layoutParams;
        DBSelfCheckout selfCheckout = DBSelfCheckout.currentSelfCheckout();

        // Both branches set the same listeners, marked-card search and scan filter, and both fill
        // the container. With self ordering on, categories stay visible and the display filter
        // matches the scan filter. Otherwise categories are hidden and the display filter also
        // requires isCustomerFavorite == 1. A separate search filter without that condition lets a
        // search still find all matching products.
        if (Settings.getBool("ENABLE_SELF_ORDERING")) {
            mInventoryFragment = new InventoryFragment();
            mInventoryFragment.setListener(this);
            mInventoryFragment.setMarkedCardSearchTextEnteredEventListener(this);
            // Marked-card search is enabled only when a current self checkout exists, has gift
            // cards enabled and has non-empty prefixes. The prefixes are passed even when the
            // search is disabled, and are null when there is no self checkout.
            boolean isMarketAccountEnabled = selfCheckout != null && selfCheckout.enableGiftCard && !TextUtils.isEmpty(selfCheckout.marketAccountPrefixes);
            String prefixes = selfCheckout != null ? selfCheckout.marketAccountPrefixes : null;
            mInventoryFragment.enabledMarkedCardSearching(isMarketAccountEnabled, prefixes);

            layoutParams = searchContainer.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            searchContainer.setLayoutParams(layoutParams);

            mInventoryFragment.setAdditionalScanFilter("isService == 0 AND isGiftCard == 0 AND sku <> '000' AND (rmptProductTypeId IS NULL OR rmptProductTypeId == 0)");
            mInventoryFragment.setAdditionalDisplayFilter("isService == 0 AND isGiftCard == 0 AND sku <> '000' AND (rmptProductTypeId IS NULL OR rmptProductTypeId == 0)");

            // replace removes any fragment already in the container, so recreating the view does
            // not stack a second inventory fragment.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.products_search_container, mInventoryFragment)
                    .commit();
        } else {
            mInventoryFragment = new InventoryFragment();
            mInventoryFragment.setListener(this);
            mInventoryFragment.setMarkedCardSearchTextEnteredEventListener(this);

            boolean isMarketAccountEnabled = selfCheckout != null && selfCheckout.enableGiftCard && !TextUtils.isEmpty(selfCheckout.marketAccountPrefixes);
            String prefixes = selfCheckout != null ? selfCheckout.marketAccountPrefixes : null;
            mInventoryFragment.enabledMarkedCardSearching(isMarketAccountEnabled,
                    prefixes);
            mInventoryFragment.showCategories(false);

            layoutParams = searchContainer.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            searchContainer.setLayoutParams(layoutParams);

            mInventoryFragment.setAdditionalScanFilter("isService == 0 AND isGiftCard == 0 AND sku <> '000' AND (rmptProductTypeId IS NULL OR rmptProductTypeId == 0)");
            mInventoryFragment.setAdditionalDisplayFilter("isService == 0 AND isGiftCard == 0 AND sku <> '000' AND (rmptProductTypeId IS NULL OR rmptProductTypeId == 0) AND isCustomerFavorite == 1");
            mInventoryFragment.setAdditionalSearchFilter("isService == 0 AND isGiftCard == 0 AND sku <> '000' AND (rmptProductTypeId IS NULL OR rmptProductTypeId == 0)");

            getChildFragmentManager().beginTransaction()
                    .replace(R.id.products_search_container, mInventoryFragment)
                    .commit();
        }

        getChildFragmentManager().beginTransaction()
                .replace(R.id.shoppingcart_container, mShoppingCartFragment)
                .commit();

        // Applies the stored state now that the separator and cart container have been found.
        setSaleState(mSaleState);

        return fragmentView;
    }

    /**
     * Only InProgress changes visibility, showing the separator and the cart. Other states leave
     * visibility as it is, so once shown the cart stays visible until the view is inflated again.
     * Before onCreateView only the state is stored.
     */
    public void setSaleState(SelfCheckoutFragment.SaleState saleState) {
        if (mSeparator != null && mShoppingCartContainer != null) {
            switch (saleState) {
                case InProgress:
                    mSeparator.setVisibility(View.VISIBLE);
                    mShoppingCartContainer.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

        mSaleState = saleState;
    }

    /**
     * Does nothing until onCreateView has created the inventory fragment.
     */
    public void reset() {
        if(mInventoryFragment != null) {
            mInventoryFragment.resetToInitialState();
        }
    }

    /**
     * Passes the focus request to the inventory fragment and clears cart selections. Nothing
     * happens if the inventory fragment has not been created yet.
     */
    public void focusOnSearch(boolean isSearchFieldFocused) {
        if (Settings.getBool("ENABLE_SELF_ORDERING")) {
            if(mInventoryFragment != null) {
                mInventoryFragment.focusOnSearch(isSearchFieldFocused);
                mShoppingCartFragment.clearSelections();
            }
        } else {
            if (mInventoryFragment != null) {
                mInventoryFragment.focusOnSearch(isSearchFieldFocused);
                mShoppingCartFragment.clearSelections();
            }
        }
    }

    public void invalidateShoppingCart() {
        mShoppingCartFragment.invalidateShoppingCart();
    }

    @Override
    public void onDeleteButtonPressed(int position, DBOrderItem item) {
        if(getListener() != null){
            ((EventListener) getListener()).onDeleteButtonPressed(position, item);
        }
    }

    @Override
    public void onPaymentMethodSelected(PaymentMethod paymentMethod) {
        if(getListener() != null) {
            ((EventListener) getListener()).onPaymentMethodSelected(paymentMethod);
        }
    }

    @Override
    public void onSearchTextEntered(String searchText){
        if(getListener() != null) {
            ((EventListener) getListener()).onSearchTextEntered(searchText);
        }
    }

    @Override
    public void onProductServiceSelected(DBProductService product, boolean isPOS) {
        if(getListener() != null) {
            ((EventListener) getListener()).onProductServiceSelected(product);
        }
    }

    /**
     * Badge and sub-page events from the inventory fragment are not used here.
     */
    @Override
    public void onBadgeCountChanged(RegisterSubPageFragment subPageFragment, int newBadgeCount) { }

    @Override
    public void onSubPageClosed(RegisterSubPageFragment subPageFragment) { }

    public interface EventListener extends ICFragment.EventListener {
        void onPaymentMethodSelected(PaymentMethod paymentMethod);
        void onDeleteButtonPressed(int position, DBOrderItem item);
        void onSearchTextEntered(String searchText);
        void onProductServiceSelected(DBProductService product);
    }

    @Override
    public void onMarkedCardSearchTextEntered(String searchText) {
        if (getListener() != null) {
            ((EventListener) getListener()).onSearchTextEntered(searchText);
        }
    }
}
