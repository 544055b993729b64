/*
 * Takes a payment-device identifier from a scanner search bar (typed, hardware scanner or camera),
 * resolves it to device info and saves it through AdyenManager. All input goes to
 * processScannedData, which acts only in the Default state and switches to Processing. A string
 * that looks like an Adyen QR code but does not parse is rejected. A parsed QR code is used
 * directly, and any other text has its dashes stripped and is looked up remotely. Boarded devices
 * are saved at once; others first need a reassignment request. Failures enter Error with an alert
 * whose dismissal restores Default. Each state change notifies the listener and refreshes the view
 * on the UI thread.
 */
package com.velmeren.UI.Shared.Scanner.Adyen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.Adyen.AdyenManager;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.ICProgressDialog;
import com.velmeren.UI.Shared.Controls.BarcodeScanner;
import com.velmeren.UI.Shared.Controls.FranposCamera;
import com.velmeren.UI.Shared.Controls.ScannerSearchBar;
import com.velmeren.UI.Shared.Forms.SegmentedControlFormItem;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

public class AdyenRegisterDeviceFragment extends ICFragment implements FranposCamera.CameraCallback, ScannerSearchBar.ScannerSearchBarListener {
    public interface EventListener extends ICFragment.EventListener {
        void onRegistered();
        void onStateChanged();
    }

    /**
     * Every occurrence of this circle character in the instruction text is drawn green and bold.
     */
    private static final Character WHITE_CIRCLE_SYMBOL = '\u25ef';

    /**
     * Default accepts input; Processing covers a lookup or registration in flight; Error lasts
     * while an error alert is open.
     */
    private enum State {
        Default,
        Processing,
        Error
    }

    private ScannerSearchBar mScannerSearchBar;
    private TextView mQrCodeDescrTextView;
    private View mConnectionTypeContainerView;
    private View mQrCodeGuideContainerView;
    protected SegmentedControlFormItem mConnectionTypeItem;
    private State mState;
    private boolean mIsConnectionTypeVisible = true;
    private boolean mIsQrCodeGuideVisible = true;
    private BarcodeScanner mBarcodeScanner;

    /**
     * Bolded wherever the digit appears in the instruction text, not only at one position.
     */
    private static final String SETTINGS_BUTTON_CODE = "9";

    public AdyenRegisterDeviceFragment() {
        super();
        mState = State.Default;
    }

    public boolean isDefaultState() {
        return mState == State.Default;
    }

    public boolean isConnectionTypeVisible() {
        return mIsConnectionTypeVisible;
    }

    public void setConnectionTypeVisible(boolean isVisible) {
        mIsConnectionTypeVisible = isVisible;
    }

    public boolean isQrCodeGuideVisible() {
        return mIsQrCodeGuideVisible;
    }

    public void setQrCodeGuideVisible(boolean isVisible) {
        mIsQrCodeGuideVisible = isVisible;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_adyen_device, container, false);

        mScannerSearchBar = view.findViewById(R.id.edit_text);
        mConnectionTypeItem = view.findViewById(R.id.connection_type_item);
        mQrCodeDescrTextView = view.findViewById(R.id.qr_code_descr_text_view);
        mQrCodeGuideContainerView = view.findViewById(R.id.adyen_qr_code_guide_container);
        mConnectionTypeContainerView = view.findViewById(R.id.connection_type_container);

        // Virtual or external keyboards
        final TextView searchTextView = mScannerSearchBar.getSearchTextView();
        // Returning true consumes every editor action, including ones receivedEditorAction does
        // nothing with.
        searchTextView.setOnEditorActionListener((v, actionId, event) -> {
            AdyenRegisterDeviceFragment.this.receivedEditorAction(v.getText().toString(), actionId, event);
            return true;
        });
        // The Done key is labelled as closing the keyboard because Done only hides it and does not
        // submit.
        searchTextView.setImeActionLabel(LocalizationManager.getString(R.string.close_keyboard), EditorInfo.IME_ACTION_DONE);
        mScannerSearchBar.setScannerSearchBarListener(this);

        mConnectionTypeItem.setOptionsModels(AdyenManager.ConnectionType.getAllAvailable());
        // Ethernet is preselected; handleDevice reads whatever is selected at the moment a device
        // is resolved.
        mConnectionTypeItem.setValue(AdyenManager.ConnectionType.ETHERNET);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // invalidateView does nothing unless the fragment is resumed, so it must run after
        // super.onResume.
        invalidateView();
        mScannerSearchBar.focusOnSearchWithDelay();
    }

    @Override
    public boolean getBarcodeFromCamera() {
        final View view = this.getView();
        if (view != null && FranposCamera.isAvailable(getActivity())) {
            mBarcodeScanner = new BarcodeScanner(view.getContext(), AdyenRegisterDeviceFragment.this, AdyenRegisterDeviceFragment.this);
            mBarcodeScanner.scanBarcode(getActivity());
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mBarcodeScanner != null) {
            mBarcodeScanner.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPhotoTaken(Bitmap photo, String recognizedText) {
        // Camera text goes through the same path as typed or scanned text.
        processScannerInput(recognizedText, true, false);
    }

    private void receivedEditorAction(String text, int actionId, KeyEvent keyEvent) {
        // Done only hides the keyboard. A hardware Enter submits on key down only, so one press
        // does not submit twice.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            hideKeyboard();
        } else if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            hideKeyboard();
            processScannedData(text);
        }
    }

    @Override
    public void processScannerInput(String scannerInput, boolean cancelled, boolean barcodeFound) {
        // The cancelled and barcodeFound flags are not used; the text alone decides what happens.
        processScannedData(scannerInput);
    }

    @Override
    public void reloadData() {
        // no reload
    }

    @Override
    public void onSearchQueryChanged(String query) {
        // no search query for processing
    }

    protected void invalidateView() {
        // Views are found in onCreateView, so nothing is touched before the view exists or while
        // the fragment is not resumed.
        if(getView() != null && isResumed()) {
            boolean default_state = isDefaultState();
            mScannerSearchBar.setActivated(default_state);
            // Set as a hint, so the instruction shows only while the text field is empty.
            mQrCodeDescrTextView.setHint(buildStyledInstruction());
            mConnectionTypeContainerView.setVisibility(isConnectionTypeVisible() ? View.VISIBLE : View.GONE);
            mQrCodeGuideContainerView.setVisibility(isQrCodeGuideVisible() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The listener is called synchronously on the calling thread; only the view refresh is posted
     * to the UI thread.
     */
    private void setState(State newState) {
        mState = newState;
        if(getListener() != null) {
            ((EventListener)getListener()).onStateChanged();
        }
        ThreadsHelper.runOnUiThread(this::invalidateView);
    }

    private void processScannedData(String data) {
        LogManager.logWithPrefix("Adyen", "Scanned data [%s]", data);
        // Blocks re-entry: input arriving while a request runs or an error is shown is logged but
        // ignored.
        if (mState != State.Default) {
            return;
        }

        setState(State.Processing);
        ICProgressDialog.processing();
        mScannerSearchBar.setText("");

        boolean maybeQRCode = AdyenManager.DeviceInfo.isAdyenQrLike(data);
        AdyenManager.DeviceInfo deviceInfo = AdyenManager.DeviceInfo.fromQr(data);

        // QR-like but unparsable gives an error with no data appended. Plain text is searched:
        // "ABC-123 " becomes "ABC123 " after removing dashes, then "ABC123" after trimming.
        if (maybeQRCode && deviceInfo == null) {
            ICProgressDialog.dismiss();
            showError(LocalizationManager.getString(R.string.invalid_scanned_qr_code_message), null);
        } else if (deviceInfo == null) {
            final String searchStr = data.replace("-", "").trim();
            searchDevice(searchStr);
        } else {
            // A parsed QR code skips the remote lookup, and the raw scanned text serves as the
            // description in any error.
            handleDevice(deviceInfo, data);
        }
    }

    private void searchDevice(final String searchStr) {
        // A successful lookup with a null result still goes through handleDevice, which then
        // reports the terminal as not found with the search string.
        AdyenManager.requestDevice(searchStr, new Callback<AdyenManager.DeviceInfo>() {
            @Override
            public void onSuccess(AdyenManager.DeviceInfo result) {
                handleDevice(result, searchStr);
            }

            @Override
            public void onError(Exception e) {
                ICProgressDialog.dismiss();
                // With a null exception the progress is dismissed but no error is shown and the
                // state returns to Default.
                if(e != null) {
                    showError(e.getMessage(), searchStr);
                } else {
                    setState(State.Default);
                }
            }
        });
    }

    private void handleDevice(final AdyenManager.DeviceInfo deviceInfo, final String description) {
        if (deviceInfo == null) {
            ICProgressDialog.dismiss();
            showError(LocalizationManager.getString(R.string.not_found_terminal), description);
        } else {
            // The connection type comes from the selector at this moment, not from when the input
            // was entered.
            final AdyenManager.ConnectionType connectionType =
                (AdyenManager.ConnectionType) mConnectionTypeItem.getValue();


            // Devices not yet boarded must be reassigned remotely before they are saved. Boarded
            // ones are saved immediately.
            if (!deviceInfo.isBoarded()) {
                reassignDevice(deviceInfo, connectionType);
            } else {
                // Clears the stored IP address before saving the new connection type and device
                // data.
                AdyenManager.setIpAddress("", true);
                AdyenManager.setConnectionType(connectionType);
                AdyenManager.setDeviceData(deviceInfo);

                ICProgressDialog.dismiss();

                ICAlertDialog.toastMessage(R.string.device_registered);
                // Passing the device info enables the missing-IP warning; the reassignment path
                // passes null and skips it.
                onRegistered(deviceInfo);
            }
        }
    }

    private void reassignDevice(final AdyenManager.DeviceInfo deviceInfo, final AdyenManager.ConnectionType connectionType) {
        AdyenManager.reassignDevice(deviceInfo.id, new Callback<Void>() {
            @Override
            public void onSuccess(Void arg) {
                ICProgressDialog.dismiss();

                AdyenManager.setIpAddress("", true);
                AdyenManager.setConnectionType(connectionType);
                AdyenManager.setDeviceData(deviceInfo);
                AdyenManager.setReassignmentDevice(deviceInfo.id);

                // When AdyenManager.isPaymentProvider() is true, registration completes at once.
                // Otherwise an alert is shown, and completion plus the in-progress broadcast
                // happen only when the user dismisses it.
                if (AdyenManager.isPaymentProvider()) {
                    onRegistered(null);
                } else {
                    ICAlertDialog.alert(
                        R.string.register_payment_device,
                        R.string.pinpad_settings_reassignment_in_progress_description,
                        R.string.app_general_ok,
                        null
                    ).setOnDismissListener(dialogInterface -> {
                        onRegistered(null);

                        Intent intent = new Intent("ADYEN_ACTION_DEVICE_REGISTRATION_IN_PROGRESS");
                        BroadcastManager.sendBroadcast(intent);
                    });
                }
            }

            @Override
            public void onError(Exception e) {
                ICProgressDialog.dismiss();

                if(e != null) {
                    // The error text has the device id appended for context.
                    showError(e.getMessage(), deviceInfo.id);
                } else {
                    setState(State.Default);
                }
            }
        });
    }

    private void onRegistered(final AdyenManager.DeviceInfo deviceInfo) {
        // Resets to Default before notifying, so the dialog's buttons and cancelability come back.
        // The dialog's listener then dismisses it.
        setState(State.Default);

        // Warns only for a non-reader device with no IP address, naming the connection type just
        // saved in handleDevice.
        if (deviceInfo != null && TextUtils.isEmpty(deviceInfo.getIpAddress()) && !deviceInfo.isReader()) {
            ICAlertDialog.warning(LocalizationManager.getString(R.string.pinpad_device_is_not_connected_with_ip_address, AdyenManager.getConnectionType().getTitle()));
        }

        if(getListener() != null) {
            ((EventListener)getListener()).onRegistered();
        }
    }

    public void onProcessData() {
        if (mState != State.Default) {
            return;
        }

        final Editable editable = mScannerSearchBar.getSearchTextView().getEditableText();
        // A null editable is submitted as an empty string rather than skipped.
        processScannedData(editable != null ? editable.toString() : "");
    }

    protected void showError(String error, String data) {
        // Error blocks further input until the alert is dismissed, which restores Default.
        setState(State.Error);
        // With data "ABC123" the message is formatted through the device_data string with both the
        // error and "ABC123"; empty or null data leaves the plain message.
        if(!TextUtils.isEmpty(data)) {
            error = LocalizationManager.getString(R.string.device_data, error, data);
        }
        ICAlertDialog.error(error, R.string.app_general_ok).setOnDismissListener(dialogInterface -> setState(State.Default));
    }

    public SpannableString buildStyledInstruction() {
        String str = LocalizationManager.getString(R.string.scan_qr_code_description);
        SpannableString styledStr = new SpannableString(str);

        final String[] boldFragments = new String[]{
            LocalizationManager.getString(R.string.scan_terminal_qr_code),
            LocalizationManager.getString(R.string.scan_terminal_confirm),
            SETTINGS_BUTTON_CODE
        };

        for (String fragment : boldFragments) {
            applyBold(styledStr, fragment);
        }

        applyGreenBoldToSymbol(styledStr);
        return styledStr;
    }

    private void applyBold(SpannableString styledStr, String targetStr) {
        String fullStr = styledStr.toString();
        int startIndex = -1;
        // Each search starts one past the previous match, so every occurrence is bolded; in "press
        // 9, then 9" both nines become bold.
        while ((startIndex = fullStr.indexOf(targetStr, startIndex + 1)) != -1) {
            styledStr.setSpan(new StyleSpan(Typeface.BOLD), startIndex, startIndex + targetStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private void applyGreenBoldToSymbol(SpannableString styledStr) {
        String fullStr = styledStr.toString();
        int index = -1;
        // Each match gets two spans over a single character, green colour and bold.
        while ((index = fullStr.indexOf(WHITE_CIRCLE_SYMBOL, index + 1)) != -1) {
            styledStr.setSpan(new ForegroundColorSpan(Color.GREEN), index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledStr.setSpan(new StyleSpan(Typeface.BOLD), index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
