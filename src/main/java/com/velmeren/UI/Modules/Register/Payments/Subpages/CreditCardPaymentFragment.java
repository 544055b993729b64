/*
 * Drives a card payment screen through four states: a card-entry form, a waiting message, an error
 * message and an on-device signature pad, and each state change switches which container is
 * visible. Pressing Next validates the form and then tries the tips, charity and signature steps
 * in turn. Any step that takes over stops the chain, and that step's callback later resumes it.
 * processPayment builds a request from the order, tip and charity amounts and runs a
 * CreditCardPaymentTask, guarded by isPaymentRunning so that one task runs at a time. On success
 * the response becomes a payment record; on failure the error is shown and a cancelled payment is
 * reported, which clears the guard.
 */
package com.velmeren.UI.Modules.Register.Payments.Subpages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBCustomerDisplay;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Sockets.Protocol.JSON.CustomerDisplay.CustomerDisplayServer;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.CreditCards.CreditCardPaymentTask;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.Listeners.OnSingleClickListener;
import com.velmeren.UI.Shared.Forms.DateFormItem;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.PinInputFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.UI.Shared.Forms.Validation.CreditCardNumberValidator;
import com.velmeren.UI.Shared.Forms.Validation.FutureDateValidator;
import com.velmeren.UI.Shared.Forms.Validation.NonEmptyObjectValidator;
import com.velmeren.UI.Shared.Forms.Validation.NonEmptyStringValidator;
import com.velmeren.UI.Shared.Forms.Validation.StringLengthValidator;
import com.velmeren.UI.Shared.Signature.SignatureView;

/**
 * Abstract; subclasses can replace createPaymentTask, getCreditCardPaymentRequest or
 * isSignatureEnabled to change how the charge is built and made.
 */
public abstract class CreditCardPaymentFragment extends BaseCreditCardPaymentFragment {
    protected View mPaymentContainer;
    protected View mSignatureContainer;
    protected View mFormContainer;
    protected TextView mWaitTextView;
    protected TextView mSignatureTotalTextView;
    protected TextView mFormTotalTextView;
  protected TextView mCreditCardPaymentNotes;
    protected Button mNextButton;

    protected SignatureView mSignatureView;
    protected Form mForm;
    protected PinInputFormItem mCvvItem;
    protected DateFormItem mExpirationDateItem;
    protected TextInputFormItem mSwipeDataItem;
    protected TextInputFormItem mCardNumberItem;
    protected OptionFormItem mTokenItem;

    /**
     * Current screen state; change it through setState so the visible containers follow it.
     */
    protected State mState;

    /**
     * Set when processPayment starts a task and cleared by notifyListenerOfCancelledPayment; while
     * it is true, further processPayment calls only redraw the waiting state.
     */
    protected boolean isPaymentRunning = false;

    protected enum State {
        DEFAULT,
        LOADING,
        ERROR,
        SIGNATURE
    }

    protected State getState() {
        return mState;
    }

    /**
     * The state is stored before the activity check, so a detached fragment still remembers it and
     * shows it once redrawn. The redraw is also posted through runOnUiThread so that it takes
     * place on the UI thread.
     */
    protected void setState(State newState) {
        mState = newState;
        if(getActivity() == null) {
            return;
        }

        invalidateView();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                invalidateView();
            }
        });
    }

    /**
     * Returns before onCreateView has built the view, because the view fields are still null then.
     */
    protected void invalidateView() {
        if(getView() == null) {
            return;
        }

        // Exactly one area is shown per state: LOADING and ERROR show only the wait text, DEFAULT
        // only the form, and SIGNATURE only the signature pad.
        mWaitTextView.setVisibility((mState == State.LOADING || mState == State.ERROR) ? View.VISIBLE : View.GONE);
        mFormContainer.setVisibility(mState == State.DEFAULT ? View.VISIBLE : View.GONE);
        mSignatureContainer.setVisibility(mState == State.SIGNATURE ? View.VISIBLE : View.GONE);

        // Both total labels show the same full payment amount, refreshed on every state change.
        double total = getFullPaymentAmount();
        mSignatureTotalTextView.setText(Money.formatCurrency(total));
        mFormTotalTextView.setText(Money.formatCurrency(total));


          mCreditCardPaymentNotes.setText(getCreditCardReminder());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_credit_card_payment, container, false);

        mWaitTextView = (TextView)view.findViewById(R.id.please_wait_text_view);

        mSignatureContainer = view.findViewById(R.id.signature_container);
        mSignatureView = (SignatureView)view.findViewById(R.id.signature_view);
        mSignatureTotalTextView = (TextView)view.findViewById(R.id.signature_total_text_view);

        mFormContainer = view.findViewById(R.id.form_container);
      mCreditCardPaymentNotes = (TextView) view.findViewById(R.id.creditCardPaymentNotes);
        mFormTotalTextView = (TextView)view.findViewById(R.id.form_total_text_view);

        mForm = (Form)view.findViewById(R.id.form);
        mSwipeDataItem = (TextInputFormItem)view.findViewById(R.id.swipeDataItem);
        mCardNumberItem = (TextInputFormItem)view.findViewById(R.id.cardNumberItem);
        mCvvItem = (PinInputFormItem)view.findViewById(R.id.cvvItem);
        mExpirationDateItem = (DateFormItem)view.findViewById(R.id.expirationDateItem);
        mTokenItem = (OptionFormItem)view.findViewById(R.id.tokenItem);

        mNextButton = (Button)view.findViewById(R.id.next_button);


        mPaymentContainer = view.findViewById(R.id.headerLayoutContainer);

        mPaymentTitleTextView = (TextView)view.findViewById(R.id.paymentTitle);
        mPaymentTotalTextView = (TextView)view.findViewById(R.id.paymentTotal);

        // Validators for the form items: swipe data and token must be non-empty, the CVV must be 3
        // or 4 characters, and the expiration date must be in the future.
        mSwipeDataItem.addValidator(new NonEmptyStringValidator());
        mCardNumberItem.addValidator(new CreditCardNumberValidator(true));
        mCvvItem.addValidator(new StringLengthValidator(true, 3, 4));
        mExpirationDateItem.addValidator(new FutureDateValidator(true));
        mTokenItem.addValidator(new NonEmptyObjectValidator());
        // Registers this fragment as the signature pad's listener.
        mSignatureView.setListener(this);
        mNextButton.setOnClickListener(mNextButtonOnClickListener);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each new view starts on the empty form in the DEFAULT state.
        showPaymentForm();
    }

    @Override
    public void requestToCancelPayment() {
        // Cancelling is refused while a signature is being collected or a request is in flight, so
        // only DEFAULT and ERROR reach the base cancel.
        if(getState() == State.SIGNATURE) {
            ICAlertDialog.warning(R.string.please_finish_the_transaction);
        } else if(getState() == State.LOADING) {
            ICAlertDialog.toastError(R.string.please_wait_operation_is_completed);
        } else {
            super.requestToCancelPayment();
        }
    }

    @Override
    protected void notifyListenerOfCancelledPayment(DBPayment payment) {
        // Clearing the guard here lets a failed attempt be retried with a new task.
        isPaymentRunning = false;
        super.notifyListenerOfCancelledPayment(payment);
    }

    // region "Swipe details"

    private final View.OnClickListener mNextButtonOnClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            initiatePaymentFlow();
        }
    };

    /**
     * Short-circuit chain: a true result from any of the three steps stops evaluation, so payment
     * starts here only when the form is valid and no step is needed. Otherwise onTipsReceived,
     * onCharityReceived or onSignatureReceived continues the flow later.
     */
    protected void initiatePaymentFlow() {
        if(mForm.validateItemValues() && !promptForTips() && !promptForCharity() && !showSignature()) {
            processPayment();
        }
    }

    public void showPaymentForm() {
        // mForm is null until onCreateView runs, so a call before then does nothing.
        if(mForm != null) {
            // Clears the signature and tip from any earlier attempt and empties the card number,
            // CVV and expiration fields; swipe data and token keep their values.
            setSignature(null);
            setTipAmount(0);

            mCardNumberItem.setValue("");
            mCvvItem.setValue("");
            mExpirationDateItem.setValue(null);

            setState(State.DEFAULT);
        }
    }

    // endregion

    // region "Signature"

    @Override
    protected void onTipsReceived(double tips) {
        super.onTipsReceived(tips);

        // After tips, the flow stops here when the order needs a charity request or when a
        // signature is now being collected; otherwise it goes straight to payment.
        if(DBCompany.isCharityRequestNeeded(getOrder()) || showSignature()) {
            return;
        }

        processPayment();
    }

    @Override
    protected void onCharityReceived(double charity) {
        super.onCharityReceived(charity);

        // After charity, the signature step is the only one that can still be pending.
        if(showSignature()) {
            return;
        }

        processPayment();
    }

    @Override
    protected void onWaitingForTips() {
        // LOADING hides the form while the tip amount is awaited.
        setState(State.LOADING);
    }

    @Override
    public void onTipsBackButtonClick() {setState(State.DEFAULT); super.onTipsBackButtonClick();}

    @Override
    protected void onSignatureReceived(String signatureString) {
        super.onSignatureReceived(signatureString);
        // The signature is the last step, so payment starts as soon as it arrives.
        processPayment();
    }

    protected boolean isSignatureEnabled() {
        return DBCompany.requireSignature();
    }

    /**
     * Returns true and switches state when signatures are required, and returns false without
     * changing anything when they are not. canCaptureSignatureOnCastomerDisplay is true only when
     * isSignatureEnabled is also true, so the LOADING choice is always replaced by SIGNATURE. With
     * a capable customer display, that display is pushed to its signature state and the wait text
     * is set, yet this device still shows its own signature pad.
     */
    private boolean showSignature() {
        boolean canCaptureSignatureOnCastomerDisplay = isSignatureEnabled() && DBCustomerDisplay.canCaptureSignature();
        State newState = State.SIGNATURE;

        if(canCaptureSignatureOnCastomerDisplay) {
            getCustomerDisplay().pushState(CustomerDisplayServer.State.SIGNATURE);

            newState = State.LOADING;
            mWaitTextView.setText(R.string.cc_payment_waiting_for_signature);
        }

        //overwrite forced signature capture on POS device
        if(isSignatureEnabled()) {
            newState = State.SIGNATURE;
        }

        if(!canCaptureSignatureOnCastomerDisplay && !isSignatureEnabled()) {
            return false;
        }

        setState(newState);
        return true;
    }
    // endregion

    // region "Payment process"


    protected void processPayment() {
        // The wait text and LOADING state are set before the guard check, so a repeated call still
        // shows the wait message but does not start a second task.
        mWaitTextView.setText(R.string.please_wait);
        setState(State.LOADING);

        if(isPaymentRunning) {
            return;
        }
        isPaymentRunning = true;

        DBOrder order = getOrder();
        DBCustomer customer = order.getCustomer();

        CreditCardPaymentTask task = createPaymentTask(order, customer);

        task.execute();
    }

    protected CreditCardPaymentTask.CreditCardPaymentCompletionListener getCompletionListener(final DBOrder order) {
        return new CreditCardPaymentTask.CreditCardPaymentCompletionListener() {
            @Override
            public void onCreditCardPaymentCompleted(CreditCardPaymentTask task, boolean success, String errorMessage, CreditCardPaymentTask.CreditCardPaymentResponse response) {
                // On failure, the cancellation path resets isPaymentRunning.
                if (success) {
                    finalizePayment(response);
                } else {
                    ICAlertDialog.toastError(errorMessage);
                    notifyListenerOfCancelledPayment(null);
                }
            }
        };
    }

    protected CreditCardPaymentTask.CreditCardPaymentRequest getCreditCardPaymentRequest(DBOrder order, DBCustomer customer) {
        CreditCardPaymentTask.CreditCardPaymentRequest request = new CreditCardPaymentTask.CreditCardPaymentRequest();
        request.temporaryOrderId = order.temporaryOrderId;
        request.customerId = customer.serverId;
        // ticketTotal adds tip and charity to the order total, e.g. 50.00 + 5.00 + 1.00 = 56.00,
        // while paymentAmount comes separately from getFullPaymentAmount.
        request.ticketTotal = order.total + getTipAmount() + getCharityAmount();
        request.paymentAmount = getFullPaymentAmount();
        request.isRefund = this.isRefund();
        request.paymentsSplited = order.isPaymentsSplitted;
        request.paymentsSplitNumber = order.getPaymentSplitNumber();
        return request;
    }

    protected CreditCardPaymentTask createPaymentTask(DBOrder order, DBCustomer customer) {
        return new CreditCardPaymentTask(getCreditCardPaymentRequest(order, customer), getCompletionListener(order));
    }

    protected void finalizePayment(CreditCardPaymentTask.CreditCardPaymentResponse response) {
        // The response amount is made positive, so -20.00 becomes 20.00. The signature, provider
        // id and raw transaction data are copied before the payment is handed to the base
        // finalizePayment overload.
        DBPayment payment = preparePayment(Math.abs(response.amount.doubleValue()));
        payment.signature = getSignature();
        payment.creditCardProviderId = response.creditCardProviderId;
        payment.externalTransactionData = response.transactionData;
        finalizePayment(payment);
    }
    // endregion (end Payment process)
}
