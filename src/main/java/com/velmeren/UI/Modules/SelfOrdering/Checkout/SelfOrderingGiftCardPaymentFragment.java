/*
 * Adapts the register's gift card page to self-ordering by hosting it as a child in a plain
 * container. It forwards every order, amount, listener and method setter, and hands validation and
 * payment processing to that inner page. The outer page only relays and shows no pay button of its
 * own.
 */
package com.velmeren.UI.Modules.SelfOrdering.Checkout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.R;
import com.velmeren.UI.Modules.Register.Payments.Subpages.GiftCardPaymentFragment;
import com.velmeren.UI.Modules.SelfCheckout.Subpages.PaymentPages.PaymentMethodPageFragment;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

public class SelfOrderingGiftCardPaymentFragment extends PaymentMethodPageFragment {
    /**
     * Built when the field is initialised, so setters called before the view exists already reach
     * it.
     */
    private final GiftCardPaymentFragment mGiftCardPaymentFragment = createGiftCardFragment();

    /**
     * Configures the inner page for self-ordering with its own layout and no default background.
     */
    private GiftCardPaymentFragment createGiftCardFragment() {
        GiftCardPaymentFragment fragment = new GiftCardPaymentFragment();
        fragment.setLayoutResId(R.layout.fragment_so_gift_card);
        fragment.setSetDefaultBackground(false);
        fragment.setSelfOrderingMode(true);

        return fragment;
    }

    @Override
    public void setOrder(DBOrder order) {
        super.setOrder(order);
        mGiftCardPaymentFragment.setOrder(order);
    }

    @Override
    public void setRequestedPaymentAmount(double amount) {
        super.setRequestedPaymentAmount(amount);
        mGiftCardPaymentFragment.setRequestedPaymentAmount(amount);
    }

    /**
     * The same listener is handed to the inner page, so its events go straight to the checkout
     * rather than through this wrapper.
     */
    @Override
    public void setListener(ICFragment.EventListener listener) {
        super.setListener(listener);
        mGiftCardPaymentFragment.setListener(listener);
    }

    @Override
    public void setPaymentMethod(PaymentMethod paymentMethod) {
        super.setPaymentMethod(paymentMethod);
        mGiftCardPaymentFragment.setPaymentMethod(paymentMethod);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inner page fills the container of a generic popup layout.
        View rootView = inflater.inflate(R.layout.popup_container, container, false);
        getChildFragmentManager().beginTransaction().replace(R.id.container, mGiftCardPaymentFragment).commit();

        return rootView;
    }

    /**
     * False keeps the base page from showing a pay button.
     */
    @Override
    protected boolean showPayButton() {
        return false;
    }

    @Override
    public boolean validateInput() {
        return mGiftCardPaymentFragment.validate();
    }

    @Override
    public void processPayment() {
        mGiftCardPaymentFragment.processPayment();
    }
}
