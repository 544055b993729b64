/*
 * Hosts ItemFilteringTagsFragment inside a navigation stack shown as a cancelable popup, and
 * passes the saved exclusions on to its own listener. show() creates the popup, hands it the tags
 * and the listener, then displays it, so the tags reach the inner fragment before its view exists
 * and appear on the first draw. On view creation the inner fragment is pushed, given a title and a
 * cancel button, and the navigation fragment is placed in the container. Saving forwards the list
 * and dismisses; cancelling only dismisses.
 */
package com.velmeren.UI.Modules.Restaurant.Subpages.Menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.FragmentManager

import com.velmeren.UI.Shared.Components.PopupFragment
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton
import com.velmeren.isskit.Helpers.LocalizationManager
import com.velmeren.isskit.R
import com.velmeren.isskit.UI.Components.Navigation.ICFragment
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment

class ItemFilteringTagsPopupFragment : PopupFragment(), ItemFilteringTagsFragment.EventListener {

    interface EventListener {
        fun onSavedFilter(list: List<String>)
    }

    // Variables
    private var listener: EventListener? = null
    /**
     * Lazy so that setOrderFilters, called from show() before this popup has a view, creates and
     * fills the same instance that is later pushed onto the stack.
     */
    private val itemFilteringTagsFragment: ItemFilteringTagsFragment by lazy { ItemFilteringTagsFragment() }
    private val navigationFragment: NavigationFragment = NavigationFragment()
    private val robotoCancelButton: Button by lazy {
        FontRobotoMediumGlyphButton(this.activity, null, R.attr.ic_theme_cancelbutton_style)
    }


    // Functions

    fun setListener(listener: EventListener) {
        this.listener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(com.velmeren.R.layout.popup_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registered as the ICFragment listener, which the tags fragment reads on save
        itemFilteringTagsFragment.setListener(this as ICFragment.EventListener)
        navigationFragment.pushFragmentAnimated(itemFilteringTagsFragment, false)
        // Title and cancel button go on the pushed fragment's navigation item; without a top item
        // neither is set.
        navigationFragment.topFragment?.navigationItem?.let { item ->
            item.title = LocalizationManager.getString(com.velmeren.R.string.select_tags_to_exclude_from_filter)

            robotoCancelButton.setOnClickListener {
                this.dismiss()
            }
            item.setLeftButton(robotoCancelButton)
        }

        // Attaches the navigation fragment, already holding the tags fragment, into the popup's
        // container.
        childFragmentManager.beginTransaction()
            .replace(com.velmeren.R.id.container, navigationFragment).commit()
    }

    fun setOrderFilters(allTags: List<String>) {
        itemFilteringTagsFragment.addFilterTags(allTags)
    }

    /**
     * Reached from the tags fragment's save button; forwards the excluded tags, then closes the
     * popup.
     */
    override fun onSaveFilter(list: List<String>) {
        listener?.onSavedFilter(list)
        this.dismiss()
    }

    override fun getDisplayHeightPercent(): Float {
       return 0.95f
    }

    override fun getDisplayWidthPercent(): Float {
        return 0.7f
    }

    companion object {
        @JvmStatic
        fun show(fragmentManager: FragmentManager?, tagsList: List<String>, listener: EventListener) {
            // With no manager nothing is shown and the listener is never called.
            if (fragmentManager == null) return

            val popup = ItemFilteringTagsPopupFragment()
            popup.setOrderFilters(tagsList)
            popup.setListener(listener)
            popup.isCancelable = true
            popup.show(fragmentManager, popup.javaClass.simpleName)
        }
    }
}
