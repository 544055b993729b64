/*
 * Displays a connection status screen with three states: DEFAULT, WAIT and ERROR. Each setter
 * stores its value and calls invalidateView, which maps the current state onto which layouts are
 * visible and copies in both strings. showETN is run by didAppear and by the retry button. It sets
 * WAIT, calls EZLinksSyncManager.showETN, and its callback moves the screen to DEFAULT with a
 * waiting message or to ERROR with the failure text. Separately, a broadcast receiver reacts to
 * arriving remote products by broadcasting a module activation.
 */
package com.velmeren.UI.Modules.EZTeePro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velmeren.Configuration.Module;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.EZLinks.EZLinksSyncManager;
import com.velmeren.UI.Shared.Components.Listeners.OnSingleClickListener;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

public class EZTeeProFragment extends ICFragment {
    /**
     * DEFAULT shows the status layout without the spinner, WAIT shows the same layout with the
     * spinner, and ERROR hides both and shows only the error layout.
     */
    public enum State {
        DEFAULT,
        WAIT,
        ERROR
    }

    private LinearLayout mDefaultLayout;
    private TextView mStatusTextView;
    private ProgressBar mProgressBar;

    private LinearLayout mErrorLayout;
    private TextView mErrorTextView;

    private String mStatusString;
    private String mLastErrorString;
    private State mState = State.DEFAULT;

    public String getStatusString() {
        return mStatusString;
    }

    public String getLastErrorString() {
        return mLastErrorString;
    }

    public void setStatusString(String statusString) {
        mStatusString = statusString;
        invalidateView();
    }

    public void setLastErrorString(String lastErrorString) {
        mLastErrorString = lastErrorString;
        invalidateView();
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        mState = state;
        invalidateView();
    }

    /**
     * Returns early when there is no view, so setters called before onCreateView or after the view
     * is destroyed only store values; onResume applies them later.
     */
    private void invalidateView() {
        if (getView() == null) {
            return;
        }

        boolean isDefaultState = getState() == State.DEFAULT;
        boolean isWaitState = getState() == State.WAIT;
        boolean isErrorState = getState() == State.ERROR;

        // The status layout stays visible in both DEFAULT and WAIT, so the progress bar alone
        // tells the two states apart.
        mDefaultLayout.setVisibility(isDefaultState || isWaitState ? View.VISIBLE : View.GONE);
        mProgressBar.setVisibility(isWaitState ? View.VISIBLE : View.GONE);

        mErrorLayout.setVisibility(isErrorState ? View.VISIBLE : View.GONE);

        mStatusTextView.setText(getStatusString());
        mErrorTextView.setText(getLastErrorString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_eztee, container, false);

        mDefaultLayout = rootView.findViewById(R.id.defaultLayout);
        mStatusTextView = rootView.findViewById(R.id.statusTextView);
        mProgressBar = rootView.findViewById(R.id.progressBar);

        mErrorLayout = rootView.findViewById(R.id.errorLayout);
        mErrorTextView = rootView.findViewById(R.id.errorTextView);

        Button retryButton = rootView.findViewById(R.id.retryButton);
        retryButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showETN();
            }
        });

        return rootView;
    }

    /**
     * Reacts to every REMOTE_PRODUCTS_DID_ARRIVE broadcast, whatever its extras, by resolving the
     * module type from REGISTER through Module.getTypeForCompany and broadcasting an intent that
     * activates it.
     */
    private BroadcastReceiver mEzTeeProductsDidArriveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Module.Type ezTeeModuleType = Module.getTypeForCompany(Module.Type.REGISTER);
            IntentBuilder.activateModule(ezTeeModuleType).broadcast();
        }
    };

    @Override
    protected void observeBroadcasts(boolean observe) {
        // The observe flag is passed straight through, so the same call registers or unregisters
        // the receiver.
        BroadcastManager.observeBroadcast(observe, "REMOTE_PRODUCTS_DID_ARRIVE", mEzTeeProductsDidArriveReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reapplies the state and strings that may have been set while no view existed.
        invalidateView();
    }

    public void didAppear() {
        showETN();
    }

    private void showETN() {
        // Each setter refreshes the view on its own, so the screen is redrawn once for the state
        // change and once for the text.
        setState(State.WAIT);
        setStatusString(LocalizationManager.getString(R.string.connecting_ezteepro));

        EZLinksSyncManager.showETN(new Callback() {
            @Override
            public void onSuccess(Object result) {
                setStatusString(LocalizationManager.getString(R.string.please_wait_for_ezteepro_app));
                // The text is set before the state, so the status label already holds the new
                // message when DEFAULT hides the spinner.
                setState(State.DEFAULT);
            }

            @Override
            public void onError(Exception ex) {
                String errorString = LocalizationManager.getString(R.string.failed_to_communicate_with_evim);
                // With no exception the message is the localized text alone; otherwise the
                // exception message follows a colon, giving the form "<localized text>: <exception
                // message>".
                if (ex != null) {
                    errorString += ": " + ex.getMessage();
                }

                // The error text is stored while the state is still WAIT, so the error layout
                // already holds it when ERROR makes that layout visible.
                setLastErrorString(errorString);
                setState(State.ERROR);
            }
        });
    }
}
