/*
 * Popup that hosts PrintPropertiesFragment inside a NavigationFragment, with a close button and a
 * save button in the navigation bar. show() creates the dialog, hands the printer and queue flag
 * to the content fragment, and shows it. Save delegates to the fragment and dismisses only when
 * the fragment reports success; close dismisses without saving.
 */
package com.velmeren.UI.Modules.Settings.Detail.Options.Printer.PrintProperties;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;

import com.velmeren.Devices.Printer.Printer;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class PrintPropertiesDialog extends PopupFragment {
    /**
     * Created together with the dialog so setPrinter and setPrintQueueEnabled can be called before
     * any view exists; the fragment keeps the values and fills its form once the form is
     * available.
     */
    final PrintPropertiesFragment mContentFragment = new PrintPropertiesFragment();

    public PrintPropertiesDialog() {
        setCancelable(true);
    }

    @Override
    protected float getDisplayWidthPercent() {
        return 0.4f;
    }

    @Override
    protected float getDisplayHeightPercent() {
        return 0.85f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_container, container, false);

        NavigationFragment navigationFragment = new NavigationFragment();

        Button closeButton = new MaterialGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_closebutton_style);
        Button saveButton = new MaterialGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_bottom_bar_save_button_style);

        closeButton.setOnClickListener(v -> dismiss());
        saveButton.setOnClickListener(v -> onSave());

        // The navigation item is configured before the push so the title and both buttons are in
        // place when the content first appears.
        mContentFragment.getNavigationItem().setTitle(R.string.printer_properties_print);
        mContentFragment.getNavigationItem().setLeftButton(closeButton);
        mContentFragment.getNavigationItem().setRightButton(saveButton);

        navigationFragment.pushFragmentAnimated(mContentFragment, false);

        // The navigation stack is placed into the inflated popup's container through the child
        // fragment manager.
        getChildFragmentManager().beginTransaction().replace(R.id.container, navigationFragment).commit();

        return view;
    }

    private void onSave() {
        // A failed validation or save leaves the dialog open for correction.
        if (!mContentFragment.onSave()) return;

        dismiss();
    }

    public void setPrinter(Printer printer) {
        mContentFragment.setPrinter(printer);
    }

    public void setPrintQueueEnabled(boolean isEnabled) {
        mContentFragment.setPrintQueueEnabled(isEnabled);
    }

    /**
     * Sets the content before showing; the dialog is tagged with its class's simple name.
     */
    public static void show(FragmentManager fragmentManager, Printer printer, boolean isPrintQueueEnabled) {
        PrintPropertiesDialog dialog = new PrintPropertiesDialog();
        dialog.setPrinter(printer);
        dialog.setPrintQueueEnabled(isPrintQueueEnabled);
        dialog.show(fragmentManager, dialog.getClass().getSimpleName());
    }
}
