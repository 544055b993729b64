/*
 * Shows a popup of options for one booking. The caller passes the booking, the action list and the
 * listener through show, which stores them in fields before the dialog is displayed. onCreateView
 * passes them to a single BookingMoreOptionsDialogFragment instance, which it pushes into a
 * NavigationFragment placed in the options container. The title is the customer's full name
 * followed by the product name. The back button returns the inner fragment to its action list, and
 * the close button dismisses. onResume then sizes the window and the content area from the screen
 * height.
 */
package com.velmeren.UI.Modules.Booking;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.BaseBookingFragment.BookingAction;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.UI.Components.ICDialogFragment;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.List;

public class BookingMoreOptionsDialog extends ICDialogFragment implements ICFragment.EventListener {

    private ConstraintLayout mRootLayout;

    private ICFragment.EventListener listener;
    private DBBooking mBooking;
    /**
     * Created once with the dialog and reused. onCreateView configures this same instance each
     * time a view is built.
     */
    private final BookingMoreOptionsDialogFragment mBookingMoreOptionsDialogFragment
            = new BookingMoreOptionsDialogFragment();
    private FrameLayout mContentView;
    /**
     * When true, the inner fragment opens straight on the status list and no back button is added
     * to its navigation item.
     */
    private boolean mShowStatusOnStart = false;

    public ICFragment.EventListener getListener() {
        return listener;
    }

    public void setListener(ICFragment.EventListener listener) {
        this.listener = listener;
    }

    public DBBooking getBooking() {
        return mBooking;
    }

    public void setBooking(DBBooking mBooking) {
        this.mBooking = mBooking;
    }

    /**
     * Set by show before the dialog is displayed and passed to the inner fragment in onCreateView.
     */
    List<BookingAction> mBookingActions;

    public List<BookingAction> getBookingActions() {
        return mBookingActions;
    }

    public void setBookingActions(List<BookingAction> mBookingActions) {
        this.mBookingActions = mBookingActions;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if(window != null) {
            // requestFeature must run before the window gets its content, which is why it is done
            // here rather than after the view is attached.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored without a booking: nothing to show, so close.
        if (savedInstanceState != null && mBooking == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Dialog dialog = getDialog();

        // Each early return in this method leaves the window at its default size.
        if (dialog == null) {
            return;
        }

        final Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams params = window.getAttributes();
        if (params == null) {
            return;
        }

        // Both the dialog width and the content max height are derived from the screen height
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // The width comes from the screen height, not the width. For example, a screen 1600 px
        // tall gives a dialog 800 px wide.
        int width = (int) (0.5 * displayMetrics.heightPixels);
        params.width = width;

        window.setAttributes(params);

        // The int cast truncates. For example, 1600 px gives 1120 px as the content's maximum
        // height.
        int defaultHeight = (int) (0.7 * displayMetrics.heightPixels);

        ConstraintSet constraintSet = new ConstraintSet();
        // Cloning copies the layout's existing constraints, so applying the set changes only the
        // max height and keeps every other constraint.
        constraintSet.clone(mRootLayout);
        // mRootLayout and mContentView are assigned in onCreateView, which runs before onResume.
        constraintSet.constrainMaxHeight(mContentView.getId(), defaultHeight);
        constraintSet.applyTo(mRootLayout);
    }


    public void show(FragmentManager fragmentManager, final DBBooking booking,
                     List<BookingAction> bookingActions, final ICFragment.EventListener listener) {
        show(fragmentManager, booking, bookingActions, listener, false);
    }

    public void show(FragmentManager fragmentManager, final DBBooking booking,
                     List<BookingAction> bookingActions, final ICFragment.EventListener listener,
                     boolean showStatusOnStart) {

        setBooking(booking);
        setBookingActions(bookingActions);
        setListener(listener);

        this.mShowStatusOnStart = showStatusOnStart;

        // getTag returns this fragment's own tag, which is null until the fragment has been added,
        // so a first show passes a null tag.
        show(fragmentManager, getTag());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_booking_more_options_dialog, container, false);
        mRootLayout = view.findViewById(R.id.root_layout);
        mContentView = view.findViewById(R.id.options_container);

        final NavigationFragment moreOptionsNavFragment = new NavigationFragment();
        MaterialGlyphButton backButton = new MaterialGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_backbutton_style);
        MaterialGlyphButton closeButton = new MaterialGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_closebutton_style);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebuilding with no additional options brings back the booking action list and
                // hides this back button again.
                mBookingMoreOptionsDialogFragment.setupAdapter();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Requires show to have set a booking, because getBooking is dereferenced without a null
        // check.
        DBBooking booking = getBooking();
        DBCustomer customer = booking.getCustomer();
        DBProductService productService = booking.getProductService();

        String productName = productService != null ? productService.name : "";
        String title = "";

        // Without a customer the title stays empty even if the product is known. With a customer
        // but no product, the title ends in " - ".
        if (customer != null) {
            title = String.format("%s - %s", customer.getFullName(), productName);
        }

        if (!mShowStatusOnStart) {
            mBookingMoreOptionsDialogFragment.getNavigationItem().setLeftButton(backButton);
        }

        mBookingMoreOptionsDialogFragment.getNavigationItem().setRightButton(closeButton);
        mBookingMoreOptionsDialogFragment.getNavigationItem().setTitle(title);

        // All inner state is set before the push, so the inner fragment's onCreateView reads the
        // right booking, actions and start mode.
        mBookingMoreOptionsDialogFragment.setBooking(booking);
        mBookingMoreOptionsDialogFragment.setBookingActions(getBookingActions());
        mBookingMoreOptionsDialogFragment.setListener(getListener());
        mBookingMoreOptionsDialogFragment.setStartWithStatusSelection(mShowStatusOnStart);

        getChildFragmentManager().beginTransaction()
                .replace(R.id.options_container, moreOptionsNavFragment)
                .commit();
        moreOptionsNavFragment.pushFragmentAnimated(mBookingMoreOptionsDialogFragment, false);

        return view;
    }

}
