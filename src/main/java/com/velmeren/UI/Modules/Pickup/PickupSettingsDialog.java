/*
 * Shows the pickup settings form inside a popup dialog and tells a listener when the pickup
 * settings differ from how they were when the dialog object was created. InitData snapshots the
 * enabled shipping-type mask, the two delivery-provider flags and the print-button setting at
 * construction, and isSettingsChanged compares that snapshot with the values stored now.
 * onCreateView hosts a PickupSettingsFragment inside a NavigationFragment, with a close button
 * that dismisses the dialog. On dismissal the snapshot is compared again, and the EventListener
 * receives onSettingsChanged only if setListener has supplied one and at least one value differs.
 */
package com.velmeren.UI.Modules.Pickup;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Shipping;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class PickupSettingsDialog extends PopupFragment {
    public interface EventListener {
        void onSettingsChanged();
    }

    /**
     * Record of the four pickup settings as they were read when build() ran; its fields are only
     * written by the constructor.
     */
    private static class InitData {
        public InitData(int shippingTypeMask, boolean showDeliveryProvider, boolean deliveryDriverFilterEnabled, boolean showPrintButton) {
            this.shippingTypeMask = shippingTypeMask;
            this.showDeliveryProvider = showDeliveryProvider;
            this.deliveryDriverFilterEnabled = deliveryDriverFilterEnabled;
            this.showPrintButton = showPrintButton;
        }

        int shippingTypeMask;
        boolean showDeliveryProvider;
        boolean deliveryDriverFilterEnabled;
        boolean showPrintButton;

        public static InitData build() {
            return new InitData(
                    Shipping.Type.getEnabledTypes(),
                    Shipping.DeliveryProvider.showDeliveryProviderOnPickup(),
                    Shipping.DeliveryProvider.isDeliveryDriverFilterEnabled(),
                    Settings.getBool("SHOW_PRINT_BUTTON_FOR_PICKUP_ORDERS")
            );
        }

        /**
         * Returns true if any of the four values now reported by Shipping and Settings differs
         * from the snapshot; the shipping-type mask is an int compared by value, so a snapshot of
         * 3 against a current 1 counts as a change.
         */
        public boolean isSettingsChanged() {
            return showDeliveryProvider != Shipping.DeliveryProvider.showDeliveryProviderOnPickup()
                    || deliveryDriverFilterEnabled != Shipping.DeliveryProvider.isDeliveryDriverFilterEnabled()
                    || Shipping.Type.getEnabledTypes() != shippingTypeMask
                    || showPrintButton != Settings.getBool("SHOW_PRINT_BUTTON_FOR_PICKUP_ORDERS");
        }
    }

    private final PickupSettingsFragment mPickupSettingsFragment = new PickupSettingsFragment();
    /**
     * Taken when the dialog object is constructed, before any switch in the hosted form can write
     * a new value, so it is the baseline that onDismiss compares against.
     */
    private final InitData mInitData = InitData.build();

    private EventListener mListener;

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        Window window = dialog.getWindow();
        if (window == null) {
            return dialog;
        }
        // FEATURE_NO_TITLE has to be requested before the window content is set, which is why this
        // happens while the dialog is created rather than later in onResume.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pickup_settings_dialog, container, false);

        NavigationFragment navigationFragment = new NavigationFragment();

        // The close button goes into the hosted fragment's navigation bar rather than the dialog
        // layout; tapping it only dismisses, and change detection is left to onDismiss.
        MaterialGlyphButton closeBtn = new MaterialGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_closebutton_style);
        closeBtn.setOnClickListener(v -> dismiss());

        mPickupSettingsFragment.getNavigationItem().setTitle(R.string.booking_additional_settings);
        mPickupSettingsFragment.getNavigationItem().setLeftButton(closeBtn);
        mPickupSettingsFragment.setListener(() -> {
            dismiss();
            if (mInitData.isSettingsChanged()) {
                return;
            }
            if (mListener != null) {
                mListener.onSettingsChanged();
            }
        });

        // The navigation container fills setting_navigation_container, and the settings form is
        // pushed as its root page without animation.
        getChildFragmentManager().beginTransaction().replace(R.id.setting_navigation_container, navigationFragment).commit();
        navigationFragment.pushFragmentAnimated(mPickupSettingsFragment, false);

        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after every dismissal, including the close button and the hosted fragment's reload
        // callback, so the listener hears about changed settings whichever way the dialog was
        // closed.
        if (mListener != null && mInitData.isSettingsChanged()) {
            mListener.onSettingsChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow == null) {
            return;
        }

        // Applied on each resume so that the dialog window wraps its content in both directions.
        dialogWindow.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
