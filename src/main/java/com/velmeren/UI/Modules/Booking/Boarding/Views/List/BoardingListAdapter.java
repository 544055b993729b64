/*
 * Binds a list of BoardingListModel rows to item views for an Android AdapterView, with one row
 * per booking. submitData swaps in the rows and asks the list to redraw. getView then reuses or
 * inflates a row view and copies text, icons and visibility flags from the model. It also rebuilds
 * the row's event entries and wires click handlers that pass the row's DBBooking to the
 * EventListener. The FragmentManager and listener are set apart from the data and read only while
 * binding or clicking, so rows bound before setFragmentManager get event entries built with
 * whatever the field held then.
 */
package com.velmeren.UI.Modules.Booking.Boarding.Views.List;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBConversation;
import com.velmeren.Helpers.CustomIconHelper;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.Boarding.BoardingEvent;
import com.velmeren.UI.Shared.Controls.FA6GlyphView;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BoardingListAdapter extends BaseAdapter {
    /**
     * Starts as an empty list so getCount returns 0 before the first submitData call.
     */
    private List<BoardingListModel> data = new ArrayList<>();
    private FragmentManager mFragmentManager;
    private EventListener mListener;

    public void submitData(List<BoardingListModel> data) {
        // A null list becomes an immutable empty list, so getCount never sees null. A non-null
        // list is kept by reference, not copied. notifyDataSetChanged makes the AdapterView ask
        // getCount and getView again.
        this.data = data != null ? data : Collections.<BoardingListModel>emptyList();
        notifyDataSetChanged();
    }

    /**
     * Read during getView and handed to BoardingEvent.addEvent, so it should be set before rows
     * are bound.
     */
    public void setFragmentManager(FragmentManager fragmentManager) {
        this.mFragmentManager = fragmentManager;
    }

    /**
     * May be null or swapped at any time; the click handlers read this field when the click
     * happens, so a new listener also serves rows already on screen.
     */
    public void setListener(EventListener listener) {
        this.mListener = listener;
    }

    /**
     * onChangeStatus is raised by both the next-status glyph and the status button;
     * onBookingSelected by the icons row and the name text.
     */
    public interface EventListener {
        void onChangeStatus(DBBooking booking);
        void onPreviousStatus(DBBooking booking);
        void onBookingSelected(DBBooking booking);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public BoardingListModel getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the booking's mobileId, so the same booking keeps the same id across
        // resubmits and positions.
        return getItem(position).getBooking().mobileId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view already carries the ViewHolder set as its tag by inflateViews; only a
        // fresh row pays for inflation and the findViewById lookups.
        if (convertView == null) {
            convertView = inflateViews(parent);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        final BoardingListModel item = getItem(position);

        // A null item or booking returns the view without binding, so a recycled view keeps the
        // content of the row it last showed.
        if (item == null) return convertView;

        final DBBooking booking = item.getBooking();

        if (booking == null) return convertView;

        CustomIconHelper.setupIconsLayout(viewHolder.mCustomIconsLayout, booking.getCustomer());

        // The service type must be non-null here; only its icon resource may be null, in which
        // case the type glyph keeps its previous text.
        Integer typeIcon = item.getServiceType().getIconRes();

        if (typeIcon != null) {
            // The Integer is unboxed, so setText takes it as a resource id rather than as
            // characters.
            viewHolder.mTypeView.setText(typeIcon);
        }

        if (item.getStatus() != null) {
            viewHolder.mStatusView.setText(item.getStatus().getIconId());
        }

        viewHolder.mRootContainer.setBackgroundResource(item.getBackgroundResId());
        viewHolder.mNameTextView.setText(item.getName());
        viewHolder.mDescriptionTextView.setText(item.getDescription());
        viewHolder.mResourceTextView.setText(item.getResourceName());
        viewHolder.mProviderTextView.setText(item.getProviderName());
        viewHolder.mDurationTextView.setText(item.getDurationText());
        viewHolder.mNextStatusButton.setText(item.getNextActionResId());
        viewHolder.mStatusButton.setText(item.getActionName());

        // The date text is written only for rows not checked out; whether the date view shows at
        // all is set by dateVisibility further down.
        if (!item.isCheckedOut) {
            viewHolder.mDateTextView.setText(item.getDateText());
        }

        // Cleared first because a recycled view still holds the event entries of its earlier row;
        // without this, entries would pile up across rebinds.
        viewHolder.mEventsContainer.removeAllViews();

        if (!item.getEvents().isEmpty()) {
            for (BoardingEvent event : item.getEvents()) {
                // Each entry is added with the booking the event itself carries, not the row's
                // booking.
                BoardingEvent.addEvent(event, viewHolder.mEventsContainer, event.getBooking(), mFragmentManager, false);
            }
        }

        // Visibility is applied after all content, each from a flag precomputed on the model, so
        // this method makes no show or hide decisions of its own.
        viewHolder.mTypeView.setVisibility(item.typeVisibility);
        viewHolder.mDescriptionTextView.setVisibility(item.descriptionVisibility);
        viewHolder.mDateTextView.setVisibility(item.dateVisibility);
        viewHolder.mResourceTextView.setVisibility(item.resourceVisibility);
        viewHolder.mProviderTextView.setVisibility(item.providerVisibility);
        viewHolder.mDurationTextView.setVisibility(item.durationVisibility);
        viewHolder.mWarningIconView.setVisibility(item.warningVisibility);
        viewHolder.mExpiredFieldsAlertIconView.setVisibility(item.expiredFieldsVisibility);
        viewHolder.mBookingAlertsIconView.setVisibility(item.alertsVisibility);
        viewHolder.mFamilyIconView.setVisibility(item.familyIconVisibility);
        viewHolder.mBoardingIconView.setVisibility(item.boardingIconVisibility);
        viewHolder.mUnsubscribeIconView.setVisibility(item.unsubscribeVisibility);
        viewHolder.mEmployeePreferenceIconView.setVisibility(item.employeePreferenceVisibility);
        viewHolder.mFirstAppointmentIconView.setVisibility(item.firstAppointmentVisibility);
        viewHolder.mMembershipIconView.setVisibility(item.membershipVisibility);
        viewHolder.mOnlineBookingIconView.setVisibility(item.onlineBookingVisibility);
        viewHolder.mDepositIconView.setVisibility(item.depositVisibility);
        viewHolder.mNoteIconView.setVisibility(item.noteVisibility);
        viewHolder.mCreditCardIconView.setVisibility(item.creditCardVisibility);
        viewHolder.mIconsLayout.setVisibility(item.iconsVisibility);
        viewHolder.mNextStatusButton.setVisibility(item.nextButtonVisibility);
        viewHolder.mStatusView.setVisibility(item.statusVisibility);
        viewHolder.mPreviousStatusButton.setVisibility(item.previousButtonVisibility);
        viewHolder.mStatusButton.setVisibility(item.statusButtonVisibility);
        viewHolder.mUnreadMessagesBadge.setVisibility(item.unreadMessagesVisibility);

        // The badge text is set only for a positive count; the badge's visibility comes from its
        // own flag, so a zero count with a visible flag shows stale or layout text.
        if (item.unreadMessagesCount > 0) {
            viewHolder.mUnreadMessagesBadge.setText(DBConversation.formatUnreadMessagesCount(item.unreadMessagesCount));
        }

        // Handlers are reassigned on every bind so a recycled view's lambdas capture this row's
        // booking instead of the one it showed before.
        viewHolder.mIconsLayout.setOnClickListener(v -> onBookingSelected(booking));

        viewHolder.mNameTextView.setOnClickListener(v -> onBookingSelected(booking));

        // The next-status glyph and the status button at the end both go through onChangeStatus,
        // so the listener cannot tell them apart.
        viewHolder.mNextStatusButton.setOnClickListener(view -> onChangeStatus(booking));

        viewHolder.mPreviousStatusButton.setOnClickListener(view -> onPreviousStatus(booking));

        viewHolder.mStatusButton.setOnClickListener(view -> onChangeStatus(booking));

        return convertView;
    }

    /**
     * With no listener set, status clicks are dropped silently.
     */
    private void onChangeStatus(DBBooking currentBooking) {
        if (mListener != null) {
            mListener.onChangeStatus(currentBooking);
        }
    }

    /**
     * Same null guard; taps on the icons row or the name do nothing without a listener.
     */
    private void onBookingSelected(DBBooking booking) {
        if (mListener != null) {
            mListener.onBookingSelected(booking);
        }
    }

    /**
     * Only the previous-status glyph reaches this path.
     */
    private void onPreviousStatus(DBBooking booking) {
        if (mListener != null) {
            mListener.onPreviousStatus(booking);
        }
    }

    /**
     * Inflates with attachToRoot false because the AdapterView adds the row itself. All child
     * lookups happen once here and are cached in the ViewHolder stored as the view's tag, which
     * getView casts back.
     */
    private View inflateViews(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.item_of_boarding_grid, parent, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.mTypeView = v.findViewById(R.id.type_view);
        viewHolder.mStatusView = v.findViewById(R.id.status_icon_view);
        viewHolder.mNameTextView = v.findViewById(R.id.name_text_view);
        viewHolder.mRootContainer = v.findViewById(R.id.root_container);
        viewHolder.mDescriptionTextView = v.findViewById(R.id.description_text_view);
        viewHolder.mResourceTextView = v.findViewById(R.id.resources_text_view);
        viewHolder.mProviderTextView = v.findViewById(R.id.provider_text_view);
        viewHolder.mDurationTextView = v.findViewById(R.id.duration_text_view);
        viewHolder.mEventsContainer = v.findViewById(R.id.events_container);
        viewHolder.mDateTextView = v.findViewById(R.id.date_text_view);
        viewHolder.mStatusButton = v.findViewById(R.id.status_button);
        viewHolder.mPreviousStatusButton = v.findViewById(R.id.previous_status_button);
        viewHolder.mNextStatusButton = v.findViewById(R.id.next_status_button);
        viewHolder.mWarningIconView = v.findViewById(R.id.warning_icon_view);
        viewHolder.mExpiredFieldsAlertIconView = v.findViewById(R.id.alert_expired_fields_icon_view);
        viewHolder.mBookingAlertsIconView = v.findViewById(R.id.booking_alerts_icon_view);
        viewHolder.mFamilyIconView = v.findViewById(R.id.family_icon_view);
        viewHolder.mBoardingIconView = v.findViewById(R.id.boarding_icon_view);
        viewHolder.mUnsubscribeIconView = v.findViewById(R.id.parent_unsubscribe_icon_view);
        viewHolder.mEmployeePreferenceIconView = v.findViewById(R.id.employee_preference_icon_view);
        viewHolder.mFirstAppointmentIconView = v.findViewById(R.id.first_appointment_icon_view);
        viewHolder.mMembershipIconView = v.findViewById(R.id.membership_icon_view);
        viewHolder.mOnlineBookingIconView = v.findViewById(R.id.online_booking_icon_view);
        viewHolder.mDepositIconView = v.findViewById(R.id.deposit_icon_view);
        viewHolder.mNoteIconView = v.findViewById(R.id.note_icon_view);
        viewHolder.mCreditCardIconView = v.findViewById(R.id.credit_card_icon_view);
        viewHolder.mIconsLayout = v.findViewById(R.id.icons_layout);
        viewHolder.mUnreadMessagesBadge = v.findViewById(R.id.unread_messages_badge);
        viewHolder.mCustomIconsLayout = v.findViewById(R.id.custom_icons_layout);
        v.setTag(viewHolder);
        return v;
    }

    /**
     * Holds one inflated row's child views, and each field's type matches the widget in the item
     * layout. The fields are private but read directly by the enclosing adapter.
     */
    public static class ViewHolder {
        private FA6GlyphView mTypeView;
        private MaterialGlyphView mStatusView;
        private TextView mNameTextView;
        private ConstraintLayout mRootContainer;
        private TextView mDescriptionTextView;
        private TextView mResourceTextView;
        private TextView mProviderTextView;
        private TextView mDurationTextView;
        private LinearLayout mEventsContainer;
        private TextView mDateTextView;
        private Button mStatusButton;
        private FA6GlyphView mPreviousStatusButton;
        private FA6GlyphView mNextStatusButton;
        private MaterialGlyphView mWarningIconView;
        private FA6GlyphView mExpiredFieldsAlertIconView;
        private FA6GlyphView mBookingAlertsIconView;
        private FA6GlyphView mFamilyIconView;
        private FA6GlyphView mBoardingIconView;
        private FA6GlyphView mUnsubscribeIconView;
        private MaterialGlyphView mEmployeePreferenceIconView;
        private FA6GlyphView mFirstAppointmentIconView;
        private MaterialGlyphView mMembershipIconView;
        private MaterialGlyphView mOnlineBookingIconView;
        private MaterialGlyphView mDepositIconView;
        private MaterialGlyphView mNoteIconView;
        private MaterialGlyphView mCreditCardIconView;
        private View mIconsLayout;
        private TextView mUnreadMessagesBadge;
        private LinearLayout mCustomIconsLayout;
    }
}
