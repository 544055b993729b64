/*
 * Presents pickup settings as switches and writes each change to storage as soon as the user
 * toggles it. One switch per selectable shipping type is built at runtime and tagged with its
 * Shipping.Type, while three fixed switches from the layout cover delivery-provider display, the
 * delivery-driver filter and the pickup print button. Every switch reports to the form, and the
 * onFormItemValueChanged override routes the new value to the matching Shipping or Settings
 * setter. A separate button downloads open orders and notifies the EventListener with onReloadData
 * when that download succeeds.
 */
package com.velmeren.UI.Modules.Pickup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Shipping;
import com.velmeren.R;
import com.velmeren.Syncronization.Managers.OrdersSyncManager;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.ICProgressDialog;
import com.velmeren.UI.Shared.Forms.FormFragment;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.Collections;
import java.util.List;

public class PickupSettingsFragment extends FormFragment {

    /**
     * Raised only after a successful download started by the load-all-open-orders button.
     */
    public interface EventListener {
        void onReloadData();
    }

    private EventListener mListener;

    private LinearLayout mShippingSettingsContainer;
    private Button mLoadAllOpenOrders;

    private SwitchFormItem mDeliveryProvider;
    private SwitchFormItem mDeliveryDriverFilter;
    private SwitchFormItem mPrintOrdersItems;

    public void setListener(EventListener mListener) {
        this.mListener = mListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pickup_settings, container, false);

        // The views are looked up here so that setup(), which runs from onViewCreated, finds them
        // already assigned.
        mShippingSettingsContainer = view.findViewById(R.id.shipping_settings_container);
        mLoadAllOpenOrders = view.findViewById(R.id.load_all_open_orders_button);
        mDeliveryProvider = view.findViewById(R.id.delivery_provider_item);
        mDeliveryDriverFilter = view.findViewById(R.id.delivery_driver_filter_item);
        mPrintOrdersItems = view.findViewById(R.id.print_orders_item);

        mLoadAllOpenOrders.setOnClickListener(v -> onLoadAllOpenOrders());

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setup();
    }

    /**
     * Can be called again to refresh the form: the shipping switches are rebuilt from scratch, and
     * each fixed switch is set to its stored value before the form is attached as its listener.
     */
    public void setup() {
        setupDeliveryToggles();
        mDeliveryProvider.setValue(Shipping.DeliveryProvider.showDeliveryProviderOnPickup());
        mDeliveryProvider.setListener(getForm());
        mDeliveryDriverFilter.setValue(Shipping.DeliveryProvider.isDeliveryDriverFilterEnabled());
        mDeliveryDriverFilter.setListener(getForm());

        mPrintOrdersItems.setValue(Settings.getBool("SHOW_PRINT_BUTTON_FOR_PICKUP_ORDERS"));
        mPrintOrdersItems.setListener(getForm());
    }


    private void setupDeliveryToggles() {
        // Returns early when the container is null, which is the case before onCreateView has run.
        if (mShippingSettingsContainer == null) {
            return;
        }

        // Clearing first stops repeated setup() calls from adding a second set of switches.
        mShippingSettingsContainer.removeAllViews();

        List<Shipping.Type> selectableTypes = Shipping.Type.getSelectableTypes();
        // The mask is read once and tested per type by isEnabled, so all switches reflect the same
        // stored state.
        int enabledTypes = Shipping.Type.getEnabledTypes();

        for (Shipping.Type type : selectableTypes) {
            SwitchFormItem shippingItem = new SwitchFormItem(getContext(), null);
            shippingItem.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            shippingItem.setTitle(LocalizationManager.getString(type.getDescriptionResource()));
            shippingItem.setValue(type.isEnabled(enabledTypes));
            // The tag is how onFormItemValueChanged tells a shipping switch apart from the fixed
            // ones and knows which type to update.
            shippingItem.setTag(type);
            shippingItem.setListener(getForm());

            mShippingSettingsContainer.addView(shippingItem);
        }
    }

    private void onLoadAllOpenOrders() {
        ICProgressDialog.loading();
        // Passes an empty list and false to the sync manager; the progress indicator stays up
        // until one of the two callbacks dismisses it.
        OrdersSyncManager.downloadOrderRequests(
                Collections.emptyList(),
                false,
                new Callback<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        ICProgressDialog.dismiss();
                        if (mListener != null) {
                            mListener.onReloadData();
                        }
                    }

                    @Override
                    public void onError(Exception exception) {
                        ICProgressDialog.dismiss();
                        // A null exception still closes the progress indicator but shows no alert.
                        if (exception != null) {
                            ICAlertDialog.error(exception.getMessage());
                        }
                    }
                });
    }

    /**
     * Called for every switch, since each one has the form as its listener; the checks are
     * independent, and the value is cast to Boolean because every switch here is a SwitchFormItem.
     */
    @Override
    public void onFormItemValueChanged(FormItem formItem, Object newValue) {
        super.onFormItemValueChanged(formItem, newValue);

        Object tag = formItem.getTag();
        if (tag instanceof Shipping.Type) {
            Shipping.Type type = (Shipping.Type) tag;
            type.setEnabled((Boolean) newValue);
        }

        if (mDeliveryProvider == formItem) {
            Shipping.DeliveryProvider.setShowDeliveryProviderOnPickup((Boolean) newValue);
        }

        if (mDeliveryDriverFilter == formItem) {
            Shipping.DeliveryProvider.setDeliveryDriverFilterEnabled((Boolean) newValue);
        }

        if (mPrintOrdersItems == formItem) {
            Settings.putBool("SHOW_PRINT_BUTTON_FOR_PICKUP_ORDERS", (Boolean) newValue);
        }
    }
}
