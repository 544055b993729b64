/*
 * An abstract base for one step that runs after a payment: it holds the order, a completion
 * callback, a fragment to show, a title and a finished flag, and it builds the back button.
 * Subclasses do their work in onInit or execute and call onSuccess, which logs and passes null to
 * the callback. goBack clicks the stored back button, whose listener runs onStop and then pops the
 * fragment. So getLeftButton must have been called before goBack does anything.
 */
package com.velmeren.UI.Modules.Register.Payments.PostProcessing;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.velmeren.DB.Models.DBOrder;
import com.velmeren.UI.Modules.Register.Payments.PaymentMethodPageFragment;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.KeyInputReadyFrameLayout;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.R;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

public abstract class PostPaymentsProcessing {
    private Button mBackButton;
    private Callback mCallback;
    private ICFragment mFragment;
    private DBOrder mOrder;
    private boolean mFinished;
    private String mTitle;

    public boolean isFinished() {
        return mFinished;
    }

    public void setFinished(boolean finished) {
        mFinished = finished;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    /**
     * This forwards only when the fragment is a PaymentMethodPageFragment. For any other fragment,
     * or for null, the call does nothing.
     */
    public void setKeyInputHandler(KeyInputReadyFrameLayout container) {
        ICFragment fragment = mFragment;
        if (fragment instanceof PaymentMethodPageFragment) {
            ((PaymentMethodPageFragment) fragment).setKeyInputHandler(container);
        }
    }

    public Button getLeftButton(Context applicationContext) {
        // Each call builds a new button and replaces mBackButton, so goBack clicks the button
        // built most recently.
        mBackButton = new MaterialGlyphButton(applicationContext, null, R.attr.ic_theme_backbutton_style);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean performStepBack = true;

                try {
                    onStop();
                } catch (Exception | Error e) {
                    // An Exception from onStop cancels the step back, while an Error still lets
                    // the pop happen. Both show their message as an error toast. For example, if
                    // onStop throws IllegalStateException, performStepBack becomes false and the
                    // fragment stays on screen.
                    performStepBack = !(e instanceof Exception);
                    ICAlertDialog.toastError(e.getMessage());
                }

                ICFragment fragment = getFragment();
                // The pop needs both the fragment and its navigation fragment. If either is null,
                // a click only runs onStop.
                if (performStepBack && fragment != null && fragment.getNavigationFragment() != null) {
                    fragment.getNavigationFragment().popFragmentAnimated(false);
                }
            }
        });

        return mBackButton;
    }

    /**
     * By default there is no right button; a subclass may override this to supply one.
     */
    public Button getRightButton(Context applicationContext) {
        return null;
    }

    public ICFragment getFragment() {
        return mFragment;
    }

    public void setFragment(ICFragment fragment) {
        this.mFragment = fragment;

        // The navigation bar is shown only for a non-null fragment. A null fragment is stored
        // without touching any UI.
        if (fragment != null) {
            fragment.setNavigationBarVisible(true);
        }
    }

    public Callback getCallback() {
        return mCallback;
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    public DBOrder getOrder() {
        return mOrder;
    }

    public void setOrder(DBOrder order) {
        mOrder = order;
        LogManager.log("Post-payment processing will be applied: %s for order: %s", this, order);
    }

    /**
     * Using the simple class name tags each log line with the concrete subclass rather than this
     * base class.
     */
    private String logPrefix() {
        return getClass().getSimpleName();
    }

    protected void log(String message, Object... args) {
        LogManager.logWithPrefix(logPrefix(), message, args);
    }

    protected void log(String message) {
        LogManager.logWithPrefix(logPrefix(), message);
    }

    public void onInit() {
    }

    public void execute() {
    }

    /**
     * An override that skips super leaves the key input handler in place. Throwing an Exception
     * here stops the back button from popping the fragment.
     */
    public void onStop() throws Exception {
        setKeyInputHandler(null);
    }

    public void goBack() {
        // This does nothing until getLeftButton has created the button.
        if (mBackButton != null) {
            mBackButton.performClick();
        }
    }

    /**
     * The callback receives null as its result. When no callback is set, the step only logs.
     */
    protected void onSuccess() {
        LogManager.log("Post-payment processing finished: %s for order: %s", this, getOrder());
        Callback callback = getCallback();
        if (callback != null) {
            callback.onSuccess(null);
        }
    }
}
