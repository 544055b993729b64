/*
 * Runs stored print tasks on printers, either through a per-printer queue or by printing at once.
 * registerTask uses the queue when the global setting and the printer's own flag are both on and
 * the task is not a drawer task. In queue mode only the first stored task of a printer is sent,
 * and removeTask then starts the next one. Job callbacks move tasks through SendingToPrinter,
 * Printing, Error and removal, and a failure can schedule a delayed status check that resumes the
 * queue. Shared state is the task repository, each printer's status message and
 * UNQUEUED_FRANPOS_LOCK.
 */
package com.velmeren.Devices.Printer;

import android.content.Intent;

import com.velmeren.DB.Models.DBPrintTask;
import com.velmeren.Devices.XPrinter.FranposPrinter;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LogManager;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class PrinterTaskManager {
    /**
     * Broadcast action sent after queue changes; listeners outside this class receive it.
     */
    public final static String PRINT_QUEUE_UPDATED = "PRINT_QUEUE_UPDATED";
    /**
     * Settings key for the global queue switch; isEnabled treats a missing value as true.
     */
    private static final String ENABLE_PRINT_QUEUE = "ENABLE_PRINT_QUEUE";
    /**
     * Makes the isPrinting check and the start of a job one atomic step for Printer.Type.Franpos
     * printers running without the queue; executeWithoutQueue and startNextTask both hold it.
     */
    private static final Object UNQUEUED_FRANPOS_LOCK = new Object();

    public static boolean isEnabled() {
        return Settings.getBool(ENABLE_PRINT_QUEUE, true);
    }

    /**
     * Turning the queue off deletes pending tasks of all connected printers; the abort skips its
     * own throttled broadcast because an unthrottled one follows in either case.
     */
    public static void seEnabled(boolean enabled) {
        Settings.putBool(ENABLE_PRINT_QUEUE, enabled);

        if (!enabled) {
            abortAllTasks(null, false);
        }

        BroadcastManager.sendBroadcast(new Intent(PRINT_QUEUE_UPDATED));
    }

    /**
     * Queue mode needs a non-null printer with its own queue flag on and the global switch on, so
     * a null printer always counts as non-queued.
     */
    private static boolean isPrintQueueEnabled(Printer printer) {
        return printer != null
                && printer.isPrintQueueEnabled()
                && isEnabled();
    }

    // =============================================================================================
    // Public methods
    // =============================================================================================

    public static synchronized void registerTask(DBPrintTask printTask) {
        // The class monitor serializes registrations, so two calls cannot interleave the
        // first-task check with the status change; a null task is only logged.
        if (printTask == null) {
            logMessage("Print job is empty, skipped");
            return;
        }

        Printer printer = printTask.getPrinter();

        // A missing or disabled printer leaves the task as it is, neither executed nor deleted.
        if (printer == null || !printer.isEnabled()) {
            logMessage("Printer not ready");
            return;
        }

        logMessage("Register task [type=%s], printer: [name=%s], [address=%s], [%s]",
                printTask.getType(),
                printer.getName(),
                printer.getAddress(),
                printTask.toString());
        logMessage("Print queue settings: [feature_queue=%s], [printer_queue=%s], [auto_retry=%s]",
                isEnabled(),
                printer.isPrintQueueEnabled(),
                printer.isAutoRetryJobsSupported());

        // Runs this first broadcast on a background thread, before any status change.
        notifyQueueUpdatedInThread();

        // Drawer tasks always skip the queue, even when queue mode is on.
        if (isPrintQueueEnabled(printer) && !printTask.isDrawerType()) {
            // When an earlier task of this printer is stored, this one stays in storage;
            // removeTask later calls startNextTask, which looks up the next task.
            if (!DBPrintTask.Repository.isFirstTask(printer.getPrinterId(), printTask.mobileId)) {
                logMessage("The printer already has a job in the queue, cannot print [printerId=%s]", printer.getPrinterId());
                return;
            }

            printTask.updateStatus(DBPrintTask.Status.SendingToPrinter);
            notifyQueueUpdated();
            executeTask(printer, printTask);

        } else {
            executeWithoutQueue(printer, printTask);
        }
    }

    /**
     * Prints without queue bookkeeping. For a non-drawer task on a Printer.Type.Franpos printer
     * the work runs under the lock, and if that printer is already printing the call returns with
     * the task still stored. Every other case calls executeTask with inQueue false: no callback is
     * attached and the record is deleted once the job is handed over.
     */
    private static void executeWithoutQueue(Printer printer, DBPrintTask printTask) {
        if (printer.getType() == Printer.Type.Franpos && !printTask.isDrawerType()) {
            FranposPrinter franposPrinter = (FranposPrinter) printer;

            synchronized (UNQUEUED_FRANPOS_LOCK) {
                if (franposPrinter.isPrinting()) {
                    return;

                } else {
                    for (DBPrintTask task : DBPrintTask.Repository.getAll(printer.getPrinterId())) {
                        // Clears this printer's other records that are not Waiting; with A in
                        // Error, B Waiting and C as this task, A is deleted, B kept and C
                        // executed.
                        if (!Objects.equals(task.getId(), printTask.getId())
                                && task.getStatus() != DBPrintTask.Status.Waiting) {
                            task.deleteWithRelations();
                        }
                    }

                    // The two-argument form attaches a listener, so when the job finishes
                    // removeTask runs and starts the next waiting task.
                    executeTask(printer, printTask);
                }
            }
        } else {
            executeTask(printer, printTask, false);
        }
    }

    public static void removeTask(DBPrintTask printTask) {
        logMessage("Remove task [type=%s]", printTask.getType());

        // Read the printer before the record is deleted, because the next task is started from it.
        Printer printer = printTask.getPrinter();

        printTask.updateStatus(DBPrintTask.Status.Completed);
        printTask.deleteWithRelations();

        notifyQueueUpdated();

        if (printer != null) {
            printer.setStatusMessage(null);
            startNextTask(printer);
        }
    }

    public static void abortAllTasks(Printer printer) {
        abortAllTasks(printer, true);
    }

    /**
     * A null printer means every connected printer; notifyQueueUpdated false leaves broadcasting
     * to the caller.
     */
    public static void abortAllTasks(Printer printer, boolean notifyQueueUpdated) {
        logMessage("Abort all for printer [name=%s], [address=%s]",
                printer != null ? printer.getName() : "",
                printer != null ? printer.getAddress() : "");

        String printerId = printer != null
                ? printer.getPrinterId()
                : null;

        for (Printer p : printer != null
                ? Collections.singletonList(printer)
                : DeviceManager.getConnectedPrinters()) {

            p.setStatusMessage(null);

            // The id comes from the argument and not from p, so with a null printer the same null
            // id is passed on each pass through the loop.
            List<DBPrintTask> removedTasks = DBPrintTask.Repository.getAllPendingTasks(printerId);
            // A null or empty result only skips deletion; the status message was already cleared
            // above.
            if (removedTasks == null || removedTasks.isEmpty()) {
                continue;
            }

            for (DBPrintTask removedTask : removedTasks) {
                removedTask.deleteWithRelations();
            }
        }

        if (notifyQueueUpdated) {
            notifyQueueUpdated();
        }
    }

    public static void resumeAllTasks(Printer printer) {
        logMessage("Resume all for printer [name=%s], [address=%s]",
                printer != null ? printer.getName() : "",
                printer != null ? printer.getAddress() : "");

        List<Printer> printers = printer != null
                ? Collections.singletonList(printer)
                : DeviceManager.getConnectedPrinters();
        // This filter checks only the printer's own flag; the loop below also checks the global
        // switch.
        List<Printer> enabledPrinters = ListHelper.filter(printers, Printer::isPrintQueueEnabled);

        for (Printer enabledPrinter : enabledPrinters) {
            if (!isPrintQueueEnabled(enabledPrinter)) {
                continue;
            }

            List<DBPrintTask> tasks = DBPrintTask.Repository.getAllPendingTasks(enabledPrinter.getPrinterId());
            if (tasks.isEmpty()) {
                continue;
            }

            for (DBPrintTask t : tasks) {
                // A task already printing keeps its status, and every other pending task goes back
                // to Waiting before startNextTask picks one.
                if (t.getStatus() != DBPrintTask.Status.Printing) {
                    t.updateStatus(DBPrintTask.Status.Waiting);
                }
            }

            notifyQueueUpdated();

            startNextTask(enabledPrinter);
        }
    }

    public static void resumeTask(DBPrintTask printTask) {
        logMessage("Resume task [typeTask=%s]", printTask.getType());

        Printer printer = printTask.getPrinter();
        if (printer == null) {
            logMessage("Printer is missing");
            return;
        }

        // Set to Waiting first, so a task refused because another is blocking stays queued and is
        // not lost.
        printTask.updateStatus(DBPrintTask.Status.Waiting);
        notifyQueueUpdated();

        if (DBPrintTask.Repository.hasBlockingTask(printer.getPrinterId())) {
            logMessage("Has blocked task for resume [printerId=%s]", printer.getPrinterId());

            // The toast is posted to the UI thread because this method may run on a background
            // thread.
            ThreadsHelper.runOnUiThread(() ->
                    ICAlertDialog.toastError("Another print job is printing!"));
            return;
        }

        printTask.updateStatus(DBPrintTask.Status.SendingToPrinter);
        notifyQueueUpdated();
        executeTask(printer, printTask);
    }

    // =============================================================================================
    // Private methods
    // =============================================================================================

    private static void executeTask(Printer printer, DBPrintTask printTask) {
        executeTask(printer, printTask, true);
    }

    private static void executeTask(Printer printer, DBPrintTask printTask, boolean inQueue) {
        logMessage("Execute task: [inQueue=%s], [name=%s], [address=%s], [typeTask=%s], [%s]",
                inQueue,
                printer.getName(),
                printer.getAddress(),
                printTask.getType(),
                printTask.toString());

        // The printer builds the job from the stored task.
        PrintJob printJob = printer.createPrintJob(printTask);

        // An image task without image data is dropped through removeTask, which also starts the
        // printer's next task.
        if (printTask.getType() == PrintJob.Type.Image && printJob.getImageData() == null) {
            logMessage("Image print task has no image data, removing [%s]", printTask.toString());
            removeTask(printTask);
            return;
        }

        // Only queued tasks get a listener; without one, nothing reacts when the job finishes or
        // fails.
        PrintJob.PrintJobCallback printerJobListener = inQueue
                ? createPrinterJobListener(printer, printTask)
                : null;

        printer.setStatusMessage(null);
        printer.addToQueue(printJob, printerJobListener);

        notifyQueueUpdated();

        // Outside the queue the record is deleted right after the job is handed over, so storage
        // no longer tracks it.
        if (!inQueue) {
            printTask.deleteWithRelations();
        }
    }

    /**
     * The listener closes over printer and printTask and drives the task's status from job events.
     */
    private static PrintJob.PrintJobCallback createPrinterJobListener(Printer printer, DBPrintTask printTask) {
        return new PrintJob.PrintJobCallback() {
            @Override
            public void onPrintJobStartedExecuting(PrintJob printJob) {
                if (printJob == null) {
                    return;
                }

                logMessage("Print Job is started [job=%s]", printJob.toString());

                // Logs the delay since task creation; created at 1000 ms and started at 1350 ms
                // gives 350 ms.
                if (printTask.createdDate != null) {
                    LogManager.logWithPrefix("Printer Log", "Print job started %d ms after task creation [job=%s]",
                        System.currentTimeMillis() - printTask.createdDate.getTime(),
                        printJob.toString());
                }

                printTask.updateStatus(DBPrintTask.Status.Printing);
                notifyQueueUpdated();
            }

            @Override
            public void onPrintJobFinished(PrintJob printJob) {
                logMessage("Print Job is finished [job=%s]", printJob != null ? printJob.toString() : "");

                if (printTask.createdDate != null) {
                    LogManager.logWithPrefix("Printer Log", "Print job finished %d ms after task creation [job=%s]",
                        System.currentTimeMillis() - printTask.createdDate.getTime(),
                        printJob != null ? printJob.toString() : "");
                }

                printer.setStatusMessage(null);

                if (printJob != null) {
                    // Clears the job's callback before removeTask, which deletes the record and
                    // starts the next task.
                    printJob.setPrintJobCallback(null);
                }

                removeTask(printTask);
            }

            @Override
            public void onPrintJobFailed(PrintJob printJob, Exception error) {
                logMessage("Print Job is failed [job=%s], [error=%s]", printJob != null ? printJob.toString() : "", error.getMessage());

                if (printer == null) {
                    return;
                }

                // The error text stays on the printer as its status message until a later step
                // clears it.
                printer.setStatusMessage(error.getMessage());

                if (printJob != null) {
                    printJob.setPrintJobCallback(null);
                }

                // If the queue was turned off during the job, the failed task is removed instead
                // of kept in Error.
                if (!isPrintQueueEnabled(printer)) {
                    removeTask(printTask);
                    return;
                }

                handlePrintJobFailed(printer, printTask, error);
            }

            @Override
            public void onPrintJobInterrupted(PrintJob printJob) {
                logMessage("Print Job is interrupted [job=%s]", printJob != null ? printJob.toString() : "");

                if (printJob == null) {
                    notifyQueueUpdated();
                    return;
                }

                // With the queue on, an interrupted task is removed and the next one starts;
                // otherwise it stays stored in Error.
                if (isPrintQueueEnabled(printer)) {
                    removeTask(printTask);
                } else {
                    printTask.updateStatus(DBPrintTask.Status.Error, "Print job was interrupted");
                }

                printJob.setPrintJobCallback(null);
                notifyQueueUpdated();
            }
        };
    }

    /**
     * Marks the task Error. For printers that support auto-retry it then waits
     * getPrinterRetryDelayMillis on a background thread, and if the printer is still connected and
     * enabled with tasks stored, it checks status. Success resets pending tasks and resumes them.
     * A failed check calls this method again with the check's error, which repeats the delayed
     * check until it succeeds or the printer or its tasks are gone.
     */
    private static void handlePrintJobFailed(Printer printer, DBPrintTask task, Exception error) {
        logMessage("Handle failed print job [printer=%s]", printer.getPrinterId());

        task.updateStatus(DBPrintTask.Status.Error, error.getMessage());
        notifyQueueUpdated();

        if (!printer.isAutoRetryJobsSupported()) {
            return;
        }

        ThreadsHelper.runOnBackground("PrintQueue:handlePrintJobFailed:checkStatus", () -> {
            boolean checkPrinterStatus = ListHelper.contains(DeviceManager.getConnectedPrinters(), p ->
                    p.getPrinterId().equals(printer.getPrinterId())
                            && p.isEnabled());
            boolean hasAnyTasks = DBPrintTask.Repository.hasTasks(printer.getPrinterId());

            if (checkPrinterStatus && hasAnyTasks) {
                logMessage("Start check printer status [name=%s], [address=%s]",
                        printer.getName(),
                        printer.getAddress());

                printer.checkStatus(new Callback<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        // This reset runs whatever the queue flags say; resumeAllTasks then only
                        // restarts printers whose queue is on.
                        List<DBPrintTask> tasks = DBPrintTask.Repository.getAllPendingTasks(printer.getPrinterId());
                        for (DBPrintTask t : tasks) {
                            if (t.getStatus() != DBPrintTask.Status.Printing) {
                                t.updateStatus(DBPrintTask.Status.Waiting);
                            }
                        }

                        notifyQueueUpdated();
                        resumeAllTasks(printer);
                    }

                    @Override
                    public void onError(Exception checkError) {
                        handlePrintJobFailed(printer, task, checkError);
                    }
                });
            } else {
                logMessage("Disable check printer status [name=%s], [address=%s]",
                        printer.getName(),
                        printer.getAddress());
                // The status message is cleared only when no tasks remain; otherwise the last
                // error text stays visible.
                if (!hasAnyTasks) {
                    printer.setStatusMessage(null);
                }
                notifyQueueUpdated();
            }
        }, printer.getPrinterRetryDelayMillis());
    }

    private static void startNextTask(Printer printer) {
        logMessage("Start next task for printer [name=%s], [address=%s]", printer.getName(), printer.getAddress());

        // Only a Printer.Type.Franpos printer outside queue mode checks isPrinting under the
        // shared lock; every other printer goes straight on.
        if (printer.getType() == Printer.Type.Franpos && !isPrintQueueEnabled(printer)) {
            synchronized (UNQUEUED_FRANPOS_LOCK) {
                FranposPrinter franposPrinter = (FranposPrinter) printer;
                if (franposPrinter.isPrinting()) {
                    return;
                }

                startNextWaitingTask(printer);
            }
        } else {
            startNextWaitingTask(printer);
        }
    }

    private static void startNextWaitingTask(Printer printer) {
        // While a blocking task exists for the printer, nothing new starts.
        if (DBPrintTask.Repository.hasBlockingTask(printer.getPrinterId())) {
            logMessage("Has blocked task for printer [name=%s], [address=%s]", printer.getName(), printer.getAddress());
            return;
        }

        DBPrintTask task = DBPrintTask.Repository.getNextTask(printer.getPrinterId());
        if (task != null) {
            // The task is marked SendingToPrinter before execution, and the two-argument
            // executeTask attaches the queue listener.
            task.updateStatus(DBPrintTask.Status.SendingToPrinter);
            notifyQueueUpdated();

            executeTask(printer, task);
        } else {
            logMessage("Next task is empty", printer.getName(), printer.getAddress());
        }
    }

    private static void notifyQueueUpdatedInThread() {
        ThreadsHelper.runOnBackground("PrintQueue:notifyQueueUpdated",
                PrinterTaskManager::notifyQueueUpdated);
    }

    private static void notifyQueueUpdated() {
        BroadcastManager.sendThrottledBroadcast(new Intent(PRINT_QUEUE_UPDATED));
    }

    /**
     * All queue logs share one prefix; args fill the format placeholders in message.
     */
    private static void logMessage(String message, Object... args) {
        LogManager.logWithPrefix("Print Queue Log", message, args);
    }
}
