/*
 * Shows a modal ListPopupWindow of text items anchored to a view, sizes it to its widest item, and
 * reports the chosen label to a listener. The Map overload turns a label-to-Runnable map into that
 * listener, so picking a label runs its Runnable. Every dismissal, whether it follows a pick or
 * not, is passed on to the optional dismiss listener.
 */
package com.velmeren.isskit.UI.Components

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ListAdapter
import androidx.appcompat.widget.ListPopupWindow

open class ICActionMenuBuilder(protected val context: Context) {

    /**
     * Read when a popup closes, so setting it also affects a menu already on screen; it is called
     * with a null dialog because a popup window is not a DialogInterface.
     */
    private var dismissListener: DialogInterface.OnDismissListener? = null

    fun setDismissListener(listener: DialogInterface.OnDismissListener?) {
        dismissListener = listener
    }

    interface ActionMenuListener {
        fun onMenuItemSelected(menuItem: String)
    }

    fun showActionsMenu(anchorView: View?, itemsToActions: Map<String, Runnable>) {
        // Items appear in the map's key iteration order, and a pick is matched back to its
        // Runnable by label.
        showActionsMenu(anchorView, itemsToActions.keys.toTypedArray(), object : ActionMenuListener {
            override fun onMenuItemSelected(menuItem: String) {
                itemsToActions[menuItem]?.run()
            }
        })
    }

    private fun measureContentWidth(listAdapter: ListAdapter): Int {
        // Widest measured item view decides the popup content width
        val mMeasureParent: ViewGroup = FrameLayout(context)
        var mMeasureParent_maxWidth = 0
        var measureParent: View? = null
        val widthMeasureSpec: Int = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightMeasureSpec: Int = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val count: Int = listAdapter.getCount()

        // One item view is reused as the convert view for every position, and UNSPECIFIED specs
        // let each item report its natural width; an empty adapter yields 0.
        for (i in 0..<count) {
            measureParent = listAdapter.getView(i, measureParent, mMeasureParent)
            val layoutParams: ViewGroup.LayoutParams? = measureParent.getLayoutParams()
            if (layoutParams == null) {
                measureParent.setLayoutParams(FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ))
            }

            measureParent.measure(widthMeasureSpec, heightMeasureSpec)
            if (measureParent.getMeasuredWidth() > mMeasureParent_maxWidth) {
                mMeasureParent_maxWidth = measureParent.getMeasuredWidth()
            }
        }

        return mMeasureParent_maxWidth
    }

    fun showActionsMenu(anchorView: View?, items: Array<String>, actionMenuListener: ActionMenuListener?) {
        // Without an anchor nothing is shown and no listener is called.
        if (anchorView == null) {
            return
        }

        val popup = ListPopupWindow(context)
        val adapter: ListAdapter = ArrayAdapter(
            context,
            android.R.layout.simple_list_item_1, items
        )
        popup.setAdapter(adapter)
        popup.setAnchorView(anchorView)
        popup.setModal(true)
        popup.setContentWidth(measureContentWidth(adapter))
        // The listener receives the label, not the position, so two equal labels in items cannot
        // be told apart.
        popup.setOnItemClickListener { _: AdapterView<*>?, _: View?, position: Int, _: Long ->
            actionMenuListener?.onMenuItemSelected(items[position])
            popup.dismiss()
        }
        popup.setOnDismissListener { dismissListener?.onDismiss(null) }
        popup.show()
    }
}
