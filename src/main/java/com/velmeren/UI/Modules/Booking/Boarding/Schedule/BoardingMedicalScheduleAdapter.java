/*
 * Shows a booking's medical schedules as editable rows in a RecyclerView list, with an active
 * checkbox, a time button, a dose amount, a unit type and a medicine name. Edits are written
 * straight into the bound DBBookingSchedule object, so the adapter keeps no separate copy of the
 * values. Picking a time is handed to an outside listener. Adding a unit type opens a popup and
 * then rebinds every row. The last row hides its separator, so appending a row also rebinds the
 * row that was previously last.
 */
package com.velmeren.UI.Modules.Booking.Boarding.Schedule;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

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
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class BoardingMedicalScheduleAdapter extends ListAdapter<
        DBBookingSchedule,
        BoardingMedicalScheduleAdapter.ViewHolder> {

    public interface ItemRefreshEventListener {
        void onRefreshAllItems();
    }

    public interface OnScheduleTimeClickListener {
        void onScheduleTimeClicked(DBBookingSchedule schedule);
    }

    /**
     * Passed into every bind, where the amount field and the add-unit popup use it, so it must be
     * set before rows are bound.
     */
    private FragmentManager mFragmentManager;
    private OnScheduleTimeClickListener mTimeClickListener;

    private static final DiffUtil.ItemCallback<DBBookingSchedule> sDiffCallback = new DiffUtil.ItemCallback<DBBookingSchedule>() {
        @Override
        public boolean areItemsTheSame(@NonNull DBBookingSchedule o, @NonNull DBBookingSchedule n) {
            // Rows match if they are the same object, or if they share a non-null serverId, or a
            // non-null mobileId. A new schedule with both ids null matches only itself.
            return o == n
                    || (o.serverId != null && Objects.equals(o.serverId, n.serverId))
                    || (o.mobileId != null && Objects.equals(o.mobileId, n.mobileId));
        }

        @Override
        public boolean areContentsTheSame(@NonNull DBBookingSchedule o, @NonNull DBBookingSchedule n) {
            // Rows edit the same objects that the current list holds. A resubmitted list with the
            // same instances therefore shows no content change, which is why updateItem and the
            // refresh listener rebind rows explicitly.
            return o.equals(n);
        }
    };

    /**
     * Rebinds every row, and each bind reloads the unit options, so a newly added unit shows up in
     * every dropdown.
     */
    private final ItemRefreshEventListener mItemRefreshEventListener =
            () -> notifyDataSetChanged();

    public BoardingMedicalScheduleAdapter() {
        super(sDiffCallback);
    }

    public void setOnScheduleTimeClickListener(OnScheduleTimeClickListener timeClickListener) {
        mTimeClickListener = timeClickListener;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    /**
     * Copies the list because getCurrentList returns an unmodifiable list. Once the diff commits,
     * the former last row is rebound so its separator reappears. Example: with 3 rows, position 2
     * is notified after the fourth is added. On an empty list the value is -1, so nothing is
     * notified.
     */
    public void addNewItem(final DBBookingSchedule item) {
        final List<DBBookingSchedule> schedules = new ArrayList<>(this.getCurrentList());
        final int previousLastPosition = schedules.size() - 1;
        schedules.add(item);
        this.submitList(schedules, () -> {
            if (previousLastPosition >= 0) {
                notifyItemChanged(previousLastPosition);
            }
        });
    }

    /**
     * Finds the row with indexOf, which uses the model's equals, and rebinds only that row. An
     * item not in the list is ignored.
     */
    public void updateItem(final DBBookingSchedule item) {
        final List<DBBookingSchedule> schedules = this.getCurrentList();
        final int position = schedules.indexOf(item);
        if (position != -1) {
            notifyItemChanged(position);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_boarding_medical_schedule, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final DBBookingSchedule item = getItem(position);
        // The last position is bound with its separator hidden.
        final boolean isLastItem = position == getItemCount() - 1;

        if (item != null) {
            holder.bind(item, isLastItem, mFragmentManager, mItemRefreshEventListener, mTimeClickListener);
        }
    }

    /**
     * One holder is recycled across many schedules. mSchedule is reassigned on each bind, so the
     * single listener created in the constructor always writes to the schedule the row currently
     * shows.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        MaterialCheckBox mActiveItem;
        Button mSetTimeButton;
        NumberInputFormItem mUnitItem;
        OptionFormItem mUnitTypeItem;
        AutocompleteTextFormItem mAutocompleteUnitNameItem;
        View mSeparator;
        MaterialGlyphView mAddUnitTypeButton;

        private DBBookingSchedule mSchedule;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mActiveItem = itemView.findViewById(R.id.active_item);
            mSetTimeButton = itemView.findViewById(R.id.set_time_button);
            mUnitItem = itemView.findViewById(R.id.unit_form_item);
            mUnitTypeItem = itemView.findViewById(R.id.unit_type_item);
            mAutocompleteUnitNameItem = itemView.findViewById(R.id.unit_name_item);
            mSeparator = itemView.findViewById(R.id.separator);
            mAddUnitTypeButton = itemView.findViewById(R.id.add_unit_type_button);

            FormItem.EventListener.BaseEventListener listener = new FormItem.EventListener.BaseEventListener() {
                @Override
                public void onFormItemValueChanged(FormItem item, Object value) {
                    // The amount field may report either a Double or a Float. Both branches store
                    // the value through setUnitValue.
                    if (item == mUnitItem && value instanceof Double) {
                        mSchedule.setUnitValue((Double) value);
                    }
                    if (item == mUnitItem && value instanceof Float) {
                        mSchedule.setUnitValue(((Float) value).floatValue());
                    }
                    // Values that are not a DBStockUnit are ignored, so the stored unit type is
                    // left unchanged.
                    if (item == mUnitTypeItem && value instanceof DBStockUnit) {
                        mSchedule.setUnitType((DBStockUnit) value);
                    }
                    if (item == mAutocompleteUnitNameItem) {
                        // A null value clears the name. Any other value is cast to String.
                        mSchedule.setUnitName(value != null ? (String) value : null);
                    }
                }
            };
            mAutocompleteUnitNameItem.setListener(listener);
            mUnitItem.setListener(listener);
            mUnitTypeItem.setListener(listener);
        }

        public void bind(
                DBBookingSchedule item,
                boolean isLastItem,
                FragmentManager fragmentManager,
                ItemRefreshEventListener itemRefreshEventListener,
                OnScheduleTimeClickListener timeClickListener) {
            // Set first, so that any value event raised while the fields below are filled reaches
            // this item and not the previously bound one.
            mSchedule = item;

            // Removes the old listener before restoring the checked state. The old listener
            // captured the previously bound item, which would otherwise be overwritten when a row
            // is recycled.
            mActiveItem.setOnCheckedChangeListener(null);
            mActiveItem.setChecked(item.isActive());
            mActiveItem.setOnCheckedChangeListener((button, checked) -> {
                item.setActive(checked);
            });

            String description = item.getTimeDescription(true);
            // A schedule with no time yet shows the localized "set time" label instead.
            if (TextUtils.isEmpty(description)) {
                description = LocalizationManager.getString(R.string.set_time);
            }
            mSetTimeButton.setText(description);
            // The click listener was captured at bind time, so a listener set later takes effect
            // only after the row rebinds.
            mSetTimeButton.setOnClickListener(view -> {
                if (timeClickListener != null) {
                    timeClickListener.onScheduleTimeClicked(item);
                }
            });

            EditText editText = mAutocompleteUnitNameItem.getEditText();
            // The border and padding are reapplied on every bind. setPadding takes pixels: 8 on
            // the left, 12 on the top and bottom, and 42 on the right.
            editText.setBackground(ContextCompat.getDrawable(editText.getContext(), R.drawable.shape_rect_rounded_light_default_border));
            editText.setPadding(8, 12, 42,12);
            mAutocompleteUnitNameItem.setValue(item.getUnitName());
            mAutocompleteUnitNameItem.setData(ScheduleDictionary.getMedicineDictionary());

            mUnitItem.setFragmentManager(fragmentManager);
            mUnitItem.setNumpadStyle(NumpadFragment.Style.DECIMAL);
            // The stored unit value is boxed as a Double for the number field.
            mUnitItem.setValue(Double.valueOf(item.getUnitValue()));

            // Options are labelled by their full name. Any other type of value gets no label.
            mUnitTypeItem.setItemTextConverter(value -> {
                if (value instanceof DBStockUnit) {
                    return ((DBStockUnit)value).getFullName();
                }
                return null;
            });
            // Reloaded on every bind, so units added through the popup appear after the full
            // refresh.
            mUnitTypeItem.setOptionsModels(DBStockUnit.getAllByLogType(DBBookingLog.Type.Medical));
            mUnitTypeItem.setAccessoryRotation(90f);
            mUnitTypeItem.setValue(item.getUnitType());
            mAddUnitTypeButton.setOnClickListener(view -> {
                showAddStockUnitDialog(fragmentManager, item, itemRefreshEventListener);
            });

            // Hidden only on the last row. This is why addNewItem rebinds the row that was
            // previously last.
            mSeparator.setVisibility(isLastItem ? View.GONE : View.VISIBLE);
        }

        /**
         * Opens the medical-unit popup. The chosen unit is set on this schedule, then every row is
         * rebound so all dropdowns include the new unit.
         */
        private void showAddStockUnitDialog(
                FragmentManager fragmentManager,
                DBBookingSchedule schedule,
                ItemRefreshEventListener refreshListener) {
            AddStockUnitPopup.show(fragmentManager, DBBookingLog.Type.Medical, unit -> {
                schedule.setUnitType(unit);
                refreshListener.onRefreshAllItems();
            });
        }
    }
}
