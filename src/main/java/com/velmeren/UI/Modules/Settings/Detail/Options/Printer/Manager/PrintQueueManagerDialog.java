/*
 * A cancelable popup filling 80% of the screen in each dimension. It hosts
 * PrinterQueueManagerFragment in a navigation stack with a close button. The content fragment
 * reports a count through its listener, and the dialog turns that count into a suffix in the
 * title.
 */
package com.velmeren.UI.Modules.Settings.Detail.Options.Printer.Manager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class PrintQueueManagerDialog extends PopupFragment {

    private PrinterQueueManagerFragment contentFragment;

    public PrintQueueManagerDialog() {
        setCancelable(true);
    }

    @Override
    protected float getDisplayWidthPercent() {
        return 0.8f;
    }

    @Override
    protected float getDisplayHeightPercent() {
        return 0.8f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_container, container, false);

        NavigationFragment navigationFragment = new NavigationFragment();

        contentFragment = new PrinterQueueManagerFragment();
        // Registered before the push, so counts the fragment reports update this dialog's title.
        contentFragment.setListener(this::updateTitle);

        final MaterialGlyphButton closeItemButton = new MaterialGlyphButton(view.getContext(), null, com.velmeren.isskit.R.attr.ic_theme_closebutton_style);
        closeItemButton.setOnClickListener(v -> dismiss());

        contentFragment.getNavigationItem().setRightButton(closeItemButton);

        navigationFragment.pushFragmentAnimated(contentFragment, false);
        getChildFragmentManager().beginTransaction().replace(R.id.container, navigationFragment).commit();
        return view;
    }

    private void updateTitle(int count) {
        // A count of 3 yields the suffix "(3)", which is passed as the format argument of the
        // title string. A count of zero or less yields an empty suffix.
        String suffix = count > 0 ? "(" + count + ")" : "";
        String title = LocalizationManager.getString(R.string.print_queue_manager, suffix);
        contentFragment.getNavigationItem().setTitle(title);
    }

    public static void show(FragmentManager fragmentManager) {
        PrintQueueManagerDialog fragment = new PrintQueueManagerDialog();
        // Uses the class simple name as the fragment tag.
        fragment.show(fragmentManager, fragment.getClass().getSimpleName());
    }

}
