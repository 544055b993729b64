/*
 * Settings page for the SumUp payment integration: software id, POS id, a terminal id chosen from
 * a stored list, three switches and a live connection status. Fields are filled from SumUpManager
 * once, when the view is created. onSave validates them and writes them back, and the reconnect
 * button saves before calling SumUpManager.reconnect. invalidateView redraws the status, the
 * enabled states and the terminal list, and runs on the SDK-state and terminal-list broadcasts and
 * on setState. An empty terminal list, or picking the empty entry, opens a prompt that adds a new
 * terminal id.
 */
package com.velmeren.UI.Modules.Settings.Detail.PeripheralDevices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velmeren.R;
import com.velmeren.Syncronization.Specific.Sumup.SumUpManager;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.UI.Shared.Forms.Validation.NonEmptyObjectValidator;
import com.velmeren.UI.Shared.Forms.Validation.NonEmptyStringValidator;
import com.velmeren.isskit.Helpers.AppearanceManager;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

public class SumupSettingsFragment extends BaseDeviceSettingsSubPage {
    private TextInputFormItem mSoftwareIdTextItem;
    private TextInputFormItem mPosIdTextItem;
    private OptionFormItem mTerminalIdListOptionFormItem;
    private SwitchFormItem mSkipSignInFromItem;
    private SwitchFormItem mSkipRewardNotificationFromItem;
    private SwitchFormItem mRequestFiscalizationInfoFromItem;
    private Button mReconnectButton;
    private TextView mSdkStatusTextItem;
    private ProgressBar mProgressBar;

    /**
     * DEFAULT allows editing the POS id and reconnecting; WAIT disables both and shows the
     * progress bar.
     */
    private State mState = State.DEFAULT;

    private enum State {
        DEFAULT,
        WAIT
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        // Setting the current state again skips the refresh.
        if (state == mState) {
            return;
        }

        mState = state;

        invalidateView();
    }

    @Override
    protected void invalidateView() {
        if (getView() == null || !isResumed()) {
            return;
        }

        boolean isDefaultState = mState == State.DEFAULT;
        boolean isWaitState = mState == State.WAIT;

        // The software id is always read-only here; its preset value is still validated and saved
        // by onSave.
        mSoftwareIdTextItem.setReadOnly(true);
        mPosIdTextItem.setEnabled(isDefaultState);
        mReconnectButton.setEnabled(isDefaultState);
        mProgressBar.setVisibility(isWaitState ? View.VISIBLE : View.GONE);

        // When connected, the status shows the online text in the theme's ok colour and the
        // reconnect button is hidden; when offline, it uses the warning colour and the button is
        // shown.
        boolean isConnected = SumUpManager.isCustomerTerminalConnected();
        String statusText = LocalizationManager.getString(isConnected ? R.string.online : R.string.app_general_offline);

        mSdkStatusTextItem.setText(statusText.toUpperCase());
        int color = AppearanceManager.colorFromCurrentTheme(isConnected ? com.velmeren.isskit.R.attr.ic_theme_default_ok_color : com.velmeren.isskit.R.attr.ic_theme_warning_color);
        mSdkStatusTextItem.setTextColor(color);
        mReconnectButton.setVisibility(isConnected ? View.GONE : View.VISIBLE);
        invalidateTerminalList();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_fivestar_settings, container, false);

        mSoftwareIdTextItem = v.findViewById(R.id.softwareIdTextItem);
        mPosIdTextItem = v.findViewById(R.id.posIdTextItem);
        mTerminalIdListOptionFormItem = v.findViewById(R.id.terminalIdListOptionItem);
        mReconnectButton = v.findViewById(R.id.testConnectionButton);
        mSdkStatusTextItem = v.findViewById(R.id.sdkStateTextView);
        mSkipSignInFromItem = v.findViewById(R.id.skipSignIn);
        mSkipRewardNotificationFromItem = v.findViewById(R.id.skipRewardNotification);
        mRequestFiscalizationInfoFromItem = v.findViewById(R.id.requestFiscalizationInfo);
        mProgressBar = v.findViewById(R.id.progressBar);

        mSoftwareIdTextItem.addValidator(new NonEmptyStringValidator());
        mPosIdTextItem.addValidator(new NonEmptyStringValidator());
        mTerminalIdListOptionFormItem.addValidator(new NonEmptyObjectValidator());

        // The empty entry stays in the list as an "Add..." choice; a null value reaching
        // onFormItemValueChanged opens the add prompt.
        mTerminalIdListOptionFormItem.setAlwaysShowEmptyValue(true);
        mTerminalIdListOptionFormItem.setEmptyValueText(LocalizationManager.getString(R.string.app_general_add) + "...");
        // Consumes every touch and performs a click on release; when no terminal ids exist yet,
        // the release also opens the add prompt directly, since there is nothing to pick.
        mTerminalIdListOptionFormItem.setOnTouchListener((v1, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v1.performClick();
            }
            if (event.getAction() == MotionEvent.ACTION_UP && mTerminalIdListOptionFormItem.getOptionModels().isEmpty()) {
                showAddTerminalIdPrompt();
            }

            return true;
        });

        mSoftwareIdTextItem.setValue(SumUpManager.getSoftwareId());
        mPosIdTextItem.setValue(SumUpManager.getPosId());
        mSkipSignInFromItem.setValue(SumUpManager.shouldSkipSignIn());
        mSkipRewardNotificationFromItem.setValue(SumUpManager.shouldSkipRewardNotification());
        mRequestFiscalizationInfoFromItem.setValue(SumUpManager.shouldRequestFiscalizationInfo());

        // Filled here directly because invalidateView returns early until the view exists and the
        // fragment is resumed.
        invalidateTerminalList();

        mReconnectButton.setOnClickListener(onTestButtonClickListener);

        return v;
    }

    private void showAddTerminalIdPrompt() {
        // The prompt opens on the main thread after a one-second delay, with the list refreshed
        // first. A null entry is ignored and a non-null one is added through SumUpManager. The
        // keyboard is hidden in both cases.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            invalidateTerminalList();

            ICAlertDialog.prompt(R.string.enter_cpayment_terminal_id, InputType.TYPE_CLASS_TEXT, (value, which) -> {
                if (value != null) {
                    SumUpManager.addTerminalId(value);
                }

                this.hideKeyboard();
            });
        }, 1000);
    }

    private void invalidateTerminalList() {
        mTerminalIdListOptionFormItem.setOptionsModels(SumUpManager.getTerminalIds());
        mTerminalIdListOptionFormItem.setValue(SumUpManager.getTerminalId());
    }

    @Override
    protected void observeBroadcasts(boolean observe) {
        super.observeBroadcasts(observe);

        BroadcastManager.observeBroadcasts(observe,
                mSumUpSdkChangeReceiver,
                "SUMUP_CHANGED_SDK_STATE",
                "SUMUP_CHANGED_TERMINAL_IDS"
        );
    }

    private final BroadcastReceiver mSumUpSdkChangeReceiver = new BroadcastReceiver() {
        // Handles both the SDK-state and the terminal-id broadcasts; invalidateView itself ignores
        // calls while not resumed.
        @Override
        public void onReceive(Context context, Intent intent) {
            invalidateView();
        }
    };

    private final View.OnClickListener onTestButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reconnecting uses the saved values, so the form is saved first; if validation fails,
            // reconnect is not called.
            if (!onSave()) {
                return;
            }

            SumUpManager.reconnect();
        }
    };

    @Override
    public void onFormItemValueChanged(FormItem item, Object value) {
        super.onFormItemValueChanged(item, value);

        if (item == mTerminalIdListOptionFormItem) {
            LogManager.log("Terminal ID changed to: " + value);

            if (value == null) {
                showAddTerminalIdPrompt();
            }
        }
    }

    @Override
    protected boolean onSave() {
        // Nothing is written unless every item validates; the validators added in onCreateView
        // require non-empty ids and a selected terminal.
        if (!validateItemValues()) {
            return false;
        }

        SumUpManager.setSoftwareId(mSoftwareIdTextItem.getValue());
        SumUpManager.setPosId(mPosIdTextItem.getValue());
        SumUpManager.setTerminalId((String) mTerminalIdListOptionFormItem.getValue());
        SumUpManager.setShouldSkipSignIn(mSkipSignInFromItem.getValue());
        SumUpManager.setShouldSkipRewardNotification(mSkipRewardNotificationFromItem.getValue());
        SumUpManager.setShouldRequestFiscalizationInfo(mRequestFiscalizationInfoFromItem.getValue());

        return true;
    }

    @Override
    protected boolean shouldSetFocusOnForm() {
        return false;
    }
}
