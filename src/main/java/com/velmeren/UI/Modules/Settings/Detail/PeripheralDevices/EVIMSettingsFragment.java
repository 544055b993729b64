/*
 * Settings page for the EVIM link. It edits the EVIM server IP and port, the local POS HTTP server
 * port, an outlet code and the ETN API endpoint, all read from and stored through the sync
 * manager. Saving validates the form, writes the values and restarts the HTTP server. The test
 * button saves first, then puts the page into WAIT, which locks the fields and shows a spinner.
 * The showETN callback returns the page to DEFAULT and reports success or failure.
 */
package com.velmeren.UI.Modules.Settings.Detail.PeripheralDevices;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import com.velmeren.R;
import com.velmeren.Syncronization.Specific.EZLinks.EZLinksSyncManager;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.UI.Shared.Forms.Validation.IPv4AddressValidator;
import com.velmeren.UI.Shared.Forms.Validation.NonEmptyStringValidator;
import com.velmeren.UI.Shared.Forms.Validation.TCPPortValidator;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.NetworkHelper;

public class EVIMSettingsFragment extends BaseDeviceSettingsSubPage {
    private TextInputFormItem mEvimIpAddressItem;
    private NumberInputFormItem mEvimPortNumberItem;
    private NumberInputFormItem mPOSHttpServerPortNumberItem;
    private TextInputFormItem mOutletCodeTextItem;
    private TextInputFormItem mEtnApiEndPointTextItem;
    private Button mTestConnectionButton;
    private ProgressBar mProgressBar;

    /**
     * DEFAULT allows editing; WAIT means a connection test is in flight.
     */
    private State mState = State.DEFAULT;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_evim_settings, container, false);
        mEvimIpAddressItem = view.findViewById(R.id.ipAddressItem);
        mEvimPortNumberItem = view.findViewById(R.id.portNumberItem);
        mPOSHttpServerPortNumberItem = view.findViewById(R.id.posPortNumberItem);
        mOutletCodeTextItem = view.findViewById(R.id.outletCodeTextItem);
        mEtnApiEndPointTextItem = view.findViewById(R.id.etnApiUrlTextItem);
        mTestConnectionButton = view.findViewById(R.id.testConnectionButton);
        mProgressBar = view.findViewById(R.id.progressBar);

        mEvimIpAddressItem.setValue(NetworkHelper.getIPAddress(true));
        // The IP must pass IPv4 validation and both ports must pass TCP-port validation; these
        // checks run when onSave calls validateItemValues.
        mEvimIpAddressItem.addValidator(new IPv4AddressValidator());
        mEvimPortNumberItem.addValidator(new TCPPortValidator());
        mEvimPortNumberItem.setFragmentManager(getChildFragmentManager());
        mPOSHttpServerPortNumberItem.addValidator(new TCPPortValidator());
        mPOSHttpServerPortNumberItem.setFragmentManager(getChildFragmentManager());
        mTestConnectionButton.setOnClickListener(onTestButtonClickListener);

        mEvimIpAddressItem.setValue(EZLinksSyncManager.getEvimServerIp());
        mEvimPortNumberItem.setValue(EZLinksSyncManager.getEvimServerPort());
        mPOSHttpServerPortNumberItem.setValue(EZLinksSyncManager.getPosServerPort());
        mOutletCodeTextItem.setValue(EZLinksSyncManager.getOutletCode());
        mEtnApiEndPointTextItem.setValue(EZLinksSyncManager.getEtnApiEndPoint());

        mEtnApiEndPointTextItem.addValidator(new NonEmptyStringValidator());
        mEtnApiEndPointTextItem.setInputType(InputType.TYPE_TEXT_VARIATION_URI);

        mOutletCodeTextItem.setHint(LocalizationManager.getString(R.string.evim_outlet_item_hint));
        // This is only a hint: the endpoint field still has to be non-empty to pass validation.
        mEtnApiEndPointTextItem.setHint("api.ezlinks.com");

        return view;
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        // Setting the same state again returns early, so the views change only on a real
        // transition.
        if (state == mState) return;
        mState = state;

        // Only DEFAULT enables the fields and the test button. Only WAIT shows the progress bar,
        // which is GONE otherwise.
        boolean interactiveState = mState == State.DEFAULT;
        boolean progressVisible = mState == State.WAIT;

        mEvimIpAddressItem.setInEditableState(interactiveState);
        mEvimPortNumberItem.setInEditableState(interactiveState);
        mPOSHttpServerPortNumberItem.setInEditableState(interactiveState);
        mOutletCodeTextItem.setInEditableState(interactiveState);
        mEtnApiEndPointTextItem.setInEditableState(interactiveState);

        mTestConnectionButton.setEnabled(interactiveState);

        mProgressBar.setVisibility(progressVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected boolean shouldSetFocusOnForm() {
        return false;
    }

    @Override
    protected boolean onSave() {
        // An invalid form stops here without saving anything, and the false result also stops the
        // test button.
        if (!validateItemValues()) return false;

        EZLinksSyncManager.setEvimServerIp(mEvimIpAddressItem.getValue());
        EZLinksSyncManager.setEvimServerPort(mEvimPortNumberItem.getValue().intValue());
        EZLinksSyncManager.setPosServerPort(mPOSHttpServerPortNumberItem.getValue().intValue());
        EZLinksSyncManager.setOutletCode(mOutletCodeTextItem.getValue());
        EZLinksSyncManager.setEtnApiEndPoint(mEtnApiEndPointTextItem.getValue());

        // Restarted after every successful save so the HTTP server picks up the stored settings.
        EZLinksSyncManager.restartHttpServer();

        return true;
    }

    private View.OnClickListener onTestButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Testing saves first, so the settings under test are the ones persisted; invalid
            // input ends the click here.
            if (!onSave()) return;

            setState(State.WAIT);
            // The session id is cleared before the request so the test does not reuse an earlier
            // session.
            EZLinksSyncManager.setEvimSessionId(null);
            EZLinksSyncManager.showETN(new Callback() {
                @Override
                public void onSuccess(Object response) {
                    // Both outcomes return to DEFAULT before showing a dialog, which unlocks the
                    // form.
                    setState(State.DEFAULT);
                    ICAlertDialog.success(R.string.communication_succeeded);
                }

                @Override
                public void onError(Exception error) {
                    setState(State.DEFAULT);

                    String message = LocalizationManager.getString(R.string.failed_to_communicate_with_evim);
                    // A null error gives the bare failure text; otherwise the error's message is
                    // appended after a colon.
                    if (error != null) {
                        message += ": " + error.getMessage();
                    }

                    ICAlertDialog.error(message);
                }
            });
        }
    };

    private enum State {
        DEFAULT,
        WAIT,
    }
}
