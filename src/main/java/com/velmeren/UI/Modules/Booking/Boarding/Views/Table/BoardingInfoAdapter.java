package com.velmeren.UI.Modules.Booking.Boarding.Views.Table;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.DB.AlertCriteria;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingResources;
import com.velmeren.DB.Models.DBConversation;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Helpers.CustomIconHelper;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.Settings.BookingSettings;
import com.velmeren.UI.Shared.Controls.FA6GlyphView;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.isskit.Helpers.Image.ImageLoadingManager;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.ImageTextPlaceholderView;

import java.sql.Date;
import java.util.Objects;

public class BoardingInfoAdapter extends ListAdapter<BoardingInfoAdapter.Model, BoardingInfoAdapter.ViewHolder> {

    /**
     * Two rows are the same item only when both bookings exist and both their serverId and
     * mobileId match. A null booking never matches, so that row is always treated as new.
     */
    private static final DiffUtil.ItemCallback<Model> sDiffCallback = new DiffUtil.ItemCallback<Model>() {
        @Override
        public boolean areItemsTheSame(@NonNull Model oldItem, @NonNull Model newItem) {
            return oldItem.booking != null && newItem.booking != null &&
                    Objects.equals(oldItem.booking.serverId, newItem.booking.serverId) &&
                    Objects.equals(oldItem.booking.mobileId, newItem.booking.mobileId);
        }

        @Override
        public boolean areContentsTheSame(@NonNull Model oldItem, @NonNull Model newItem) {
            // Contents are compared through Model.equals. Any field that affects the row must take
            // part in equals, or DiffUtil will skip the rebind.
            return oldItem.equals(newItem);
        }
    };

    private EventListener mListener;

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    public BoardingInfoAdapter() {
        super(sDiffCallback);
    }

    @Override
    public @NonNull ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_boarding_info, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The Model constructor dereferences its booking, so every non-null model here has a
        // non-null booking.
        Model model = getItem(position);
        if (model == null) {
            return;
        }

        CustomIconHelper.setupIconsLayout(holder.mCustomIconsLayout, model.booking.getCustomer());

        Integer iconResId = model.serviceType.getIconRes();
        // The glyph is only set when an icon exists. Otherwise a recycled holder keeps its old
        // glyph, and the visibility call below hides it.
        if (iconResId != null) {
            holder.mTypeView.setText(iconResId);
        }
        // A null status leaves the previous glyph in place. statusVisibility is GONE in exactly
        // that case, so it is never shown.
        if (model.status != null) {
            holder.mStatusView.setText(model.status.getIconId());
        }
        holder.mCustomerIcon.setPlaceholderText(model.customer.getInitials());
        if (model.customer.imageUrl != null) {
            holder.mCustomerIcon.getImageView().setImageUrl(model.customer.imageUrl, ImageLoadingManager.getImageLoader());
        }
        holder.mTypeView.setVisibility(iconResId != null ? View.VISIBLE : View.GONE);
        holder.mNameTextView.setText(model.name);
        holder.mDescriptionTextView.setText(model.description);
        holder.mResourceTextView.setText(model.resourceName);
        holder.mCheckInTextView.setText(model.checkInText);
        holder.mCheckOutTextView.setText(model.checkOutText);
        // Check-out text is an empty string whenever it should not appear, so emptiness alone
        // decides visibility.
        holder.mCheckOutTextView.setVisibility(TextUtils.isEmpty(model.checkOutText) ? View.GONE : View.VISIBLE);
        holder.mDescriptionTextView.setVisibility(model.descriptionVisibility);
        holder.mResourceTextView.setVisibility(model.resourceVisibility);
        holder.mWarningIconView.setVisibility(model.warningVisibility);
        holder.mExpiredFieldsAlertIconView.setVisibility(model.expiredFieldsVisibility);
        holder.mBookingAlertsIconView.setVisibility(model.alertsVisibility);
        holder.mIconsLayout.setVisibility(model.iconsVisibility);
        holder.mStatusView.setVisibility(model.statusVisibility);
        holder.mUnreadMessagesBadge.setVisibility(model.unreadMessagesVisibility);
        // The badge text is only refreshed for a positive count. At zero the badge is already GONE
        // from the line above.
        if (model.unreadMessagesCount > 0) {
            holder.mUnreadMessagesBadge.setText(DBConversation.formatUnreadMessagesCount(model.unreadMessagesCount));
        }

        // The listener is reassigned on every bind so a recycled row reports the booking it now
        // shows, not an earlier one.
        holder.mContentLayout.setOnClickListener(view -> onBookingSelected(model.booking));
    }

    private void onBookingSelected(DBBooking booking) {
        if (mListener != null) {
            mListener.onBookingSelected(booking);
        }
    }

    /**
     * An immutable snapshot of everything one row shows, worked out once when the model is built.
     * Binding does no lookups, and equals can tell when a row changed.
     */
    public static class Model {
        private final DBBooking booking;
        private final DBCustomer customer;
        private final DBProductService.ServiceType serviceType;
        private final String name;
        private final String description;
        private final String resourceName;
        private final String checkInText;
        private final String checkOutText;
        private final int descriptionVisibility;
        private final int resourceVisibility;
        private final int warningVisibility;
        private final int alertsVisibility;
        private final int expiredFieldsVisibility;
        private final int iconsVisibility;
        private final int unreadMessagesCount;
        private final int unreadMessagesVisibility;
        private final DBBooking.BookingStatus status;
        private final int statusVisibility;

        public Model(DBBooking booking) {
            this.booking = booking;
            this.customer = booking.getCustomer();
            DBBooking.BookingStatus bookingStatus = booking.getStatus();
            DBBookingResources resource = booking.getResource();

            DBProductService productService = booking.getProductService();
            this.name = this.customer != null ? this.customer.getFullName() : "";
            this.description = this.customer != null ? this.customer.getChildCustomerDescription() : null;
            // Falls back to Boarding when there is no product service or it has no service type
            // id.
            this.serviceType = productService != null && productService.serviceTypeId != null ? DBProductService.ServiceType.fromId(productService.serviceTypeId) : DBProductService.ServiceType.Boarding;
            // True for both Confirmed and NotConfirmed. Only those two
            // statuses get a status icon; every other status hides it.
            boolean isPending = bookingStatus == DBBooking.BookingStatus.Confirmed || bookingStatus == DBBooking.BookingStatus.NotConfirmed;
            this.status = isPending ? bookingStatus : null;
            this.statusVisibility = isPending ? View.VISIBLE : View.GONE;

            // An empty name pairs with resourceVisibility GONE. The resource row is hidden rather
            // than shown blank.
            this.resourceName = resource != null ? resource.name : "";

            Date startDate = booking.getStartDate();
            Date endDate = booking.getEndDate();
            // Check-in and check-out use the same format flags so both lines read alike. Check-in
            // needs only a start date.
            this.checkInText = startDate != null
                    ? String.format("%s: %s",
                    LocalizationManager.getString(R.string.booking_action_check_in),
                    LocalizationManager.formatDate(startDate, 131089))
                    : "";
            // Check-out also requires time selection to be enabled on the booking. Otherwise the
            // text is empty and the view is hidden.
            this.checkOutText = endDate != null && booking.isTimeSelectionEnabled()
                    ? String.format("%s: %s",
                    LocalizationManager.getString(R.string.booking_action_check_out),
                    LocalizationManager.formatDate(endDate, 131089))
                    : "";

            // Booking alert notes and parent data count toward the alert icon. The location scope
            // follows the booking settings.
            AlertCriteria alertCriteria = new AlertCriteria().includeBookingAlertNotes().includeParentData().forCurrentLocationOnly(BookingSettings.forCurrentLocationOnly());

            boolean customerIsValid = this.customer != null;
            boolean hasAlerts = customerIsValid && !customer.getAlerts(alertCriteria).isEmpty();
            // Only an explicit FALSE marks the profile incomplete. A null isInfoCompleted shows no
            // warning.
            boolean hasIncompleteProfile = Boolean.FALSE.equals(booking.isInfoCompleted);
            // Expiring fields are judged against the booking's start date, so a booking without
            // one never shows this icon.
            boolean hasExpiringFields = customerIsValid && startDate != null && !customer.getExpiringDates(startDate).isEmpty();
            // The icons container is shown when at least one of its three icons is visible, so it
            // is never shown empty.
            boolean hasIcons = hasIncompleteProfile || hasAlerts || hasExpiringFields;

            this.descriptionVisibility = TextUtils.isEmpty(this.description) ? View.GONE : View.VISIBLE;
            this.resourceVisibility = resource != null ? View.VISIBLE : View.GONE;
            this.warningVisibility = hasIncompleteProfile ? View.VISIBLE : View.GONE;
            this.alertsVisibility = hasAlerts ? View.VISIBLE : View.GONE;
            this.expiredFieldsVisibility = hasExpiringFields ? View.VISIBLE : View.GONE;
            this.iconsVisibility = hasIcons ? View.VISIBLE : View.GONE;
            this.unreadMessagesCount = DBConversation.getUnreadMessagesCount(customer);
            this.unreadMessagesVisibility = this.unreadMessagesCount > 0 ? View.VISIBLE : View.GONE;
        }

        /**
         * Must stay in step with hashCode, which hashes the same set of fields. The customer is
         * not compared directly; it affects the row through name, description and the flags.
         */
        @Override
        public boolean equals(Object o) {
            if (o == null || getClass() != o.getClass()) return false;
            Model model = (Model) o;
            return descriptionVisibility == model.descriptionVisibility &&
                    resourceVisibility == model.resourceVisibility &&
                    warningVisibility == model.warningVisibility &&
                    alertsVisibility == model.alertsVisibility &&
                    expiredFieldsVisibility == model.expiredFieldsVisibility &&
                    iconsVisibility == model.iconsVisibility &&
                    statusVisibility == model.statusVisibility &&
                    unreadMessagesCount == model.unreadMessagesCount &&
                    Objects.equals(booking, model.booking) &&
                    serviceType == model.serviceType &&
                    Objects.equals(name, model.name) &&
                    Objects.equals(description, model.description) &&
                    Objects.equals(resourceName, model.resourceName) &&
                    Objects.equals(checkInText, model.checkInText) &&
                    Objects.equals(checkOutText, model.checkOutText) &&
                    status == model.status;
        }

        @Override
        public int hashCode() {
            return Objects.hash(
                    booking,
                    serviceType,
                    name,
                    description,
                    resourceName,
                    checkInText,
                    checkOutText,
                    descriptionVisibility,
                    resourceVisibility,
                    warningVisibility,
                    alertsVisibility,
                    expiredFieldsVisibility,
                    iconsVisibility,
                    status,
                    statusVisibility,
                    unreadMessagesCount
            );
        }
    }

    /**
     * Child views are looked up once per inflated row and reused on every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final View mContentLayout;
        private final FA6GlyphView mTypeView;
        private final MaterialGlyphView mStatusView;
        private final TextView mNameTextView;
        private final TextView mDescriptionTextView;
        private final TextView mResourceTextView;
        private final TextView mCheckInTextView;
        private final TextView mCheckOutTextView;
        private final MaterialGlyphView mWarningIconView;
        private final FA6GlyphView mExpiredFieldsAlertIconView;
        private final FA6GlyphView mBookingAlertsIconView;
        private final View mIconsLayout;
        private final LinearLayout mCustomIconsLayout;
        private final ImageTextPlaceholderView mCustomerIcon;
        private final TextView mUnreadMessagesBadge;

        public ViewHolder(View itemView) {
            super(itemView);

            this.mContentLayout = itemView.findViewById(R.id.content_layout);
            this.mTypeView = itemView.findViewById(R.id.type_view);
            this.mStatusView = itemView.findViewById(R.id.status_icon_view);
            this.mNameTextView = itemView.findViewById(R.id.name_text_view);
            this.mDescriptionTextView = itemView.findViewById(R.id.description_text_view);
            this.mResourceTextView = itemView.findViewById(R.id.resources_text_view);
            this.mCheckInTextView = itemView.findViewById(R.id.check_in_text_view);
            this.mCheckOutTextView = itemView.findViewById(R.id.check_out_text_view);
            this.mWarningIconView = itemView.findViewById(R.id.warning_icon_view);
            this.mExpiredFieldsAlertIconView = itemView.findViewById(R.id.alert_expired_fields_icon_view);
            this.mBookingAlertsIconView = itemView.findViewById(R.id.booking_alerts_icon_view);
            this.mIconsLayout = itemView.findViewById(R.id.icons_layout);
            this.mCustomIconsLayout = itemView.findViewById(R.id.custom_icons_layout);
            this.mCustomerIcon = itemView.findViewById(R.id.customer_icon);
            this.mUnreadMessagesBadge = itemView.findViewById(R.id.unread_messages_badge);
        }
    }

    /**
     * Receives the booking of the tapped row; the adapter only calls it when a listener is set.
     */
    public interface EventListener {
        void onBookingSelected(@NonNull DBBooking booking);
    }
}
