/*
 * Pays an order from a membership balance held by the customer's family. Setup collects active
 * memberships with a positive balance, highest first. With none it shows an error, with one it
 * submits right away, and with several it lists them and asks for tips on the same screen until
 * the user picks one and processPayment runs. startWebRequest refuses a second request while one
 * is running. The completion listener records the payment, updates local balances from the
 * transaction data with Money::subtract and reports the result.
 */
package com.velmeren.UI.Modules.Register.Payments.Subpages;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmeren.DB.Models.DBMembershipInfo;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.WebPaymentTask;
import com.velmeren.UI.Modules.Register.Payments.BaseProcessingPaymentFragment;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Webservice.WebTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MembershipPaymentFragment extends BaseProcessingPaymentFragment {
    private TextView mErrorMessageTextView;
    private OptionFormItem mFamilyMembershipsItem;
    private LinearLayout mErrorContainer;

    /**
     * Membership charged by the next request; when null, no membershipId parameter is sent.
     */
    private DBMembershipInfo mSelectedMembershipInfo = null;

    /**
     * True from submission until the completion listener runs, so setup and processPayment cannot
     * both send a charge.
     */
    private boolean mIsProcessing = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_membership_payment;
    }

    @Override
    protected void invalidateView() {
        // May run before the view exists; the error container is visible only in the Error state.
        if (getView() == null) {
            return;
        }

        State state = getState();

        mErrorContainer.setVisibility(state == State.Error ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void performAdditionalSetup(View view) {
        super.performAdditionalSetup(view);

        mErrorContainer = view.findViewById(R.id.errorContainer);
        mErrorMessageTextView = view.findViewById(R.id.errorMessageTextView);
        mFamilyMembershipsItem = view.findViewById(R.id.family_memberships_item);

        List<DBMembershipInfo> familyMemberships = getFamilyMemberships();

        // The number of eligible memberships decides the path: none shows an error, one pays at
        // once, several need a choice.
        if (familyMemberships.isEmpty()) {
            mErrorMessageTextView.setText(LocalizationManager.getString(R.string.error_no_valid_membership));
            setState(State.Error);
        } else if (familyMemberships.size() == 1) {
            // A single membership is charged without asking, and this path shows no tip prompt
            // here.
            mSelectedMembershipInfo = familyMemberships.get(0);
            startWebRequest();
        } else {
            mFamilyMembershipsItem.setItemTextConverter(option -> {
                if (!(option instanceof DBMembershipInfo)) {
                    return null;
                }
                return ((DBMembershipInfo)option).getDescription();
            });

            mFamilyMembershipsItem.setOptionsModels(familyMemberships);
            // The highest balance is preselected because the list is sorted in descending order.
            mFamilyMembershipsItem.setValue(familyMemberships.get(0));

            promptForTipsOnCurrentScreen();
        }
    }

    private List<DBMembershipInfo> getFamilyMemberships() {
        DBOrder order = getOrder();

        // A missing order gives an empty list, which setup shows as the no-valid-membership error.
        if (order == null) {
            return new ArrayList<>();
        }

        List<DBMembershipInfo> result = DBMembershipInfo.getActiveForFamily(order.getCustomer(), DBMembershipInfo.ProductType.Membership);
        // Null and non-positive balances drop out; e.g. balances 0, null and 12.50 leave only
        // 12.50.
        result = ListHelper.filter(result, item -> item.balance != null && item.balance > 0);

        if (result.isEmpty()) {
            return new ArrayList<>();
        }

        // Highest balance first
        ListHelper.orderBy(result, (item1, item2) -> Double.compare(item2.balance, item1.balance));

        return result;
    }

    @Override
    public void processPayment() {
        setState(State.Wait);
        // The selection is read at submit time, so the latest choice in the option item is
        // charged.
        mSelectedMembershipInfo = (DBMembershipInfo) mFamilyMembershipsItem.getValue();
        startWebRequest();
    }

    protected void startWebRequest() {
        // A duplicate call is only logged, so no second charge is sent.
        if (mIsProcessing) {
            LogManager.log("Membership payment request is already in progress. Skipping duplicate call.");
            return;
        }

        mIsProcessing = true;
        createWebTask().execute();
    }

    protected WebTask createWebTask() {
        DBOrder order = getOrder();

        Map<String, Object> parameters = null;
        if (mSelectedMembershipInfo != null) {
            parameters = new HashMap<>();
            parameters.put("membershipId", mSelectedMembershipInfo.membershipId);
        }

        WebPaymentTask.WebPaymentCompletionListener listener = (t, success, errorDescription, response) -> {
            // Reset before handling the result, so the payment can be submitted again after a
            // failure.
            mIsProcessing = false;

            if (!success) {
                ICAlertDialog.toastError(errorDescription);
                notifyListenerOfCancelledPayment(null);
            } else {
                DBPayment payment = preparePayment(response.amount);
                payment.getCustomAttributes().webPaymentTypeId = response.type.getValue();
                payment.externalTransactionData = response.transactionData;
                DBMembershipInfo.updateMembershipBalances(response.transactionData, Money::subtract);
                notifyListenerOfFinishedPayment(payment);
            }
        };

        // Only built here; startWebRequest executes it after setting the in-progress flag.
        return WebPaymentTask.createForOrder(WebPaymentTask.WebPaymentType.Membership, order, null, getFullPaymentAmount(), false, true, parameters, listener);
    }
}
