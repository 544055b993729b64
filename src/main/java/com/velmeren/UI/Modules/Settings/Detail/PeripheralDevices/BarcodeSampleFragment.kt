/*
 * Inflates the barcode sample layout and hands its own root view to printing, so the printout
 * matches the screen.
 */
package com.velmeren.UI.Modules.Settings.Detail.PeripheralDevices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.velmeren.R
import com.velmeren.UI.Shared.Components.PrintableFormFragment

/**
 * Content of BarcodeSampleDialog: the barcode sample layout, printed as it is shown.
 */
class BarcodeSampleFragment : PrintableFormFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_barcode_sample, container, false)
    }

    /**
     * view is null before onCreateView and after onDestroyView, so nothing can be printed then.
     */
    override fun getPrintableView(): View? = view
}
