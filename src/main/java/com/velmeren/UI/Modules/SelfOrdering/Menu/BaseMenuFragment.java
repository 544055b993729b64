/*
 * Implements the abstract self-ordering menu screen, which builds an order and reports progress to
 * its host. It keeps one DBOrder, set through setOrder or initWithNewOrder before the view is
 * shown, and shares it with a lazily created shopping cart fragment and the discount and item
 * popups. A selected product is added to that order and then either goes straight into the cart or
 * through a details popup, depending on canAddDirectlyToCart. After each cart add, suggestions for
 * related products not yet in the order are collected and listed. invalidateView redraws the item
 * count, total, suggestions and cart from the order. Subclasses supply search handling and the
 * product details content.
 */
package com.velmeren.UI.Modules.SelfOrdering.Menu;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBDiscount;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBOrderType;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBRelatedProduct;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.UI.Modules.CustomerDisplay.Order.RelatedProductInfo;
import com.velmeren.UI.Modules.Register.Subpages.Discount.DiscountPopupFragment;
import com.velmeren.UI.Modules.Restaurant.Subpages.Menu.Inventory.BaseMenuItemsAdapter;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Controls.ScannerSearchBar;
import com.velmeren.UI.Shared.Forms.Specific.Meal.MealMenuSelectionManager;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.Image.ImageLoadingManager;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Acts as the listener for its own cart fragment, discount popup and search bar, so their
 * callbacks land in this class; subclasses must implement onSearchQueryChanged and
 * createProductDetailsFragment.
 */
public abstract class BaseMenuFragment extends ICFragment implements SelfOrderingShoppingCartFragment.EventListener, DiscountPopupFragment.EventListener, ScannerSearchBar.ScannerSearchBarListener {
    /**
     * Answers false to the search bar's camera question; onCreateView also calls
     * updateCameraState(false), so input comes from typing or a hardware scanner.
     */
    @Override
    public boolean getBarcodeFromCamera() {
        return false;
    }

    /**
     * Narrows the inherited listener to this fragment's EventListener; a host listener that
     * doesn't implement it makes this cast throw ClassCastException.
     */
    @Override
    public EventListener getListener() {
        return (EventListener) super.getListener();
    }

    /**
     * Left empty: the order changes for discounts happen in onDiscountsSelected.
     */
    @Override
    public void onDiscountsChanged(boolean appliedSuccessfully) {

    }

    /**
     * Host callbacks: startOver comes from the start-over button, onCheckOut is forwarded from the
     * cart, and onUserAction is forwarded on adds and popup actions.
     */
    public interface EventListener extends ICFragment.EventListener {
        void startOver();
        void onCheckOut(DBOrder order);
        void onProductSelected(DBProductService productService);
        void onUserAction();
    }

    private NetworkImageView mLogoImageView;
    private MaterialGlyphButton mExpandOrderButton;
    private TextView mTotalTextView;
    private TextView mItemsCountTextView;
    private View mCartIconView;
    private View mStartOverButton;
    private View mExpandCartLayout;
    private SelfOrderingShoppingCartFragment mShoppingCartFragment;
    /**
     * The working order, shared by reference with the cart fragment and popups; initWithNewOrder
     * replaces it with a fresh instance.
     */
    private DBOrder mOrder;

    private View mShoppingCartContainer;
    private View mRelatedProductsContainer;

    private RecyclerView mRelatedProductsRecyclerView;
    /**
     * Suggestions collected across several cart adds and cleared only by onClearOrder; each
     * adapter built in invalidateView is given this same list object.
     */
    private List<RelatedProductInfo> mRelatedProducts = new ArrayList<>();

    /**
     * Protected so subclasses can use the search bar directly.
     */
    protected ScannerSearchBar mScannerSearchView;

    /**
     * Only stores the order: unlike initWithNewOrder it does not hand it to an existing cart
     * fragment or redraw the view, so it should be called before the view is created.
     */
    public void setOrder(DBOrder order) {
        mOrder = order;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_so_menu, container, false);

        mItemsCountTextView = (TextView) view.findViewById(R.id.order_items_count_text_view);
        mCartIconView = view.findViewById(R.id.cart_icon);
        mTotalTextView = (TextView) view.findViewById(R.id.total_sum_text_view);
        mScannerSearchView = (ScannerSearchBar) view.findViewById(R.id.scanner_search_view);
        mStartOverButton = view.findViewById(R.id.start_over_button);
        mLogoImageView = (NetworkImageView) view.findViewById(R.id.logo_image_view);
        mExpandOrderButton = (MaterialGlyphButton) view.findViewById(R.id.expand_order_button);
        mExpandCartLayout = view.findViewById(R.id.order_items_count_container);
        mRelatedProductsContainer = view.findViewById(R.id.related_products_container);
        mRelatedProductsRecyclerView = (RecyclerView) view.findViewById(R.id.related_products_recycler_view);
        mShoppingCartContainer = view.findViewById(R.id.shopping_cart_container);

        // Related product suggestions are shown as a vertical, non-reversed list.
        mRelatedProductsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        mScannerSearchView.setScannerSearchBarListener(this);
        // Keeps the camera off, matching getBarcodeFromCamera.
        mScannerSearchView.updateCameraState(false);
        mStartOverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null) {
                    getListener().startOver();
                }
            }
        });

        mExpandCartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleShoppingCart();
            }
        });

        // Fills the labels now that the views are found; invalidateView returns early if no order
        // is set yet.
        invalidateView();
        loadImageLogo();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Focuses the search bar only for non-restaurant businesses, because invalidateView hides
        // it for restaurants.
        if (!DBCompany.getCurrentBusinessType().isRestaurant()) {
            mScannerSearchView.focusOnSearchWithDelay();
        }
    }

    /**
     * The container's visibility is the open/closed state. The cart fragment is created once and
     * reused. Each opening runs a replace and adds a back stack entry, while closing only hides
     * the container and pops nothing.
     */
    private void toggleShoppingCart() {
        boolean isVisible = mShoppingCartContainer.getVisibility() == View.VISIBLE;
        if (isVisible) {
            mShoppingCartContainer.setVisibility(View.GONE);
            mExpandOrderButton.setIcon(com.velmeren.isskit.R.string.ic_expand_more);
        } else {
            mShoppingCartContainer.setVisibility(View.VISIBLE);
            mExpandOrderButton.setIcon(com.velmeren.isskit.R.string.ic_expand_less);
            if (mShoppingCartFragment == null) {
                mShoppingCartFragment = new SelfOrderingShoppingCartFragment();
                mShoppingCartFragment.setOrder(mOrder);
                mShoppingCartFragment.setListener(this);
            }
            getChildFragmentManager().beginTransaction().replace(R.id.shopping_cart_container, mShoppingCartFragment).addToBackStack(null).commit();
        }
    }

    /**
     * The bitmap is cleared first so an earlier logo isn't left showing; with no company or no
     * image URL the logo stays blank.
     */
    private void loadImageLogo() {
        DBCompany currentCompany = DBCompany.currentCompany();

        mLogoImageView.setImageBitmap(null);

        ImageLoader imageLoader = ImageLoadingManager.getImageLoader();
        if (currentCompany != null && currentCompany.imageUrl != null) {
            imageLoader.get(currentCompany.imageUrl, ImageLoader.getImageListener(mLogoImageView, 0, 0));
            mLogoImageView.setImageUrl(currentCompany.imageUrl, imageLoader);
        }
    }

    @Override
    public abstract void onSearchQueryChanged(String query);

    /**
     * Pulses the view to 120% scale and, once that animation ends, back to normal size.
     */
    private void animateScaleView(final View view) {
        view.animate().scaleX(1.2f).scaleY(1.2f).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.animate().scaleX(1f).scaleY(1f);
            }
        });
    }

    /**
     * Returns early until both the views and an order exist. Every call rebuilds the labels, the
     * suggestions adapter and the cart view from the order, so any change to the order should be
     * followed by a call here.
     */
    private void invalidateView() {
        if(mItemsCountTextView == null || mOrder == null){
            return;
        }

        int count = mOrder.getItemsAbsCount();
        String total = Money.formatCurrency(mOrder.getTotal());
        // Locale.US keeps the digit formatting fixed, and the plural resource supplies the word
        // form that matches count.
        String label = String.format(Locale.US, "%d %s", count, LocalizationManager.getQuantityString(com.velmeren.isskit.R.plurals.items, count));
        String currentValue = mItemsCountTextView.getText().toString();

        // The pulse runs only when a previous label exists and differs: for example, a change from
        // a count of 2 to 3 animates, while the first fill from an empty label or a refresh with
        // the same count does not.
        if (!TextUtils.isEmpty(currentValue) && !Objects.equals(currentValue, label)) {
            animateScaleView(mItemsCountTextView);
            animateScaleView(mCartIconView);
        }

        mItemsCountTextView.setText(label);
        mTotalTextView.setText(total);

        if (mRelatedProducts.isEmpty()) {
            mRelatedProductsContainer.setVisibility(View.GONE);
        } else {
            mRelatedProductsContainer.setVisibility(View.VISIBLE);
        }
        // A new adapter is built on every refresh over the same list, which is how additions and
        // removals in mRelatedProducts reach the screen.
        mRelatedProductsRecyclerView.setAdapter(new RelatedProductsAdapter(getActivity(), mRelatedProducts));

        if (mShoppingCartFragment != null) {
            mShoppingCartFragment.invalidateView();
        }

        // Depending on the business type, toggle the visibility of the ScannerSearchBar
        boolean isRestaurantBusinessType = DBCompany.getCurrentBusinessType().isRestaurant();
        mScannerSearchView.setVisibility(isRestaurantBusinessType ? View.GONE : View.VISIBLE);

        // Focus the search bar only when it is shown
        focusOnSearch(!isRestaurantBusinessType);
    }

    @Override
    public void reloadData() {

    }

    /**
     * Closes an open cart first so the popup or the updated count is visible. For a kit, each
     * component product goes through the popup flow on its own, and the kit product itself is not.
     */
    protected void onProductServiceSelected(final DBProductService productService) {

        if (mShoppingCartContainer.getVisibility() == View.VISIBLE) {
            onCloseShoppingCart();
        }

        if (!productService.isKit) {
            showProductPopup(productService);
        } else {
            for (DBProductService kitProduct : productService.getKitProducts()) {
                showProductPopup(kitProduct);
            }
        }
    }

    /**
     * The product is added to the order, with false as the second argument, before the resulting
     * item is routed to the cart or the popup. Any exception, including one from an order that was
     * never set, is only printed.
     */
    protected void showProductPopup(DBProductService productService) {
        try {
            showProductPopup(mOrder.addProductService(productService, false));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Simple items go directly into the cart and count as a user action. All others open the
     * details popup, whose add callback runs the same addOrderItemToCart path. The popup tag
     * includes the item name.
     */
    protected void showProductPopup(DBOrderItem orderItem) {
        if (canAddDirectlyToCart(orderItem)) {
            addOrderItemToCart(orderItem);
            if (this.getListener() != null) {
                this.getListener().onUserAction();
            }
        } else {
            SelfOrderingItemDetailsPopup itemDetailsFragment = new SelfOrderingItemDetailsPopup();
            itemDetailsFragment.setProductDetailsFragment(createProductDetailsFragment(orderItem));
            itemDetailsFragment.setOrderItem(orderItem);
            itemDetailsFragment.setListener(new SelfOrderingItemDetailsPopup.EventListener() {
                @Override
                public void onAddItemToCart(DBOrderItem orderItem) {
                    addOrderItemToCart(orderItem);
                }

                @Override
                public void onUserAction() {
                    if (BaseMenuFragment.this.getListener() != null) {
                        BaseMenuFragment.this.getListener().onUserAction();
                    }
                }
            });
            itemDetailsFragment.show(getChildFragmentManager(), String.format(Locale.US, "Self ordering popup for product: %s", orderItem.name));
        }
    }

    /**
     * Only simple items skip the popup: the item needs a product, must not be a meal, and the
     * product must have no attributes, no special handling, no gift card and no serial number, and
     * a nonzero price. A product priced 0.0, for example, gets the popup. A null item also gets
     * false.
     */
    private boolean canAddDirectlyToCart(DBOrderItem orderItem) {
        DBProductService productService = orderItem != null ? orderItem.getProductService() : null;

        return productService != null
                && !orderItem.isMeal
                && !productService.hasAttributes()
                && !productService.requiresSpecialHandling()
                && !productService.isGiftCard
                && !productService.enableSerialNumber
                && Double.compare(productService.price.doubleValue(), 0.0) != 0;
    }

    /**
     * The contains check stops a second add for an item that is already in the order, such as one
     * added by addProductService or one reopened from the cart. The meal side diff is then
     * applied, and new sides get the main item's mealGroupNumber so they stay grouped with it.
     * onOrderChanged runs before invalidateView, so the redraw reads the updated order.
     */
    private void addOrderItemToCart(DBOrderItem orderItem) {
        try {
            if (!mOrder.getItems().contains(orderItem)) {
                mOrder.addItem(orderItem);
            }

            MealMenuSelectionManager.SideChanges sideChanges = MealMenuSelectionManager.computeChanges(mOrder, orderItem);

            for (DBOrderItem sideItem : sideChanges.toRemove) {
                mOrder.removeItem(sideItem, false);
            }

            for (DBOrderItem sideItem : sideChanges.toAdd) {
                sideItem.mealGroupNumber = orderItem.mealGroupNumber;
                mOrder.addItem(sideItem);
            }

            invalidateRelatedProducts(orderItem.getProductService());
            mOrder.onOrderChanged();
            invalidateView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the cached related products for the product's server id. Products already in the
     * order or not found locally are skipped. A missing image or price is filled from the product
     * by writing into the related product object itself. Duplicates are kept out through
     * RelatedProductInfo's equals.
     */
    private void invalidateRelatedProducts(DBProductService productService) {
        if (productService == null) {
            return;
        }

        List<DBRelatedProduct> relatedProducts = DBRelatedProduct.findByIdFromCache(productService.serverId);
        for (DBRelatedProduct relatedProduct : relatedProducts) {
            if (orderContainsProduct(mOrder, relatedProduct.productId2)) {
                continue;
            }

            DBProductService relatedProductService = SyncableEntity.findById(DBProductService.class, relatedProduct.productId2);
            if (relatedProductService == null) {
                continue;
            }

            if (TextUtils.isEmpty(relatedProduct.imageUrl)) {
                relatedProduct.imageUrl = LocalizationManager.convertToLargeImageUrl(relatedProductService.imageUrl);
            }

            if (relatedProduct.price == null) {
                relatedProduct.price = relatedProductService.price;
            }

            RelatedProductInfo relatedProductInfo = new RelatedProductInfo(relatedProduct);
            relatedProductInfo.setProductTitle(relatedProductService.name);
            if (!mRelatedProducts.contains(relatedProductInfo)) {
                mRelatedProducts.add(relatedProductInfo);
            }
        }
    }

    /**
     * Linear scan over the order's items; items with a null productId never match, and equals
     * compares the Integer against the autoboxed int.
     */
    private boolean orderContainsProduct(DBOrder order, int productId) {
        for (DBOrderItem orderItem : order.getItems()) {
            if (orderItem.productId != null && orderItem.productId.equals(productId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The suggestion is removed first, so it disappears even if its product can't be found, and in
     * that case nothing is added. Otherwise the product is added with true as the second argument,
     * bypassing the details popup, and that product's own suggestions are merged in.
     */
    private void onRelatedProductSelected(RelatedProductInfo relatedProduct) {
        mRelatedProducts.remove(relatedProduct);

        DBProductService productService = SyncableEntity.findById(DBProductService.class, relatedProduct.getProductId());
        if (productService == null) {
            return;
        }

        try {
            mOrder.addProductService(productService, true);

            invalidateRelatedProducts(productService);
            invalidateView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles, so this closes the cart only when it is open, which is the case when the cart
     * fragment asks to close.
     */
    @Override
    public void onCloseShoppingCart() {
        toggleShoppingCart();
    }

    /**
     * Starts a fresh order that keeps the previous order type and drops all suggestions;
     * initWithNewOrder passes the new order to the cart fragment before the redraw.
     */
    @Override
    public void onClearOrder() {

        if (mOrder == null) {
            return;
        }

        DBOrder oldOrder = mOrder;
        initWithNewOrder();
        mOrder.setOrderType(oldOrder.getOrderType());
        mRelatedProducts.clear();

        invalidateView();
    }

    /**
     * Removes the item and redraws; suggestions collected earlier stay in the list.
     */
    @Override
    public void onDeleteOrderItem(DBOrderItem orderItem) {
        mOrder.removeItem(orderItem);
        invalidateView();
    }

    @Override
    public void onClickOrderItem(DBOrderItem orderItem) {
        showProductPopup(orderItem);
    }

    @Override
    public void onCheckOut(DBOrder order) {
        if (getListener() != null) {
            getListener().onCheckOut(order);
        }
    }

    /**
     * The popup shows the order's applied discounts with selection disabled; any result comes back
     * through onDiscountsSelected.
     */
    @Override
    public void onShowDiscounts() {
        DiscountPopupFragment discountsFragment = new DiscountPopupFragment();
        discountsFragment.disableDiscountSelection();
        discountsFragment.setListener(this);
        discountsFragment.setOrder(mOrder);
        discountsFragment.setSelectedDiscounts(mOrder.getAppliedDiscounts());

        discountsFragment.show(getChildFragmentManager(), DiscountPopupFragment.class.getName());
    }

    /**
     * Creates an empty order with the company's tax-inclusive setting and the guest customer when
     * they exist. It does not redraw, so callers call invalidateView or rely on onCreateView.
     */
    public void initWithNewOrder() {
        mOrder = new DBOrder();

        DBCompany currentCompany = DBCompany.currentCompany();
        if (currentCompany != null) {
            mOrder.setPrinceIncludeTax(currentCompany.isPriceIncludeTax);
        }

        DBCustomer guestCustomer = DBCustomer.getGuestCustomer();
        if (guestCustomer != null) {
            mOrder.setCustomer(guestCustomer);
        }

        if (mShoppingCartFragment != null) {
            mShoppingCartFragment.setOrder(mOrder);
        }
    }

    /**
     * Fallback chain: the given type, then the default order type, then the company default. The
     * call is ignored when no order exists.
     */
    public void setOrderType(DBOrderType newOrderType) {
        if (mOrder == null) {
            return;
        }

        DBOrderType orderType = newOrderType != null ? newOrderType : DBOrderType.getDefaultOrderType();
        if (orderType == null) {
            orderType = DBOrderType.getDefaultOrderTypeForCompany();
        }
        mOrder.setOrderType(orderType);
    }

    /**
     * Item-level discounts are set on each item before the order-level applyDiscounts call, then
     * the totals are redrawn.
     */
    @Override
    public void onDiscountsSelected(List<DBDiscount> discounts, Map<DBOrderItem, List<DBDiscount>> productLevelDiscounts) {
        if (mOrder == null) {
            return;
        }

        if (productLevelDiscounts != null) {
            for (DBOrderItem orderItem : productLevelDiscounts.keySet()) {
                orderItem.setItemLevelDiscountsToApply(productLevelDiscounts.get(orderItem));
            }
        }

        mOrder.applyDiscounts(discounts);
        invalidateView();
    }

    @Override
    public void onUserAction() {
        if (this.getListener() != null) {
            this.getListener().onUserAction();
        }
    }

    /**
     * Scanned and typed input both go to the subclass as a search query; the barcode and camera
     * flags are not used.
     */
    @Override
    public void processScannerInput(final String input, boolean isBarCode, boolean fromCamera) {
        onSearchQueryChanged(input);
    }

    /**
     * Guards against calls before the view is created or after the fragment is detached.
     */
    public void focusOnSearch(boolean focus) {
        if (mScannerSearchView != null && getActivity() != null) {
            mScannerSearchView.focusOnSearch(focus);
        }
    }

    /**
     * Subclasses build the content shown inside the item details popup.
     */
    protected abstract BaseProductDetailsFragment createProductDetailsFragment(DBOrderItem orderItem);

    /**
     * Inner, non-static adapter, so its click handler can call the fragment's
     * onRelatedProductSelected.
     */
    class RelatedProductsAdapter extends BaseMenuItemsAdapter<RelatedProductsAdapter.ViewHolder, RelatedProductInfo> {

        RelatedProductsAdapter(Context context, List<RelatedProductInfo> items) {
            super(context, items);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_so_related_product, parent, false);
            return new ViewHolder(view);
        }

        /**
         * The price view is hidden when the price text is empty, and only a tap on the image
         * selects the suggestion.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final RelatedProductInfo relatedProduct = mItems.get(position);

            holder.bindTitleAndImage(relatedProduct.getProductTitle(), relatedProduct.getImageUrl());
            if (holder.priceTextView != null) {
                String priceText = relatedProduct.getProductPrice();
                holder.priceTextView.setText(priceText);
                holder.priceTextView.setVisibility(TextUtils.isEmpty(priceText) ? View.GONE : View.VISIBLE);
            }

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRelatedProductSelected(relatedProduct);
                }
            });
        }

        public class ViewHolder extends BaseMenuItemsAdapter.ViewHolder {
            public final TextView priceTextView;

            public ViewHolder(View itemView) {
                super(itemView);
                priceTextView = (TextView) itemView.findViewById(R.id.priceTextView);
            }
        }
    }
}
