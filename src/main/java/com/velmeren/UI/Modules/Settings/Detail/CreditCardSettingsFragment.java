/*
 * Shows the company's card-payment status and Square reader options on a settings page, and
 * handles turning the Square reader SDK on or off. onCreateView binds the form items and buttons.
 * invalidateView recomputes every visible value from DBCompany.currentCompany(), and runs again
 * whenever a company data-change broadcast arrives. Toggling the SDK switch first opens a
 * confirmation dialog. Confirming stores the choice in Settings, may first deauthorize the
 * fallback payment device, and then broadcasts a restart request, while cancelling puts the switch
 * back.
 */
package com.velmeren.UI.Modules.Settings.Detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.Devices.PaymentDevice;
import com.velmeren.Devices.Square.SquarePaymentDevice;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.UI.RootPage.Info.InfoWebView.InfoWebViewDialog;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.ICProgressDialog;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LocalizationManager;

public class CreditCardSettingsFragment extends SettingsSubPageFragment {

    private TextViewFormItem mCreditCardServicesItem;
    private TextViewFormItem mProviderItem;
    private TextViewFormItem mFallbackProviderItem;
    private TextViewFormItem mDeviceStatusItem;
    private Button mSetupManualButton;
    private Button mResyncButton;
    private ProgressBar mProgressBar;
    private Button mDeviceSettingsButton;
    private SwitchFormItem mSquareUseSDKItem;

    /**
     * Refreshes the page when company data changes; it is added and removed through
     * observeBroadcasts below.
     */
    public BroadcastReceiver mCompanyDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            invalidateView();
        }
    };

    @Override
    protected void observeBroadcasts(boolean subscribe) {
        super.observeBroadcasts(subscribe);
        // Follows the subscribe flag, so the same call both adds and removes the company
        // data-change receiver, after the base class handles its own broadcasts.
        BroadcastManager.observeBroadcast(subscribe, SyncableEntity.getDataDidChangeEventName(DBCompany.class), mCompanyDataDidChangeReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_credit_card_services, container, false);

        mCreditCardServicesItem = (TextViewFormItem) view.findViewById(R.id.credit_card_services_item);
        mProviderItem = (TextViewFormItem) view.findViewById(R.id.merchant_provider_item);
        mFallbackProviderItem = (TextViewFormItem) view.findViewById(R.id.secondary_merchant_provider_item);

        mSquareUseSDKItem = (SwitchFormItem) view.findViewById(R.id.use_square_sdk_item);
        mDeviceStatusItem = (TextViewFormItem) view.findViewById(R.id.device_settings_item);
        mDeviceSettingsButton = (Button) view.findViewById(R.id.reader_settings_button);

        mResyncButton = (Button) view.findViewById(R.id.resync_button);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        mSetupManualButton = (Button) view.findViewById(R.id.setup_manual_button);
        // Both buttons get their listeners here; whether they are shown is decided later in
        // invalidateView.
        mSetupManualButton.setOnClickListener(onSetupManualButtonClickListener);
        mDeviceSettingsButton.setOnClickListener(onDeviceSettingButtonClickListener);

        mSquareUseSDKItem.setTooltipText(LocalizationManager.getString(R.string.square_use_reader_sdk_tooltip));

        return view;
    }

    @Override
    protected void invalidateView() {
        // With no current company nothing is updated and the views keep their previous values.
        DBCompany company = DBCompany.currentCompany();

        if (company == null) {
            return;
        }

        DBCompany.MerchantType creditCardProvider = company.getCreditCardProvider();

        // Card processing counts as enabled if either general card processing or Square payments
        // are on.
        boolean isCCProcessingEnabled = company.isCreditCardProcessingEnabled() || company.isSquarePaymentEnabled();
        boolean isCCServicesActive = isCCProcessingEnabled && !TextUtils.isEmpty(company.creditCardPassword);
        // Only PayPalHere and Emoney providers can end up not active; any other provider is
        // treated as active even without a stored credit card password. For example, PAX with an
        // empty password still shows active in green, while PayPalHere with an empty password
        // shows action required in yellow.
        if (!isCCServicesActive && creditCardProvider != DBCompany.MerchantType.PayPalHere && creditCardProvider != DBCompany.MerchantType.Emoney) {
            isCCServicesActive = true;
        }

        boolean usePAXSettings = creditCardProvider == DBCompany.MerchantType.PAX;

        boolean showSquareSettings = creditCardProvider == DBCompany.MerchantType.Square || company.isSquarePaymentEnabled();

        // These defaults apply when processing is off: inactive in red, whatever
        // isCCServicesActive holds.
        int creditCardServicesState = R.string.cc_inactive;
        int creditCardServicesStateColor = Color.RED;
        if (isCCProcessingEnabled) {

            creditCardServicesState = isCCServicesActive ? R.string.cc_active : R.string.cc_action_required;
            creditCardServicesStateColor = isCCServicesActive ? Color.GREEN : Color.YELLOW;

            // Only Square payments are enabled, so Square is shown as the provider
            if (!company.isCreditCardProcessingEnabled()) {
                creditCardProvider = DBCompany.MerchantType.Square;
            }
        }

        mCreditCardServicesItem.setValue(LocalizationManager.getString(creditCardServicesState));
        mCreditCardServicesItem.getValueTextView().setTextColor(creditCardServicesStateColor);

        // The SDK switch appears only for a Square provider or with Square payments on, and can be
        // edited only when the reader SDK is supported.
        mSquareUseSDKItem.setHidden(!showSquareSettings);
        mSquareUseSDKItem.invalidateValue(SquarePaymentDevice.isReaderSdkEnabled());
        mSquareUseSDKItem.setInEditableState(SquarePaymentDevice.isReaderSdkSupported());

        // The reader settings button and device status row need the switch to be both visible and
        // on, so the switch's hidden state must be set before this line.
        boolean useSquareSdk = !mSquareUseSDKItem.isHidden() && mSquareUseSDKItem.getValue();
        mDeviceSettingsButton.setVisibility(useSquareSdk ? View.VISIBLE : View.GONE);
        mDeviceStatusItem.setHidden(!useSquareSdk);
        mDeviceStatusItem.setValue(SquarePaymentDevice.getAuthorizationStatus());

        // The resync button and progress bar are always hidden on this page.
        mResyncButton.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        mProviderItem.setHidden(!isCCProcessingEnabled);
        mProviderItem.setValue(creditCardProvider.getProviderName());

        // The secondary provider row shows only when both general card processing and Square are
        // on, and then always names Square.
        mFallbackProviderItem.setHidden(!(company.isCreditCardProcessingEnabled() && company.isSquarePaymentEnabled()));
        mFallbackProviderItem.setValue(DBCompany.MerchantType.Square.getProviderName());

        // The setup manual button is offered only for the PAX provider.
        mSetupManualButton.setVisibility(usePAXSettings ? View.VISIBLE : View.GONE);
    }

    private View.OnClickListener onSetupManualButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Opened in the child fragment manager, tagged with the manual type's name.
            new InfoWebViewDialog()
                    .setType(InfoWebViewDialog.Type.PAXSetupManual)
                    .show(getChildFragmentManager(), InfoWebViewDialog.Type.PAXSetupManual.name());
        }
    };

    private View.OnClickListener onDeviceSettingButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Opens the Square reader settings screen from the host activity.
            SquarePaymentDevice.startReaderSettingsActivity(getActivity());
        }
    };

    @Override
    public void onFormItemValueChanged(FormItem item, Object value) {
        super.onFormItemValueChanged(item, value);

        if (item == mSquareUseSDKItem) {
            // The new switch state; it is final so the dialog callbacks below can read it.
            final Boolean enableSDK = (Boolean) value;
            ICAlertDialog.confirm(R.string.app_general_please_confirm,
                    R.string.cc_restart_required,
                    R.string.restart,
                    R.string.app_general_cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Stores the choice under SQ_USE_SDK, updates the device status row,
                            // then asks the app to restart; it runs either directly or after the
                            // fallback device has deauthorized.
                            Callback<Object> callback = new Callback<Object>() {
                                @Override
                                public void onSuccess(Object value) {
                                    ICProgressDialog.dismiss();

                                    Settings.putBool("SQ_USE_SDK", enableSDK);

                                    mDeviceStatusItem.setHidden(mSquareUseSDKItem.isHidden() || !enableSDK);

                                    BroadcastManager.sendBroadcast(new Intent("APP_RESTART_REQUEST"));
                                }
                            };

                            PaymentDevice fallbackDevice = DeviceManager.getFallbackPaymentDevice();
                            // Only when turning the SDK off with a fallback device present is that
                            // device deauthorized first, with a loading dialog that the callback
                            // dismisses; otherwise the setting is saved at once.
                            if (fallbackDevice != null && !enableSDK) {
                                ICProgressDialog.loading();
                                fallbackDevice.deauthorize(callback);
                            } else {
                                callback.onSuccess(null);
                            }
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The form listener is removed while the switch is set back to its old
                            // value, so the revert does not reach this method and reopen the
                            // dialog, then it is reattached.
                            mSquareUseSDKItem.setListener(null);
                            mSquareUseSDKItem.setValue(!enableSDK);
                            mSquareUseSDKItem.setListener(getForm());
                        }
                    });
        }
    }
}
