/*
 * Hosts the register screen, embedding a register fragment in one container and, in a second
 * container, either the discounted payment methods message or related products depending on the
 * register state. Order info is stored in the register fragment and read back through it, so both
 * panes work from the same instance. Loyalty events raised by the register fragment are forwarded
 * to this fragment's own listener.
 */
package com.velmeren.UI.Modules.CustomerDisplay.Subpages.Register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velmeren.Helpers.Sockets.Protocol.JSON.CustomerDisplay.CustomerDisplayServer;
import com.velmeren.R;
import com.velmeren.UI.Modules.CustomerDisplay.Order.CustomerInfo;
import com.velmeren.UI.Modules.CustomerDisplay.Order.OrderInfo;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

public class DisplayRegisterMasterFragment extends ICFragment implements DisplayRegisterFragment.EventListener {
    public interface EventListener extends ICFragment.EventListener {
        void onEnterLoyaltyNumberPressed();

        void onLoyaltyInfoRequestStarted();

        void onLoyaltyInfoRequestCompleted(final CustomerInfo customerInfo);
    }

    /**
     * Created in the constructor so setOrderInfo, getOrderInfo and resetCustomerInfo can delegate
     * to it even before this fragment's view exists.
     */
    private DisplayRegisterFragment mRegisterFragment;

    public DisplayRegisterMasterFragment() {
        mRegisterFragment = new DisplayRegisterFragment();
    }

    public void resetCustomerInfo() {
        mRegisterFragment.resetCustomerInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_customer_display_register_master, container, false);

        // Each time the view is created, the same register fragment instance is placed back into
        // its container.
        getChildFragmentManager().beginTransaction().replace(R.id.order_info_container, mRegisterFragment).commit();
        mRegisterFragment.setListener(this);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        invalidateView();
    }

    /**
     * Does nothing while detached or without an order; otherwise picks the lower pane from the
     * register state.
     */
    private void invalidateView() {
        if (getActivity() == null) {
            return;
        }

        final OrderInfo orderInfo = getOrderInfo();
        if (orderInfo == null) {
            return;
        }

        // In the payment methods state a new message fragment replaces the pane on every call; its
        // own invalidateView waits for onViewCreated, so setting the info before it is attached
        // still gets rendered.
        if (orderInfo.getRegisterState() == CustomerDisplayServer.State.PAYMENT_METHODS) {
            final DisplayPaymentMethodsMessageFragment messageFragment = new DisplayPaymentMethodsMessageFragment();
            messageFragment.setOrderInfo(orderInfo);
            showFragment(messageFragment);
            return;
        }

        // Outside that state an existing related products fragment is updated in place without a
        // replace; any other fragment there, such as a payment message, is swapped out.
        final Fragment fragment = getChildFragmentManager().findFragmentById(R.id.related_products_container);
        if (fragment instanceof DisplayRelatedProductsFragment) {
            ((DisplayRelatedProductsFragment) fragment).setOrderInfo(orderInfo);
        } else {
            final DisplayRelatedProductsFragment relatedProductsFragment = new DisplayRelatedProductsFragment();
            relatedProductsFragment.setOrderInfo(orderInfo);
            showFragment(relatedProductsFragment);
        }
    }

    private void showFragment(ICFragment fragment) {
        // commitAllowingStateLoss does not throw the IllegalStateException a plain commit raises
        // once the host's state has been saved.
        getChildFragmentManager().beginTransaction().replace(R.id.related_products_container, fragment).commitAllowingStateLoss();
    }

    /**
     * Stores into the register fragment first, so getOrderInfo returns the new value when
     * invalidateView runs.
     */
    public void setOrderInfo(@Nullable OrderInfo orderInfo) {
        mRegisterFragment.setOrderInfo(orderInfo);
        invalidateView();
    }

    @Nullable
    public OrderInfo getOrderInfo() {
        return mRegisterFragment.getOrderInfo();
    }

    /**
     * This callback and the two below do nothing when no listener is set.
     */
    @Override
    public void onEnterLoyaltyNumberPressed() {
        if (getListener() != null) {
            getListener().onEnterLoyaltyNumberPressed();
        }
    }

    @Override
    public void onLoyaltyInfoRequestStarted() {
        if (getListener() != null) {
            getListener().onLoyaltyInfoRequestStarted();
        }
    }

    @Override
    public void onLoyaltyInfoRequestCompleted(CustomerInfo customerInfo) {
        if (getListener() != null) {
            getListener().onLoyaltyInfoRequestCompleted(customerInfo);
        }
    }

    /**
     * The cast requires any listener given to this fragment to implement this EventListener,
     * otherwise it throws ClassCastException.
     */
    @Nullable
    @Override
    public DisplayRegisterMasterFragment.EventListener getListener() {
        return (DisplayRegisterMasterFragment.EventListener) super.getListener();
    }
}
