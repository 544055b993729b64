/*
 * Adapts a list of print tasks for a RecyclerView. submitData replaces the whole list and redraws
 * every row. Each row shows the task title, printer name, status message and creation date. The
 * status text turns the error color when the task is in error, and the printer name does so when
 * its printer reports a status message. Resume and delete clicks go to an optional listener.
 */
package com.velmeren.UI.Modules.Settings.Detail.Options.Printer.Manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.DB.Models.DBPrintTask;
import com.velmeren.Devices.Printer.Printer;
import com.velmeren.R;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import java.util.ArrayList;
import java.util.List;

public class PrintTaskAdapter extends RecyclerView.Adapter<PrintTaskAdapter.PrintTaskVH> {

    /**
     * The adapter keeps its own list, so changes to the caller's list do not affect the rows until
     * the next submitData.
     */
    private final List<DBPrintTask> printTasks = new ArrayList<>();
    private Listener listener;

    public PrintTaskAdapter() {

    }

    public void submitData(List<DBPrintTask> data) {

        // Clears, then copies the new elements and notifies a full change. Passing null makes
        // addAll throw after the list has already been cleared.
        printTasks.clear();
        printTasks.addAll(data);
        notifyDataSetChanged();
    }

    public void setListener(@Nullable Listener listener) {

        this.listener = listener;
    }

    @Nullable
    public Listener getListener() {

        return listener;
    }

    @NonNull
    @Override
    public PrintTaskVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflated with the application context, so each row's views use that context's resources
        // when colors are resolved below.
        final Context applicationContext = ActivityManagerBase.getApplicationContext();
        final LayoutInflater inflater = LayoutInflater.from(applicationContext);
        final View view = inflater.inflate(R.layout.item_print_task, parent, false);

        return new PrintTaskVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PrintTaskVH holder, int position) {

        final DBPrintTask printTask = printTasks.get(position);
        final DBPrintTask.Status status = printTask.getStatus();
        final Printer printer = printTask.getPrinter();


        holder.ticketTextView.setText(printTask.getTitle());
        holder.printerNameTextView.setText(printTask.getPrinterName());
        holder.statusTextView.setText(status.getMessage());
        holder.receiptDateTextView.setText(printTask.getFormattedCreationDate());


        // A task with no printer counts as having no printer error.
        boolean isPrinterError = printer != null && !TextUtils.isEmpty(printer.getStatusMessage());
        int statusColor = com.velmeren.isskit.R.color.ic_theme_default_text_color;
        int printerColor = com.velmeren.isskit.R.color.ic_theme_default_text_color;

        // The two colors are decided independently. An Error task on a printer with no status
        // message gets only its status text in red.
        if (status == DBPrintTask.Status.Error) {
            statusColor = R.color.status_error;
        }

        if (isPrinterError) {
            printerColor = R.color.status_error;
        }

        // Until here the variables hold color resource IDs; these lines turn them into actual
        // color values before applying them.
        statusColor = holder.statusTextView.getContext().getResources().getColor(statusColor);
        printerColor = holder.printerNameTextView.getContext().getResources().getColor(printerColor);
        holder.statusTextView.setTextColor(statusColor);
        holder.printerNameTextView.setTextColor(printerColor);

        // Resume is hidden for statuses that report themselves as blocked.
        holder.resumeButton.setVisibility(status.isBlocked() ? View.GONE : View.VISIBLE);

        // Listeners are bound again on every bind, so a recycled holder acts on the task now at
        // its position.
        holder.resumeButton.setOnClickListener(v -> onResumeTask(printTask));
        holder.deleteButton.setOnClickListener(v -> onDeleteTask(printTask));

    }

    @Override
    public int getItemCount() {

        return printTasks.size();
    }

    /**
     * Clicks are ignored while no listener is set.
     */
    private void onResumeTask(DBPrintTask task) {
        if (getListener() != null) {
            getListener().onResumeTask(task);
        }
    }

    private void onDeleteTask(DBPrintTask task) {
        if (getListener() != null) {
            getListener().onDeleteTask(task);
        }
    }

    /**
     * Receives row actions; the adapter itself does not change its list in response.
     */
    public interface Listener {

        void onResumeTask(DBPrintTask task);
        void onDeleteTask(DBPrintTask task);
    }

    /**
     * Caches each row's view lookups once per inflated row.
     */
    static class PrintTaskVH extends RecyclerView.ViewHolder {

        public final TextView ticketTextView;
        public final TextView printerNameTextView;
        public final TextView statusTextView;
        public final TextView receiptDateTextView;
        public final Button resumeButton;
        public final Button deleteButton;

        public PrintTaskVH(@NonNull View itemView) {
            super(itemView);

            ticketTextView = itemView.findViewById(R.id.ticket_text_view);
            printerNameTextView = itemView.findViewById(R.id.printer_name_text_view);
            statusTextView = itemView.findViewById(R.id.status_text_view);
            receiptDateTextView = itemView.findViewById(R.id.receipt_date_text_view);
            resumeButton = itemView.findViewById(R.id.resume_task_button);
            deleteButton = itemView.findViewById(R.id.delete_task_button);
        }
    }
}
