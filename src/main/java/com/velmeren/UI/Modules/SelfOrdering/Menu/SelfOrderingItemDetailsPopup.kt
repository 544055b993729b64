/*
 * Hosts a product detail form inside a popup dialog whose size depends on the stored style setting
 * and on the kind of form. When the view is created, the form is pushed onto a navigation fragment
 * placed in a touch-intercepting container. Each touch, and the form's add-to-cart and close
 * events, come back here. Adding validates the form, builds and totals the item, passes it to the
 * listener and then dismisses with a custom animation. PopupType stores the chosen style in
 * Settings, defaulting to Fullscreen.
 */
package com.velmeren.UI.Modules.SelfOrdering.Menu

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import com.velmeren.DB.Models.DBOrderItem
import com.velmeren.Helpers.ICDevice
import com.velmeren.Helpers.Settings
import com.velmeren.R
import com.velmeren.UI.Modules.SelfOrdering.Menu.Restaurant.SelfOrderingMealProductModifiersFragment
import com.velmeren.UI.Shared.Components.PopupFragment
import com.velmeren.UI.Shared.Components.UserInterceptFrameLayout
import com.velmeren.isskit.Helpers.LocalizationManager
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment

class SelfOrderingItemDetailsPopup: PopupFragment(), BaseProductDetailsFragment.EventListener, UserInterceptFrameLayout.UserActionListener {
    interface EventListener {
        fun onAddItemToCart(orderItem: DBOrderItem?)
        fun onUserAction()
    }

    /**
     * Receives the built item and every reported touch; when it is null, both are dropped.
     */
    var listener: EventListener? = null
    /**
     * Must be set before the view is created for the form to appear, and setOrderItem requires it
     * to be non-null.
     */
    var productDetailsFragment: BaseProductDetailsFragment? = null
    /**
     * If it is null, the container is left without a form.
     */
    var navigationFragment: NavigationFragment? = NavigationFragment()

    /**
     * A meal modifier form always gets the fullscreen size, whatever style is stored.
     */
    private val isFullscreenLayout: Boolean
        get() = PopupType.isFullscreenSelected() || productDetailsFragment is SelfOrderingMealProductModifiersFragment

    override fun getDisplayHeightPercent(): Float =
        if (isFullscreenLayout) 1.0f else 0.95f

    /**
     * Outside fullscreen, width is 90% of the display in the portrait self-ordering layout and 70%
     * otherwise.
     */
    override fun getDisplayWidthPercent(): Float =
        if (isFullscreenLayout) 1.0f else

        if (ICDevice.ScreenLayout.isPortraitLayoutForSelfOrdering()) 0.90f
        else 0.7f

    override fun getDisplayHeightValue(): Int? =
        if ((!ICDevice.isTablet() || ICDevice.ScreenLayout.isPortraitLayoutForSelfOrdering()) && !isFullscreenLayout)
            ViewGroup.LayoutParams.WRAP_CONTENT
        else null

    override fun onStart() {
        super.onStart()

        // Only the fullscreen layout gets a transparent window background.
        if (!isFullscreenLayout) return

        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.user_action_popup_container, container, false).apply {
            // Each touch inside the container reaches onUserAction, which forwards it to the
            // listener.
            findViewById<UserInterceptFrameLayout>(R.id.container).setUserActionListener(this@SelfOrderingItemDetailsPopup)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The form reports add-to-cart and close back to this popup.
        productDetailsFragment?.setListener(this)

        val navigationFragment = navigationFragment
        if (navigationFragment != null) {
            productDetailsFragment?.let {
                // Pushed without animation, so the form is already in place when the popup opens.
                navigationFragment.pushFragmentAnimated(it, false)
            }

            // Placing the navigation fragment in the intercepting container puts the form under
            // its touch tracking.
            childFragmentManager.beginTransaction()
                .replace(R.id.container, navigationFragment)
                .commit()
        }
    }

    fun setOrderItem(orderItem: DBOrderItem?) = productDetailsFragment!!.setOrderItem(orderItem)

    override fun onUserAction() {
        listener?.onUserAction()
    }

    override fun onCloseButtonClick() = dismiss()

    override fun onAddToCart(modifiersFragment: BaseProductDetailsFragment) {
        // An invalid form keeps the popup open and sends nothing.
        if (!modifiersFragment.validateItemValues()) return

        val item = modifiersFragment.formToModel()
        // The total is recomputed before the listener sees the item; a null item is still passed
        // on.
        item?.recalculateTotal(true)

        listener?.onAddItemToCart(item)

        // Set the expected animation & delayed dismiss of the popup
        dialog?.window?.setWindowAnimations(R.style.CustomDialogAnimation)

        // When there is no view, post is never called, and the elvis branch dismisses at once.
        this.view?.post {
            dismiss()
        } ?: dismiss()
    }

    /**
     * The id is what Settings stores, and toString returns the localized title, so lists of the
     * types show readable names.
     */
    enum class PopupType(val id: Int, @StringRes private val titleResId: Int) {
        Fullscreen(1, R.string.self_ordering_fullscreen_popup_style),
        Popup(2, R.string.self_ordering_general_popup_style),
        ;

        override fun toString(): String = LocalizationManager.getString(titleResId)

        companion object {
            private const val SELF_ORDERING_POPUP_STYLE_KEY = "SELF_ORDERING_POPUP_STYLE_KEY"

            // A null or unknown id falls back to Fullscreen; for example, a stored 3 gives
            // Fullscreen.
            fun fromId(id: Int?) =
                if (id == null) Fullscreen else values().firstOrNull { it.id == id } ?: Fullscreen

            fun getAll() = values().asList()

            // Saving null stores Fullscreen's id, 1.
            fun save(type: PopupType?) = Settings.putInt(SELF_ORDERING_POPUP_STYLE_KEY, (type ?: Fullscreen).id)

            fun getSelected(): PopupType {
                // When nothing has been stored, the default id 1 resolves to Fullscreen.
                val selectedValue = Settings.getInt(SELF_ORDERING_POPUP_STYLE_KEY, Fullscreen.id)
                return fromId(selectedValue)
            }

            fun isFullscreenSelected() = (getSelected() == Fullscreen)
        }
    }
}
