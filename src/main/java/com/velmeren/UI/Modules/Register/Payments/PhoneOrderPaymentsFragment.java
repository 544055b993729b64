/*
 * Adapts the order payments screen for phone orders. The numpad subpage container stays hidden
 * until the paying-now row is tapped, and Enter on the numpad hides it again and shows the
 * paying-now amount. The balance row is retitled and shows the order's charge total. The
 * paying-now row appears only in the default state. Pushing a subpage shows the container, and
 * returning to the top subpage hides it.
 */
package com.velmeren.UI.Modules.Register.Payments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBOrder;
import com.velmeren.Helpers.Money;
import com.velmeren.UI.Shared.Components.Numpad.NumpadFragment;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.R;

public class PhoneOrderPaymentsFragment extends OrderPaymentsFragment {

    private TextViewFormItem mPayingNowItem;

    public PhoneOrderPaymentsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        mPayingNowItem = view.findViewById(com.velmeren.R.id.payingNowItem);
        mPayingNowItem.getValueTextView().setTextColor(getResources().getColor(R.color.ic_theme_default_text_color));
        mPayingNowItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSubpagesConainer.setVisibility(View.VISIBLE);
            }
        });

        // Starts collapsed so only the summary rows show until the user taps paying now.
        mSubpagesConainer.setVisibility(View.GONE);

        mBalanceItem.setTitle(LocalizationManager.getString(com.velmeren.R.string.balance));

        mTopSubpageFragment.setShowEnterButton(true);
        mTopSubpageFragment.setListener(new NumpadFragment.EventListener() {
            @Override
            public void onNumpadValueChanged(NumpadFragment sender, Number value) {

            }

            @Override
            public void onNumpadDidPressEnter(NumpadFragment sender) {
                mSubpagesConainer.setVisibility(View.GONE);
                mPayingNowItem.setValue(Money.formatCurrency(getPayingNowAmount()));
            }
        });

        return view;
    }

    @Override
    public void invalidateView() {
        super.invalidateView();

        final DBOrder order = getOrder();

        // Refreshes only once the view exists and an order is set, since the form items are bound
        // in onCreateView.
        if (getView() == null || order == null) {
            return;
        }

        mPayingNowItem.setValue(Money.formatCurrency(getPayingNowAmount()));
        mBalanceItem.setValue(Money.formatCurrency(order.getChargeTotal()));
    }

    @Override
    protected void setState(OrderPaymentsFragment.State state) {
        super.setState(state);
        mPayingNowItem.setVisibility(state == State.DEFAULT ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void returnToTopSubpage() {
        super.returnToTopSubpage();
        mSubpagesConainer.setVisibility(View.GONE);
    }

    @Override
    protected void pushSubpage(final PaymentMethodPageFragment fragment) {
        super.pushSubpage(fragment);
        mSubpagesConainer.setVisibility(View.VISIBLE);
    }
}
