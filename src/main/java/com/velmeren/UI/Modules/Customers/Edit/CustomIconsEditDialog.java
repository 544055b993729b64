/*
 * Shows CustomIconsEditFragment in a titleless popup dialog for choosing custom icons. The
 * instance method show stores the listener, the current icons and the target type, then shows the
 * dialog. onCreateView hands the icons and type to the form fragment, sets this dialog as its
 * listener, and pushes it onto a NavigationFragment inside the dialog layout. When the fragment
 * reports a saved selection, the dialog forwards that list to its own listener and dismisses
 * itself.
 */
package com.velmeren.UI.Modules.Customers.Edit;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBCustomIcon;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.UI.Components.ICDialogFragment;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.List;

/**
 * Implements the fragment's listener, so a save travels from the fragment to this dialog and then
 * to the caller.
 */
public class CustomIconsEditDialog extends ICDialogFragment implements CustomIconsEditFragment.EventListener {
    private final CustomIconsEditFragment mCustomIconsEditFragment = new CustomIconsEditFragment();
    private EventListener mListener;
    private List<DBCustomIcon> mCustomIcons;
    private DBCustomIcon.TargetType mTargetType;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        Window window = dialog.getWindow();
        // With no window there is nothing to configure, and the dialog is returned as is.
        // requestFeature has to run before any content is set on the window.
        if (window == null) {
            return dialog;
        }
        window.requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    public void show(
            FragmentManager fragmentManager,
            EventListener listener,
            List<DBCustomIcon> customIcons,
            DBCustomIcon.TargetType targetType) {
        mListener = listener;
        mCustomIcons = customIcons;
        mTargetType = targetType;

        // For a fresh instance getTag() is still null, so the dialog is shown without a tag.
        show(fragmentManager, getTag());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored without its listener, icons and type: Save would deliver nothing, so close.
        if (savedInstanceState != null && mListener == null) {
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.custom_icons_edit_dialog, container, false);
        NavigationFragment navVC = new NavigationFragment();
        MaterialGlyphButton closeButton = new MaterialGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_closebutton_style);

        closeButton.setOnClickListener(view -> dismiss());

        mCustomIconsEditFragment.getNavigationItem().setTitle(R.string.edit_tags);

        mCustomIconsEditFragment.getNavigationItem().setLeftButton(closeButton);
        // The fragment keeps this list itself and adds and removes entries in it directly. A
        // non-null list from the caller therefore changes as chips change, even before Save.
        mCustomIconsEditFragment.setCustomIcons(mCustomIcons);
        mCustomIconsEditFragment.setTargetType(mTargetType);
        mCustomIconsEditFragment.setListener(this);

        // The navigation fragment goes into the dialog layout's time_slot_navigation_container
        // view.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.time_slot_navigation_container, navVC)
                .commit();

        navVC.pushFragmentAnimated(mCustomIconsEditFragment, false);

        return v;
    }

    @Override
    public void onSaveSelectedIcons(List<DBCustomIcon> customIcons) {
        if (mListener != null) {
            mListener.onSaveSelectedCustomIcons(customIcons);
        }
        dismiss();
    }

    /**
     * Callback fired once per Save with the chosen icons.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onSaveSelectedCustomIcons(List<DBCustomIcon> customIcons);
    }
}
