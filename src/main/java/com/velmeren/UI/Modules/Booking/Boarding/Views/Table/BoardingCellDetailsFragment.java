/*
 * Shows the details of one boarding table cell, a ResourcesInfo: its date, occupancy, capacity,
 * reservation count, the resource's size, pet type and services, and a list of its boardings.
 * setInfo stores the cell and redraws. Because invalidateView does nothing until the view exists,
 * onViewCreated redraws again, so info given earlier still appears. A tap on a boarding row, or a
 * booking type picked from the Book button's popup, is reported through EventListener; the latter
 * carries the cell's date and resource. Boarding rows are built on a background thread and handed
 * to the adapter on the UI thread.
 */
package com.velmeren.UI.Modules.Booking.Boarding.Views.Table;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingResources;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Helpers.Extensions.SpannableKt;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.Helpers.ViewHelper;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.BaseBookingFragment;
import com.velmeren.UI.Shared.Controls.FA6GlyphView;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kotlin.Pair;

public class BoardingCellDetailsFragment extends ICFragment {
    /**
     * Callbacks for the host; onBook receives the cell's date and its resource, which is null for
     * cells without one.
     */
    public interface EventListener {
        void onBookingSelected(DBBooking booking);
        void onBook(BaseBookingFragment.BookingType type, Date date, DBBookingResources resources);
    }

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    /**
     * Can be called before the view exists; the redraw then returns early, and onViewCreated draws
     * the stored info later.
     */
    public void setInfo(BoardingMasterTableFragment.ResourcesInfo info) {
        mInfo = info;
        invalidateView();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_boarding_cell_details, container, false);
        mDateTextView = view.findViewById(R.id.date_text_view);
        mOccupancyTextView = view.findViewById(R.id.occupancy_text_view);
        mCapacityTextView = view.findViewById(R.id.capacity_text_view);
        mReservationsTextView = view.findViewById(R.id.reservations_text_view);
        mBookButton = view.findViewById(R.id.book_button);

        mPetSizeTextView = view.findViewById(R.id.pet_size_text_view);
        mPetTypeTextView = view.findViewById(R.id.pet_type_text_view);
        mServicesTextView = view.findViewById(R.id.services_text_view);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setAdapter(mInfoAdapter);

        // The adapter outlives the view, so its listener is set again each time the view is
        // created; with no host listener a tapped row is dropped.
        mInfoAdapter.setListener(
                booking -> {
                    if (mListener == null) {
                        return;
                    }
                    mListener.onBookingSelected(booking);
                }
        );

        mBookButton.setOnClickListener(b -> showNewBookingTypePicker());

        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        invalidateView();
    }

    public void invalidateView() {
        Context context = getContext();
        // Each guard matters: the text views are bound only in onCreateView, nothing can be shown
        // without a cell, and colour and string lookups need a context.
        if (getView() == null || mInfo == null || context == null) return;

        mDateTextView.setText(LocalizationManager.formatDate(mInfo.date, 18));
        String reservations = LocalizationManager.getString(R.string.reservations);
        setupResource();

        // Gives the localized label, then ": ", then the count; three reservations end in ": 3".
        mReservationsTextView.setText(String.format("%s: %s", reservations, mInfo.getReservationCount()));

        // Rows are mapped off the UI thread, and the result is submitted only if the view still
        // exists when the UI-thread step runs, since the view may be gone by then.
        ThreadsHelper.runOnBackground(() -> {
            final List<BoardingInfoAdapter.Model> models = ListHelper.map(mInfo.boardings, BoardingInfoAdapter.Model::new);
            ThreadsHelper.runOnUiThread(() -> {
                if (getView() == null) return;
                mInfoAdapter.submitList(models);
            });
        });
    }

    private void setupResource() {
        Context context = getContext();
        if (getView() == null || mInfo == null || context == null) return;

        // The cell status supplies a colour resource id, which is resolved against the context
        // here.
        int textColor = ContextCompat.getColor(context, mInfo.getStatus().getTextColor());
        String occupancyString = mInfo.getOccupationDescription();
        String occupancyLabel = LocalizationManager.getString(R.string.occupancy);
        occupancyLabel = String.format("%s: %s", occupancyLabel, occupancyString);

        final ForegroundColorSpan colorSpan = new ForegroundColorSpan(textColor);
        final StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        // Both spans are paired with the occupancy value rather than the whole label, so the
        // status colour and bold are aimed at the value.
        final List<Pair<String, Object>> spans = Arrays.asList(
                new Pair<>(occupancyString, colorSpan),
                new Pair<>(occupancyString, boldSpan)
        );

        mOccupancyTextView.setText(SpannableKt.getSpanWithStyles(occupancyLabel, spans));

        String capacity = LocalizationManager.getString(R.string.capacity);
        String capacityString = String.format("%s: %s", capacity, mInfo.getCapacity());
        mCapacityTextView.setText(capacityString);

        // When there is no resource, the size, pet type and services views are cleared.
        DBBookingResources resource = mInfo.resource;
        // Cells without a resource only list reservations
        if (resource == null) {
            mPetSizeTextView.setText("");
            mPetTypeTextView.setText("");
            mServicesTextView.setText("");
            return;
        }

        // Each resource line is a localized label, then ": ", then the resource's own description.
        String sizeString = String.format("%s: %s", LocalizationManager.getString(R.string.size), resource.getShortPetSizesDescription());
        mPetSizeTextView.setText(sizeString);

        String petTypeString = String.format("%s: %s", LocalizationManager.getString(R.string.booking_pet_type), resource.getPetTypeDescription());
        mPetTypeTextView.setText(petTypeString);

        String servicesString = String.format("%s: %s", LocalizationManager.getString(R.string.services), resource.getEligibleServicesDescription());
        mServicesTextView.setText(servicesString);
    }

    /**
     * Does nothing without a host listener or a cell; the cell's resource is passed as it is, even
     * when null.
     */
    private void onBook(BaseBookingFragment.BookingType bookingType) {
        if (mListener != null && mInfo != null) {
            mListener.onBook(bookingType, mInfo.date, mInfo.resource);
        }
    }

    private void showNewBookingTypePicker() {
        Context context = getContext();
        if (context == null || mInfo == null) {
            return;
        }
        // The menu is inflated with no parent because the PopupWindow holds it directly.
        View menu = LayoutInflater.from(context).inflate(R.layout.item_booking_types, null);
        // The true argument makes the popup focusable, and with outside touches enabled a tap
        // elsewhere closes it.
        PopupWindow popupWindow = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        RecyclerView recyclerView = menu.findViewById(R.id.recycler_view);

        // Only the booking types for the boarding service type are offered.
        List<BaseBookingFragment.BookingType> types = BaseBookingFragment.BookingType.getAllByTypeAsList(DBProductService.ServiceType.Boarding);
        BookingTypeAdapter adapter = new BookingTypeAdapter();
        // The popup is dismissed before the picked type is forwarded to onBook.
        adapter.setListener(type -> {
            popupWindow.dismiss();
            onBook(type);
        });
        adapter.submitList(types);
        recyclerView.setAdapter(adapter);

        // Shown in the Book button's window, centred horizontally and raised 40 dp above the
        // bottom edge.
        popupWindow.showAtLocation(mBookButton, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, ViewHelper.dpToPx(40));
    }

    private EventListener mListener;
    private BoardingMasterTableFragment.ResourcesInfo mInfo;
    private TextView mDateTextView;
    private TextView mOccupancyTextView;
    private TextView mCapacityTextView;
    private TextView mReservationsTextView;
    private TextView mPetSizeTextView;
    private TextView mPetTypeTextView;
    private TextView mServicesTextView;
    private Button mBookButton;

    /**
     * Created with the fragment, so the adapter and its submitted list survive view recreation.
     */
    private final BoardingInfoAdapter mInfoAdapter = new BoardingInfoAdapter();

    /**
     * Lists booking types in the picker popup and reports the tapped one through its own
     * EventListener.
     */
    private static class BookingTypeAdapter extends ListAdapter<BaseBookingFragment.BookingType, BookingTypeAdapter.ViewHolder> {
        private static final DiffUtil.ItemCallback<BaseBookingFragment.BookingType> sDiffCallback = new DiffUtil.ItemCallback<BaseBookingFragment.BookingType>() {
            @Override
            public boolean areItemsTheSame(@NonNull BaseBookingFragment.BookingType oldItem, @NonNull BaseBookingFragment.BookingType newItem) {
                // Items match by identity, and contents match by equals.
                return oldItem == newItem;
            }

            @Override
            public boolean areContentsTheSame(@NonNull BaseBookingFragment.BookingType oldItem, @NonNull BaseBookingFragment.BookingType newItem) {
                return oldItem.equals(newItem);
            }
        };

        public BookingTypeAdapter() {
            super(sDiffCallback);
        }

        public interface EventListener {
            void onTypeSelected(BaseBookingFragment.BookingType type);
        }

        private BookingTypeAdapter.EventListener mListener;

        public void setListener(EventListener listener) {
            mListener = listener;
        }

        @NonNull
        @Override
        public BookingTypeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_booking_type, parent, false);
            return new BookingTypeAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull BookingTypeAdapter.ViewHolder holder, int position) {
            BaseBookingFragment.BookingType type = getItem(position);
            // A null item leaves the holder unbound.
            if (type == null) return;

            Integer iconResource = type.getIconRes();
            // Icon text is set only when an icon exists, but visibility is set on every bind, so a
            // recycled holder does not keep an icon it should not show.
            if (iconResource != null) {
                holder.mIconView.setText(LocalizationManager.getString(iconResource));
            }
            holder.mTextView.setText(type.toString());
            holder.mIconView.setVisibility(iconResource != null ? View.VISIBLE : View.GONE);

            // The click listener is attached again on each bind so that it captures the type at
            // this position, not one from an earlier binding.
            holder.mRootContainer.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onTypeSelected(type);
                }
            });
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {
            View mRootContainer;
            FA6GlyphView mIconView;
            TextView mTextView;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                // The holder is built before the item is attached to any parent, so this resolves
                // to the item view itself.
                mRootContainer = itemView.getRootView();
                mIconView = itemView.findViewById(R.id.icon);
                mTextView = itemView.findViewById(R.id.text);
            }
        }
    }
}
