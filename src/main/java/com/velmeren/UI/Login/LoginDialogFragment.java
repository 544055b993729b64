/*
 * Hosts a non-cancelable, full-screen login flow that switches between three pages (login, sign-up
 * and sign-up help) inside one NavigationFragment. Each page reports back through its own listener
 * interface. Page events call setState, which shows the matching page and toggles the back button,
 * while company events are forwarded to the host's EventListener. The back button steps to the
 * previous State by ordinal. While broadcasts are observed, a sync failure stops the SyncManager.
 */
package com.velmeren.UI.Login;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.velmeren.R;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Synchronization.SyncManager;
import com.velmeren.isskit.UI.Components.ICDialogFragment;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class LoginDialogFragment extends ICDialogFragment implements LoginFragment.EventListener,
        SignUpFragment.EventListener,
        SignUpHelpFragment.EventListener {

    private Button mBackButton;
    private EventListener mListener;
    private LoginFragment mLoginFragment;
    private SignUpFragment mSignUpFragment;
    private SignUpHelpFragment mHelpFragment;
    /**
     * Current page. Its ordinal order LOGIN, SIGNUP, HELP is what the back button relies on.
     */
    public State state = State.LOGIN;

    public static final String TAG = "LOGIN_DIALOG_TAG";

    /**
     * Stops synchronization whenever a SYNC_TASK_DID_FAIL broadcast arrives; it is registered
     * through observeBroadcasts.
     */
    private final BroadcastReceiver mSyncDidFailReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SyncManager.getInstance().stop();
        }
    };

    /**
     * Single navigation container reused for every page; goToPage puts it into rootContainer each
     * time.
     */
    private final NavigationFragment mNavigationFragment = new NavigationFragment();

    /**
     * Initial state handed to each new LoginFragment. It must be set before setState(LOGIN) runs,
     * which onCreateView does, for it to take effect.
     */
    private LoginFragment.State mLoginFragmentInitialState = LoginFragment.State.DEFAULT;

    public LoginDialogFragment() {
        super();

        // Back presses and outside taps do not dismiss the dialog; it closes only when code
        // dismisses it.
        this.setCancelable(false);
    }

    public LoginFragment getLoginFragment() {
        // Unlike the sign-up and help pages, a fresh LoginFragment is built on every call, so it
        // always picks up the current initial state.
        mLoginFragment = new LoginFragment();
        LoginFragment.State initialState = getLoginFragmentInitialState();
        mLoginFragment.setListener(this);
        mLoginFragment.setInitialState(initialState);
        // The navigation bar is shown only when the page starts in the COMPANY_LIST state.
        mLoginFragment.setNavigationBarVisible(initialState == LoginFragment.State.COMPANY_LIST);
        return mLoginFragment;
    }

    private LoginFragment.State getLoginFragmentInitialState() {
        return mLoginFragmentInitialState;
    }

    public void setLoginFragmentInitialState(LoginFragment.State state) {
        mLoginFragmentInitialState = state;
    }

    public SignUpFragment getSignUpFragment() {
        // Created once and then reused; the listener is reassigned on every call.
        if (mSignUpFragment == null) {
            mSignUpFragment = new SignUpFragment();
        }
        mSignUpFragment.setListener(this);

        return mSignUpFragment;
    }

    public SignUpHelpFragment getHelpFragment() {
        // Created once and then reused; the listener is reassigned on every call.
        if (mHelpFragment == null) {
            mHelpFragment = new SignUpHelpFragment();
        }
        mHelpFragment.setListener(this);

        return mHelpFragment;
    }

    /**
     * Shows the page for the given state, then hides the back button on the login page and shows
     * it otherwise. mBackButton is assigned in onCreateView, so this must not run before the view
     * exists. For example, setState(SIGNUP) pushes the sign-up page and makes the back button
     * visible.
     */
    public void setState(State state) {
        this.state = state;
        if (state == State.LOGIN) {
            goToPage(getLoginFragment());
        }

        if (state == State.SIGNUP) {
            goToPage(getSignUpFragment());
        }

        if (state == State.HELP) {
            goToPage(getHelpFragment());
        }

        int visibilityMode = state == State.LOGIN ? View.INVISIBLE : View.VISIBLE;
        mBackButton.setVisibility(visibilityMode);
    }

    private void goToPage(ICFragment fragment) {
        // Clearing back to the root first keeps pages from piling up on the stack as the state
        // changes. Neither step is animated.
        mNavigationFragment.popToRootFragmentAnimated(false);
        mNavigationFragment.pushFragmentAnimated(fragment, false);

        // Replacing with the same NavigationFragment each time leaves a single container in
        // rootContainer.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.rootContainer, mNavigationFragment)
                .commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The normal dialog style, drawn with the app theme.
        setStyle(STYLE_NORMAL, com.velmeren.isskit.R.style.AppTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_login_dialog, container, false);
        LoginDialogFragment dialog = this;

        this.mBackButton = root.findViewById(R.id.backButton);
        this.mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps back one State by ordinal, so HELP goes to SIGNUP and SIGNUP goes to
                // LOGIN. The button is invisible on LOGIN, where the ordinal would drop to -1.
                int stateCode = LoginDialogFragment.this.state.ordinal() - 1;
                dialog.setState(State.values()[stateCode]);
            }
        });
        // Every newly created view starts on the login page.
        setState(LoginDialogFragment.State.LOGIN);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();

        // getDialog() is null when the fragment is not shown as a dialog, and the resize is
        // skipped then.
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Stretches the dialog window to fill the screen in both directions.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    protected void observeBroadcasts(boolean subscribe) {
        super.observeBroadcasts(subscribe);

        // Adds the sync-failure receiver to whatever the base class observes, subscribing or
        // unsubscribing according to the flag.
        BroadcastManager.observeBroadcast(subscribe, "SYNC_TASK_DID_FAIL", mSyncDidFailReceiver);
    }


    /**
     * Implemented by the host to learn how the login flow ended; each callback passes this dialog.
     */
    public interface EventListener {
        void onLoginSuccess(LoginDialogFragment dialog);
        void onCompanySelected(LoginDialogFragment dialog);
        void onCompanyListCancel(LoginDialogFragment dialog);
    }

    /**
     * Sets the listener that will receive events from an instance of this class
     *
     * @param listener The listener object. It must implement
     *                 the EventListener interface.
     */
    public void setListener(EventListener listener) {
        try {
            mListener = listener;
        } catch (ClassCastException castException) {
            // The hosting activity does not implement the listener interface
            throw new ClassCastException(listener.toString() + " must implement EventListener");
        }
    }

    @Override
    public void onCompanySelected(Integer companyId) {
        // The company id is not forwarded; the host only learns that a company was selected.
        if (mListener != null) {
            mListener.onCompanySelected(this);
        }
    }

    @Override
    public void onCompanyActivated(Integer companyId) {
        // Activating a company is reported to the host as a successful login.
        if (mListener != null) {
            mListener.onLoginSuccess(this);
        }
    }

    @Override
    public void onCompanyListCancel() {
        if (mListener != null) {
            mListener.onCompanyListCancel(this);
        }
    }

    /**
     * Page-navigation events only move between pages and never reach the host listener.
     */
    @Override
    public void onSignUpButtonPressed() {
        this.setState(LoginDialogFragment.State.SIGNUP);
    }

    @Override
    public void onSubmitButtonPressed() {
        this.setState(LoginDialogFragment.State.HELP);
    }

    @Override
    public void onSignUpCompleted() {
        this.setState(LoginDialogFragment.State.LOGIN);
    }

    enum State {
        LOGIN, SIGNUP, HELP

    }

}
