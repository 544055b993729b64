/*
 * Dialog fragment that, once given a display, shows its dialog as a Presentation on that display
 * and answers getContext with the presentation's context. setDisplay must run before the dialog is
 * created, because onCreateDialog only returns the presentation set at that moment. A null display
 * falls back to the normal dialog and the activity context.
 */
package com.velmeren.isskit.UI.Components

import android.app.Dialog
import android.app.Presentation
import android.content.Context
import android.os.Bundle
import android.view.Display
import androidx.fragment.app.DialogFragment

open class ICPresentationFragment : DialogFragment() {
    private var display: Display? = null
    private var preso: Presentation? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return preso ?: super.onCreateDialog(savedInstanceState)
    }

    fun setDisplay(context: Context?, display: Display?) {
        this.preso = if (display != null) Presentation(context, display, theme) else null
        this.display = display
    }

    fun getDisplay(): Display? {
        return this.display
    }

    override fun getContext(): Context? {
        return preso?.context ?: activity
    }
}
