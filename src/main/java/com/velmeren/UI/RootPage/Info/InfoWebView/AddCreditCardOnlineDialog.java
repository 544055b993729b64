/*
 * Shows a payment web page for saving a customer's credit card and reports the outcome.
 * requestAddCardOnline asks the server for a one-off page URL through GetWebPaymentFragmentUrlTask
 * and then opens the dialog on it. Once a customer id is known, reload repeats that request
 * instead of reloading the old page. A listener on the embedded InfoWebViewFragment checks each
 * finished page and treats any non-empty URL whose query has no token as the result page. On
 * success it fires the callback and a saved notice, on failure it shows the server's message, and
 * either way the dialog closes.
 */
package com.velmeren.UI.RootPage.Info.InfoWebView;

import android.net.UrlQuerySanitizer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentManager;

import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.CreditCards.GetWebPaymentFragmentUrlTask;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.UUID;

public class AddCreditCardOnlineDialog extends InfoWebViewDialog {
    /**
     * Server id the URL was issued for; null makes reload fall back to a plain page reload.
     * Neither this nor the callback is written to saved state, so a dialog the framework recreates
     * starts with both null.
     */
    private Integer mCustomerId;
    private AddCreditCardOnlineCallback mCallback;

    public interface AddCreditCardOnlineCallback {
        void onCreditCardAdded();
    }

    public AddCreditCardOnlineDialog() {
        setType(Type.AddCreditCardOnline);
    }

    public void setCallback(AddCreditCardOnlineCallback callback) {
        mCallback = callback;
    }

    @Override
    protected void onReloadClicked() {
        if (mCustomerId == null) {
            super.onReloadClicked();
            return;
        }

        // A fresh URL is fetched because createGetUrlTask gives every request a new random id; the
        // result replaces both the stored URL and the page on screen.
        GetWebPaymentFragmentUrlTask getUrlTask = createGetUrlTask(mCustomerId, new GetWebPaymentFragmentUrlTask.CompletionListener() {
            @Override
            public void onCompleted(GetWebPaymentFragmentUrlTask task, boolean success, String errorMessage, String url) {
                // Only the url decides the outcome: an empty or null one shows the empty-url error
                // and leaves the current page in place.
                if (TextUtils.isEmpty(url)) {
                    ICAlertDialog.error(LocalizationManager.getString(R.string.empty_url));
                    return;
                }

                AddCreditCardOnlineDialog.this.setUrl(url);
                AddCreditCardOnlineDialog.this.getInfoWebViewFragment().loadUrl(url);
            }
        });

        getUrlTask.execute();
    }

    public void show(FragmentManager manager, String url, AddCreditCardOnlineCallback callback) {
        // The URL is stored before super.show so that InfoWebViewDialog.onCreateView, which runs
        // later, loads it instead of the type's default, which is null for this type.
        setUrl(url);
        setCallback(callback);
        super.show(manager, getTag());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeInfoWebView();
    }

    private void initializeInfoWebView() {
        InfoWebViewFragment infoFragment = getInfoWebViewFragment();
        if (infoFragment != null) {
            // Only PageFinished is acted on; started pages and link changes inside the payment
            // flow are ignored.
            infoFragment.setWebViewClientListener((state, url) -> {
                if (state == InfoWebViewFragment.State.PageFinished) {
                    onPageLoaded(url);
                }
            });
        }
    }

    @Override
    protected float getDisplayHeightPercent() {
        return 0.74F;
    }

    @Override
    protected float getDisplayWidthPercent() {
        return 0.4F;
    }

    /**
     * No layout is set here; this dialog supplies the height and width fractions above instead.
     */
    @Override
    protected boolean setSpecificSize(Window window) {
        return false;
    }

    private void onPageLoaded(String url) {
        // The sanitizer splits the query so parameters can be read by name; an absent one comes
        // back as null.
        UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(url);

        // Only result pages (no token in the query) are handled
        if (TextUtils.isEmpty(url) || !TextUtils.isEmpty(sanitizer.getValue("token"))) {
            return;
        }

        // parseBoolean is true only for "true" in any letter case, so a missing or other value
        // takes the failure branch; "success=TRUE" counts as success, "success=1" does not.
        if (Boolean.parseBoolean(sanitizer.getValue("success"))) {
            if (mCallback != null) {
                // The callback runs before the notice is shown and before the dialog is dismissed.
                mCallback.onCreditCardAdded();
            }
            ICAlertDialog.warning(LocalizationManager.getString(R.string.credit_card_saved));
        } else {
            String message = sanitizer.getValue("message");
            if (!TextUtils.isEmpty(message)) {
                // Words in the message are separated by underscores instead of spaces
                message = message.replace("_", " ");
            }
            // For example, message=Card_declined is shown as "Card declined".
            showErrorMessage(message);
        }
        // Reached on both branches, including a failure with no message, where nothing is shown
        // before closing.
        dismiss();
    }

    private void showErrorMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        // Compared after the underscore replacement, so the text must match exactly with spaces;
        // this queued case gets an informational prompt with only an OK button instead of an
        // error.
        if (message.equals("Adding card has been queued. Please check later for the result")) {
            ICAlertDialog.confirm(
                    LocalizationManager.getString(R.string.add_credit_card_saving_title),
                    LocalizationManager.getString(R.string.add_credit_card_saving_message),
                    null, R.string.app_general_ok, null, null, null, null);
            return;
        }

        ICAlertDialog.error(message);
    }

    public static void requestAddCardOnline(DBCustomer customer, FragmentManager fragmentManager, AddCreditCardOnlineCallback callback) {
        // A customer that fails this check gets no request and no dialog.
        if (!DBCustomer.isValidSyncedCustomer(customer)) {
            return;
        }

        // The id comes from customer.getParentOrSelf(), not directly from the customer passed in.
        final Integer customerId = customer.getParentOrSelf().serverId;
        GetWebPaymentFragmentUrlTask getUrlTask = createGetUrlTask(customerId, new GetWebPaymentFragmentUrlTask.CompletionListener() {
            @Override
            public void onCompleted(GetWebPaymentFragmentUrlTask task, boolean success, String errorMessage, String url) {
                if (TextUtils.isEmpty(url)) {
                    ICAlertDialog.error(LocalizationManager.getString(R.string.empty_url));
                    return;
                }

                AddCreditCardOnlineDialog dialog = new AddCreditCardOnlineDialog();
                // Set directly since the constructor takes no arguments; it is what lets
                // onReloadClicked request a new URL later.
                dialog.mCustomerId = customerId;
                dialog.show(fragmentManager, url, callback);
            }
        });

        getUrlTask.execute();
    }

    private static GetWebPaymentFragmentUrlTask createGetUrlTask(Integer customerId, GetWebPaymentFragmentUrlTask.CompletionListener listener) {
        // Each call draws a new random UUID, so no two requests share an id; the operation is
        // always SAVE for the credit-card method.
        GetWebPaymentFragmentUrlTask.RequestParams params = new GetWebPaymentFragmentUrlTask.RequestParams(
                customerId,
                GetWebPaymentFragmentUrlTask.Operation.SAVE,
                UUID.randomUUID().toString(),
                PaymentMethod.Type.CreditCard
        );
        return new GetWebPaymentFragmentUrlTask(params, listener);
    }
}
