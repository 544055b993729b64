package com.velmeren.UI.Modules.Booking.Boarding.Views.Days;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBConversation;
import com.velmeren.Helpers.CustomIconHelper;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.Boarding.BoardingEvent;
import com.velmeren.UI.Modules.Booking.Boarding.Views.List.BoardingListModel;
import com.velmeren.UI.Shared.Controls.FA6GlyphView;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

import java.util.Objects;

/**
 * Adapter for one day column. Rows are matched by their booking's serverId and mobileId, so an
 * edited booking is updated in place rather than removed and re-inserted.
 */
public class BoardingDaysAdapter extends ListAdapter<BoardingListModel, BoardingDaysAdapter.ViewHolder> {

    private static final DiffUtil.ItemCallback<BoardingListModel> sDiffCallback = new DiffUtil.ItemCallback<BoardingListModel>() {
        @Override
        public boolean areItemsTheSame(@NonNull BoardingListModel oldItem, @NonNull BoardingListModel newItem) {
            DBBooking oldBooking = oldItem.getBooking();
            DBBooking newBooking = newItem.getBooking();

            // A row whose booking is null never matches another row, so DiffUtil treats it as a
            // removal plus an insertion.
            if (oldBooking == null || newItem.getBooking() == null) {
                return false;
            }

            // Both ids must match. Objects.equals counts two null ids as equal, so two unsaved
            // bookings with equal mobileIds are the same item.
            return Objects.equals(oldBooking.serverId, newBooking.serverId) &&
                    Objects.equals(oldBooking.mobileId, newBooking.mobileId);
        }

        @Override
        public boolean areContentsTheSame(@NonNull BoardingListModel oldItem, @NonNull BoardingListModel newItem) {
            // Rows are rebound only when BoardingListModel.equals reports a difference.
            return oldItem.equals(newItem);
        }
    };

    public interface EventListener {
        void onBookingSelected(DBBooking booking);
    }

    private FragmentManager mFragmentManager;
    private EventListener mListener;

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    public BoardingDaysAdapter() {
        super(sDiffCallback);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_of_boarding_days, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BoardingListModel viewModel = getItem(position);
        // Returning early leaves a recycled holder showing whatever it was last bound to.
        if (viewModel == null) {
            return;
        }

        DBBooking booking = viewModel.getBooking();
        if (booking == null) {
            return;
        }

        CustomIconHelper.setupIconsLayout(holder.mCustomIconsLayout, booking.getCustomer());

        // With no status, the glyph keeps its previous text. Only statusVisibility below decides
        // whether it shows.
        if (viewModel.getStatus() != null) {
            holder.mStatusView.setText(viewModel.getStatus().getIconId());
        }
        holder.mNameTextView.setText(viewModel.getName());
        holder.mDescriptionTextView.setText(viewModel.getDescription());
        holder.mResourceTextView.setText(viewModel.getResourceName());
        // The date text is not refreshed for checked-out rows. dateVisibility below controls
        // whether the stale text is seen.
        if (!viewModel.isCheckedOut) {
            holder.mDateTextView.setText(viewModel.getDateText());
        }

        // Holders are recycled, so old event views must be cleared or they pile up across
        // bindings.
        holder.mEventsContainer.removeAllViews();
        boolean hasEvents = !viewModel.getEvents().isEmpty();
        holder.mEventsContainer.setVisibility(hasEvents ? View.VISIBLE : View.GONE);

        if (hasEvents) {
            for (BoardingEvent boardingEvent : viewModel.getEvents()) {
                BoardingEvent.addEvent(boardingEvent, holder.mEventsContainer, boardingEvent.getBooking(), mFragmentManager, true);
            }
        }

        holder.mDescriptionTextView.setVisibility(viewModel.descriptionVisibility);
        holder.mDateTextView.setVisibility(viewModel.dateVisibility);
        holder.mResourceTextView.setVisibility(viewModel.resourceVisibility);
        holder.mWarningIconView.setVisibility(viewModel.warningVisibility);
        holder.mExpiredFieldsAlertIconView.setVisibility(viewModel.expiredFieldsVisibility);
        holder.mBookingAlertsIconView.setVisibility(viewModel.alertsVisibility);
        holder.mFamilyIconView.setVisibility(viewModel.familyIconVisibility);
        holder.mIconsLayout.setVisibility(viewModel.iconsVisibility);
        holder.mStatusView.setVisibility(viewModel.statusVisibility);
        holder.mUnreadMessagesBadge.setVisibility(viewModel.unreadMessagesVisibility);
        // The badge text is only written for a positive count. Visibility comes from
        // unreadMessagesVisibility, not from the count.
        if (viewModel.unreadMessagesCount > 0) {
            holder.mUnreadMessagesBadge.setText(DBConversation.formatUnreadMessagesCount(viewModel.unreadMessagesCount));
        }

        // All three targets report the booking captured at bind time.
        holder.mIconsLayout.setOnClickListener(v -> onBookingSelected(booking));
        holder.mNameTextView.setOnClickListener(v -> onBookingSelected(booking));
        holder.mRootContainer.setOnClickListener(v -> onBookingSelected(booking));
    }

    private void onBookingSelected(DBBooking booking) {
        // With no listener set, clicks are ignored.
        if (mListener != null) {
            mListener.onBookingSelected(booking);
        }
    }

    /**
     * Looks up each child view once per holder, not once per bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final MaterialGlyphView mStatusView;
        private final TextView mNameTextView;
        private final LinearLayout mRootContainer;
        private final TextView mDescriptionTextView;
        private final TextView mResourceTextView;
        private final LinearLayout mEventsContainer;
        private final TextView mDateTextView;
        private final MaterialGlyphView mWarningIconView;
        private final FA6GlyphView mExpiredFieldsAlertIconView;
        private final FA6GlyphView mBookingAlertsIconView;
        private final FA6GlyphView mFamilyIconView;
        private final View mIconsLayout;
        private final LinearLayout mCustomIconsLayout;
        private final TextView mUnreadMessagesBadge;

        public ViewHolder(View view) {
            super(view);
            this.mStatusView = view.findViewById(R.id.status_icon_view);
            this.mNameTextView = view.findViewById(R.id.name_text_view);
            this.mRootContainer = view.findViewById(R.id.root_container);
            this.mDescriptionTextView = view.findViewById(R.id.description_text_view);
            this.mResourceTextView = view.findViewById(R.id.resources_text_view);
            this.mEventsContainer = view.findViewById(R.id.events_container);
            this.mDateTextView = view.findViewById(R.id.date_text_view);
            this.mWarningIconView = view.findViewById(R.id.warning_icon_view);
            this.mExpiredFieldsAlertIconView = view.findViewById(R.id.alert_expired_fields_icon_view);
            this.mBookingAlertsIconView = view.findViewById(R.id.booking_alerts_icon_view);
            this.mFamilyIconView = view.findViewById(R.id.family_icon_view);
            this.mIconsLayout = view.findViewById(R.id.icons_layout);
            this.mCustomIconsLayout = view.findViewById(R.id.custom_icons_layout);
            this.mUnreadMessagesBadge = (TextView) view.findViewById(R.id.unread_messages_badge);
        }
    }
}
