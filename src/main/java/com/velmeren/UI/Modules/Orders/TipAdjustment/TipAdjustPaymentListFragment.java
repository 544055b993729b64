/*
 * Shows an order's payments whose tips can still be adjusted, and reports the user's choices to
 * its listener. The host sets the order, and may add extra payments, before the view is created,
 * because onCreateView hands both to the list view. It also gives the list view a filter that
 * keeps only payments that are tip-adjustable and not yet adjusted. Clicks from the list are
 * forwarded to the fragment's EventListener. Once the view exists, a single remaining candidate is
 * opened automatically the first time only, and an empty list is reported through
 * onPaymentListEmpty.
 */
package com.velmeren.UI.Modules.Orders.TipAdjustment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.R;
import com.velmeren.UI.Modules.Register.Payments.OrderPaymentsListView;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.List;

public class TipAdjustPaymentListFragment extends ICFragment {
    public interface EventListener extends ICFragment.EventListener {
        void onPaymentClick(DBPayment payment, TipAdjustPaymentListFragment fragment);
        void onPaymentListEmpty(TipAdjustPaymentListFragment fragment);
    }

    protected OrderPaymentsListView mPaymentsListView;
    private DBOrder mOrder;
    /**
     * Created lazily by getAdditionalPayments so callers can add to the list directly; the host
     * adds its entries before the view is created, when onCreateView passes the list on.
     */
    private List<DBPayment> mAdditionalPayments;
    private EventListener mListener;
    /**
     * Cleared after the first onViewCreated, so a later view creation that has one candidate left
     * does not open that candidate again on its own.
     */
    private boolean mIsAutoSelectNeeded = true;

    public DBOrder getOrder() {
        return mOrder;
    }
    public void setOrder(DBOrder order) {
        mOrder = order;
    }

    public List<DBPayment> getAdditionalPayments() {
        if (mAdditionalPayments == null) {
            mAdditionalPayments = new ArrayList<>();
        }
        return mAdditionalPayments;
    }

    @Override
    public EventListener getListener() {
        return mListener;
    }
    public void setListener(EventListener listener) { mListener = listener; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tip_adjust_payment_list, container, false);

        mPaymentsListView = (OrderPaymentsListView) view.findViewById(R.id.paymentsListView);
        // Only clicks are acted on: delete and long click do nothing, and no payment is reported
        // as being processed.
        mPaymentsListView.setListener(new OrderPaymentsListView.EventListener() {
            @Override
            public boolean isOriginalMode() {
                return false;
            }

            @Override
            public void onPaymentDelete(DBPayment payment, OrderPaymentsListView listView) {
            }

            @Override
            public boolean isPaymentInProcess(DBPayment payment) {
                return false;
            }

            @Override
            public void onPaymentClick(DBPayment payment, OrderPaymentsListView listView) {
                EventListener listener = getListener();
                if (listener != null) {
                    listener.onPaymentClick(payment, TipAdjustPaymentListFragment.this);
                }
            }

            @Override
            public void onPaymentLongClick(DBPayment payment, OrderPaymentsListView listView) {
            }
        });
        mPaymentsListView.setShouldShowDeleteButtons(false);
        mPaymentsListView.setOrder(getOrder());
        mPaymentsListView.setAdditionalPayments(getAdditionalPayments());
        // Keeps a payment only while it is tip-adjustable and its isTipAdjusted is still false, so
        // payments adjusted on the next page drop out of the list.
        mPaymentsListView.setItemFilterDelegate(new ListHelper.ItemDelegate<DBPayment, Boolean>() {
            @Override
            public Boolean getItem(DBPayment item) {
                return item.isTipAdjustable() && !item.isTipAdjusted;
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        OrderPaymentsListView.PaymentsAdapter adapter = (OrderPaymentsListView.PaymentsAdapter) mPaymentsListView.getAdapter();
        int totalCount = adapter.getCount();
        // Goes through the list view's listener, which is the anonymous one set in onCreateView,
        // so an auto-selection reaches the host exactly like a tap would.
        if (totalCount == 1 && mIsAutoSelectNeeded) {
            DBPayment payment = adapter.getItem(0);
            OrderPaymentsListView.EventListener listener = mPaymentsListView.getListener();
            if (listener != null) {
                listener.onPaymentClick(payment, mPaymentsListView);
            }
        }

        mIsAutoSelectNeeded = false;
        // An empty list hides the view and tells the host; the dialog reacts by marking the whole
        // order as tip-adjusted and closing.
        boolean noTipsCandidates = totalCount == 0;
        mPaymentsListView.setVisibility(noTipsCandidates ? View.GONE : View.VISIBLE);

        if (noTipsCandidates) {
            EventListener eventListener = getListener();
            if (eventListener != null) {
                eventListener.onPaymentListEmpty(this);
            }
        }
    }
}
