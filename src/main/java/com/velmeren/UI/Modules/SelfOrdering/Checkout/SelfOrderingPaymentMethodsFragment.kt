/*
 * Shows the self-ordering payment choices by reusing the PaymentsFragment screen with its own
 * layouts. It narrows the methods to four payment screens and greets a customer who has a full
 * name. The inflated view is used both to find the welcome text and to initialise the shared sub
 * page, and setListener hands one listener to both the base fragment and the sub page.
 */
package com.velmeren.UI.Modules.SelfOrdering.Checkout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velmeren.Configuration.PaymentMethod
import com.velmeren.R
import com.velmeren.UI.Modules.Register.Payments.Subpages.EMoneyPaymentFragment
import com.velmeren.UI.Modules.Register.Payments.Subpages.SwipePaymentFragment
import com.velmeren.UI.Modules.SelfCheckout.Subpages.PaymentsFragment
import com.velmeren.UI.Modules.SelfOrdering.SelfOrderingSubPage
import com.velmeren.isskit.Helpers.LocalizationManager
import com.velmeren.isskit.UI.Components.Navigation.ICFragment

class SelfOrderingPaymentMethodsFragment : PaymentsFragment() {
    /**
     * The listener must satisfy both the sub page and the base payments fragment, since
     * setListener gives one object to both.
     */
    interface EventListener : SelfOrderingSubPage.EventListener, PaymentsFragment.EventListener

    /**
     * Stays null until onCreateView finds it, and invalidateView does nothing while it is null.
     */
    private var welcomeTextView: TextView? = null
    /**
     * Gets the view in onViewCreated and the listener in setListener.
     */
    private val subPage = SelfOrderingSubPage()

    @Deprecated("Deprecated in Java")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)?.apply {
            // Looked up in the view that super built, so the self-ordering layout has to contain
            // welcome_text.
            welcomeTextView = findViewById(R.id.welcome_text)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        subPage.init(view)
    }

    override fun invalidateView() {
        // Together these two guards make any call made before the views exist do nothing.
        val welcomeTextView = welcomeTextView ?: return
        mPaymentMethodsView ?: return

        val customer = mOrder.customer
        val welcomePrefix = LocalizationManager.getString(R.string.customer_display_welcome)

        // Only these payment screens are offered in self ordering
        val alternativePaymentOptions = listOf(
            SelfOrderingGiftCardPaymentFragment::class.java,
            SwipePaymentFragment::class.java,
            SelfOrderingPinPadFragment::class.java,
            EMoneyPaymentFragment::class.java
        )

        // Keeps a method only when the screen it opens is one of the four listed, so a method with
        // any other screen is hidden; the !! expects a non-null list for this order.
        val availablePaymentMethods = PaymentMethod.getMethodsAvailableForSelfCheckout(mOrder)!!
            .filter {paymentMethod -> alternativePaymentOptions.contains(paymentMethod.getFragmentClass())}

        mPaymentMethodsView.adapter = PaymentMethodsAdapter(availablePaymentMethods, itemLayoutResId)

        // Hidden when there is no customer or no full name; otherwise reads as prefix, comma, full
        // name.
        welcomeTextView.visibility = if (customer?.fullName != null)
            View.VISIBLE
        else View.GONE

        if (customer?.fullName != null) {
            welcomeTextView.text = "$welcomePrefix, ${customer.fullName}"
        }
    }

    override fun setListener(listener: ICFragment.EventListener) {
        super.setListener(listener)
        // The cast throws if the listener does not also implement
        // SelfOrderingSubPage.EventListener.
        subPage.setListener(listener as SelfOrderingSubPage.EventListener)
    }

    override fun getLayoutResId() = R.layout.fragment_so_payment_methods

    /**
     * Read as itemLayoutResId when invalidateView builds the adapter.
     */
    override fun getItemLayoutResId() = R.layout.item_so_payment_method
}
