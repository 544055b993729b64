/*
 * Shows an editable list of feeding schedules, one row per schedule, and hands the edited
 * schedules back for saving. Each row wraps a DBBookingSchedule in a ScheduleModel, which also
 * holds the frequency chosen in the UI. The ViewHolder's form items and checkboxes write edits
 * straight into that schedule object, so getList returns the same submitted objects, changed in
 * place. Picking a standard frequency shows the meal checkboxes and hides the start-time picker;
 * any other frequency does the reverse. Adding a stock unit through the popup rebinds every row so
 * all unit-type lists reload.
 */
package com.velmeren.UI.Modules.Booking.Boarding.Schedule;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.DB.Models.DBBookingLog;
import com.velmeren.DB.Models.DBBookingSchedule;
import com.velmeren.DB.Models.DBStockUnit;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.Boarding.StockUnit.AddStockUnitPopup;
import com.velmeren.UI.Shared.Components.Numpad.NumpadFragment;
import com.velmeren.UI.Shared.Controls.MaterialCheckBox;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.UI.Shared.Forms.AutocompleteTextFormItem;
import com.velmeren.UI.Shared.Forms.DateFormItem;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.SegmentedControlFormItem;
import com.velmeren.isskit.Helpers.List.ListHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class BoardingFeedingScheduleAdapter extends ListAdapter<BoardingFeedingScheduleAdapter.ScheduleModel, BoardingFeedingScheduleAdapter.ViewHolder> {
    /**
     * Null until setFragmentManager is called; handed to each row on bind for its date picker,
     * numpad and add-unit popup.
     */
    private FragmentManager mFragmentManager;
    /**
     * Rebinds all rows; used after a new stock unit is created, because each bind re-queries the
     * unit-type options.
     */
    private final ItemRefreshEventListener mItemRefreshEventListener;

    public BoardingFeedingScheduleAdapter() {
        super(sDiffCallback);

        mItemRefreshEventListener = () -> notifyDataSetChanged();
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    /**
     * Old and new lists share the same model objects, so the diff sees the old rows as unchanged
     * and does not rebind them. Example: with 2 rows, row 1 was last and had its separator hidden.
     * After the add it is no longer last, so it is re-notified once the diff has been applied, and
     * its separator shows.
     */
    public void addNewItem(DBBookingSchedule schedule) {
        List<ScheduleModel> newList = new ArrayList<>(getCurrentList());
        int previousLastPosition = newList.size() - 1;
        newList.add(new ScheduleModel(schedule));
        submitList(newList, () -> {
            // An empty list gives -1 here, so there is no previous row to refresh.
            if (previousLastPosition >= 0) {
                notifyItemChanged(previousLastPosition);
            }
        });
    }

    /**
     * Null or empty input clears the list. Otherwise each schedule gets a fresh ScheduleModel
     * whose frequency is read from the schedule at this moment.
     */
    public void submit(List<DBBookingSchedule> list) {
        if (list == null || list.isEmpty()) {
            submitList(Collections.emptyList());
            return;
        }

        submitList(ListHelper.map(list, ScheduleModel::new));
    }

    /**
     * Goes through getScheduleForSave, so calling this clears the time types of every Custom row
     * as a side effect.
     */
    public List<DBBookingSchedule> getList() {
        return ListHelper.map(getCurrentList(), ScheduleModel::getScheduleForSave);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_boarding_feeding_schedule, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ScheduleModel scheduleModel = getItem(position);
        // Computed from the adapter's current count, so it goes stale after an append unless the
        // old last row is re-notified, as addNewItem does.
        boolean lastItem = position == getItemCount() - 1;
        if (scheduleModel == null) {
            return;
        }

        holder.bind(scheduleModel, lastItem, mFragmentManager, mItemRefreshEventListener);
    }

    /**
     * Holds one row's controls; the same holder is reused for different schedules as the list
     * scrolls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        MaterialCheckBox mActiveItem;
        DateFormItem mTimeItem;
        NumberInputFormItem mUnitItem;
        OptionFormItem mUnitTypeItem;
        SegmentedControlFormItem mProviderItem;
        View mSeparator;
        OptionFormItem mTypeItem;
        MaterialCheckBox mBreakfastItem;
        MaterialCheckBox mLunchItem;
        MaterialCheckBox mDinnerItem;
        TextView mBreakfastTextItem;
        TextView mLunchTextItem;
        TextView mDinnerTextItem;
        View mTimeSpaceView;
        AutocompleteTextFormItem mUnitNameItem;
        MaterialGlyphView mAddUnitTypeButton;

        /**
         * Set by each bind; the shared form listener always edits this model, which is the row
         * currently shown.
         */
        private ScheduleModel mScheduleModel;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            mActiveItem = itemView.findViewById(R.id.active_item);
            mTimeItem = itemView.findViewById(R.id.time_item);
            mUnitItem = itemView.findViewById(R.id.unit_form_item);
            mUnitTypeItem = itemView.findViewById(R.id.unit_type_item);
            mProviderItem = itemView.findViewById(R.id.provider_item);
            mSeparator = itemView.findViewById(R.id.separator);

            mTypeItem = itemView.findViewById(R.id.frequency_item);
            mBreakfastItem = itemView.findViewById(R.id.breakfast_check_box);
            mLunchItem = itemView.findViewById(R.id.lunch_check_box);
            mDinnerItem = itemView.findViewById(R.id.evening_check_box);
            mBreakfastTextItem = itemView.findViewById(R.id.breakfast_time_text_view);
            mLunchTextItem = itemView.findViewById(R.id.lunch_time_text_view);
            mDinnerTextItem = itemView.findViewById(R.id.dinner_time_text_view);
            mTimeSpaceView = itemView.findViewById(R.id.time_space_view);
            mUnitNameItem = itemView.findViewById(R.id.unit_name_item);
            mAddUnitTypeButton = itemView.findViewById(R.id.add_unit_type_button);

            // set listeners
            FormItem.EventListener.BaseEventListener eventListener = new FormItem.EventListener.BaseEventListener() {
                @Override
                public void onFormItemValueChanged(FormItem formItem, Object value) {
                    DBBookingSchedule schedule = mScheduleModel.schedule;
                    // The number item may report a Double or a Float; both end up in setUnitValue,
                    // and any other type is ignored.
                    if (formItem == mUnitItem && value instanceof Double) {
                        schedule.setUnitValue(((Double) value));
                    }
                    if (formItem == mUnitItem && value instanceof Float) {
                        schedule.setUnitValue(((float) value));
                    }
                    if (formItem == mUnitTypeItem && value instanceof DBStockUnit) {
                        schedule.setUnitType(((DBStockUnit) value));
                    }
                    if (formItem == mProviderItem && value instanceof DBBookingSchedule.ProviderType) {
                        schedule.setProviderType(((DBBookingSchedule.ProviderType) value));
                    }
                    // Any value that is not a Date, null included, clears the start date.
                    if (formItem == mTimeItem) {
                        schedule.setStartDate(value instanceof Date ? ((Date) value) : null);
                    }
                    // A non-frequency value is ignored. A valid one is stored on the model, not
                    // the schedule, and the row switches its controls at once.
                    if (formItem == mTypeItem) {
                        DBBookingSchedule.ConfigType configType =
                                (value instanceof DBBookingSchedule.ConfigType)
                                        ? (DBBookingSchedule.ConfigType) value : null;
                        if (configType == null) return;
                        mScheduleModel.setConfigType(configType);
                        setupTimeTypes(mScheduleModel);
                    }
                    if (formItem == mUnitNameItem) {
                        // A null value clears the unit name.
                        schedule.setUnitName(value != null ? (String) value : null);
                    }
                }
            };
            // The active and meal checkboxes are left out here; their listeners are set in bind so
            // they capture that bind's schedule.
            mTimeItem.setListener(eventListener);
            mUnitItem.setListener(eventListener);
            mUnitTypeItem.setListener(eventListener);
            mProviderItem.setListener(eventListener);
            mTypeItem.setListener(eventListener);
            mUnitNameItem.setListener(eventListener);
        }

        /**
         * Re-applies every control from the model. The order matters for the checkboxes, whose
         * listeners write into whichever schedule they captured.
         */
        public void bind(ScheduleModel scheduleModel, boolean lastItem,
                         FragmentManager fragmentManager, ItemRefreshEventListener listener) {
            mScheduleModel = scheduleModel;
            DBBookingSchedule schedule = scheduleModel.schedule;
            // Detached first so setChecked on a recycled row does not write into the previous row.
            mActiveItem.setOnCheckedChangeListener(null);
            mActiveItem.setChecked(schedule.isActive());
            // Captures this bind's schedule, so toggles after this point update only the row's
            // current schedule.
            mActiveItem.setOnCheckedChangeListener((materialCheckBox, value) -> {
                schedule.setActive(value);
            });
            // start time
            mTimeItem.setFragmentManager(fragmentManager);
            mTimeItem.setAccessoryRotation(90F);
            mTimeItem.setValue(schedule.getStartDate());
            // The time picker offers minutes in steps of 5.
            mTimeItem.setMinutesInterval(5);

            mUnitItem.setFragmentManager(fragmentManager);
            mUnitItem.setNumpadStyle(NumpadFragment.Style.DECIMAL);
            mUnitItem.setValue(schedule.getUnitValue());

            EditText editText = mUnitNameItem.getEditText();
            editText.setBackground(ContextCompat.getDrawable(editText.getContext(), R.drawable.shape_rect_rounded_light_default_border));
            // Padding is in raw pixels, as setPadding takes them. It is reapplied on every bind,
            // along with the background.
            editText.setPadding(8, 12, 42, 12);
            mUnitNameItem.setValue(schedule.getUnitName());

            // unit type
            mUnitTypeItem.setItemTextConverter(item -> {
                if (item instanceof DBStockUnit) {
                    return ((DBStockUnit) item).getFullName();
                }
                return null;
            });
            // Re-queried on every bind, so a unit created through the popup shows up after the
            // full refresh.
            mUnitTypeItem.setOptionsModels(DBStockUnit.getAllByLogType(DBBookingLog.Type.Feeding));
            mUnitTypeItem.setAccessoryRotation(90F);
            mUnitTypeItem.setValue(schedule.getUnitType());
            // Replaced on every bind, so a click targets the model bound at that time.
            mAddUnitTypeButton.setOnClickListener(view -> showAddStockUnitDialog(fragmentManager, scheduleModel, listener));
            // providers
            mProviderItem.setItemTextConverter(item -> {
                if (item instanceof DBBookingSchedule.ProviderType) {
                    return ((DBBookingSchedule.ProviderType) item).getTitle();
                }
                return null;
            });
            DBBookingSchedule.ProviderType providerType = schedule.getProviderType();
            mProviderItem.setOptionsModels(DBBookingSchedule.ProviderType.getAll());
            mProviderItem.setValue(providerType);
            // types
            mTypeItem.setItemTextConverter(item -> {
                if (item instanceof DBBookingSchedule.ConfigType) {
                    return ((DBBookingSchedule.ConfigType) item).getTitle();
                }
                return null;
            });
            mTypeItem.setOptionsModels(DBBookingSchedule.ConfigType.getAll());
            mTypeItem.setAccessoryRotation(90F);
            // Reads the model's frequency, not the schedule's, so a change made in the UI survives
            // rebinding.
            // The listener is not told: the meal boxes still write to the previous row until their
            // listeners are set below, and setupTimeTypes runs after that.
            mTypeItem.setValue(mScheduleModel.configType, true, true, false);
            // time types
            mBreakfastItem.setOnCheckedChangeListener((materialCheckBox, value) -> {
                if (value) {
                    schedule.addTimeType(DBBookingSchedule.TimeType.Breakfast);
                } else {
                    schedule.removeTimeType(DBBookingSchedule.TimeType.Breakfast);
                }
            });
            mLunchItem.setOnCheckedChangeListener((materialCheckBox, value) -> {
                if (value) {
                    schedule.addTimeType(DBBookingSchedule.TimeType.Lunch);
                } else {
                    schedule.removeTimeType(DBBookingSchedule.TimeType.Lunch);
                }
            });
            mDinnerItem.setOnCheckedChangeListener((materialCheckBox, value) -> {
                if (value) {
                    schedule.addTimeType(DBBookingSchedule.TimeType.Dinner);
                } else {
                    schedule.removeTimeType(DBBookingSchedule.TimeType.Dinner);
                }
            });
            setupTimeTypes(mScheduleModel);

            // Only the last row hides its separator.
            mSeparator.setVisibility(lastItem ? View.GONE : View.VISIBLE);
        }

        /**
         * After the popup creates a unit, the unit is set on this row's schedule. All rows are
         * then rebound, so every list includes the new unit and this row shows it as selected.
         */
        private void showAddStockUnitDialog(FragmentManager fragmentManager, ScheduleModel scheduleModel, ItemRefreshEventListener eventListener) {
            AddStockUnitPopup.show(
                    fragmentManager,
                    DBBookingLog.Type.Feeding,
                    newItem -> {
                        DBBookingSchedule schedule = scheduleModel.schedule;
                        schedule.setUnitType(newItem);
                        eventListener.onRefreshAllItems();
                    });
        }

        /**
         * Checkbox states are synced from the schedule only for a standard frequency. Example:
         * standard with time types [Breakfast, Dinner] checks breakfast and dinner and unchecks
         * lunch. A non-standard frequency leaves the boxes as they were and only hides them.
         */
        private void setupTimeTypes(ScheduleModel scheduleModel) {
            boolean isStandartType = scheduleModel.configType.isStandard();
            if (isStandartType) {
                List<DBBookingSchedule.TimeType> timeTypes = scheduleModel.schedule.getTimeTypes();
                mBreakfastItem.setChecked(timeTypes.contains(DBBookingSchedule.TimeType.Breakfast));
                mLunchItem.setChecked(timeTypes.contains(DBBookingSchedule.TimeType.Lunch));
                mDinnerItem.setChecked(timeTypes.contains(DBBookingSchedule.TimeType.Dinner));
            }
            mTimeItem.setVisibility(isStandartType ? View.GONE : View.VISIBLE);
            mTimeSpaceView.setVisibility(isStandartType ? View.GONE : View.VISIBLE);
            mBreakfastItem.setVisibility(isStandartType ? View.VISIBLE : View.GONE);
            mBreakfastTextItem.setVisibility(isStandartType ? View.VISIBLE : View.GONE);
            mLunchItem.setVisibility(isStandartType ? View.VISIBLE : View.GONE);
            mLunchTextItem.setVisibility(isStandartType ? View.VISIBLE : View.GONE);
            mDinnerItem.setVisibility(isStandartType ? View.VISIBLE : View.GONE);
            mDinnerTextItem.setVisibility(isStandartType ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Implemented by the adapter as a full notifyDataSetChanged.
     */
    public interface ItemRefreshEventListener {
        void onRefreshAllItems();
    }

    /**
     * Nothing here writes configType back into the schedule. The UI choice is kept apart and, on
     * save, only decides whether time types are cleared.
     */
    public static class ScheduleModel {
        DBBookingSchedule schedule;
        DBBookingSchedule.ConfigType configType;

        public ScheduleModel(DBBookingSchedule schedule) {
            this.schedule = schedule;
            configType = schedule.getConfigType();
        }

        public void setConfigType(DBBookingSchedule.ConfigType configType) {
            this.configType = configType;
        }

        /**
         * A Custom row is saved with TimeType None, dropping any meal selections. Every other
         * frequency returns the schedule exactly as edited.
         */
        public DBBookingSchedule getScheduleForSave() {
            if (configType == DBBookingSchedule.ConfigType.Custom) {
                schedule.setTimeType(DBBookingSchedule.TimeType.None);
            }
            return schedule;
        }
    }

    /**
     * Compares by schedule identity or id, not by model, so rows rebuilt by submit from the same
     * database rows keep their identity.
     */
    private static final DiffUtil.ItemCallback<ScheduleModel> sDiffCallback = new DiffUtil.ItemCallback<ScheduleModel>() {
        @Override
        public boolean areItemsTheSame(@NonNull ScheduleModel oldItem, @NonNull ScheduleModel newItem) {
            // A row counts as the same item if it holds the same schedule or if either serverId or
            // mobileId matches. A missing id matches nothing, so two new schedules stay apart.
            return oldItem.schedule == newItem.schedule
                    || (oldItem.schedule.serverId != null && Objects.equals(oldItem.schedule.serverId, newItem.schedule.serverId))
                    || (oldItem.schedule.mobileId != null && Objects.equals(oldItem.schedule.mobileId, newItem.schedule.mobileId));
        }

        // When both models hold the same schedule instance, equals is reflexive by contract, so
        // the row is not rebound even after in-place edits.
        @Override
        public boolean areContentsTheSame(@NonNull ScheduleModel oldItem, @NonNull ScheduleModel newItem) {
            return oldItem.schedule.equals(newItem.schedule);
        }
    };
}
