/*
 * Shows one order item as an editable form with a quantity picker, a running total, a product
 * image panel and an add or apply button, while subclasses supply the layout and their own state
 * saving. setOrderItem derives the order and product from the item and calls modelToForm, which
 * fills the form only once the view also exists, so onViewCreated calls it again and whichever
 * call comes last fills the form. Each form change reaches invalidateTotal, which writes the
 * picker's quantity into the item and shows the item total plus its meal sides. Closing restores
 * the quantity captured when the form was filled, and add-to-cart hands the fragment to the
 * listener.
 */
package com.velmeren.UI.Modules.SelfOrdering.Menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.volley.toolbox.NetworkImageView;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Forms.FormFragment;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.Specific.QuantityFormItem;
import com.velmeren.isskit.Helpers.Image.ICImageLoader;
import com.velmeren.isskit.Helpers.Image.ImageLoadingManager;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseProductDetailsFragment extends FormFragment implements View.OnClickListener {
    /**
     * Product the item refers to; setOrderItem takes it from the item, and modelToForm refuses to
     * fill the form while it is null.
     */
    protected DBProductService mProductService;

    protected DBOrderItem mOrderItem;
    protected DBOrder mOrder;

    protected TextView mTotalTextView;

    private Button mCloseButton;
    private TextView mProductNameTextView;
    protected QuantityFormItem mProductQuantityItem;
    private Button mAddToCartButton;
    private TextView mProductPanelName;
    private TextView mProductPanelDescription;
    private TextView mProductPanelPrice;

    private NetworkImageView mProductImageView;
    private View mProductImageContainer;
    private TextView mImageOverlay;

    /**
     * Quantity captured by modelToForm; resetItemState writes it back so edits made in the picker
     * are undone on close.
     */
    private double mOriginalQuantity;
    /**
     * Read in onCreateView to decide on the navigation back button, so it has to be set before the
     * view is created to take effect there.
     */
    private boolean mIsMealSideSelection;
    private boolean mIsMealSideEditing;

    /**
     * Only stores the order and does not refill the form; modelToForm still needs the item and
     * product that setOrderItem provides.
     */
    public void setOrder(DBOrder order) {
        this.mOrder = order;
    }

    public void setOrderItem(DBOrderItem item) {
        this.mOrderItem = item;
        // Order and product both come from the item, so passing null clears all three and
        // modelToForm then returns false.
        this.mOrder = mOrderItem != null ? mOrderItem.getOrder() : null;
        this.mProductService = mOrderItem != null ? mOrderItem.getProductService() : null;

        modelToForm();
    }

    public void setIsMealSideSelection(boolean isMealSideSelection) {
        this.mIsMealSideSelection = isMealSideSelection;
    }

    public void setIsMealSideEditing(boolean isMealSideEditing) {
        this.mIsMealSideEditing = isMealSideEditing;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);

        mCloseButton = view.findViewById(R.id.close_button);
        mProductNameTextView = view.findViewById(R.id.product_name);
        mProductQuantityItem = view.findViewById(R.id.product_quantity);
        mTotalTextView = view.findViewById(R.id.product_total);
        mAddToCartButton = view.findViewById(R.id.add_to_cart_button);
        mProductImageContainer = view.findViewById(R.id.product_image_container);
        mProductImageView = view.findViewById(R.id.product_image_view);
        mImageOverlay = view.findViewById(R.id.image_text_overlay);

        mProductPanelName = view.findViewById(R.id.product_panel_name);
        mProductPanelDescription = view.findViewById(R.id.product_panel_description);
        mProductPanelPrice = view.findViewById(R.id.product_panel_price);

        // Only a ScrollView container gets the listener, which runs on every layout pass and
        // refits the image each time.
        if (mProductImageContainer instanceof ScrollView) {
            mProductImageContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    fitHeroImageToPanel();
                }
            });
        }

        // The product name is shown in the navigation title by modelToForm, and closing goes
        // through the navigation back button built below.
        mCloseButton.setVisibility(View.GONE);
        mProductNameTextView.setVisibility(View.GONE);
        View dividerLine = view.findViewById(R.id.dividerLine);
        // The divider is optional in the subclass layouts, hence the null check.
        if (dividerLine != null) dividerLine.setVisibility(View.GONE);

        mAddToCartButton.setOnClickListener(this);

        // A minimum of 1 keeps the picker from reaching zero.
        mProductQuantityItem.setMinValue(1);

        // Fullscreen popups get the back-arrow glyph style, and other popups get the close glyph
        // style.
        int styleRes = SelfOrderingItemDetailsPopup.PopupType.Companion.isFullscreenSelected() ? com.velmeren.isskit.R.attr.ic_theme_backbutton_style : com.velmeren.isskit.R.attr.ic_theme_closebutton_style;
        MaterialGlyphButton backButton = new MaterialGlyphButton(getActivity(), null, styleRes);
        backButton.setTextColor(ContextCompat.getColor(view.getContext(), com.velmeren.isskit.R.color.ic_theme_background_color));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap does nothing, and the quantity is not reset either.
                EventListener listener = getListener();
                if(listener == null) return;

                listener.onCloseButtonClick();
                resetItemState();
            }
        });
        // Meal side selection adds no left navigation button.
        if (!mIsMealSideSelection) {
            getNavigationItem().setLeftButton(backButton);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The earlier call from setOrderItem returns false if it ran before the view existed, so
        // the form is filled here.
        modelToForm();
    }

    // Shrinks the product image so that the whole panel fits into the scroll view without scrolling
    private void fitHeroImageToPanel() {
        if(mProductImageView == null || !(mProductImageContainer instanceof ScrollView)) return;

        ScrollView scrollView = (ScrollView) mProductImageContainer;
        View panel = scrollView.getChildAt(0);
        if (panel == null) return;

        int imageWidth = mProductImageView.getWidth();
        int viewFrameHeight = mProductImageContainer.getHeight() - mProductImageContainer.getPaddingTop() - mProductImageContainer.getPaddingBottom();
        if (imageWidth <= 0 || viewFrameHeight <= 0) return;

        // Example: a frame of 800 px and a panel of 900 px whose image is 400 px give 500 px of
        // other content, allowing 300 px, and with a width of 400 the image becomes 300 px square.
        int nonImageHeight = panel.getHeight() - mProductImageView.getHeight();
        int allowedImageHeight = viewFrameHeight - nonImageHeight;
        int newSize = Math.min(imageWidth, allowedImageHeight);
        // If the rest of the panel already fills the frame, the allowed height is zero or less and
        // the image is left as it is.
        if (newSize <= 0) return;

        // Layout params are only set when the height differs, so repeated layout callbacks settle
        // instead of requesting a new layout each pass.
        if (mProductImageView.getHeight() != newSize) {
            ViewGroup.LayoutParams lp = mProductImageView.getLayoutParams();
            lp.height = newSize;
            mProductImageView.setLayoutParams(lp);
        }
    }

    protected abstract int getLayoutId();

    /**
     * Called by modelToForm before the quantity is captured and the form is filled.
     */
    protected abstract void saveItemState();

    /**
     * Returns false, and leaves the form untouched, until the view, order, item and product are
     * all present. saveItemState runs, and the quantity is kept for resetItemState, before the
     * form is filled from the model.
     */
    protected boolean modelToForm() {
        if (getView() == null || mOrder == null || mOrderItem == null || mProductService == null) {
            return false;
        }

        saveItemState();
        mOriginalQuantity = mOrderItem.quantity;

        // An item already in the order gets the apply label, and a new item gets add to cart.
        final String titleLabel = LocalizationManager.getString(mOrder.getItems().contains(mOrderItem)
            ? R.string.app_general_apply
            : R.string.check_in_add_to_cart);

        // Meal side selection overrides that label: apply meal while editing, otherwise add to
        // meal.
        final String titleLabel1 = mIsMealSideSelection
            ? LocalizationManager.getString(mIsMealSideEditing ? R.string.self_ordering_apply_meal : R.string.self_ordering_add_to_meal)
            : titleLabel;

        mAddToCartButton.setText(titleLabel1);
        mProductQuantityItem.setValue(mOrderItem.quantity);
        // INVISIBLE keeps the picker's space in the layout while hiding it for meal sides.
        mProductQuantityItem.setVisibility(mIsMealSideSelection ? View.INVISIBLE : View.VISIBLE);
        mTotalTextView.setVisibility(View.VISIBLE);

        if (mIsMealSideSelection) {
            getNavigationItem().setTitle(mOrderItem.getDisplayName());
        } else {
            // The title is the item's name and its formatted getPrice value joined by " @ ".
            final String navTitle = String.format("%s @ %s", mOrderItem.getDisplayName(), Money.formatCurrency(mOrderItem.getPrice()));
            getNavigationItem().setTitle(navTitle);
        }

        invalidateTotal();

        return true;
    }

    protected void bindProductInfo(DBProductService productService) {
        mProductImageContainer.setVisibility(View.VISIBLE);
        // Clears the previous image before choosing between a loaded image and the text overlay.
        mProductImageView.setImageUrl(null, null);

        String imageUrl = productService.getImageUrl();
        final String displayingName = productService.getDisplayName();

        if (imageUrl != null) {
            ICImageLoader imageLoader = ImageLoadingManager.getImageLoader();

            mProductImageView.setImageUrl(imageUrl, imageLoader);
            mProductImageView.setVisibility(View.VISIBLE);
            mImageOverlay.setText(null);
        } else {
            mProductImageView.setVisibility(View.GONE);
            mImageOverlay.setText(displayingName);
        }

        if (mProductPanelName != null) {
            mProductPanelName.setText(displayingName);
        }

        if (mProductPanelDescription != null) {
            // Prefers the full description, falls back to the short one, and hides the view when
            // the result is null or blank.
            String description = productService.productDescription != null
                    ? productService.productDescription
                    : productService.productShortDescription;

            mProductPanelDescription.setText(description);
            boolean hasDesc = description != null && !description.trim().isEmpty();
            mProductPanelDescription.setVisibility(hasDesc ? View.VISIBLE : View.GONE);
        }

        if (mProductPanelPrice != null) {
            // The price line is left unchanged until an order item has been set.
            if (mOrderItem != null) {
                mProductPanelPrice.setText(Money.formatCurrency(mOrderItem.getPrice()));
            }
        }
    }

    public void invalidateTotal() {
        if(mOrderItem == null) return;

        // The picker's quantity is written into the item first, so the recalculated total reflects
        // the value the user has chosen.
        invalidateItemState();
        mOrderItem.recalculateTotal(true);

        // For a meal this reads mOrder, so a meal item needs its order set.
        List<DBOrderItem> mealSideOrderItems = mOrderItem.isMeal
            ? mOrder.getMealSidesItems(mOrderItem.mealGroupNumber)
            : new ArrayList<DBOrderItem>();

        ListHelper.ItemDelegate<DBOrderItem, Double> getSideItemTotal = new ListHelper.ItemDelegate<DBOrderItem, Double>() {
            @Override
            public Double getItem(DBOrderItem item) {
                // A total of 0 is treated as not yet computed, so a side whose total is 0 is
                // recalculated on every refresh.
                if(item.total == 0) {
                    item.recalculateTotal(true);
                }

                return item.total;
            }
        };

        double mealSidesTotal = ListHelper.sumDouble(mealSideOrderItems, getSideItemTotal);
        // Example: a meal showing 8.50 with sides totalling 2.00 and 1.50 displays 12.00; a
        // non-meal item has an empty sides list, so only its own total is shown.
        double total = mOrderItem.getVisibleTotal() + mealSidesTotal;

        mTotalTextView.setText(Money.formatCurrency(total));
    }

    /**
     * Applies the form value to the item. The quantity it held when the form was filled stays
     * kept for resetItemState.
     */
    protected void invalidateItemState() {
        mOrderItem.quantity = mProductQuantityItem.getValue();
    }

    protected void resetItemState() {
        mOrderItem.quantity = mOriginalQuantity;
        // Recalculates with the no-argument overload, unlike the calls with true elsewhere in this
        // class.
        mOrderItem.recalculateTotal();
    }

    /**
     * Applies the picker quantity like invalidateItemState but returns the item without
     * recalculating its total.
     */
    public DBOrderItem formToModel() {
        mOrderItem.quantity = mProductQuantityItem.getValue();

        return mOrderItem;
    }

    @Override
    public void onFormItemValueChanged(FormItem item, Object value) {
        // Any form item change refreshes the total, whichever item raised it.
        invalidateTotal();
    }

    @Override
    public EventListener getListener() {
        // A listener that does not implement this interface makes the cast throw
        // ClassCastException.
        return (EventListener) super.getListener();
    }

    @Override
    public void onClick(View v) {
        EventListener listener = getListener();
        if(listener ==  null) return;

        // Listener is notified first, then the quantity is restored.
        if(v == mCloseButton) {
            listener.onCloseButtonClick();

            resetItemState();
        }

        if(v == mAddToCartButton) {
            // Passes the fragment itself so the listener can read the edited item through
            // formToModel.
            listener.onAddToCart(this);
        }
    }

    public interface EventListener extends ICFragment.EventListener {
        void onCloseButtonClick();

        void onAddToCart(BaseProductDetailsFragment fragment);
    }
}
