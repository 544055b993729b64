/*
 * Runs card payment on a pin pad during self-ordering, adding a swipe icon and progress text that
 * are visible only while the payment state is Wait. The fragment is itself the sub-page listener,
 * so sub-page events reach its own handlers. Going back first asks for the pending payment to be
 * cancelled, then passes the back event on to the fragment's listener. No service fee is charged
 * on this path.
 */
package com.velmeren.UI.Modules.SelfOrdering.Checkout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmeren.R;
import com.velmeren.UI.Modules.Register.Payments.PaymentMethodPageFragment;
import com.velmeren.UI.Modules.Register.Payments.Subpages.PinPadPaymentFragment;
import com.velmeren.UI.Modules.SelfOrdering.SelfOrderingSubPage;

public class SelfOrderingPinPadFragment extends PinPadPaymentFragment implements SelfOrderingSubPage.EventListener {

    private SelfOrderingSubPage mSubPage = new SelfOrderingSubPage();
    private View mSwipeIconView;
    private TextView mProgressTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The base class may return no view; in that case nothing below is bound.
        if (view == null) {
            return null;
        }

        mSwipeIconView = view.findViewById(R.id.swipe_icon_view);
        mProgressTextView = (TextView)view.findViewById(R.id.progress_text_view);

        mSubPage.init(view);
        // The fragment, not its external listener, handles sub-page events so it can cancel the
        // payment before forwarding them.
        mSubPage.setListener(this);

        setWaitingMessage(R.string.selfcheckout_cc_payment_waiting_for_pin_pad);

        return view;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_so_pinpad_payment;
    }

    @Override
    protected void setState(State state) {
        super.setState(state);

        boolean isWaiting = (state == State.Wait);
        // setState dereferences these views, so it must not run before onCreateView has assigned
        // them.
        mSwipeIconView.setVisibility(isWaiting ? View.VISIBLE : View.GONE);
        mProgressTextView.setVisibility(isWaiting ? View.VISIBLE : View.GONE);
    }

    public interface EventListener extends SelfOrderingSubPage.EventListener, PaymentMethodPageFragment.EventListener {
    }

    @Override
    @SuppressWarnings("unchecked")
    public EventListener getListener() {
        return (EventListener) super.getListener();
    }

    @Override
    public double getServiceFeeAmount() {
        // Zero means no service fee is added to pin-pad payments here.
        return 0d;
    }

    @Override
    public void onBackNavigation() {
        // The cancel request is issued before the listener is told, so the payment is being
        // stopped when the screen moves back.
        requestToCancelPayment();
        if (getListener() != null) {
            getListener().onBackNavigation();
        }
    }
}
