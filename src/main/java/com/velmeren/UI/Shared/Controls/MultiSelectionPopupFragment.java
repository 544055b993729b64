/*
 * Presents the multi-selection list in a dialog, with the content fragment pushed into a
 * navigation fragment whose bar carries cancel and done buttons. The static show methods create an
 * instance, record the optional delimiter, fill the content fragment and title through
 * initializePopup, then pass the instance to the inherited show. Done hands the content fragment's
 * selection array to the listener and dismisses; cancel dismisses without calling it.
 */
package com.velmeren.UI.Shared.Controls;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class MultiSelectionPopupFragment extends PopupFragment {
    private OnMultipleItemsSelectedListener listener;
    private final NavigationFragment navigationFragment = new NavigationFragment();
    private final MultiSelectionContentFragment contentFragment = new MultiSelectionContentFragment();
    private String title;
    private String hierarchyDelimiter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.popup_container, container, false);
    }

    /**
     * Sizes the window to its content once the dialog is started; skipped when there is no dialog
     * or window.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = this.getDialog();

        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * The content fragment is pushed first, then its navigation item gets the title and buttons,
     * and finally the navigation fragment is placed into the container.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FontRobotoMediumGlyphButton cancelButton = new FontRobotoMediumGlyphButton(view.getContext(), null, com.velmeren.isskit.R.attr.ic_theme_cancelbutton_style);
        FontRobotoMediumGlyphButton donelButton = new FontRobotoMediumGlyphButton(view.getContext(), null, com.velmeren.isskit.R.attr.ic_theme_navigationdonebutton_style);
        // The array passed on is the content fragment's own, not a copy.
        donelButton.setOnClickListener(_view -> {
            boolean[] selections = this.contentFragment.getSelections();
            if (this.listener != null) {
                this.listener.onSelectionsUpdated(selections);
            }
            this.dismiss();
        });
        cancelButton.setOnClickListener(_view -> this.dismiss());
        this.navigationFragment.pushFragmentAnimated(this.contentFragment, false);
        this.contentFragment.getNavigationItem().setTitle(this.title);
        this.contentFragment.getNavigationItem().setLeftButton(cancelButton);
        this.contentFragment.getNavigationItem().setRightButton(donelButton);
        this.getChildFragmentManager().beginTransaction().replace(R.id.container, this.navigationFragment).commit();
    }

    public void setListener(OnMultipleItemsSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The quantity passed for the title is one less than the number of defaults, e.g. 5 defaults
     * give 4. Setting the delimiter after setupSelections still takes effect here, because the
     * list is only built once the content view exists.
     */
    private void initializePopup(String[] itemValues, boolean[] defaultSelections, OnMultipleItemsSelectedListener listener) {
        this.title = String.format(
            "%s %s",
            LocalizationManager.getString(R.string.option_select),
            LocalizationManager.getQuantityString(com.velmeren.isskit.R.plurals.items, defaultSelections.length - 1)
        );
        this.contentFragment.setupSelections(itemValues, defaultSelections);

        if (this.hierarchyDelimiter != null) {
            this.contentFragment.enableHierarchy(this.hierarchyDelimiter);
        }

        this.setListener(listener);
    }

    /**
     * Shows a flat list with no delimiter.
     */
    public static void show(FragmentManager fragmentManager, String[] itemValues, boolean[] defaultSelections, OnMultipleItemsSelectedListener listener) {
        show(fragmentManager, itemValues, defaultSelections, null, listener);
    }

    /**
     * enableHierarchy runs before initializePopup because initializePopup reads the stored
     * delimiter.
     */
    public static void show(FragmentManager fragmentManager, String[] itemValues, boolean[] defaultSelections, String hierarchyDelimiter, OnMultipleItemsSelectedListener listener) {
        MultiSelectionPopupFragment instance = new MultiSelectionPopupFragment();
        instance.enableHierarchy(hierarchyDelimiter);
        instance.initializePopup(itemValues, defaultSelections, listener);
        show(fragmentManager, instance);
    }

    private void enableHierarchy(String delimiter) {
        this.hierarchyDelimiter = delimiter;
    }

    /**
     * Receives the selection flags, parallel to the item values given to show, when done is
     * tapped.
     */
    public interface OnMultipleItemsSelectedListener {
        public void onSelectionsUpdated(boolean[] selections);
    }
}
