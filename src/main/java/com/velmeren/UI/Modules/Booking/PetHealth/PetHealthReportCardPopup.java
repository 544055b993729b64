package com.velmeren.UI.Modules.Booking.PetHealth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBPetHealthCategory;
import com.velmeren.DB.Models.DBPetReportCard;
import com.velmeren.R;
import com.velmeren.UI.Modules.CustomerDisplay.Order.RelatedProductInfo;
import com.velmeren.UI.Shared.Components.PopupFragment;

import java.util.List;

/**
 * Hosts the {@link PetHealthReportCardFragment} in a popup container and forwards
 * the result (and any related product offers) to the presenting screen.
 */
public class PetHealthReportCardPopup extends PopupFragment {

    private DBBooking mBooking;
    private boolean mReadOnly;
    private boolean mCompleteServiceOnFinish;
    private EventListener mEventListener;

    public void setBooking(DBBooking booking) {
        mBooking = booking;
    }

    public void setReadOnly(boolean readOnly) {
        mReadOnly = readOnly;
    }

    public void setCompleteServiceOnFinish(boolean completeServiceOnFinish) {
        mCompleteServiceOnFinish = completeServiceOnFinish;
    }

    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }

    /**
     * Whether the report card should be prompted for this booking:
     * the company feature is enabled, the booking has an id, no report card
     * exists for it yet, and the pet type has categories.
     */
    public static boolean shouldPrompt(DBBooking booking) {
        if (!DBCompany.isPetHealthPromptEnabled()) {
            return false;
        }
        // A server id is required, both to look up an existing card and to post a new one.
        if (booking == null || booking.serverId == null) {
            return false;
        }
        if (DBPetReportCard.findByBookingId(booking.serverId) != null) {
            return false;
        }
        DBCustomer customer = booking.getCustomer();
        DBCustomer.PetType petType = customer != null ? customer.getPetType() : null;
        // A customer or pet type that is missing passes a null id, and the category lookup decides
        // what that returns.
        return !DBPetHealthCategory.getForPetType(petType != null ? petType.getId() : null).isEmpty();
    }

    @Override
    public float getDisplayHeightPercent() {
        return 0.9f;
    }

    @Override
    public float getDisplayWidthPercent() {
        return 0.45f;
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_container, container, false);

        PetHealthReportCardFragment fragment = new PetHealthReportCardFragment();
        fragment.setBooking(mBooking);
        fragment.setReadOnly(mReadOnly);
        fragment.setCompleteServiceOnFinish(mCompleteServiceOnFinish);
        fragment.setListener((saved, offers) -> {
            if (mEventListener != null) {
                // Only the complete-service flag and offers are forwarded; the saved flag itself
                // is not. Offers are null whenever the card was not saved.
                mEventListener.onReportCardFinished(mCompleteServiceOnFinish, offers);
            }
            // The popup closes after every outcome: saved, skipped, closed or failed.
            dismiss();
        });

        // A new fragment is built on each view creation. The replace swaps out any child left in
        // the container instead of stacking another.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commit();

        return view;
    }

    public interface EventListener {
        /**
         * @param shouldCompleteService the value set via {@link #setCompleteServiceOnFinish(boolean)}.
         * @param offers                related product offers when the report card was saved, or null.
         */
        void onReportCardFinished(boolean shouldCompleteService, List<RelatedProductInfo> offers);
    }
}
