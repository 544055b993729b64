/*
 * Edits one product's for-sale flag, online-sale flag, stock quantity and price, and sends any
 * change to the server. setProductService must be called before the view is created, because
 * onCreateView reads the product to decide price permission checks. onViewCreated then fills and
 * shows or hides the form items through invalidateView. Save compares the form with the product
 * and either runs UpdateProductTask or just calls the listener. A successful task writes the form
 * values into the local product, saves it, broadcasts PRODUCT_SERVICE_UPDATED and then calls the
 * listener.
 */
package com.velmeren.UI.Modules.Restaurant.Subpages.Menu.Inventory.Product;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.R;
import com.velmeren.Syncronization.Product.UpdateProductTask;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.ICProgressDialog;
import com.velmeren.UI.Shared.Components.Numpad.NumpadFragment;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;
import com.velmeren.UI.Shared.Forms.Specific.PriceFormItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.UI.Shared.Forms.Validation.NumberValidator;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.Webservice.ICJsonTask;

import java.util.Objects;

public class ProductUpdateFragment extends ICFragment {
    public interface EventListener {
        void onDone();
    }

    private EventListener mListener;
    private DBProductService mProductService;
    private TextView mProductNameTextView;
    private SwitchFormItem mAvailableSwitchItem;
    private SwitchFormItem mAvailableOnlineSwitchItem;
    private NumberInputFormItem mQuantityItem;
    private PriceFormItem mPriceItem;

    private AlertDialog mProcessingDialog;

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    public void setProductService(DBProductService service) {
        mProductService = service;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.product_update_fragment, container, false);

        mProductNameTextView = rootView.findViewById(R.id.product_name_text_view);
        mAvailableSwitchItem = rootView.findViewById(R.id.available_switch_item);
        mAvailableOnlineSwitchItem = rootView.findViewById(R.id.available_online_switch_item);
        mQuantityItem = rootView.findViewById(R.id.quantity_item);
        mPriceItem = rootView.findViewById(R.id.price_item);
        Button saveButton = rootView.findViewById(R.id.save_button);

        mPriceItem.setFragmentManager(getChildFragmentManager());
        mPriceItem.setNumpadStyle(NumpadFragment.Style.MONEY);
        // Prices outside 0 to 999999 fail validation.
        mPriceItem.addValidator(new NumberValidator(0, 999999));
        // Access permissions are checked only when a product is set and its price may not be zero,
        // so a missing product turns the check off.
        boolean shouldValidatePermissions = mProductService != null && !mProductService.priceCanBeFree;
        mPriceItem.setShouldValidateAccessPermissions(shouldValidatePermissions);

        mQuantityItem.setFragmentManager(getChildFragmentManager());
        mQuantityItem.setNumpadStyle(NumpadFragment.Style.DECIMAL);
        // The quantity may be any non-negative number; there is no practical upper limit.
        mQuantityItem.addValidator(new NumberValidator(0, Double.MAX_VALUE));

        saveButton.setOnClickListener(this::onSave);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        invalidateView();
    }

    private void invalidateView() {
        View view = getView();
        // Both the view and the product are needed, so calling this before either exists does
        // nothing.
        if (view == null || mProductService == null) return;

        boolean isRestaurant = DBCompany.getCurrentBusinessType().isRestaurant();
        mProductNameTextView.setText(mProductService.name);
        mAvailableSwitchItem.setValue(!mProductService.isNotForSale);
        mAvailableOnlineSwitchItem.setValue(mProductService.sellOnline);
        mQuantityItem.setValue(mProductService.stock);
        mPriceItem.setValue(mProductService.getPrice());
        mPriceItem.invalidateSettings();

        boolean matrixProduct = mProductService.isMatrix;
        boolean giftCard = mProductService.isGiftCard;
        // Counts as a service with activation only when it is a service with a type id, and that
        // type either supports boarding or is the AddOn type.
        boolean serviceWithActivation = mProductService.isService && mProductService.serviceTypeId != null &&
            (mProductService.isBoardingSupported() || mProductService.serviceTypeId == DBProductService.ServiceType.AddOn.getId());
        // Quantity is only editable for inventory-tracked plain products
        boolean hideQuantity = !mProductService.trackInventory || matrixProduct || giftCard || serviceWithActivation;

        // Both availability switches are shown only for restaurant business types.
        mAvailableSwitchItem.setVisibility(isRestaurant ? View.VISIBLE : View.GONE);
        mAvailableOnlineSwitchItem.setVisibility(isRestaurant ? View.VISIBLE : View.GONE);
        mQuantityItem.setVisibility(hideQuantity ? View.GONE : View.VISIBLE);
        // The price is hidden for restaurants and for matrix products. For example, a non-matrix
        // product in a non-restaurant business shows the price.
        mPriceItem.setVisibility((isRestaurant || matrixProduct) ? View.GONE : View.VISIBLE);
    }

    private void onSave(View view) {
        boolean isNotForSale = !mAvailableSwitchItem.getValue();
        boolean sellOnline = mAvailableOnlineSwitchItem.getValue();
        double stock = mQuantityItem.getValue().doubleValue();
        double price = mPriceItem.getValue();

        // A request is sent only when at least one of the four values differs from the product. An
        // unchanged form closes without a request or a broadcast.
        if (mProductService != null &&
            (mProductService.isNotForSale != isNotForSale ||
            mProductService.sellOnline != sellOnline ||
            !Objects.equals(mProductService.stock, stock) ||
            !Objects.equals(mProductService.getPrice(), price))) {

            mProcessingDialog = ICProgressDialog.createDialog(
                LocalizationManager.getString(R.string.processing),
                LocalizationManager.getString(R.string.please_wait),
                null);

            // The task receives the available flag, the inverse of isNotForSale, together with the
            // product's server id.
            new UpdateProductTask(mProductService.serverId, !isNotForSale, sellOnline, stock, price, this::handleUpdateResult).execute();
        } else {
            notifyUpdates(false);
        }
    }

    private void handleUpdateResult(ICJsonTask task, boolean success, String errorMessage) {
        if (mProcessingDialog != null) {
            mProcessingDialog.dismiss();
            mProcessingDialog = null;
        }

        if (success) {
            // The form items are read again here, rather than the values that were sent, before
            // the local record is saved.
            mProductService.isNotForSale = !mAvailableSwitchItem.getValue();
            mProductService.sellOnline = mAvailableOnlineSwitchItem.getValue();
            mProductService.stock = mQuantityItem.getValue().doubleValue();
            mProductService.setPrice(mPriceItem.getValue());
            mProductService.saveWithRelations();

            notifyUpdates(true);
        } else {
            // On failure the product is left unchanged and the listener is not called, so the form
            // stays open for another try.
            ICAlertDialog.error(errorMessage);
        }
    }

    /**
     * Only a successful server update broadcasts; the listener is called in both paths whenever
     * one is set.
     */
    private void notifyUpdates(boolean broadcast) {
        if (broadcast) {
            BroadcastManager.sendBroadcast(new Intent(ProductUpdatePopupFragment.PRODUCT_SERVICE_UPDATED));
        }

        if (mListener != null) {
            mListener.onDone();
        }
    }
}
