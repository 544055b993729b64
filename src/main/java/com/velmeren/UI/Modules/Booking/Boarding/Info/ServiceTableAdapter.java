/*
 * Builds and shows a list of a booking's service rows: one header row, the booked service itself,
 * and its add-ons. The static toModel methods turn a booking and its product service into a Model
 * row, and an ItemSelectionInfo argument marks the row as an add-on. onBindViewHolder fills one
 * shared layout per row, switching between its header and content sections. Complete and remove
 * buttons on add-on rows only report the requested status to the EventListener; the adapter never
 * edits the row itself, so the shown status changes only when a new list is submitted.
 */
package com.velmeren.UI.Modules.Booking.Boarding.Info;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.DB.ItemSelectionInfo;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBooking.BookingStatus;
import com.velmeren.DB.Models.DBBookingAddon;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.sql.Date;
import java.util.Objects;

public class ServiceTableAdapter extends ListAdapter<ServiceTableAdapter.Model, ServiceTableAdapter.ViewHolder> {
    /**
     * Row identity: any two headers count as the same item, and a header never matches a data row.
     * Two add-ons match on serverId alone, so add-ons whose serverIds are both null also count as
     * the same item.
     */
    private static final DiffUtil.ItemCallback<Model> sDiffCallback = new DiffUtil.ItemCallback<Model>() {
        @Override
        public boolean areItemsTheSame(@NonNull Model oldItem, @NonNull Model newItem) {
            if (oldItem.isHeader() && newItem.isHeader()) {
                return true;
            }

            if (oldItem.isHeader() || newItem.isHeader()) {
                return false;
            }

            if (oldItem.isAddon() && newItem.isAddon()) {
                return Objects.equals(oldItem.addon.serverId, newItem.addon.serverId);
            }

            // Also reached when only one side is an add-on, so such a pair matches if the service
            // text and total span are equal.
            return Objects.equals(oldItem.service, newItem.service) && Objects.equals(oldItem.total, newItem.total);
        }

        @Override
        public boolean areContentsTheSame(@NonNull Model oldItem, @NonNull Model newItem) {
            // Uses Model.equals, which compares every field including mode and status, so any
            // change in them rebinds the row.
            return oldItem.equals(newItem);
        }
    };

    /**
     * May stay null; updateStatus checks it before each call.
     */
    private EventListener mListener;

    public ServiceTableAdapter() {
        super(sDiffCallback);
    }

    public EventListener getListener() {
        return mListener;
    }

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses this one layout and viewType is ignored; onBindViewHolder picks the
        // header or content section.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_table_child, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Model item = getItem(position);
        if (item == null) {
            return;
        }

        boolean isHeader = item.isHeader();
        // Both visibilities are set on each bind because a recycled holder may last have shown the
        // other kind of row.
        holder.mHeaderLayout.setVisibility(isHeader ? View.VISIBLE : View.GONE);
        holder.mContentLayout.setVisibility(isHeader ? View.GONE : View.VISIBLE);

        if (isHeader) {
            return;
        }

        holder.mDatetimeTextView.setText(item.getDatetime());
        holder.mServiceTextView.setText(item.getService());
        holder.mProviderTextView.setText(item.getProvider());
        holder.mStatusTextView.setText(item.getStatus());
        holder.mTypeTextView.setText(item.getType());
        holder.mTotalTextView.setText(item.getTotal());

        boolean isAddon = item.isAddon();
        boolean isCompleted = item.isCompleted();
        // Buttons appear only on add-on rows whose booking allows changes. Complete shows while
        // the add-on is not ServiceComplete and Remove shows once it is, so at most one is
        // visible.
        boolean isChangesAllowed = isAddon && item.changesAllowed;

        holder.mCompleteButton.setVisibility(isChangesAllowed && !isCompleted ? View.VISIBLE : View.GONE);
        holder.mRemoveButton.setVisibility(isChangesAllowed && isCompleted ? View.VISIBLE : View.GONE);

        // Clears handlers so a holder recycled from an add-on row does not keep a lambda bound to
        // that older item.
        if (!isAddon) {
            holder.mCompleteButton.setOnClickListener(null);
            holder.mRemoveButton.setOnClickListener(null);
            return;
        }

        // Each lambda captures the item of this bind, so the listener receives the row that was
        // tapped.
        holder.mCompleteButton.setOnClickListener(
                view -> updateStatus(item, DBBooking.BookingStatus.ServiceComplete));
        // A null status asks the listener to clear the add-on's status, which getStatus then shows
        // as the localized "none" text.
        holder.mRemoveButton.setOnClickListener(
                view -> updateStatus(item, null));
    }

    private void updateStatus(Model item, DBBooking.BookingStatus status) {
        if (!item.isAddon()) {
            return;
        }

        EventListener listener = getListener();
        if (listener != null) {
            listener.onAddonStatusChanged(item, status);
        }
    }

    /**
     * Add-on rows are always typed AddOn, whatever the product's serviceTypeId.
     */
    private static String getTypeTitle(DBProductService productService, boolean isAddon) {
        return isAddon
                ? DBProductService.ServiceType.AddOn.getName()
                : DBProductService.ServiceType.fromId(productService.serviceTypeId).getName();
    }

    public interface EventListener {
        void onAddonStatusChanged(Model model, DBBooking.BookingStatus status);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View mHeaderLayout, mContentLayout;
        TextView mDatetimeTextView, mServiceTextView, mProviderTextView, mStatusTextView, mTypeTextView, mTotalTextView;
        Button mCompleteButton, mRemoveButton;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mHeaderLayout = itemView.findViewById(R.id.header_layout);
            mContentLayout = itemView.findViewById(R.id.content_layout);
            mDatetimeTextView = itemView.findViewById(R.id.datetime_text_view);
            mServiceTextView = itemView.findViewById(R.id.service_text_view);
            mProviderTextView = itemView.findViewById(R.id.provider_text_view);
            mStatusTextView = itemView.findViewById(R.id.status_text_view);
            mTypeTextView = itemView.findViewById(R.id.type_text_view);
            mTotalTextView = itemView.findViewById(R.id.total_text_view);
            mCompleteButton = itemView.findViewById(R.id.complete_button);
            mRemoveButton = itemView.findViewById(R.id.remove_button);
        }
    }

    public static class Model {
        /**
         * One shared mutable instance with only mode set; all header rows compare equal under the
         * diff callback anyway.
         */
        public static Model HEADER_MODEL = new Model(Mode.Header);

        public enum Mode {
            Header,
            Default,
        }
        public Mode mode;
        public String datetime;
        public String service;
        public BookingStatus status;
        public String provider;
        public String type;
        public SpannableString total;
        public DBBookingAddon addon;
        public boolean changesAllowed;

        public Model() {
            this(Mode.Default);
        }

        public Model(Mode mode) {
            this.mode = mode;
        }

        /**
         * Shallow copy: the total span and the addon object are shared with the source model.
         */
        public Model(Model copyFrom) {
            this.mode = copyFrom.mode;
            this.datetime = copyFrom.datetime;
            this.service = copyFrom.service;
            this.status = copyFrom.status;
            this.provider = copyFrom.provider;
            this.type = copyFrom.type;
            this.total = copyFrom.total;
            this.addon = copyFrom.addon;
            this.changesAllowed = copyFrom.changesAllowed;
        }

        public boolean isHeader() {
            return mode == Mode.Header;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            Model model = (Model) obj;
            return  Objects.equals(mode, model.mode) &&
                    Objects.equals(status, model.status) &&
                    Objects.equals(datetime, model.datetime) &&
                    Objects.equals(service, model.service) &&
                    Objects.equals(addon, model.addon) &&
                    Objects.equals(provider, model.provider) &&
                    Objects.equals(type, model.type) &&
                    Objects.equals(changesAllowed, model.changesAllowed) &&
                    Objects.equals(total, model.total);
        }

        @Override
        public int hashCode() {
            // Leaves out mode and status, which equals does compare; equal models still hash
            // alike, so the contract holds.
            return Objects.hash(datetime, service, provider, type, total, addon, changesAllowed);
        }

        public String getDatetime() {
            return datetime != null ? datetime : "";
        }

        public String getService() {
            return service != null ? service : "";
        }

        public String getProvider() {
            return provider != null ? provider : "";
        }

        /**
         * With no status, add-on rows show the localized "none" text and other rows show "-".
         */
        public String getStatus() {
            if (status != null) {
                return status.toString();
            }

            return isAddon()
                    ? LocalizationManager.getString(R.string.none)
                    : "-";
        }

        public boolean isCompleted() {
            return BookingStatus.ServiceComplete == status;
        }

        public boolean isAddon() {
            return addon != null;
        }

        /**
         * Either id matching is enough, so two add-ons with null serverIds match even if their
         * mobileIds differ.
         */
        public boolean hasSameAddon(Model other) {
            return other.isAddon() && isAddon() &&
                    (Objects.equals(addon.serverId, other.addon.serverId)
                    || Objects.equals(addon.mobileId, other.addon.mobileId));
        }

        public String getType() {
            return type != null ? type : "";
        }

        public SpannableString getTotal() {
            return total != null ? total : new SpannableString("");
        }

        @Nullable
        public static Model toModel(DBBooking booking, DBProductService productService) {
            if (productService == null) {
                return null;
            }
            return toModel(booking, productService, null);
        }

        @Nullable
        public static Model toModel(DBBooking booking, ItemSelectionInfo info) {
            if (info == null) {
                return null;
            }
            DBProductService productService = info.getProductService();
            if (productService == null) {
                return null;
            }
            return toModel(booking, productService, info);
        }

        /**
         * Returns null when the booking has no product service. A boarding booking's own row gets
         * no status, and an add-on row takes its status from the add-on's statusId, replacing the
         * booking status. changesAllowed always comes from the booking status, so once the booking
         * is CheckedOut no add-on can be changed.
         */
        @Nullable
        public static Model toModel(DBBooking booking, DBProductService productService, @Nullable ItemSelectionInfo info) {
            Model model = new Model();

            DBProductService product = booking.getProductService();
            if (product == null) {
                return null;
            }

            // Boarding is decided by the booking's own product, not by the productService
            // argument.
            boolean isPetBoarding = product.isBoardingSupported();
            boolean isAddon = info != null;
            BookingStatus status = booking.getStatus();

            if (!isPetBoarding) {
                model.status = status;
            }

            if (isAddon) {
                Integer statusId = info.getBookingAddon().statusId;
                model.status = statusId != null ? BookingStatus.getBookingStatusWithId(statusId) : null;
            }

            model.changesAllowed = status != BookingStatus.CheckedOut;
            model.datetime = getDateText(booking, isPetBoarding);
            model.service = getServiceName(booking, productService, isAddon);
            model.provider = getEmployeeName(booking, info, isPetBoarding);
            model.type = getTypeTitle(productService, isAddon);
            model.total = getTotal(booking, info, isPetBoarding);
            model.addon = info != null ? info.getBookingAddon() : null;
            return model;
        }

        private static String getDateText(DBBooking booking, boolean isPetBoarding) {
            Date startDate = booking.getStartDate();

            // Boarding rows and bookings without a start date show an empty date.
            if (isPetBoarding || startDate == null) {
                return "";
            }

            return LocalizationManager.getFormattedDate(startDate);
        }

        /**
         * A boarding booking's own row shows "-". A boarding add-on shows its add-on provider or
         * "-". Non-boarding rows fall back from the add-on provider to the booking's employee,
         * then to "-".
         */
        private static String getEmployeeName(DBBooking booking, @Nullable ItemSelectionInfo info, boolean isPetBoarding) {
            if (isPetBoarding && info == null) {
                return "-";
            }

            DBEmployee employee = info != null ? info.getAddonProvider() : null;

            if (isPetBoarding && employee == null) {
                return "-";
            }

            if (employee == null) {
                employee = booking.getEmployee();
            }

            return employee != null ? employee.getFullName(true) : "-";
        }

        private static SpannableString getTotal(DBBooking booking, ItemSelectionInfo info, boolean isPetBoarding) {
            // Price precedence: the info price, then the add-on product's price, then the booking
            // price, with null read as 0.
            double price = booking.price == null ? 0 : booking.price;

            if (info != null) {
                DBProductService productService = info.getProductService();
                if (info.getPrice() == null) {
                    price = productService.price == null ? 0 : productService.price;
                } else {
                    price = info.getPrice();
                }
            }

            String totalString = Money.formatCurrency(price);

            // Only a boarding booking's own row is multiplied by service quantity, e.g. price 40
            // with quantity 3 formats 120, while its add-ons show their unit price.
            if (isPetBoarding && info == null) {
                totalString = Money.formatCurrency(Money.multiply(price, booking.getServiceQuantity()));
            }

            SpannableString totalValue = new SpannableString(totalString);

            // Treated as paid when an order exists or the booking can no longer be checked out,
            // e.g. orderId 7 strikes the total even if checkout is still allowed.
            boolean isPaid = booking.orderId != null || !booking.isEligibleForCheckOut();

            // Totals that can no longer be checked out are shown struck through
            if (isPaid) {
                totalValue.setSpan(new StrikethroughSpan(), 0, totalValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            return totalValue;
        }

        /**
         * For a boarding booking's own row the name becomes "name: duration@price", or "name:
         * price" when the duration is empty, with "/" and the localized day word appended for
         * boarding types. The price here is the unmultiplied booking price, unlike the total
         * column.
         */
        private static String getServiceName(DBBooking booking, DBProductService product, boolean isAddon) {
            if (product.isBoardingSupported() && !isAddon) {
                String price = Money.formatCurrency(booking.price == null ? 0 : booking.price);
                String duration = booking.getFormattingDuration();
                String name = !TextUtils.isEmpty(duration)
                        ? String.format("%s: %s@%s", product.name, duration, price)
                        : String.format("%s: %s", product.name, price);
                return product.isBoardingType()
                        ? String.format("%s/%s", name,
                        LocalizationManager.getString(com.velmeren.isskit.R.string.time_type_day))
                        : name;
            }

            return product.name;
        }
    }
}
