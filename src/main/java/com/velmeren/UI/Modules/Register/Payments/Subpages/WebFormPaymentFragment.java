/*
 * Runs a card payment through a server-hosted web form inside a WebView. It asks the server for
 * the form's URL, loads it, and checks each navigation for a completion redirect. On success it
 * fetches the payment log and builds the payment record from it. If the original payment is a
 * void, it runs a void task instead and reports a cancelled payment. While the form is shown, a
 * delayed JavaScript probe on the main thread polls the page height until two readings match, then
 * resizes the scrollable area.
 */
package com.velmeren.UI.Modules.Register.Payments.Subpages;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.Devices.TransactionInfo;
import com.velmeren.Devices.TransactionReceiptData;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.UrlHelper;
import com.velmeren.R;
import com.velmeren.Syncronization.Listeners.TaskWithResultCompletionListener;
import com.velmeren.Syncronization.Specific.Adyen.AdyenManager;
import com.velmeren.Syncronization.Specific.CreditCards.CreditCardPaymentTask;
import com.velmeren.Syncronization.Specific.CreditCards.CreditCardVoidTask;
import com.velmeren.Syncronization.Specific.CreditCards.GetPaymentLogTask;
import com.velmeren.Syncronization.Specific.CreditCards.GetWebPaymentFragmentUrlTask;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Webservice.ICJsonTask;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class WebFormPaymentFragment extends WebFormBasedCreditCardPaymentFragment {

    /**
     * Any navigated URL containing this path is read for the success, message and transactionLogId
     * query parameters below.
     */
    public static final String RESULT_URL_COMPLETED = "/payment/completed";
    public static final String PARAM_SUCCESS = "success";
    public static final String PARAM_MESSAGE = "message";
    public static final String PARAM_TRANSACTION_LOG_ID = "transactionLogId";

    /**
     * Delay in milliseconds between page-height probes.
     */
    public static final long DEFAULT_WEB_VIEW_MEASURE_DELAY = 500;

    /**
     * Holds the height from the previous probe, starting at 0, so the next reading can tell
     * whether the page has stopped growing.
     */
    AtomicInteger mWebViewLastHeight = new AtomicInteger(0);

    Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * The script returns the body's scroll height as a string, and handleWebViewHeight either
     * schedules another probe or applies the height.
     */
    Runnable mWebViewMeasureRunnable = () ->
            mWebView.evaluateJavascript("(function() { return document.body.scrollHeight; })();", this::handleWebViewHeight);

    public WebFormPaymentFragment() {
        setNavigationBarVisible(false);
    }

    @Override
    protected void setupJavascriptInterface(WebView webView) {}

    @Override
    protected WebViewClient getWebViewClient()  {
        return new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // After an error redirect the page is only resized, with no polling; any other
                // finished load restarts polling from 0 and moves the state to PROCESSING.
                if (getState() == State.ERROR) {
                    adjustScrollableHeight();
                } else {
                    setupWebViewMeasureTask(0);
                    setState(State.PROCESSING);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from navigating by itself, so handleRedirectUrl
                // loads the URL explicitly and every navigation passes the completion check.
                handleRedirectUrl(view, url);
                return true;
            }
        };
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setVisibleTotalPriceHeader(true);
    }

    @Override
    public void onDestroyView() {
        // Drops a pending probe so the runnable cannot fire after the view is gone;
        // handleWebViewHeight also checks getView() for the same reason.
        mMainHandler.removeCallbacks(mWebViewMeasureRunnable);
        super.onDestroyView();
    }

    @Override
    protected void initiateWebPageLoading(final WebView webView) {
        final DBOrder order = getOrder();
        // Without an order nothing is requested and the state stays unchanged.
        if (order == null) {
            return;
        }

        DBCustomer customer = order.getCustomer();

        setState(State.LOADING);
        setStatusText(R.string.please_wait);

        // A void of the original payment goes through the void task, and no form URL is requested.
        if (refundPaymentIfNeeded(order, customer)) {
            return;
        }

        // Refund amounts are always sent negative whatever the sign of the full amount, so 25.00
        // and -25.00 both become -25.00; the operation stays SALE either way.
        final double amount = isRefund()
                ? -Math.abs(getFullPaymentAmount())
                : getFullPaymentAmount();

        String orderTransactionRefNum = getTransactionRefNumForOrder(order);
        // With Adyen as provider, the order's reference number is wrapped as a Web-source
        // reference.
        final String orderRefNum = AdyenManager.isPaymentProvider()
                ? AdyenManager.generateTransactionRefNum(AdyenManager.SourceType.Web, orderTransactionRefNum)
                : orderTransactionRefNum;

        GetWebPaymentFragmentUrlTask.RequestParams params = new GetWebPaymentFragmentUrlTask.RequestParams(customer != null ? customer.serverId : null,
                                                                                                           GetWebPaymentFragmentUrlTask.Operation.SALE,
                                                                                                           orderRefNum,
                                                                                                           PaymentMethod.Type.CreditCard,
                                                                                                           amount);

        GetWebPaymentFragmentUrlTask.CompletionListener completionListener = new GetWebPaymentFragmentUrlTask.CompletionListener() {
            @Override
            public void onCompleted(GetWebPaymentFragmentUrlTask task, boolean success, String errorMessage, String paymentUrl) {
                // The success flag and error message are not checked here; a failed request shows
                // up as an empty URL in handleLoadedUrl.
                handleLoadedUrl(webView, paymentUrl);
            }
        };

        new GetWebPaymentFragmentUrlTask(params, completionListener).execute();
    }

    private void handleLoadedUrl(WebView webView, String paymentUrl) {
        // Null or empty URLs show an error dialog and leave the state at LOADING.
        if (!TextUtils.isEmpty(paymentUrl)) {
            LogManager.log("Payment url loaded: %s", paymentUrl);
            webView.loadUrl(paymentUrl);
        } else {
            ICAlertDialog.error(LocalizationManager.getString(R.string.empty_url));
        }
    }

    private void handleRedirectUrl(WebView view, String redirectUrl) {
        // The URL is always loaded first, so the completion page is displayed while its parameters
        // are read.
        view.loadUrl(redirectUrl);

        if (redirectUrl != null && redirectUrl.contains(RESULT_URL_COMPLETED)) {
            Map<String, String> params = UrlHelper.getParameters(redirectUrl);

            // A completion URL without a success parameter is ignored and the page stays as it is.
            if (!params.containsKey(PARAM_SUCCESS)) {
                return;
            }

            // parseBoolean is true only for "true" in any letter case; any other value sets ERROR
            // and shows the message parameter as the status text.
            if (Boolean.parseBoolean(params.get(PARAM_SUCCESS))) {
                getPaymentLog(params.get(PARAM_TRANSACTION_LOG_ID));
            } else {
                setState(State.ERROR);
                setStatusText(params.get(PARAM_MESSAGE));
            }
        }
    }

    private void getPaymentLog(String transactionLogId) {
        TaskWithResultCompletionListener<GetPaymentLogTask.ResponseData> completionListener = new TaskWithResultCompletionListener<GetPaymentLogTask.ResponseData>() {
            @Override
            public void onCompleted(ICJsonTask task, boolean success, String errorMessage, GetPaymentLogTask.ResponseData responseData) {
                if (success) {
                    finalizePayment(responseData);
                } else {
                    ICAlertDialog.error(errorMessage);
                }
            }
        };

        new GetPaymentLogTask(transactionLogId, completionListener).execute();
    }

    private void finalizePayment(GetPaymentLogTask.ResponseData responseData) {
        // A payment completed against a voided original is reported as cancelled, not recorded.
        if (getOriginalPayment() != null && getOriginalPayment().isVoid()) {
            notifyListenerOfCancelledPayment(getOriginalPayment());
            return;
        }

        // The logged amount is stored as its absolute value, and the log's id, transaction data,
        // method and provider are copied onto the payment.
        DBPayment payment = preparePayment(Math.abs(responseData.amount));
        payment.transactionLogId = responseData.id;
        payment.externalTransactionData = responseData.transactionData;
        payment.paymentMethodId = responseData.paymentMethodId;
        payment.creditCardProviderId = responseData.providerId;

        TransactionInfo transactionInfo = TransactionReceiptData.getTransactionInfoForPayment(payment);
        if (transactionInfo != null) {
            payment.authorizationTransactionId = transactionInfo.mTransactionId;
            payment.authorizationTransactionCode = transactionInfo.mAuthorizationCode;
            // Stored as the card type, a colon, then the masked PAN, or just the type and colon
            // when the PAN is null.
            payment.maskedCardNumber = transactionInfo.getCardType() + ":" + (transactionInfo.mMaskedPan != null ? transactionInfo.mMaskedPan : "");
        }

        finalizePayment(payment, responseData.providerId);
    }

    /**
     * Does nothing; completion goes through the response-based overload above once the payment log
     * arrives.
     */
    @Override
    protected void finalizePayment() {}

    /**
     * Returns true when a void task was started, which tells the caller to stop loading the form.
     */
    private boolean refundPaymentIfNeeded(DBOrder order, DBCustomer customer) {
        DBPayment originalPayment = getOriginalPayment();
        if (originalPayment != null && originalPayment.isVoid()) {
            CreditCardVoidTask voidTask = new CreditCardVoidTask(order.temporaryOrderId,
                                                                 customer != null ? customer.serverId : null,
                                                                 originalPayment.creditCardProviderId,
                                                                 originalPayment.externalTransactionData,
                                                                 null,
                                                                 false,
                                                                 getVoidCompletionListener());
            voidTask.execute();
            return true;
        }

        return false;
    }

    protected CreditCardVoidTask.CreditCardVoidCompletionListener getVoidCompletionListener() {
        return new CreditCardVoidTask.CreditCardVoidCompletionListener() {
            @Override
            public void onCreditCardVoidCompleted(CreditCardVoidTask task, boolean success, String errorMessage, CreditCardPaymentTask.CreditCardPaymentResponse response) {
                if (success) {
                    notifyListenerOfCancelledPayment(getOriginalPayment());
                } else {
                    ICAlertDialog.toastError(errorMessage);
                    // After a failed void the cancel request runs while the state is still
                    // LOADING, so the user is asked to confirm.
                    requestToCancelPayment();
                }
            }
        };
    }

    @Override
    public void requestToCancelPayment() {
        // Confirmation is asked only while the form is loading or processing; "No" has no
        // listener, so the payment stays open.
        if (getState() == State.PROCESSING || getState() == State.LOADING) {
            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    WebFormPaymentFragment.super.requestToCancelPayment();
                }
            };

            ICAlertDialog.confirm(R.string.cancel_payment_title,
                                  R.string.cancel_payment_message,
                                  R.string.app_general_yes,
                                  R.string.app_general_no,
                                  onClickListener,
                                  null);
        } else {
            super.requestToCancelPayment();
        }
    }

    /**
     * Reads such as 800 against 0, then 1200 against 800, each schedule another probe; a second
     * 1200 is applied. A zero reading is always retried, a negative one stops polling, and a
     * non-numeric result is caught and logged, which also stops polling.
     */
    private void handleWebViewHeight(String height) {
        if (getView() == null) {
            return;
        }

        try {
            int webViewContentHeight = Integer.parseInt(height);
            int webViewLastHeight = mWebViewLastHeight.get();

            if (webViewContentHeight < 0) {
                return;
            }

            if (webViewContentHeight != webViewLastHeight || webViewContentHeight == 0) {
                setupWebViewMeasureTask(webViewContentHeight);
            } else {
                DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();

                int defaultDensity = metrics.densityDpi;
                float displayScale = metrics.density;
                // A SCREEN_DPI setting rescales the density: at density 2.0 and 320 dpi with
                // SCREEN_DPI 240 the scale is 2.0 × 320 / 240 ≈ 2.667, so a 1200 height becomes
                // 3200 pixels.
                int screenDpi = Settings.getInt("SCREEN_DPI", -1);

                if (screenDpi == -1) {
                    screenDpi = defaultDensity;
                }

                if (screenDpi != defaultDensity) {
                    displayScale = displayScale * defaultDensity / screenDpi;
                }

                // The cast truncates any fraction of a pixel.
                int totalHeight = (int) (webViewContentHeight * displayScale);
                adjustScrollableHeight(totalHeight);
            }
        } catch (Exception e) {
            LogManager.log(e);
        }
    }

    private void setupWebViewMeasureTask(int height) {
        mWebViewLastHeight.set(height);
        // Removing first keeps at most one probe pending, however often a measurement is
        // scheduled.
        mMainHandler.removeCallbacks(mWebViewMeasureRunnable);
        mMainHandler.postDelayed(mWebViewMeasureRunnable, DEFAULT_WEB_VIEW_MEASURE_DELAY);
    }
}
