/*
 * Shows the self-ordering payment-method page using the shared payment base with a self-ordering
 * layout. It also attaches the self-ordering sub-page to the view and forwards the listener to it,
 * so listeners must implement both interfaces.
 */
package com.velmeren.UI.Modules.SelfOrdering.Checkout;

import android.os.Bundle;
import android.view.View;

import com.velmeren.R;
import com.velmeren.UI.Modules.Register.Payments.PaymentMethodPageFragment;
import com.velmeren.UI.Modules.SelfCheckout.Subpages.PaymentPages.BasePaymentFragment;
import com.velmeren.UI.Modules.SelfOrdering.SelfOrderingSubPage;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

public class SelfOrderingPaymentFragment extends BasePaymentFragment<PaymentMethodPageFragment> {
    private final SelfOrderingSubPage mSubPage = new SelfOrderingSubPage();

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_so_payment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after the base class has set up its own views, so the sub-page binds to the
        // completed layout.
        mSubPage.init(view);
    }

    @Override
    public void setListener(ICFragment.EventListener listener) {
        super.setListener(listener);
        // Casting fails for a listener that lacks the sub-page interface.
        mSubPage.setListener((SelfOrderingSubPage.EventListener) listener);
    }

    public interface EventListener extends BasePaymentFragment.EventListener, SelfOrderingSubPage.EventListener {
    }
}
