/*
 * Shows the self-ordering welcome screen: a slideshow of up to three images and an optional title,
 * both taken from the current self-checkout record. invalidateView fills them when the view is
 * created. It runs again whenever a DBSelfCheckout data-change broadcast arrives while broadcasts
 * are being observed. A tap anywhere on the screen is passed to the listener.
 */
package com.velmeren.UI.Modules.SelfOrdering.Welcome

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.isVisible

import com.velmeren.DB.Models.DBSelfCheckout
import com.velmeren.R
import com.velmeren.UI.Shared.Controls.ImageAutoSlider
import com.velmeren.isskit.DB.SyncableEntity
import com.velmeren.isskit.Helpers.BroadcastManager
import com.velmeren.isskit.UI.Components.Navigation.ICFragment

class SelfOrderingWelcomeFragment : ICFragment() {
    private lateinit var imageSlider: ImageAutoSlider
    private lateinit var welcomeTitle: TextView

    /**
     * Any change to self-checkout data refreshes the images and title.
     */
    private val mSelfCheckoutDataDidChangeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            invalidateView()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The lateinit views are assigned before invalidateView reads them; null is returned only
        // if inflation yields nothing.
        inflater.inflate(R.layout.fragment_so_welcome, container, false)?.apply {
            imageSlider = findViewById(R.id.selfOrderingWelcomeBackground)
            welcomeTitle = findViewById(R.id.welcomeTitle)

            // The navigation divider is hidden on this screen.
            navigationFragment?.showDivider(false)
            invalidateView()

            setOnClickListener {
                listener?.onWelcomeScreenClicked()
            }

            return this
        }

        return null
    }

    @Deprecated("Deprecated in Java")
    override fun onDetach() {
        // The slides are cleared when the fragment detaches.
        imageSlider.clearSlides()

        super.onDetach()
    }

    private fun invalidateView() {
        // Nothing is updated if there is no current self checkout.
        DBSelfCheckout.currentSelfCheckout()?.apply {
            val list: MutableList<String?> = arrayListOf(imageUrl1, imageUrl2, imageUrl3)
            // Null or empty URLs are dropped; with imageUrl1 set, imageUrl2 null and imageUrl3
            // empty, the slider gets one slide.
            list.removeAll { it.isNullOrEmpty() }
            imageSlider.setSlides(ImageAutoSlider.toSlides(list.toTypedArray()))

            // The title is copied to a local so that the null check and the text use the same
            // value.
            val buttonTitle = buttonTitle
            // The title is hidden when it is null or empty.
            welcomeTitle.isVisible = !buttonTitle.isNullOrEmpty()
            welcomeTitle.text = buttonTitle
        }
    }

    override fun observeBroadcasts(isObserving: Boolean) {
        // isObserving switches the receiver's registration for DBSelfCheckout change events on or
        // off.
        BroadcastManager.observeBroadcast(isObserving, SyncableEntity.getDataDidChangeEventName(DBSelfCheckout::class.java), mSelfCheckoutDataDidChangeReceiver)
    }

    override fun getListener() = super.getListener() as EventListener?

    interface EventListener : ICFragment.EventListener {
        // Called when the customer taps anywhere on the welcome screen.
        fun onWelcomeScreenClicked()
    }
}
