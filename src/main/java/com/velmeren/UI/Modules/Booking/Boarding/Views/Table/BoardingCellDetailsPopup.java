/*
 * Shows BoardingCellDetailsFragment in a popup sized by fractions of the display, inside its own
 * NavigationFragment and with a close button. show() sets the cell info and the listener before
 * showing. The info must be in place before onCreateView, the only place the title is set. The
 * caller's listener is wrapped so that the popup is dismissed before each event is forwarded.
 */
package com.velmeren.UI.Modules.Booking.Boarding.Views.Table;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingResources;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.BaseBookingFragment;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.Date;

public class BoardingCellDetailsPopup extends PopupFragment {

    public void setListener(BoardingCellDetailsFragment.EventListener listener) {
        // Each callback dismisses first and forwards afterwards; with a null caller listener the
        // popup still closes.
        mContentFragment.setListener(new BoardingCellDetailsFragment.EventListener() {
            @Override
            public void onBookingSelected(DBBooking booking) {
                dismiss();
                if (listener != null) {
                    listener.onBookingSelected(booking);
                }
            }

            @Override
            public void onBook(BaseBookingFragment.BookingType bookingType, Date date, DBBookingResources resources) {
                dismiss();
                if (listener != null) {
                    listener.onBook(bookingType, date, resources);
                }
            }
        });
    }

    public void setInfo(BoardingMasterTableFragment.ResourcesInfo info) {
        // Kept here for the title and passed on to the content fragment, which draws it once its
        // own view exists.
        mInfo = info;
        mContentFragment.setInfo(info);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_container, container, false);

        NavigationFragment navigationFragment = new NavigationFragment();

        MaterialGlyphButton closeButton = new MaterialGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_closebutton_style);
        closeButton.setOnClickListener(b -> dismiss());

        // The close button goes on the content fragment's navigation item, which the navigation
        // fragment below displays.
        mContentFragment.getNavigationItem().setRightButton(closeButton);

        // The title is set only while the view is built, so a later setInfo does not change it.
        invalidateTitle();

        navigationFragment.pushFragmentAnimated(mContentFragment, false);

        getChildFragmentManager().beginTransaction()
                .replace(R.id.container, navigationFragment)
                .commit();

        return view;
    }

    private void invalidateTitle() {
        if (mInfo == null) {
            return;
        }
        // A cell with a resource is titled with the resource's name; the others use the localized
        // reservations label.
        String title = mInfo.resource != null
                ? mInfo.resource.name
                : LocalizationManager.getString(R.string.reservations);
        mContentFragment
                .getNavigationItem()
                .setTitle(title);
    }

    private BoardingMasterTableFragment.ResourcesInfo mInfo;
    /**
     * Created with the popup, so setInfo and setListener work before the popup is shown.
     */
    private final BoardingCellDetailsFragment mContentFragment = new BoardingCellDetailsFragment();

    public static void show(@NonNull FragmentManager manager, BoardingMasterTableFragment.ResourcesInfo info, BoardingCellDetailsFragment.EventListener listener) {
        BoardingCellDetailsPopup popup = new BoardingCellDetailsPopup();
        popup.setInfo(info);
        popup.setListener(listener);
        popup.show(manager, popup.getClass().getSimpleName());
    }

    @Override
    protected float getDisplayHeightPercent() {
        // Fractions handed to PopupFragment: 0.9 of the display height here and 0.4 of the width
        // below.
        return 0.9f;
    }

    @Override
    protected float getDisplayWidthPercent() {
        return 0.4f;
    }
}
