/*
 * Feeds a RecyclerView with booking log rows plus an optional header row, using ListAdapter so
 * list changes are diffed. Each log is turned into a display Model once, by toModel, and rows are
 * bound from those strings. Rows match across updates by server or mobile id, and they are redrawn
 * when any shown text, the icon or the mode changes. Editing is gated per bind on the current
 * user's permission: without it a row shows no pencil icon and ignores taps, and with it taps
 * report the row's log to the listener.
 */
package com.velmeren.UI.Modules.Booking.Boarding.Info;

import android.annotation.SuppressLint;
import android.text.TextUtils;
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

import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBBookingLog;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Controls.FontAwesomeGlyphView;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.Objects;

public class LogsTableAdapter extends ListAdapter<LogsTableAdapter.Model, LogsTableAdapter.ViewHolder> {
    /**
     * Display snapshot of one row: either the header, which has no log, or a log with its
     * pre-formatted texts.
     */
    public static class Model {
        /**
         * Shared header instance; any two header models compare equal, so whichever header
         * instance is in the list diffs as unchanged.
         */
        public static Model HEADER_MODEL = new Model(Mode.Header);

        public DBBookingLog log;

        public String datetime;

        public String dateInfo;

        public String type;

        public String employee;

        public String description;

        public Integer iconId;

        public Mode mode;

        public Model(Mode mode) {
            this.mode = mode;
        }

        public Model(DBBookingLog log) {
            this(Mode.Default);

            this.log = log;
        }

        public boolean isHeader() {
            return this.mode == Mode.Header;
        }

        /**
         * Header against header is always equal. When only one side is a header, the mode check
         * fails first, so the null log of a header is never read.
         */
        @Override
        public boolean equals(@Nullable Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Model model = (Model) o;

            if (this.isHeader() && model.isHeader()) {
                return true;
            }

            // A log matches when either id matches, then every shown field must also match, so an
            // edited description counts as changed content.
            return  Objects.equals(this.mode, model.mode) &&
                    (Objects.equals(this.log.serverId, model.log.serverId) || Objects.equals(this.log.mobileId, model.log.mobileId)) &&
                    Objects.equals(this.datetime, model.datetime) &&
                    Objects.equals(this.dateInfo, model.dateInfo) &&
                    Objects.equals(this.type, model.type) &&
                    Objects.equals(this.employee, model.employee) &&
                    Objects.equals(this.description, model.description) &&
                    Objects.equals(this.iconId, model.iconId);
        }

        /**
         * Hashes only the shown fields, which equal models always share, so it stays consistent
         * with equals even though the ids are left out.
         */
        @Override
        public int hashCode() {
            return Objects.hash(datetime, dateInfo, type, employee, description, iconId);
        }

        /**
         * These getters return an empty string for null, which lets binding pass them straight to
         * setText and emptiness checks.
         */
        public String getDatetime() {
            return datetime == null ? "" : datetime;
        }

        public String getDateInfo() {
            return dateInfo == null ? "" : dateInfo;
        }

        public String getType() {
            return type == null ? "" : type;
        }

        public String getEmployee() {
            return employee == null ? "" : employee;
        }

        public String getDescription() {
            return description == null ? "" : description;
        }

        /**
         * Editable log types get a "created on" note, their full description and a pencil icon;
         * other types show their plain note with no date info or icon. An empty employee name is
         * shown as "-".
         */
        public static Model toModel(DBBookingLog log) {
            Model model = new Model(log);
            boolean isEditable = log.getType().isEditable();

            model.datetime = LocalizationManager.getFormattedDate(log.getDate());
            model.dateInfo = isEditable ? LocalizationManager.getString(R.string.boarding_log_created_on, LocalizationManager.getFormattedDate(log.getCreatedDate())) : null;
            model.type = log.getType().getActionTitle();
            String employeeFullName = log.getEmployeeFullName();
            model.employee = TextUtils.isEmpty(employeeFullName) ? "-" : employeeFullName;
            model.description = isEditable ? log.getDescription() : log.note;
            model.iconId = isEditable ? Integer.valueOf(com.velmeren.isskit.R.string.icon_pencil) : null;

            return model;
        }

        public enum Mode {
            Header,
            Default,
        }
    }

    public interface EventListener {
        void onItemClick(DBBookingLog log);
    }

    /**
     * Header pairs are the same item and mixed pairs never are; log rows match on serverId, or
     * failing that on mobileId.
     */
    private static final DiffUtil.ItemCallback<LogsTableAdapter.Model> sDiffCallback = new DiffUtil.ItemCallback<LogsTableAdapter.Model>() {
        @Override
        public boolean areItemsTheSame(@NonNull LogsTableAdapter.Model oldItem, @NonNull LogsTableAdapter.Model newItem) {
            if (oldItem.isHeader() && newItem.isHeader()) {
                return true;
            }

            if (oldItem.isHeader() || newItem.isHeader()) {
                return false;
            }

            return sameId(oldItem.log.serverId, newItem.log.serverId) || sameId(oldItem.log.mobileId, newItem.log.mobileId);
        }

        @SuppressLint("DiffUtilEquals")
        @Override
        public boolean areContentsTheSame(@NonNull LogsTableAdapter.Model oldItem, @NonNull LogsTableAdapter.Model newItem) {
            return oldItem.equals(newItem);
        }
    };

    /**
     * A null id never matches, so two logs that both lack a serverId fall back to comparing
     * mobileId.
     */
    private static boolean sameId(Object a, Object b) {
        return a != null && a.equals(b);
    }

    private EventListener mListener;

    public void setListener(EventListener mListener) {
        this.mListener = mListener;
    }

    public LogsTableAdapter() {
        super(sDiffCallback);
    }

    @NonNull
    @Override
    public LogsTableAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Header and log rows share one layout, and binding toggles which half is visible.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_logs_table_child, parent, false);
        return new LogsTableAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LogsTableAdapter.ViewHolder holder, int position) {
        // Returns early on a null item, leaving the holder as it was last bound.
        LogsTableAdapter.Model model = getItem(position);

        if (model == null) {
            return;
        }

        boolean isHeader = model.isHeader();

        // Exactly one of header and content is visible, so a recycled holder can switch between
        // row kinds.
        holder.mHeaderLayout.setVisibility(isHeader ? View.VISIBLE : View.GONE);
        holder.mContentLayout.setVisibility(isHeader ? View.GONE : View.VISIBLE);

        if (isHeader) {
            return;
        }

        holder.mDatetimeTextView.setText(model.getDatetime());
        holder.mTypeTextView.setText(model.getType());
        holder.mEmployeeTextView.setText(model.getEmployee());
        holder.mDescriptionTextView.setText(model.getDescription());

        // Checked on every bind, so a permission change takes effect as rows are rebound.
        boolean hasPermission = DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ALLOW_TO_EDIT_BOARDING_LOGS);

        // Icon and click handler are cleared before the permission check, so a recycled holder
        // never keeps another row's pencil or tap handler when the user lacks permission.
        holder.mIconView.setText("");
        holder.mContainer.setOnClickListener(null);

        // The date info button is shown only when there is "created on" text, and tapping it shows
        // that text as a tooltip.
        holder.mDateInfoView.setOnClickListener(v -> ICAlertDialog.showTooltip(v, model.getDateInfo()));
        holder.mDateInfoView.setVisibility(TextUtils.isEmpty(model.getDateInfo()) ? View.GONE : View.VISIBLE);

        if (!hasPermission) {
            return;
        }

        // Only editable logs carry an icon id, so non-editable rows stay tappable without a
        // pencil.
        if (model.iconId != null) {
            holder.mIconView.setText(model.iconId.intValue());
        }

        // Reports the row's log to whatever listener is set when the tap happens; with none set
        // the tap does nothing.
        holder.mContainer.setOnClickListener(v -> {
            if (this.mListener != null) { this.mListener.onItemClick(model.log); }
        });
    }

    /**
     * Looks up every child view once at creation, so binding only sets texts, visibility and
     * listeners.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View mContainer;
        View mHeaderLayout;
        View mContentLayout;
        TextView mDatetimeTextView;
        TextView mTypeTextView;
        TextView mEmployeeTextView;
        TextView mDescriptionTextView;
        FontAwesomeGlyphView mIconView;
        Button mDateInfoView;

        public ViewHolder(@NonNull View view) {
            super(view);

            mContainer = view.findViewById(R.id.container);
            mHeaderLayout = view.findViewById(R.id.header_layout);
            mContentLayout = view.findViewById(R.id.content_layout);
            mDatetimeTextView = view.findViewById(R.id.datetime_text_view);
            mTypeTextView = view.findViewById(R.id.type_text_view);
            mEmployeeTextView = view.findViewById(R.id.employee_text_view);
            mDescriptionTextView = view.findViewById(R.id.description_text_view);
            mIconView = view.findViewById(R.id.icon_view);
            mDateInfoView = view.findViewById(R.id.date_info_view);
        }
    }
}
