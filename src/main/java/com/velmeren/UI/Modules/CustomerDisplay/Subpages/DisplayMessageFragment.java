/*
 * Shows a payment-in-progress summary on the customer display: a headline with the payment method
 * and the amount being charged, a subtitle that can break out tip amounts, and a status message.
 * setOrderInfo and onViewCreated both call invalidateView. invalidateView returns early until both
 * the view and an OrderInfo exist, so the two calls may come in either order. The message turns
 * the warning color when the register state is PAYMENT_ERROR and the selected color otherwise.
 */
package com.velmeren.UI.Modules.CustomerDisplay.Subpages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmeren.DB.Models.DBTipSettings;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Sockets.Protocol.JSON.CustomerDisplay.CustomerDisplayServer;
import com.velmeren.R;
import com.velmeren.UI.Modules.CustomerDisplay.Order.OrderInfo;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

public class DisplayMessageFragment extends ICFragment {
    private TextView mTotalTextView;
    private TextView mSubTitleTextView;
    private TextView mMessageTextView;
    /**
     * Source of every value shown; held so the view can be filled in later if it is set before the
     * view is created.
     */
    private OrderInfo mOrderInfo;

    public DisplayMessageFragment() {
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        mOrderInfo = orderInfo;
        invalidateView();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_display_payment, container, false);
        mTotalTextView = view.findViewById(R.id.total_text_view);
        mSubTitleTextView = view.findViewById(R.id.subtitle_text_view);
        mMessageTextView = view.findViewById(R.id.message_text_view);

        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        invalidateView();
    }

    /**
     * Safe to call at any time; it does nothing until the view is inflated and an order has been
     * set.
     */
    public void invalidateView() {
        if (getView() == null || mOrderInfo == null)
            return;

        double balanceDue = mOrderInfo.getBalanceDue();
        double tipTotal = mOrderInfo.getOrderTipAmount();
        double paymentTip = mOrderInfo.getPaymentTipAmount();

        // The headline charges the balance plus the tip added at payment time, e.g. balance 20.00
        // and payment tip 3.00 give the method name followed by the formatted 23.00.
        String totalText = String.format("%s: %s", mOrderInfo.getPaymentMethod(), Money.formatCurrency(balanceDue + paymentTip));

        mTotalTextView.setText(totalText);

        String subtitle = Money.formatCurrency(balanceDue);

        // With tips disabled the subtitle is just the balance. With tips enabled it uses the
        // extra-tip string (balance, order tip, payment tip) when an order tip is above zero, and
        // the plain tip string (balance, payment tip) otherwise.
        if (DBTipSettings.currentTipSettings().tipsEnabled) {
            if (tipTotal > 0) {
                subtitle = LocalizationManager.getString(R.string.payment_dialog_total_with_extra_tip,
                        subtitle, Money.formatCurrency(tipTotal), Money.formatCurrency(paymentTip));
            } else {
                subtitle = LocalizationManager.getString(R.string.payment_dialog_total_with_tip,
                        subtitle, Money.formatCurrency(paymentTip));
            }
        }
        mSubTitleTextView.setText(subtitle);
        mMessageTextView.setText(mOrderInfo.getMessage());

        boolean isPaymentError = mOrderInfo.getRegisterState() == CustomerDisplayServer.State.PAYMENT_ERROR;
        int colorId;

        if (isPaymentError) {
            colorId = com.velmeren.isskit.R.color.ic_theme_default_warning_color;
        } else {
            colorId = com.velmeren.isskit.R.color.ic_theme_selected_color;
        }
        // Resolves the color through the hosting activity, so this must run while the fragment is
        // attached.
        int color = getActivity().getResources().getColor(colorId);
        mMessageTextView.setTextColor(color);
    }
}
