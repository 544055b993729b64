package com.velmeren.UI.Modules.SelfCheckout.Subpages.PaymentPages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.R;
import com.velmeren.databinding.FragmentSelfcheckoutPaymentBinding;

/**
 * Kiosk page for the payment methods that have their own page (gift card, house account): the
 * page of the chosen method sits under the amount due, and the pay button starts the payment once
 * the page's input checks out.
 */
public class PaymentFragment extends BasePaymentFragment<PaymentMethodPageFragment> {
    private FragmentSelfcheckoutPaymentBinding mBinding;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_selfcheckout_payment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mBinding = FragmentSelfcheckoutPaymentBinding.bind(view);
        mBinding.payButton.setOnClickListener(v -> {
            if (mPaymentPage != null && mPaymentPage.validateInput()) {
                mPaymentPage.processPayment();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBinding = null;
    }

    @Override
    protected void invalidateView() {
        super.invalidateView();
        if (mBinding != null) {
            mBinding.payButton.setVisibility(mPaymentPage != null && mPaymentPage.showPayButton() ? View.VISIBLE : View.GONE);
        }
    }
}
