/*
 * Binds the customer-display settings screen, whose root is itself a Form holding form items: a
 * font-scale option, a loyalty-duration number input, two text items for server address and
 * status, two switches and a server control button. inflate creates the tree and calls bind. bind
 * resolves each item by id and stops at the first missing one, and the form field is the root
 * itself. Callers get typed, non-null handles for reading and writing the settings shown on the
 * form.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;

/**
 * A view binding class for the layout file R.layout.fragment_customer_display_settings.
 */
public final class FragmentCustomerDisplaySettingsBinding implements ViewBinding {
    /**
     * This is the same object as the public form field. getRoot() and form both refer to the root
     * Form.
     */
    @NonNull
    private final Form rootView;

    @NonNull
    public final AppCompatButton controlServerButton;

    @NonNull
    public final OptionFormItem fontScale;

    /**
     * Not resolved by id. bind assigns the root view itself here, so binding.form ==
     * binding.getRoot() always holds for an instance.
     */
    @NonNull
    public final Form form;

    @NonNull
    public final NumberInputFormItem loyaltyDuration;

    @NonNull
    public final TextViewFormItem serverIpAddress;

    @NonNull
    public final TextViewFormItem serverStatus;

    @NonNull
    public final SwitchFormItem showLoyaltyPointsBalance;

    @NonNull
    public final SwitchFormItem showPrintReceiptButton;

    private FragmentCustomerDisplaySettingsBinding(@NonNull Form rootView,
            @NonNull AppCompatButton controlServerButton, @NonNull OptionFormItem fontScale,
            @NonNull Form form, @NonNull NumberInputFormItem loyaltyDuration,
            @NonNull TextViewFormItem serverIpAddress, @NonNull TextViewFormItem serverStatus,
            @NonNull SwitchFormItem showLoyaltyPointsBalance,
            @NonNull SwitchFormItem showPrintReceiptButton) {
        this.rootView = rootView;
        this.controlServerButton = controlServerButton;
        this.fontScale = fontScale;
        this.form = form;
        this.loyaltyDuration = loyaltyDuration;
        this.serverIpAddress = serverIpAddress;
        this.serverStatus = serverStatus;
        this.showLoyaltyPointsBalance = showLoyaltyPointsBalance;
        this.showPrintReceiptButton = showPrintReceiptButton;
    }

    @Override
    @NonNull
    public Form getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCustomerDisplaySettingsBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCustomerDisplaySettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the returned view is the Form root. parent only shapes its
        // LayoutParams.
        View root = inflater.inflate(R.layout.fragment_customer_display_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCustomerDisplaySettingsBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.control_server_button;
            AppCompatButton controlServerButton = ViewBindings.findChildViewById(rootView, id);
            if (controlServerButton == null) {
                break missingId;
            }

            id = R.id.font_scale;
            // The result is assigned directly to OptionFormItem, so a view of another class under
            // font_scale throws ClassCastException rather than breaking to the error path.
            OptionFormItem fontScale = ViewBindings.findChildViewById(rootView, id);
            if (fontScale == null) {
                break missingId;
            }

            // The root is cast here, in the middle of the lookups rather than at the end. If the
            // root is not a Form, ClassCastException is thrown after the first two items were
            // found and before loyalty_duration is looked up.
            Form form = (Form) rootView;

            id = R.id.loyalty_duration;
            NumberInputFormItem loyaltyDuration = ViewBindings.findChildViewById(rootView, id);
            if (loyaltyDuration == null) {
                break missingId;
            }

            id = R.id.server_ip_address;
            TextViewFormItem serverIpAddress = ViewBindings.findChildViewById(rootView, id);
            if (serverIpAddress == null) {
                break missingId;
            }

            id = R.id.server_status;
            TextViewFormItem serverStatus = ViewBindings.findChildViewById(rootView, id);
            if (serverStatus == null) {
                break missingId;
            }

            id = R.id.show_loyalty_points_balance;
            SwitchFormItem showLoyaltyPointsBalance = ViewBindings.findChildViewById(rootView, id);
            if (showLoyaltyPointsBalance == null) {
                break missingId;
            }

            id = R.id.show_print_receipt_button;
            SwitchFormItem showPrintReceiptButton = ViewBindings.findChildViewById(rootView, id);
            if (showPrintReceiptButton == null) {
                break missingId;
            }

            // The second cast repeats the one used for form on the same object, so rootView and
            // form receive identical references.
            return new FragmentCustomerDisplaySettingsBinding((Form) rootView, controlServerButton,
                fontScale, form, loyaltyDuration, serverIpAddress, serverStatus,
                showLoyaltyPointsBalance, showPrintReceiptButton);
        }
        // id names the first item not found, for example the full package:id/server_status form
        // when the status item is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
