/*
 * Shows a booking's exercise schedules as an editable list, one row per schedule, each with an
 * active checkbox, a time button and a stock-unit picker. Edits are written straight into the
 * bound DBBookingSchedule objects rather than kept in the adapter. Time clicks are handed to the
 * owner's OnScheduleTimeClickListener, which calls updateItem afterwards to redraw that row. The
 * add-unit button opens AddStockUnitPopup through the FragmentManager given to setFragmentManager,
 * so that must be set before the button is used.
 */
package com.velmeren.UI.Modules.Booking.Boarding.Schedule;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.DB.Models.DBBookingLog;
import com.velmeren.DB.Models.DBBookingSchedule;
import com.velmeren.DB.Models.DBStockUnit;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.Boarding.StockUnit.AddStockUnitPopup;
import com.velmeren.UI.Shared.Controls.MaterialCheckBox;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class BoardingExerciseScheduleAdapter extends ListAdapter<DBBookingSchedule, BoardingExerciseScheduleAdapter.ViewHolder> {

    /**
     * Rows match when they are the same object or share a non-null serverId or mobileId; two
     * schedules with null serverIds are matched by mobileId alone, and a null id never counts as a
     * match.
     */
    private static final DiffUtil.ItemCallback<DBBookingSchedule> sDiffCallback = new DiffUtil.ItemCallback<DBBookingSchedule>() {
        @Override
        public boolean areItemsTheSame(@NonNull DBBookingSchedule oldItem, @NonNull DBBookingSchedule newItem) {
            return oldItem == newItem
                    || (oldItem.serverId != null && Objects.equals(oldItem.serverId, newItem.serverId))
                    || (oldItem.mobileId != null && Objects.equals(oldItem.mobileId, newItem.mobileId));
        }

        @Override
        public boolean areContentsTheSame(@NonNull DBBookingSchedule oldItem, @NonNull DBBookingSchedule newItem) {
            // Content comparison relies on the model's equals, so a matched row is rebound only
            // when equals reports a difference.
            return oldItem.equals(newItem);
        }
    };

    private OnScheduleTimeClickListener mTimeClickListener;
    private FragmentManager mFragmentManager;
    /**
     * Rebinds every row; used after a stock unit is added so that all rows reload their option
     * lists.
     */
    private final ItemRefreshEventListener mItemRefreshEventListener = () -> notifyDataSetChanged();

    public BoardingExerciseScheduleAdapter() {
        super(sDiffCallback);
    }

    public void setOnScheduleTimeClickListener(OnScheduleTimeClickListener listener) {
        mTimeClickListener = listener;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    /**
     * Copies the current list before appending, because ListAdapter needs a new list instance to
     * detect a change.
     */
    public void addNewItem(DBBookingSchedule schedule) {
        List<DBBookingSchedule> newList = new ArrayList<>(getCurrentList());
        // Taken before the add: with three rows it is 2, the row that stops being last; on an
        // empty list it is -1 and nothing extra is refreshed.
        int previousLastPosition = newList.size() - 1;
        newList.add(schedule);
        // Runs once the diff is applied, rebinding the former last row so that its separator,
        // hidden while it was last, becomes visible.
        submitList(newList, () -> {
            if (previousLastPosition >= 0) {
                notifyItemChanged(previousLastPosition);
            }
        });
    }

    /**
     * Finds the row with indexOf, which uses the model's equals, and redraws it; a schedule not in
     * the list is ignored.
     */
    public void updateItem(DBBookingSchedule schedule) {
        int position = getCurrentList().indexOf(schedule);
        if (position != RecyclerView.NO_POSITION) {
            notifyItemChanged(position);
        }
    }

    @NonNull
    @Override
    public BoardingExerciseScheduleAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_boarding_exercise_schedule, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BoardingExerciseScheduleAdapter.ViewHolder holder, int position) {
        DBBookingSchedule schedule = getItem(position);
        // Worked out before the null check; only the last row hides its separator.
        boolean isLastItem = position == getItemCount() - 1;
        if (schedule == null) return;

        holder.bind(schedule, isLastItem, mFragmentManager, mItemRefreshEventListener, mTimeClickListener);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        MaterialCheckBox mActiveItem;

        Button mSetTimeButton;

        OptionFormItem mUnitTypeItem;
        MaterialGlyphView mAddUnitTypeButton;

        View mSeparator;

        /**
         * Replaced on each bind, so the unit listener created once in the constructor writes to
         * the schedule this row currently shows.
         */
        private DBBookingSchedule mSchedule;

        public ViewHolder(View itemView) {
            super(itemView);

            mActiveItem = itemView.findViewById(R.id.active_item);
            mSetTimeButton = itemView.findViewById(R.id.set_time_button);
            mUnitTypeItem = itemView.findViewById(R.id.unit_type_item);
            mSeparator = itemView.findViewById(R.id.separator);
            mAddUnitTypeButton = itemView.findViewById(R.id.add_unit_type_button);

            FormItem.EventListener.BaseEventListener unitTypeEventListener = new FormItem.EventListener.BaseEventListener() {
                @Override
                public void onFormItemValueChanged(FormItem formItem, Object newValue) {
                    // Only changes from this row's unit picker that carry a DBStockUnit are copied
                    // into the schedule; other values are ignored.
                    if (formItem == mUnitTypeItem && newValue instanceof DBStockUnit) {
                        DBStockUnit stockUnit = (DBStockUnit) newValue;
                        mSchedule.setUnitType(stockUnit);
                    }
                }
            };
            mUnitTypeItem.setListener(unitTypeEventListener);
        }

        public void bind(
                DBBookingSchedule schedule,
                boolean isLastItem,
                FragmentManager fragmentManager,
                ItemRefreshEventListener itemRefreshEventListener,
                OnScheduleTimeClickListener timeClickListener
        ) {
            mSchedule = schedule;

            // The listener is removed before setChecked so that restoring the state of a recycled
            // view does not call setActive on the schedule it showed before.
            mActiveItem.setOnCheckedChangeListener(null);
            mActiveItem.setChecked(schedule.isActive());
            mActiveItem.setOnCheckedChangeListener(((buttonView, isChecked) -> schedule.setActive(isChecked)));

            // An empty time description falls back to the localized set-time label.
            String timeText = schedule.getTimeDescription(true);
            if (TextUtils.isEmpty(timeText)) {
                timeText = LocalizationManager.getString(R.string.set_time);
            }
            mSetTimeButton.setText(timeText);
            mSetTimeButton.setOnClickListener(view -> {
                if (timeClickListener != null) {
                    timeClickListener.onScheduleTimeClicked(schedule);
                }
            });

            mUnitTypeItem.setItemTextConverter(value -> {
                if (value instanceof DBStockUnit) {
                    return ((DBStockUnit) value).getFullName();
                }
                return null;
            });
            // Options are reloaded on every bind from the Exercise stock units, which is why a
            // full refresh can show a newly added unit.
            mUnitTypeItem.setOptionsModels(DBStockUnit.getAllByLogType(DBBookingLog.Type.Exercise));
            mUnitTypeItem.setAccessoryRotation(90f);
            mUnitTypeItem.setValue(schedule.getUnitType());
            mAddUnitTypeButton.setOnClickListener(view -> showAddStockUnitDialog(fragmentManager, schedule, itemRefreshEventListener));

            // Pairs with the refresh in addNewItem, which unhides the separator of the row that
            // was last before.
            mSeparator.setVisibility(isLastItem ? View.GONE : View.VISIBLE);
        }

        private void showAddStockUnitDialog(
                FragmentManager fragmentManager,
                DBBookingSchedule schedule,
                ItemRefreshEventListener itemRefreshEventListener
        ) {
            // The chosen unit is written to this row's schedule, then every row is rebound through
            // the adapter's refresh listener.
            AddStockUnitPopup.show(fragmentManager, DBBookingLog.Type.Exercise, stockUnit -> {
                schedule.setUnitType(stockUnit);
                itemRefreshEventListener.onRefreshAllItems();
            });
        }
    }

    public interface OnScheduleTimeClickListener {
        void onScheduleTimeClicked(DBBookingSchedule schedule);
    }

    public interface ItemRefreshEventListener {
        void onRefreshAllItems();
    }
}
