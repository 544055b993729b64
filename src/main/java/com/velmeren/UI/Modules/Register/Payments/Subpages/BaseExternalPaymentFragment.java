/*
 * Base for payment pages that hand off to an external flow, showing one status screen whose
 * widgets follow a State value and two status texts. Each setter stores its value and redraws only
 * on an actual change. invalidateView does nothing until the view exists, and onCreateView does
 * not call it, so values set earlier appear only on the next change. Once the view is created,
 * payment starts by asking for tips. A tips wait puts the page in TIPS, and arriving tips return
 * it to DEFAULT and show the subclass's form. The single button means Skip while processing,
 * tipping or in rewards, and Retry on error.
 */
package com.velmeren.UI.Modules.Register.Payments.Subpages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.velmeren.R;
import com.velmeren.UI.Shared.Components.Listeners.OnSingleClickListener;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.Objects;

public abstract class BaseExternalPaymentFragment extends BaseCreditCardPaymentFragment {

    /**
     * Visible effects per state: DEFAULT (and a null state) hides all four widgets. LOADING shows
     * status text and spinner. PROCESSING adds the processing text and Skip. TIPS and REWARDS show
     * status, spinner and Skip. ERROR shows status and Retry with no spinner.
     */
    protected enum State {
        DEFAULT,
        LOADING,
        PROCESSING,
        ERROR,
        TIPS,
        REWARDS,
    }

    private TextView mStatusTextView;
    private TextView mProcessingStatusTextView;
    private Button mRetryButton;
    private ProgressBar mProgressBar;
    private String mStatusText, mProcessingStatusText;

    protected State mState;

    /**
     * The navigation bar is hidden from construction, before any view exists.
     */
    public BaseExternalPaymentFragment() {
        setNavigationBarVisible(false);
    }

    protected void setStatusText(@StringRes int statusTextRes) {
        setStatusText(LocalizationManager.getString(statusTextRes));
    }

    protected void setStatusText(String statusText) {
        // Objects.equals also handles nulls, so setting null when the text is already null causes
        // no redraw.
        if (Objects.equals(mStatusText, statusText)) return;
        mStatusText = statusText;
        invalidateView();
    }

    protected void setProcessingStatusText(String statusText) {
        if (Objects.equals(mProcessingStatusText, statusText)) return;
        mProcessingStatusText = statusText;
        invalidateView();
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        if (mState == state) return;
        mState = state;
        invalidateView();
    }

    protected abstract void showPaymentForm();
    protected abstract void runSkipAction();

    protected void invalidateView() {
        if (getView() == null) {
            return;
        }
        boolean isError = mState == State.ERROR;
        boolean isRewards = mState == State.REWARDS;
        boolean isTips = mState == State.TIPS;
        boolean isProcessing = mState == State.PROCESSING;

        boolean canSkip = isProcessing || isTips || isRewards;
        boolean shouldDisplayStatusTextView = mState == State.LOADING || isProcessing || isTips || isRewards;

        // The status text also shows on ERROR, where it carries the error message while the
        // spinner stays hidden.
        mStatusTextView.setVisibility(shouldDisplayStatusTextView || isError ? View.VISIBLE : View.GONE);
        mProcessingStatusTextView.setVisibility(isProcessing ? View.VISIBLE : View.GONE);
        mRetryButton.setVisibility(canSkip || isError ? View.VISIBLE : View.GONE);
        mProgressBar.setVisibility(shouldDisplayStatusTextView ? View.VISIBLE : View.GONE);

        // The label depends only on canSkip. Retry is the label whenever the button is visible in
        // ERROR.
        mRetryButton.setText(canSkip ? R.string.action_skip : R.string.app_general_retry);

        mStatusTextView.setText(mStatusText);
        mProcessingStatusTextView.setText(mProcessingStatusText);

        updateTitle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_external_payment, container, false);

        mStatusTextView = contentView.findViewById(R.id.status_text_view);
        mProcessingStatusTextView = contentView.findViewById(R.id.processing_status_text_view);
        mRetryButton = contentView.findViewById(R.id.retry_button);
        mProgressBar = contentView.findViewById(R.id.progress_bar);

        // These inherited title and total fields are bound here so that updateTitle below can fill
        // them.
        mPaymentTitleTextView = contentView.findViewById(R.id.paymentTitle);
        mPaymentTotalTextView = contentView.findViewById(R.id.paymentTotal);

        mRetryButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                boolean isRewards = mState == State.REWARDS;
                boolean isTips = mState == State.TIPS;
                boolean isProcessing = mState == State.PROCESSING;
                // Any non-skip state restarts with checkForTipsFirst false, so a retry goes
                // straight to the form without asking for tips again.
                if (!isProcessing && !isTips && !isRewards) {
                    initiatePayment(false);
                    return;
                }
                runSkipAction();
            }
        });

        updateTitle();

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initiatePayment(true);
    }

    private void initiatePayment(boolean checkForTipsFirst) {
        // A true result means the tips flow has taken over. The form is then shown later from
        // onTipsReceived instead of here.
        if (checkForTipsFirst && promptForTips()) {
            return;
        }
        showPaymentForm();
    }

    @Override
    protected void onWaitingForTips() {
        setStatusText(R.string.waiting_for_tips);
        setState(State.TIPS);
    }

    @Override
    protected void onTipsReceived(double tipsAmount) {
        super.onTipsReceived(tipsAmount);
        // Returning to DEFAULT hides the tips status screen before the form appears.
        setState(State.DEFAULT);
        showPaymentForm();
    }
}
