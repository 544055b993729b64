/*
 * Runs one cash machine session as a small state machine. connect() opens the link and checks that
 * the machine answers, onConnected asks for its configuration, and onConfigurationReceived either
 * shows an error, hands the customer over to the cashless mode, or moves to Ready. Each accepted
 * bill raises the running total and a per-denomination tally and restarts the inactivity timers;
 * outside load-money mode the payment completes as soon as the total reaches the amount due. Every
 * timer runs on one Handler and disconnect cancels them all. Once Finished, further reset,
 * finishPayment and money events do nothing.
 */
package com.velmeren.UI.Modules.SelfCheckout.Subpages.PaymentPages;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.DBCashMachineTransaction;
import com.velmeren.DB.Models.DBGiftCard;
import com.velmeren.DB.Models.DBKioskDevice;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.Devices.BillsMachine;
import com.velmeren.Devices.T625.ICRNetworkBillsMachine;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.UI.Modules.Register.Payments.PaymentMethodPageFragment;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.databinding.FragmentSelfcheckoutCashPaymentBinding;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.net.SocketException;
import java.util.HashMap;

/**
 * Kiosk cash payment through the cash machine: the customer inserts bills until the amount due is
 * covered. Cash beyond the amount due is reported as the excess, which the kiosk then puts on a
 * house account. In load-money mode any amount may be inserted and Done loads it onto the
 * account item. A machine that can't give change (dispensers empty or not ready) makes the page
 * ask for the cashless mode, unless that mode is already forced. Without money for a while the
 * customer is warned (first timeout), then the page goes back (second timeout).
 */
public class CashPaymentFragment extends ICFragment implements BillsMachine.BillsMachineListener {

    /**
     * Callbacks to the hosting kiosk page. getEventListener casts getListener() to this type, so a
     * non-null listener of any other type makes it throw a ClassCastException.
     */
    public interface EventListener extends ICFragment.EventListener {
        /**
         * Receives the cash inserted so far when reset ends the intake without a payment.
         */
        void cashPaymentNavigateBackRequested(double amountPosted);
        /**
         * Called instead of Ready when the machine can't give change and the customer hasn't
         * agreed to a cashless payment yet.
         */
        void cashPaymentForceCashlessMode();
        /**
         * @param amountPosted cash inserted beyond the amount paid
         */
        void cashPaymentFinished(DBPayment payment, double amountPosted);
        /**
         * The back button is shown in Ready and Error, and hidden while connecting and after
         * finishing.
         */
        void backButtonVisibilityChangeRequested(boolean visible);
    }

    /**
     * Connecting lasts until an acceptable configuration arrives. Ready is the only state that
     * shows the insert-cash info and the Done button. Error shows the try-again button. Finished
     * blocks any further intake.
     */
    private enum State {
        Connecting,
        Ready,
        Error,
        Finished
    }

    /**
     * Each request to the machine (connection check, configuration) gets this long before the
     * no-response error appears.
     */
    private static final long RESPONSE_TIMEOUT_MS = 15000;
    /**
     * After 60 s without money the warning appears, and 30 s later the page goes back. That is 90
     * s after the last bill in all.
     */
    private static final long INACTIVITY_WARNING_MS = 60000;
    private static final long INACTIVITY_CANCEL_MS = 30000;

    /**
     * Timers are posted on the main looper, so timeout runnables change state and views on the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ICRNetworkBillsMachine mCashMachine;
    private FragmentSelfcheckoutCashPaymentBinding mBinding;

    private DBOrder mOrder;
    private boolean mLoadMoneyMode;
    private DBOrderItem mAccountToLoadMoney;
    private boolean mForceCashless;

    /**
     * The amount due. The remaining amount is this minus mAmountReceived, floored at zero.
     */
    private double mPaymentAmount;
    /**
     * Sum of all cash inserted, including any excess. It is added and subtracted through Money.
     */
    private double mAmountReceived;
    /**
     * Count of accepted bills, keyed by the denomination as Money.formatCurrency renders it. It is
     * stored with the cash machine transaction.
     */
    private final HashMap<String, Integer> mAcceptedDetails = new HashMap<>();

    private State mState = State.Connecting;
    private String mErrorMessage;
    /**
     * Set by the first timeout. Cleared by any inserted money, a restart of the timers, or reset.
     */
    private boolean mTimeoutWarningShown;

    /**
     * Fires only if the pending request gets no answer; onConnected and onConfigurationReceived
     * remove it first.
     */
    private final Runnable mResponseTimeout = () -> showError(LocalizationManager.getString(R.string.cash_machine_no_response));

    /**
     * First inactivity timeout: shows the warning texts and chains the second timeout.
     */
    private final Runnable mInactivityWarning = new Runnable() {
        @Override
        public void run() {
            mTimeoutWarningShown = true;
            invalidateView();
            mHandler.postDelayed(mInactivityCancel, INACTIVITY_CANCEL_MS);
        }
    };

    /**
     * Second inactivity timeout: reset hands the inserted cash back to the host.
     */
    private final Runnable mInactivityCancel = this::reset;

    public void setOrder(DBOrder order) {
        mOrder = order;
    }

    public void setLoadMoneyMode(boolean loadMoneyMode) {
        mLoadMoneyMode = loadMoneyMode;
    }

    /** The house account item that the inserted cash is loaded onto in load-money mode. */
    public void setAccountToLoadMoney(DBOrderItem accountToLoadMoney) {
        mAccountToLoadMoney = accountToLoadMoney;
    }

    public void forceCashless(boolean forceCashless) {
        mForceCashless = forceCashless;
    }

    /**
     * May be called before the view exists; invalidateView then returns early and onViewCreated
     * draws it later.
     */
    public void setPaymentAmount(double paymentAmount) {
        mPaymentAmount = paymentAmount;
        invalidateView();
    }

    private EventListener getEventListener() {
        return (EventListener) getListener();
    }

    /**
     * Opens the connection to the kiosk's cash machine; the page waits for the machine to answer.
     */
    public void connect() throws SocketException {
        // Drops any previous machine and its timers first, so two sessions never report to this
        // page.
        disconnect();
        mState = State.Connecting;
        mErrorMessage = null;
        mCashMachine = new ICRNetworkBillsMachine();
        mCashMachine.setListener(this);
        mCashMachine.connect();
        // The timeout is armed after the check is sent; onConnected cancels it.
        mCashMachine.checkConnection();
        mHandler.postDelayed(mResponseTimeout, RESPONSE_TIMEOUT_MS);
        invalidateView();
    }

    public void disconnect() {
        // Cancelling the timers here means a closed session can't later show an error or go back.
        stopTimers();
        if (mCashMachine != null) {
            // The listener is detached before disconnecting, so this page no longer handles events
            // from this machine.
            mCashMachine.setListener(null);
            mCashMachine.disconnect();
            mCashMachine = null;
        }
    }

    /**
     * Ends the cash intake (back navigation or inactivity): the money inserted so far goes back to
     * the kiosk, which decides what happens to it.
     */
    public void reset() {
        // After finishing, the cash belongs to the payment, so there is nothing to hand back.
        if (mState == State.Finished) {
            return;
        }
        disconnect();
        // The total is captured before it is zeroed. For example, 20 inserted means the host
        // receives 20.
        double amountPosted = mAmountReceived;
        mAmountReceived = 0;
        mAcceptedDetails.clear();
        mTimeoutWarningShown = false;
        if (getEventListener() != null) {
            getEventListener().cashPaymentNavigateBackRequested(amountPosted);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentSelfcheckoutCashPaymentBinding.inflate(inflater, container, false);
        mBinding.doneButton.setOnClickListener(v -> finishPayment());
        mBinding.tryAgainButton.setOnClickListener(v -> {
            // A SocketException from connect shows up on the error screen with its message.
            try {
                connect();
            } catch (SocketException e) {
                showError(e.getMessage());
            }
        });
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        invalidateView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBinding = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the machine and all pending timers when the fragment goes away.
        disconnect();
    }

    private void invalidateView() {
        if (mBinding == null) {
            return;
        }

        // For example, 12.50 due and 20 received gives -7.50, shown as 0. In load-money mode the
        // total shows the received cash, because there is no amount due.
        double remaining = Math.max(0, Money.subtract(mPaymentAmount, mAmountReceived));
        mBinding.staticInfoTitleTextView.setText(R.string.cash_machine);
        mBinding.totalTextView.setText(Money.formatCurrency(mLoadMoneyMode ? mAmountReceived : mPaymentAmount));
        mBinding.remainingTextView.setText(Money.formatCurrency(remaining));
        mBinding.remainingTextView.setVisibility(mLoadMoneyMode ? View.GONE : View.VISIBLE);

        // Only one of the wait, info and error containers is visible for the current state. The
        // static info stays visible except in Error.
        mBinding.waitContainer.setVisibility(mState == State.Connecting ? View.VISIBLE : View.GONE);
        mBinding.waitingMessageTextView.setText(R.string.cash_machine);
        mBinding.infoContainer.setVisibility(mState == State.Ready ? View.VISIBLE : View.GONE);
        mBinding.errorContainer.setVisibility(mState == State.Error ? View.VISIBLE : View.GONE);
        mBinding.staticInfoContainer.setVisibility(mState == State.Error ? View.GONE : View.VISIBLE);

        // After the first inactivity timeout, the ready title and the empty message switch to the
        // two timeout texts.
        mBinding.infoTitleTextView.setText(mTimeoutWarningShown ? R.string.cash_machine_timeout1 : R.string.cash_machine_ready);
        mBinding.infoMessageTextView.setText(mTimeoutWarningShown ? LocalizationManager.getString(R.string.cash_machine_timeout2) : "");

        mBinding.errorTitleTextView.setText(R.string.cash_machine_no_connection);
        mBinding.errorMessageTextView.setText(mErrorMessage);
        mBinding.tryAgainButton.setText(R.string.cashmachine_try_again);

        // In load-money mode the customer says when all cash is in.
        mBinding.doneButton.setVisibility(mLoadMoneyMode && mAmountReceived > 0 && mState == State.Ready ? View.VISIBLE : View.GONE);

        if (getEventListener() != null) {
            getEventListener().backButtonVisibilityChangeRequested(mState != State.Connecting && mState != State.Finished);
        }
    }

    private void stopTimers() {
        mHandler.removeCallbacks(mResponseTimeout);
        mHandler.removeCallbacks(mInactivityWarning);
        mHandler.removeCallbacks(mInactivityCancel);
    }

    /**
     * Removing both runnables means a bill inserted during the 30 s grace period cancels the
     * pending reset and starts a full 60 s again.
     */
    private void restartInactivityTimer() {
        mHandler.removeCallbacks(mInactivityWarning);
        mHandler.removeCallbacks(mInactivityCancel);
        mTimeoutWarningShown = false;
        mHandler.postDelayed(mInactivityWarning, INACTIVITY_WARNING_MS);
    }

    private void showError(String message) {
        // Stops the timers so a pending inactivity reset can't navigate away from the error
        // screen.
        stopTimers();
        mState = State.Error;
        mErrorMessage = message;
        LogManager.log("Cash payment error: %s", message);
        invalidateView();
    }

    private void finishPayment() {
        // Without an order no payment is built and the state stays as it was.
        if (mState == State.Finished || mOrder == null) {
            return;
        }

        // For example, with 12.50 due and 20 received, paid is 12.50 and excess is 7.50. In
        // load-money mode, 20 received is paid as 20 with excess 0.
        double paidAmount = mLoadMoneyMode ? mAmountReceived : Math.min(mAmountReceived, mPaymentAmount);
        double excess = mLoadMoneyMode ? 0 : Math.max(0, Money.subtract(mAmountReceived, mPaymentAmount));

        if (mLoadMoneyMode && mAccountToLoadMoney != null) {
            // The inserted cash is what gets loaded onto the account.
            DBGiftCard giftCard = mAccountToLoadMoney.getGiftCard();
            if (giftCard != null) {
                giftCard.amount = paidAmount;
            }
            // The account item is priced at the inserted cash, and its gift card, if any, gets the
            // same amount.
            mAccountToLoadMoney.setPrice(paidAmount);
            mAccountToLoadMoney.onItemChanged();
            try {
                mOrder.addItem(mAccountToLoadMoney);
            } catch (Exception e) {
                // If the item can't be added, the page stays in its current state with its timers
                // running, so Done can be tried again.
                ICAlertDialog.toastError(e.getMessage());
                return;
            }
        }

        // Finished is set before the listener is told, so money events that arrive meanwhile are
        // ignored.
        mState = State.Finished;
        stopTimers();

        PaymentMethod cash = PaymentMethod.getPaymentMethodWithType(PaymentMethod.Type.Cash);
        DBPayment payment = PaymentMethodPageFragment.preparePayment(null, cash, paidAmount, 0, mLoadMoneyMode ? paidAmount : mPaymentAmount, 0);

        // The machine transaction is recorded only on a kiosk device. It keeps the full inserted
        // amount, excess included, and the bill tally.
        if (DBKioskDevice.getCurrent() != null) {
            DBCashMachineTransaction.createAndInsert(payment, mAmountReceived, mAcceptedDetails, 0.0, null);
        }

        invalidateView();
        if (getEventListener() != null) {
            // The excess goes to the host as amountPosted.
            getEventListener().cashPaymentFinished(payment, excess);
        }
    }

    // region BillsMachineListener

    @Override
    public void onConnected() {
        // The connection is confirmed, so the connection timeout is replaced by one for the
        // configuration reply.
        mHandler.removeCallbacks(mResponseTimeout);
        mCashMachine.requestMachineConfiguration();
        mHandler.postDelayed(mResponseTimeout, RESPONSE_TIMEOUT_MS);
    }

    @Override
    public void onConfigurationReceived(BillsMachine.MachineConfiguration config) {
        mHandler.removeCallbacks(mResponseTimeout);

        // Any bill acceptor problem means no cash can be taken, so the page shows the
        // no-connection error.
        if (!config.billAcceptorConnected || config.billAcceptorDeviceFailure || config.billAcceptorDeviceJammed
                || config.billAcceptorCashBoxFull || !config.billAcceptorEnableAcceptance) {
            showError(LocalizationManager.getString(R.string.cash_machine_no_connection));
            return;
        }

        DBKioskDevice device = DBKioskDevice.getCurrent();
        // Change matters only on Cashfull devices. The dispenser still counts as usable with one
        // cassette empty; it is unusable only when both are empty, or it is disconnected or not
        // ready.
        boolean givesChange = device != null && device.getDeviceType() == DBKioskDevice.DeviceType.Cashfull;
        boolean dispenserUnusable = !config.billDispenserConnected || config.billDispenserIsDeviceNotReady
                || config.billDispenserIsCassetteNotReady
                || (config.billDispenserCassette1Empty && config.billDispenserCassette2Empty);
        // Skipped when cashless is already forced or in load-money mode, where no excess is ever
        // computed.
        if (givesChange && dispenserUnusable && !mForceCashless && !mLoadMoneyMode) {
            // Change can't be given, so the customer has to agree to a cashless payment first.
            disconnect();
            if (getEventListener() != null) {
                getEventListener().cashPaymentForceCashlessMode();
            }
            return;
        }

        mState = State.Ready;
        // The inactivity clock starts only once the machine is ready for cash.
        restartInactivityTimer();
        invalidateView();
    }

    @Override
    public void onMoneyReceived(double amount) {
        if (mState == State.Finished) {
            return;
        }
        // Each event counts as one bill of the given amount in the tally.
        mAmountReceived = Money.add(mAmountReceived, amount);
        String denomination = Money.formatCurrency(amount);
        Integer count = mAcceptedDetails.get(denomination);
        mAcceptedDetails.put(denomination, count == null ? 1 : count + 1);

        restartInactivityTimer();
        invalidateView();

        // Reaching or passing the amount due finishes at once. For example, 12.50 due with bills
        // of 10 then 5 finishes after the 5, at 15.
        if (!mLoadMoneyMode && mAmountReceived >= mPaymentAmount) {
            finishPayment();
        }
    }

    @Override
    public void onMoneyDispensed(boolean success, BillsMachine.DispenseResult result) {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onStatusReceived(BillsMachine.MachineStatusInfo status) {
        // The machine's total wins when it is higher. For example, machine 15 and local 10 credits
        // 5 as one event, which the tally records as a single 5.
        if (status != null && status.amountReceived > mAmountReceived) {
            // The machine's own count wins, so a missed event still gets credited.
            onMoneyReceived(Money.subtract(status.amountReceived, mAmountReceived));
        }
    }

    @Override
    public void onError(String error) {
        // A machine error stops the timers and shows the error screen with its message.
        showError(error);
    }

    @Override
    public void onCommandTriggered(BillsMachine.MachineCommand command) {
    }

    // endregion
}
