package com.velmeren.UI.Modules.Register.Payments.Subpages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomerDisplay;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Sockets.Protocol.JSON.CustomerDisplay.CustomerDisplayServer;
import com.velmeren.Helpers.ViewHelper;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.Listeners.OnSingleClickListener;
import com.velmeren.UI.Shared.Signature.SignatureView;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.Objects;

/**
 * Abstract base for credit card payment fragments that show the payment
 * provider's form in a {@link WebView}.
 * @see WebViewClient   
 */
public abstract class WebFormBasedCreditCardPaymentFragment extends BaseCreditCardPaymentFragment {


    /** The state of the fragment. It decides which views are shown:
     * DEFAULT - only the payment form in the web view,
     * LOADING - the status text,
     * PROCESSING - the web form and the processing status text,
     * SIGNATURE - the signature form ({@code SignatureView}) if signature is enabled,
     * ERROR - the status text and the retry button. To
     * specify status text use {@code setStatusText} method, for processing
     * statuses use {@code setProcessingStatusText}   
     */
    protected enum State {
        /**
         * Only the payment form is shown in {@code mWebView}
         */
        DEFAULT,

        /**
         * Only {@code mStatusTextView} is shown
         */
        LOADING,

        /**
         * The payment form and {@code mProcessingStatusTextView} are shown
         */
        PROCESSING,

        /**
         * The signature form is shown
         */
        SIGNATURE,

        /**
         * {@code mStatusTextView} and the retry button are shown, the web view is cleared and hidden
         */
        ERROR,

        /**
         * Waiting for tips
         */
        TIPS
    }

    protected WebView mWebView;
    private TextView mStatusTextView;
    private View mSignatureContainer;
    private SignatureView mSignatureView;
    private TextView mSignatureTotalTextView;
    private Button mRetryButton;
    private View mScrollView;

    protected State mState;

    private String mStatusText;
    private String mProcessingStatusText;

    private TextView mProcessingStatusTextView;
    private TextView mCreditCardPaymentNotesTextView;
    private LinearLayout mTotalPriceHeaderContainer;
    private ConstraintLayout mContentContainer;
    private boolean mIsSignatureEnabled = true;

    /**
     * In dp. This is the lower bound for the extra height added below the scroll view.
     */
    private static final int DEFAULT_SCROLLABLE_HEIGHT = 320;

    /**
     * Set the status text specified by string resource ID
     * 
     * @param stringId  the string resource ID
     */
    protected void setStatusText(int stringId) {
        setStatusText(LocalizationManager.getString(stringId));
    }

    /**
     * Set the status text value
     * 
     * @param statusText  the status text 
     */
    protected void setStatusText(String statusText) {
        // Unchanged text skips a redraw.
        if (Objects.equals(mStatusText, statusText)) {
            return;
        }

        mStatusText = statusText;
        invalidateView();
    }

    /**
     * Set the processing status text value
     * 
     * @param statusText  the text of the status during processing  
     */
    protected void setProcessingStatusText(String statusText) {
        if (Objects.equals(mProcessingStatusText, statusText)) {
            return;
        }

        mProcessingStatusText = statusText;
        invalidateView();
    }

    /**
     * Must provide the {@code WebViewClient} object for the
     * {@code mWebView} instance
     * 
     * @return An instance of {@code WebViewClient} class
     * @see WebViewClient
     */
    protected abstract WebViewClient getWebViewClient();

    /**
     * Must provide setting up {@code mWebView} instance. Use it 
     * for load required HTML pages into the WebView
     * 
     * @param webView The instance of the{@code WebView}    
     */
    protected abstract void initiateWebPageLoading(WebView webView);

    /**
     * Must provide setting JavaScript interface object to the 
     * {@code mWebView} instance
     * 
     * @param webView The instance of the {@code WebView}
     */
    protected abstract void setupJavascriptInterface(WebView webView);

    /**
     * Must provide finalizing payment operation  
     */
    protected abstract void finalizePayment();

    protected boolean isSignatureEnabled() {
        return mIsSignatureEnabled;
    }

    protected void setSignatureEnabled(boolean enabled) {
        mIsSignatureEnabled = enabled;
    }

    /**
     * Return actual state of the fragment<br>
     * See {@code State} enum class description
     * 
     * @return The state of the fragment represented as {@code State}
     */
    public State getState() {
        return mState;
    }

    /**
     * Set actual state of fragment<br>
     * See {@code State} enum class description
     * 
     * @param state The state represented as {@code State} of fragment  
     */
    public void setState(final State state) {
        // Setting the same state again is a no-op, so re-entering ERROR does not clear the web
        // view twice.
        if (mState == state) {
            return;
        }

        // The state is stored even without an activity, and the next invalidateView applies it.
        mState = state;

        if (getActivity() == null) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (state == State.ERROR) {
                    // Entering ERROR clears the web form, so a retry loads the page from scratch.
                    mWebView.loadUrl("about:blank");
                }
                invalidateView();
            }
        });
    }

    /**
     * Update the value of all visual controls that
     * represents on the {@code WebFormBasedCreditCardPaymentFragment} class.
     */
    protected void invalidateView() {
        // There are no views before onCreateView or after the view is destroyed.
        View root = getView();
        if (root == null) {
            return;
        }

        boolean showDefault = (mState == State.DEFAULT);
        // In TIPS only the status text is shown; the web view, retry button and signature are
        // hidden in that state.
        boolean showStatusText = ((mState == State.LOADING) || (mState == State.ERROR) || (mState == State.TIPS));
        boolean showProgress = (mState == State.PROCESSING);
        boolean showResetButton = (mState == State.ERROR);
        boolean showSignature = (mState == State.SIGNATURE);

        mStatusTextView.setVisibility((showStatusText) ? View.VISIBLE : View.GONE);
        mWebView.setVisibility((showDefault || showProgress) ? View.VISIBLE : View.GONE);

        mProcessingStatusTextView.setVisibility((showProgress) ? View.VISIBLE : View.GONE);
        mRetryButton.setVisibility((showResetButton) ? View.VISIBLE : View.GONE);
        // The signature form needs both the SIGNATURE state and signature being enabled.
        mSignatureContainer.setVisibility((showSignature && isSignatureEnabled()) ? View.VISIBLE : View.GONE);

        mSignatureTotalTextView.setText(Money.formatCurrency(getFullPaymentAmount()));

        mStatusTextView.setText(mStatusText);
        mProcessingStatusTextView.setText(mProcessingStatusText);
        mCreditCardPaymentNotesTextView.setText(getCreditCardReminder());
        updateTitle();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_webpagebased_creditcard_payment, container, false);

        mWebView = root.findViewById(R.id.web_view);
        mStatusTextView = root.findViewById(R.id.status_text_view);
        mSignatureContainer = root.findViewById(R.id.signature_container);
        mSignatureView = root.findViewById(R.id.signature_view);
        mSignatureTotalTextView = root.findViewById(R.id.signature_total_text_view);
        mProcessingStatusTextView = root.findViewById(R.id.processing_status_text_view);
        mRetryButton = root.findViewById(R.id.retry_button);
        mCreditCardPaymentNotesTextView = root.findViewById(R.id.credit_card_payment_notes);
        mTotalPriceHeaderContainer = root.findViewById(R.id.header_total_container);
        mPaymentTitleTextView = root.findViewById(R.id.paymentTitle);
        mPaymentTotalTextView = root.findViewById(R.id.paymentTotal);
        mScrollView = root.findViewById(R.id.scroll_view);
        mContentContainer = root.findViewById(R.id.content_container);

        setVisibleTotalPriceHeader(false);

        mRetryButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                initiatePayment(false);
            }
        });

        mSignatureView.setListener(this);

        // JavaScript and its interface are set up here, before the client is attached and before
        // onViewCreated loads any page.
        mWebView.getSettings().setJavaScriptEnabled(true);
        setupJavascriptInterface(mWebView);
        mWebView.setWebViewClient(getWebViewClient());

        updateTitle();

        return root;
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        adjustScrollableHeight(DEFAULT_SCROLLABLE_HEIGHT);
        // Payment starts only after the view exists, so setState and invalidateView have views to
        // update.
        initiatePayment(true);
    }

    protected void adjustScrollableHeight() {
        adjustScrollableHeight(DEFAULT_SCROLLABLE_HEIGHT);
    }

    protected void adjustScrollableHeight(int minHeightDp) {
        // Posted so mScrollView has been laid out; before layout getHeight would return 0.
        // Example: a 600px scroll view plus 320dp at density 2 (640px) gives a 1240px container.
        mScrollView.post(() -> {
            // Values below DEFAULT_SCROLLABLE_HEIGHT are raised to it, e.g. 200 becomes 320.
            int heightDp = Math.max(minHeightDp, DEFAULT_SCROLLABLE_HEIGHT);
            ViewGroup.LayoutParams layoutParams = mContentContainer.getLayoutParams();
            layoutParams.height = mScrollView.getHeight() + ViewHelper.dpToPx(heightDp);
            mContentContainer.setLayoutParams(layoutParams);
        });
    }

    public void setVisibleTotalPriceHeader(boolean visible) {
        // This may be called before onCreateView, while the container is still null.
        if(mTotalPriceHeaderContainer != null){
            mTotalPriceHeaderContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected boolean isTipsEnabled(){
        return true;
    }

    /**
     * isFirstLaunch is true only from onViewCreated. The retry button passes false, so tips are
     * not prompted for again.
     */
    private void initiatePayment(boolean isFirstLaunch) {
        // When a tip prompt is shown, page loading waits until onTipsReceived.
        if (isFirstLaunch && promptForTips()) {
            return;
        }

        initiateWebPageLoading(mWebView);

        // For a voided original payment the page still loads, but the state is left unchanged.
        if (getOriginalPayment() != null && getOriginalPayment().isVoid()) {
            return;
        }
        setState(State.DEFAULT);
    }

    @Override
    protected void onSignatureReceived(String signature) {
        super.onSignatureReceived(signature);

        // DEFAULT is set before finalizing so the signature form is hidden first.
        setState(State.DEFAULT);

        finalizePayment();
    }

    @Override
    protected void onWaitingForTips() {
        setStatusText(R.string.waiting_for_tips);
        setState(State.TIPS);
    }

    @Override
    protected void onTipsReceived(double tip) {
        super.onTipsReceived(tip);
        setState(State.DEFAULT);
        // The page loads only once the tip is known, completing the load deferred in
        // initiatePayment.
        initiateWebPageLoading(mWebView);
    }

    protected void onTransactionCompleted() {
        boolean canCaptureSignature = (DBCompany.requireSignature() && isSignatureEnabled());
        boolean showCustomerDisplaySignature =
                canCaptureSignature && DBCustomerDisplay.canCaptureSignature();

        State nextState = State.DEFAULT;

        if (showCustomerDisplaySignature) {
            getCustomerDisplay().pushState(CustomerDisplayServer.State.SIGNATURE);
            setStatusText(R.string.cc_payment_waiting_for_signature);
            nextState = State.LOADING;
        }
        // The customer-display branch implies canCaptureSignature, so this replaces its LOADING.
        // The display push and status text from that branch still take effect.
        if (canCaptureSignature) {
            nextState = State.SIGNATURE;
        }

        // Without signature capture, the payment finalizes at once with the signature cleared.
        if (!showCustomerDisplaySignature && !canCaptureSignature) {
            setSignature(null);
            finalizePayment();
        } else {
            setState(nextState);
        }
    }
}
