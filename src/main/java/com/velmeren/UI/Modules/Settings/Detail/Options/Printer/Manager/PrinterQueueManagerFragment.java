/*
 * Shows the stored print tasks in a list, filtered by a printer picker, with buttons to resume or
 * delete every task for the current filter. onViewCreated fills the picker from the connected
 * printers that have their print queue enabled and picks an initial entry. invalidateView then
 * reads the picker's selection, loads tasks from the repository, and updates the error panel,
 * button states, adapter and listener count. It reruns when the picker value changes and on each
 * "PRINT_QUEUE_UPDATED" broadcast. Row and bulk actions are handed to PrinterTaskManager without
 * refreshing the list here; the list changes only through the picker or the broadcast.
 */
package com.velmeren.UI.Modules.Settings.Detail.Options.Printer.Manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.DB.Models.DBPrintTask;
import com.velmeren.Devices.Printer.Printer;
import com.velmeren.Devices.Printer.PrinterTaskManager;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.List;

public class PrinterQueueManagerFragment extends ICFragment {
    private RecyclerView recyclerView;
    private OptionFormItem printersOptionItem;
    private Button resumeAllButton;
    private Button deleteAllButton;
    private LinearLayout errorStateContainer;
    private TextView errorDescriptionTextView;
    private Listener listener;
    private PrintTaskAdapter adapter;

    @Override
    protected void observeBroadcasts(boolean observe) {
        super.observeBroadcasts(observe);
        // The queue receiver is registered and unregistered together with the superclass
        // broadcasts, driven by the same observe flag.
        BroadcastManager.observeBroadcasts(observe, mPrintQueueReceiver, "PRINT_QUEUE_UPDATED");
    }

    /**
     * Receives the size of the full task list for the current filter, not only the pending tasks,
     * after every refresh.
     */
    public interface Listener {
        void updateNumberOfTasks(int numberOfTasks);
    }

    private final BroadcastReceiver mPrintQueueReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // invalidateView touches views, so the refresh is posted to the UI thread.
            ThreadsHelper.runOnUiThread(() -> invalidateView());
        }
    };

    /**
     * One picker entry; a null printer id marks the "all printers" entry, which makes
     * invalidateView and showConfirmationAlert act on every printer.
     */
    private static class PrinterOption {
        private final String printerId;
        private final String printerName;

        public PrinterOption(String printerId, String printerName) {
            this.printerId = printerId;
            this.printerName = printerName;
        }

        public PrinterOption () {
            this(null, null);
        }

        public String getPrinterId() {
            return printerId;
        }

        public String getName() {
            // A null id always shows the localized "all" label, whatever printerName holds.
            return printerId == null ? LocalizationManager.getString(R.string.printer_option_all) : printerName;
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_print_queue_manager, container, false);

        recyclerView = view.findViewById(R.id.recycler_view);
        printersOptionItem = view.findViewById(R.id.printers_option_item);
        resumeAllButton = view.findViewById(R.id.resume_all_button);
        deleteAllButton = view.findViewById(R.id.delete_all_button);
        errorStateContainer = view.findViewById(R.id.error_state_container);
        errorDescriptionTextView = view.findViewById(R.id.error_descr_text_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new PrintTaskAdapter();
        adapter.setListener(createTaskListener());
        recyclerView.setAdapter(adapter);

        List<PrinterOption> printerOptions = new ArrayList<>();
        PrinterOption defaultSelectedItem = null;
        PrinterOption allItemOption = new PrinterOption();
        List<Printer> connectedPrinters = DeviceManager.getConnectedPrinters();
        // The "all" entry depends on the count of connected printers, taken before queue-disabled
        // printers are skipped, so two connected printers with only one queue enabled still give
        // [All, that printer].
        if (connectedPrinters.size() > 1) {
            printerOptions.add(allItemOption);
        }
        for (Printer printer : connectedPrinters) {
            if (!printer.isPrintQueueEnabled()) {
                continue;
            }
            // The default printer's entry is kept so it can be preselected below.
            if (printer.isDefaultPrinter()) {
                defaultSelectedItem = new PrinterOption(printer.getPrinterId(), printer.getNameWithLocation());
                printerOptions.add(defaultSelectedItem);
            } else {
                printerOptions.add(new PrinterOption(printer.getPrinterId(), printer.getNameWithLocation()));
            }
        }

        // Values that are not PrinterOption get no text.
        printersOptionItem.setItemTextConverter(item -> {
            if (!(item instanceof PrinterOption)) {
                return null;
            }

            return ((PrinterOption) item).getName();
        });
        printersOptionItem.setAccessoryViewHidden(true);
        printersOptionItem.setOptionsModels(printerOptions);
        // A single entry is preselected. Otherwise the default printer wins, else "all". With no
        // entries at all (one or no connected printer, none queue-enabled) the unlisted "all"
        // option is set, so the screen shows every task.
        if (printerOptions.size() == 1) {
            printersOptionItem.setValue(printerOptions.get(0));
        } else {
            printersOptionItem.setValue(defaultSelectedItem != null ? defaultSelectedItem : allItemOption);
        }
        // The listener is attached only after the initial value is chosen, and the first refresh
        // is run explicitly below.
        printersOptionItem.setListener(createPrinterFilterListener());

        invalidateView();
    }

    /**
     * Rebuilds the whole screen from the picker's current value; a null id (the "all" entry or no
     * PrinterOption) fetches tasks and actions for every printer.
     */
    private void invalidateView() {
        Object selectedItem = printersOptionItem.getValue();
        String selectedPrinterId = null;
        if (selectedItem instanceof PrinterOption) {
            selectedPrinterId = ((PrinterOption) selectedItem).getPrinterId();
        }
        // Effectively final copy so the click and lookup lambdas can capture it.
        final String finalSelectedPrinterId = selectedPrinterId;

        // Click handlers are rebound on every refresh so they always carry the currently selected
        // printer id.
        resumeAllButton.setOnClickListener(view -> showConfirmationAlert(view, finalSelectedPrinterId));
        deleteAllButton.setOnClickListener(view -> showConfirmationAlert(view, finalSelectedPrinterId));

        List<DBPrintTask> allTasks = DBPrintTask.Repository.getAll(selectedPrinterId);

        List<DBPrintTask> pendingTasks = DBPrintTask.Repository.getAllPendingTasks(selectedPrinterId);
        // With a null id no printer matches, because String.equals(null) is false, so the error
        // panel stays hidden for the "all" entry.
        Printer selectedPrinter = ListHelper.firstOrDefault(DeviceManager.getConnectedPrinters(),
                printer -> printer.getPrinterId().equals(finalSelectedPrinterId));

        // The error panel shows only for a specific printer whose status message is non-empty.
        boolean isErrorState = selectedPrinter != null && !TextUtils.isEmpty(selectedPrinter.getStatusMessage());
        // True when at least one pending task has a status that is not blocked.
        boolean hasResumeTasks = !ListHelper.filter(pendingTasks, task -> !task.getStatus().isBlocked()).isEmpty();
        errorStateContainer.setVisibility(isErrorState ? View.VISIBLE : View.GONE);
        errorDescriptionTextView.setText(selectedPrinter != null ? selectedPrinter.getStatusMessage() : "");
        printersOptionItem.setStatus(selectedPrinterId != null, isErrorState);

        adapter.submitData(allTasks);

        if (listener != null) {
            listener.updateNumberOfTasks(allTasks.size());
        }
        // No pending tasks disables both buttons; otherwise delete is enabled and resume only if
        // some pending task is unblocked, so three pending tasks that are all blocked give delete
        // on, resume off.
        if (pendingTasks.isEmpty()) {
            resumeAllButton.setEnabled(false);
            deleteAllButton.setEnabled(false);
        } else {
            deleteAllButton.setEnabled(true);
            resumeAllButton.setEnabled(hasResumeTasks);
        }
    }

    /**
     * Row actions go straight to PrinterTaskManager; the list is not refreshed here.
     */
    private PrintTaskAdapter.Listener createTaskListener() {
        return new PrintTaskAdapter.Listener() {
            @Override
            public void onResumeTask(DBPrintTask printTask) {
                PrinterTaskManager.resumeTask(printTask);
            }

            @Override
            public void onDeleteTask(DBPrintTask printTask) {
                PrinterTaskManager.removeTask(printTask);
            }
        };
    }

    /**
     * Only a value change matters, and it triggers a full refresh; the other events are ignored.
     */
    private FormItem.EventListener createPrinterFilterListener() {
        return new FormItem.EventListener() {
            @Override
            public void onFormItemValueChanged(FormItem formItem, Object oldValue) {
                invalidateView();
            }

            @Override
            public void onFormItemStartEditing(FormItem formItem) {

            }

            @Override
            public void onFormItemEndEditing(FormItem formItem) {

            }

            @Override
            public void onFormItemVisibilityChanged(FormItem formItem, boolean isHidden) {

            }
        };
    }

    /**
     * Resolves the printer again from the id captured at the last refresh; for the "all" entry
     * selectedPrinter is null and the "all" label is used as the name. A view that is neither
     * button returns without a dialog.
     */
    private void showConfirmationAlert(View view, String printerId) {
        Printer selectedPrinter = ListHelper.firstOrDefault(DeviceManager.getConnectedPrinters(),
                printer -> printer.getPrinterId().equals(printerId));
        String printerName = selectedPrinter != null ? selectedPrinter.getName() : LocalizationManager.getString(R.string.printer_option_all);

        int stringId;
        if (view.getId() == resumeAllButton.getId()) {
            stringId = R.string.printer_alert_resume_all;
        } else if (view.getId() == deleteAllButton.getId()) {
            stringId = R.string.printer_alert_delete_all;
        } else {
            return;
        }

        // The message is formatted with the printer name. The OK callback checks the button id
        // again to pick resume or abort, passing selectedPrinter, which is null for the "all"
        // entry.
        ICAlertDialog.confirm(LocalizationManager.getString(stringId, printerName),
                "",
                R.string.app_general_cancel,
                R.string.app_general_ok,
                null,
                (dialog, which) -> {
                    if (view.getId() == resumeAllButton.getId()) {
                        PrinterTaskManager.resumeAllTasks(selectedPrinter);
                    }
                    if (view.getId() == deleteAllButton.getId()) {
                        PrinterTaskManager.abortAllTasks(selectedPrinter);
                    }
                });
    }
}
