package com.velmeren.UI.Modules.SelfCheckout.Subpages.PaymentPages;

/**
 * A payment page shown on the kiosk (self checkout, self ordering) under the amount due. Unlike
 * the register pages it has no action button of its own: the kiosk's pay button checks the
 * page's input (validateInput) and then starts the payment (processPayment). A page that starts
 * by itself hides the pay button.
 */
public abstract class PaymentMethodPageFragment extends com.velmeren.UI.Modules.Register.Payments.PaymentMethodPageFragment {

    /** Whether the kiosk shows its pay button for this page. */
    protected boolean showPayButton() {
        return true;
    }

    /** Checks the page's input before processPayment; shows what is missing when false. */
    public boolean validateInput() {
        return true;
    }

    /** Starts the payment; the result reaches the page's listener. */
    public abstract void processPayment();
}
