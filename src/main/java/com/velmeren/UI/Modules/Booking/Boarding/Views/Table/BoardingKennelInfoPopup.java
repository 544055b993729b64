/*
 * Presents the kennel info fragment as a dialog-style popup, 40% of the display wide and as tall
 * as its content. The content fragment is built with the popup, so resources passed to
 * setResources or show reach it before any view exists. On view creation the content is pushed
 * into a navigation fragment with a close button and title, and that navigation fragment is placed
 * in the popup's container.
 */
package com.velmeren.UI.Modules.Booking.Boarding.Views.Table;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBBookingResources;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class BoardingKennelInfoPopup extends PopupFragment {

    /**
     * Created with the popup rather than in onCreateView, so setResources has a target from the
     * moment of construction.
     */
    private final BoardingKennelInfoFragment mContentFragment = new BoardingKennelInfoFragment();

    public void setResources(DBBookingResources resources) {
        mContentFragment.setResources(resources);
    }

    @Override
    protected float getDisplayWidthPercent() {
        // Fraction of the display width, so 0.4 gives 40%.
        return 0.4F;
    }

    @Override
    protected Integer getDisplayHeightValue() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_container, container, false);

        NavigationFragment navigationController = new NavigationFragment();

        MaterialGlyphButton closeButton = new MaterialGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_closebutton_style);
        // Tapping the close button dismisses the whole popup, not just the navigation stack.
        closeButton.setOnClickListener(v -> dismiss());
        mContentFragment.getNavigationItem().setRightButton(closeButton);
        mContentFragment.getNavigationItem().setTitle(R.string.boarding_resource_kennel);

        // False pushes without animation, so the popup opens already showing its content.
        navigationController.pushFragmentAnimated(mContentFragment, false);

        // The child fragment manager ties the nested navigation to the popup's own lifecycle.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.container, navigationController)
                .commit();

        return view;
    }

    public static void show(FragmentManager fragmentManager, DBBookingResources resources) {
        BoardingKennelInfoPopup popup = new BoardingKennelInfoPopup();
        popup.setResources(resources);
        // The class simple name serves as the fragment tag.
        popup.show(fragmentManager, popup.getClass().getSimpleName());
    }
}
