/*
 * Hosts a payment method page as a child fragment and shows the amount due, adding any tip and
 * charity that the page holds. A caller hands over the order, the method and the page through
 * showPaymentPage. The page is attached once the view and the activity exist, and this fragment
 * registers as the page's listener so pin-pad tips and charity refresh the totals. When the page
 * reports a finished payment, it is removed and the amount reset before the outer listener is
 * told; cancel and back are forwarded unchanged.
 */
package com.velmeren.UI.Modules.SelfCheckout.Subpages.PaymentPages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.UI.Modules.Register.Payments.PaymentMethodPageFragment;
import com.velmeren.UI.Modules.SelfOrdering.Checkout.SelfOrderingPinPadFragment;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

public abstract class BasePaymentFragment<T extends PaymentMethodPageFragment>
        extends ICFragment
        implements SelfOrderingPinPadFragment.EventListener {

    /**
     * Implemented by the host. The forwarding methods cast getListener() to this type, so the
     * listener set on this fragment must implement it.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onPaymentCancelled(DBPayment payment);
        void onPaymentFinished(DBPayment payment);
        void onBackNavigation();
    }

    /**
     * Null before showPaymentPage and after a finished payment; invalidateView does nothing while
     * it is null.
     */
    protected T mPaymentPage;
    private TextView mTotalTextView;
    private TextView mTipsInfoTextView;

    /**
     * The order total at the time the page was shown, without tip or charity; it is reset to zero
     * when a payment finishes.
     */
    protected double mPaymentAmount;

    @Override
    public void onCharityReceived(double amount) {
        // The charity value is not kept here; invalidateView reads it back from the payment page.
        invalidateView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(getLayoutResId(), container, false);

        mTotalTextView = (TextView) contentView.findViewById(R.id.total_text_view);
        mTipsInfoTextView = contentView.findViewById(R.id.tips_info);

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attaches a page that was supplied before the view existed, since showPaymentPage skips
        // the transaction when there is no activity.
        showPaymentPage();
        invalidateView();
    }

    public void showPaymentPage(
            DBOrder order,
            final PaymentMethod paymentMethod,
            final T paymentPage) {

        mPaymentAmount = order.getTotalToPay();
        mPaymentPage = paymentPage;
        // The page is configured before it is attached, so it starts with the order's amount and
        // as a sale rather than a refund.
        paymentPage.setRequestedPaymentAmount(mPaymentAmount);
        paymentPage.setPaymentMethod(paymentMethod);
        paymentPage.setOrder(order);
        paymentPage.setIsRefund(false);

        showPaymentPage();
        invalidateView();
    }

    private void showPaymentPage() {
        // Without an activity the child fragment manager is not used, so the page stays pending
        // until onViewCreated calls this again.
        if(mPaymentPage != null && getActivity() != null){
            mPaymentPage.setListener(this);

            // replace leaves only one page in the container, and commitAllowingStateLoss lets this
            // run even after the fragment's state has been saved.
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.paymentFragment, mPaymentPage)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }

    protected void invalidateView() {
        if (mPaymentPage == null) {
            return;
        }

        if (mTotalTextView != null) {
            mTotalTextView.setText(Money.formatCurrency(mPaymentAmount));
        }

        if (mTipsInfoTextView != null) {
            final double tipAmount = mPaymentPage.getTipAmount();
            final double charityAmount = mPaymentPage.getCharityAmount();
            // For example, 20.00 due with a 3.00 tip and 1.00 charity shows 24.00 as the total,
            // replacing the plain amount set above, with the tip and charity described below it.
            double grandTotal = mPaymentAmount + tipAmount + charityAmount;

            mTotalTextView.setText(Money.formatCurrency(grandTotal));

            String result = "";
            // The tip line names both the base amount and the tip, and the charity text is
            // appended after it; with neither, the info text is cleared.
            if (tipAmount > 0) {
                String tipAdded = LocalizationManager.getString(
                        R.string.payment_dialog_total_with_tip,
                        Money.formatCurrency(mPaymentAmount),
                        Money.formatCurrency(tipAmount)
                );

                result = LocalizationManager.getString(
                        R.string.payment_dialog_title_sale,
                        tipAdded
                );
            }

            if (charityAmount > 0) {
                result += LocalizationManager.getString(
                        R.string.payment_dialog_total_with_charity,
                        Money.formatCurrency(charityAmount)
                );
            }


            mTipsInfoTextView.setText(result);
        }
    }

    @Override
    public void onTipsReceived(double amount) {
        if (mPaymentPage != null) {
            // The tip is stored on the page, so later invalidateView calls and the payment itself
            // see it.
            mPaymentPage.setTipAmount(amount);
        }
        invalidateView();
    }

    /**
     * These page events are not acted on here; only finish and cancel reach the outer listener.
     */
    @Override
    public void onPaymentMethodPageCompletedPayments() {
    }

    @Override
    public void onPaymentMethodPagePaymentError(String errorMessage) {
    }

    @Override
    public void onPaymentMethodPagePaymentRetry() {
    }

    @Override
    public void onPaymentMethodPageFinishedPayment(DBPayment payment, boolean allPaymentsCompleted) {
        if (mPaymentPage != null) {
            // The page is removed and the fields cleared before notifying, so a listener that
            // starts another payment finds no leftover page or amount.
            getChildFragmentManager().beginTransaction()
                    .remove(mPaymentPage)
                    .commitAllowingStateLoss();

            mPaymentAmount = 0.0;
            mPaymentPage = null;
        }

        if (getListener() != null) {
            ((EventListener) getListener()).onPaymentFinished(payment);
        }
    }

    @Override
    public void onPaymentMethodPageCancelledPayment(DBPayment payment) {
        if (getListener() != null) {
            ((EventListener) getListener()).onPaymentCancelled(payment);
        }
    }

    @Override
    public void onBackNavigation() {
        if (getListener() != null) {
            ((EventListener) getListener()).onBackNavigation();
        }
    }

    /**
     * The subclass layout must contain the paymentFragment container; the total and tips views are
     * looked up and checked for null before use.
     */
    protected abstract int getLayoutResId();
}
