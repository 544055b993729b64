/*
 * Stores print jobs as database rows that a printer queue works through oldest first. Each row
 * holds its target printer as JSON, a status, and either a receipt builder serialized to JSON or a
 * receipt image kept as a file URI. Builder creates and saves a task, then writes any bitmap to a
 * file on a background thread and stores the file's URI. deleteWithRelations removes the bitmap
 * and the file, and imagePersistInFlight keeps it from recycling a bitmap the background write
 * still uses. Repository holds the queue queries, filtering by printer through a substring match
 * on the stored printer JSON; saveWithRelations and updatePrinterInfo skip the database for
 * drawer-pulse tasks.
 */
package com.velmeren.DB.Models;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.velmeren.Devices.Printer.PrintJob;
import com.velmeren.Devices.Printer.Printer;
import com.velmeren.Devices.Printer.ReceiptBuilder;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.FileHelper;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.R;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.io.File;
import java.io.InputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

@Table(name = "DBPrintTask", id = "_id")
@SuppressWarnings("unused")
public class DBPrintTask extends SyncableEntity {
    /**
     * Defaults to the time the object is built; getNextTask and isFirstTask order the queue by
     * this column, oldest first.
     */
    @Column
    public Date createdDate = DateUtil.sqlNow();

    /**
     * Holds a PrintJob.Type id; getType maps it back and the Repository queries compare against it
     * directly.
     */
    @Column
    public int type;

    /**
     * Null when the task is not tied to an order, in which case getTitle falls back to the special
     * title.
     */
    @Column
    private Long orderId;

    @Column
    private boolean openDrawer = false;

    /**
     * Stores a Status id; new tasks start as Waiting, the only status getNextTask picks up.
     */
    @Column
    private int status = Status.Waiting.getId();

    /**
     * JSON form of PrinterInfo (id, type and name), written by the constructor and
     * updatePrinterInfo and matched with LIKE by the Repository.
     */
    @Column
    private String printerInfo;

    /**
     * Free text stored with the latest status change; updateStatus(status) resets it to null.
     */
    @Column
    private String info;

    @Column
    private String imageUri;

    /**
     * Receipt builder serialized to JSON by the Builder; getParams parses it back.
     */
    @Column
    private String params;


    /**
     * Not a column: holds the bitmap given to the Builder or decoded from imageUri, and getImage
     * only hands out copies of it.
     */
    private Bitmap image;
    /**
     * Not a column: lazy cache of the parsed params, filled by the Builder or by getParams.
     */
    private ReceiptBuilder receiptBuilder;
    // True while the background task writes the image to a file;
    // deleteWithRelations() then does not recycle the bitmap.
    private boolean imagePersistInFlight;

    public DBPrintTask() {
        super();
    }

    /**
     * The printer is captured as JSON at creation, so the task can still be named and matched to a
     * printer after the Printer object is gone.
     */
    public DBPrintTask(Printer printer, PrintJob.Type type) {
        super();
        printerInfo = JsonParser.toJson(new PrinterInfo(printer));
        this.type = type.getId();
    }

    public PrintJob.Type getType() {
        return PrintJob.Type.withId(type);
    }

    public boolean isDrawerType() {
        return getType() == PrintJob.Type.DrawerPulse;
    }

    /**
     * The ids are what the status column stores and what the Repository compares in SQL, so
     * changing one changes how existing rows are read.
     */
    public enum Status {
        Waiting(0, R.string.print_task_status_waiting),
        SendingToPrinter(1, R.string.print_task_status_sending_to_printer),
        Printing(2, R.string.print_task_status_printing),
        Error(3, R.string.print_task_status_error),
        Completed(4, R.string.print_task_status_completed);

        private final int id;
        private final int messageId;

        Status(int id, int messageId) {
            this.id = id;
            this.messageId = messageId;
        }

        public int getId() {
            return id;
        }

        public String getMessage() {
            return LocalizationManager.getString(messageId);
        }

        /**
         * Waiting, SendingToPrinter and Printing count as blocked; Error and Completed do not.
         */
        public boolean isBlocked() {
            return this == Printing || this == SendingToPrinter || this == Waiting;
        }

        /**
         * An id that matches no constant comes back as Waiting.
         */
        public static Status withId(int id) {
            for (Status status : values()) {
                if (Objects.equals(id, status.getId())) {
                    return status;
                }
            }
            return Waiting;
        }
    }

    public void updateStatus(Status status) {
        updateStatus(status, null);
    }

    /**
     * Overwrites info even with null and saves at once; for drawer-pulse tasks the save writes
     * nothing.
     */
    public void updateStatus(Status status, String info) {
        this.status = status.getId();
        this.info = info;
        saveWithRelations();
    }

    public Status getStatus() {
        return Status.withId(status);
    }

    /**
     * With an orderId the ticket title is formatted with that id; without one the special title is
     * used.
     */
    public String getTitle() {
        if (orderId != null) {
            return LocalizationManager.getString(R.string.print_task_ticket_title, orderId);
        }

        return LocalizationManager.getString(R.string.print_task_special_title);
    }

    /**
     * The year is compared first, so the later month and day check only runs within the same year:
     * a task from today shows just the 12-hour time, one from another day this year adds day and
     * short month, and one from another year adds the year too.
     */
    public String getFormattedCreationDate() {
        if (createdDate == null) {
            return "";
        }

        final Calendar now = Calendar.getInstance();
        final Calendar currentCal = Calendar.getInstance();
        currentCal.setTimeInMillis(createdDate.getTime());
        final SimpleDateFormat yearDateFormat = new SimpleDateFormat("dd MMM yyyy hh:mm", Locale.ENGLISH);
        if (now.get(Calendar.YEAR) != currentCal.get(Calendar.YEAR)) {
            return yearDateFormat.format(createdDate);
        }

        final SimpleDateFormat monthDateFormat;
        if (now.get(Calendar.MONTH) == currentCal.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) == currentCal.get(Calendar.DAY_OF_MONTH)) {
            monthDateFormat = new SimpleDateFormat("hh:mm", Locale.ENGLISH);
        } else {
            monthDateFormat = new SimpleDateFormat("dd MMM hh:mm", Locale.ENGLISH);
        }

        return monthDateFormat.format(createdDate);
    }

    public String getInfo() {
        return info;
    }

    /**
     * Returns null both for an empty column and for JSON that fails to parse, instead of throwing.
     */
    public PrinterInfo getPrinterInfo() {
        if (TextUtils.isEmpty(printerInfo)) {
            return null;
        }

        try {
            return JsonParser.fromJson(printerInfo, PrinterInfo.class);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * For drawer-pulse tasks only the in-memory JSON changes, matching saveWithRelations, which
     * never writes that type.
     */
    public void updatePrinterInfo(PrinterInfo info) {
        this.printerInfo = JsonParser.toJson(info);
        if (!isDrawerType()) {
            saveWithoutRelations();
        }
    }

    /**
     * Returns null when no printer id is stored or no printer is connected; otherwise the first
     * connected printer whose type and id match PrinterInfo.equals.
     */
    public Printer getPrinter() {
        final PrinterInfo info = getPrinterInfo();
        if (info != null && info.getId() != null && !DeviceManager.getConnectedPrinters().isEmpty()) {
            return ListHelper.firstOrDefault(DeviceManager.getConnectedPrinters(), info::equals);
        }

        return null;
    }

    /**
     * When the printer is connected, its current name with location replaces the stored name and
     * is saved, so that name is still shown after the printer disconnects.
     */
    public String getPrinterName() {
        final PrinterInfo info = getPrinterInfo();
        if (info == null) {
            return null;
        }

        final Printer printer = getPrinter();
        if (printer == null) {
            return info.getName();
        }

        final String updatedName = printer.getNameWithLocation();
        info.setName(updatedName);
        updatePrinterInfo(info);
        return updatedName;
    }

    public void setOpenDrawer(boolean openDrawer) {
        this.openDrawer = openDrawer;
    }

    public boolean isOpenDrawer() {
        return openDrawer;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    /**
     * Each call returns a new mutable copy, so callers can change or recycle their bitmap without
     * touching the cached one that deleteWithRelations recycles. With no cached bitmap, the first
     * call decodes imageUri through the ContentResolver and caches the result; a failed decode is
     * logged, null is returned and the next call tries again.
     */
    public Bitmap getImage() {
        if (image != null) {
            return image.copy(image.getConfig(), true);
        }

        if (TextUtils.isEmpty(imageUri)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        options.inJustDecodeBounds = false;
        // RGB_565 uses less memory per pixel than the default ARGB_8888
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        final ContentResolver resolver = ActivityManagerBase.getApplicationContext().getContentResolver();
        try (InputStream is = resolver.openInputStream(Uri.parse(imageUri))) {
            image = BitmapFactory.decodeStream(is, null, options);
        } catch (Exception ex) {
            LogManager.logWithPrefix("Print Job Log", ex);
        }

        return (image == null) ? null : image.copy(image.getConfig(), true);
    }

    public void setParams(String params) {
        this.params = params;
    }

    /**
     * Parsing waits until a printer is connected, because the printable item count is worked out
     * for that printer; until then it returns null and retries on the next call. After parsing,
     * the settings get the printer and its item count. Errors are logged, and if parsing succeeded
     * before the error, that builder stays cached and is returned.
     */
    public ReceiptBuilder getParams() {
        if (receiptBuilder == null) {
            try {
                final Printer printer = getPrinter();
                if (printer == null) {
                    return receiptBuilder;
                }
                this.receiptBuilder = JsonParser.fromJson(this.params, ReceiptBuilder.class);
                if (receiptBuilder == null) {
                    return null;
                }

                ReceiptSettings settings = receiptBuilder.getSettings();
                settings.setPrintableItemsCount(receiptBuilder.getPrintableItemsCount(printer, true));
                settings.setPrinter(getPrinter());
            } catch (Exception ex) {
                LogManager.logWithPrefix("Print Job Log", ex);
            }
        }

        return receiptBuilder;
    }

    /**
     * Queue queries on the task table. Except for getAllPendingTasks, each query leaves out
     * drawer-pulse and Completed tasks, and a null or empty printerId means tasks for every
     * printer.
     */
    public static class Repository {
        /**
         * Counts Printing, SendingToPrinter and Error tasks as blocking; unlike Status.isBlocked,
         * Error blocks here and Waiting does not.
         */
        public static boolean hasBlockingTask(String printerId) {
            List<Integer> values = new ArrayList<>();
            values.add(Status.Printing.getId());
            values.add(Status.Error.getId());
            values.add(Status.SendingToPrinter.getId());
            From query =  new Select()
                    .from(DBPrintTask.class)
                    .where(getExcludeDrawerClause())
                    .and(getExcludeCompletedClause());
            if(!TextUtils.isEmpty(printerId)){
                appendPrinterInfoClause(query, printerId);
            }
            return query.and(String.format("status IN (%s)", ListHelper.join(values))).exists();
        }

        /**
         * Looks the task up by the table's _id key; the Builder's background write uses it to see
         * whether the task was deleted meanwhile.
         */
        public static boolean exists(long id) {
            return new Select()
                    .from(DBPrintTask.class)
                    .where(String.format("%s == %s", "_id", id))
                    .exists();
        }

        /**
         * Returns the oldest Waiting task for the printer, or null when there is none.
         */
        public static DBPrintTask getNextTask(String printerId) {
            From query = new Select()
                    .from(DBPrintTask.class)
                    .where(getExcludeDrawerClause())
                    .and(getExcludeCompletedClause());
            if(!TextUtils.isEmpty(printerId)){
                appendPrinterInfoClause(query, printerId);
            }
            return query
                    .and("status = ?", Status.Waiting.getId())
                    .orderBy("createdDate ASC")
                    .limit(1)
                    .executeSingle();
        }

        /**
         * Sorting by the printer JSON text keeps each printer's tasks together, newest first
         * within each printer.
         */
        public static List<DBPrintTask> getAll(String printerId) {
            From query = new Select()
                    .from(DBPrintTask.class)
                    .where(getExcludeDrawerClause())
                    .and(getExcludeCompletedClause());
            if(!TextUtils.isEmpty(printerId)){
                appendPrinterInfoClause(query, printerId);
            }
            query.orderBy("printerInfo ASC, createdDate DESC");
            return query.execute();
        }

        /**
         * Counts tasks that match any of the given ids; an empty list returns 0 without querying,
         * and a query error is logged and also gives 0.
         */
        public static int getCountTasks(List<String> printerIds) {
            if (printerIds.isEmpty()) {
                return 0;
            }
            try {
                return appendPrinterInfoClause(new Select()
                        .from(DBPrintTask.class)
                        .where(getExcludeDrawerClause())
                        .and(getExcludeCompletedClause()), printerIds)
                        .count();
            } catch (Exception ex) {
                LogManager.logWithPrefix("Print Job Log", ex);
                return 0;
            }
        }

        public static boolean hasTasks(String printerId) {
            From query =  new Select()
                    .from(DBPrintTask.class)
                    .where(getExcludeDrawerClause())
                    .and(getExcludeCompletedClause());
            if(!TextUtils.isEmpty(printerId)){
                appendPrinterInfoClause(query, printerId);
            }
            return query.exists();
        }

        /**
         * True only when the given mobileId belongs to the oldest non-completed task, whatever its
         * status; an empty queue gives false.
         */
        public static boolean isFirstTask(String printerId, Long taskMobileId) {
            From query =  new Select()
                    .from(DBPrintTask.class)
                    .where(getExcludeDrawerClause())
                    .and(getExcludeCompletedClause());
            if(!TextUtils.isEmpty(printerId)){
                appendPrinterInfoClause(query, printerId);
            }
            DBPrintTask firstTask = query
                    .orderBy("createdDate")
                    .limit(1)
                    .executeSingle();
            return firstTask != null && Objects.equals(firstTask.mobileId, taskMobileId);
        }

        public static List<DBPrintTask> getAllPendingTasks(String printerId) {
            // Only Completed tasks are left out here; drawer-pulse tasks are not filtered.
            From query = new Select().from(DBPrintTask.class).and(getExcludeCompletedClause());
            if(!TextUtils.isEmpty(printerId)){
                appendPrinterInfoClause(query, printerId);
            }
            return query.execute();
        }

        /**
         * A substring match on the JSON text: any task whose stored printer JSON contains
         * printerId anywhere passes.
         */
        private static void appendPrinterInfoClause(From query, String printerId) {
            query.and("printerInfo LIKE ?", "%" + printerId + "%");
        }

        /**
         * For ids a and b this adds (printerInfo LIKE ? OR printerInfo LIKE ?) with the arguments
         * %a% and %b%, so a task matching either id passes.
         */
        private static From appendPrinterInfoClause(From query, List<String> printerIds) {
            List<String> likeList = new ArrayList<>();
            List<Object> params = new ArrayList<>();
            for (int i = 0; i < printerIds.size(); i++) {
                likeList.add("printerInfo LIKE ?");
                params.add("%"+printerIds.get(i)+"%");
            }
            String queryString = "(" + ListHelper.join(likeList, " OR ")+")";
            return query.and(queryString, params.toArray());
        }

        /**
         * These two clauses are shared by the Repository queries that leave out drawer pulses and
         * finished tasks.
         */
        private static String getExcludeDrawerClause() {
            return "type != " +  PrintJob.Type.DrawerPulse.getId();
        }

        private static String getExcludeCompletedClause() {
            return "status != " + Status.Completed.getId();
        }
    }

    /**
     * Drawer-pulse tasks report success without being written, so they get no id and the Builder's
     * image write returns early for them.
     */
    @Override
    public boolean saveWithRelations() {
        if (getType() == PrintJob.Type.DrawerPulse) {
            return true;
        }

        return super.saveWithRelations();
    }

    @Override
    public boolean deleteWithRelations() {
        if (image != null && !image.isRecycled() && !imagePersistInFlight) {
            // The bitmap is not recycled while it is still being written to a file.
            image.recycle();
        }
        image = null;

        if (imageUri != null && !TextUtils.isEmpty(imageUri) && imageUri.contains("file://")) {
            final Uri file = Uri.parse(imageUri);
            final File localFile = new File(file.getPath());

            if (localFile.exists()) {
                localFile.delete();
            }
        }

        return super.deleteWithRelations();
    }

    /**
     * Serialized into the printerInfo column; the name can change so getPrinterName can refresh
     * it, while id and type are fixed.
     */
    private static class PrinterInfo {
        private final String id;
        private final int type;
        private String name;

        public PrinterInfo(Printer printer) {
            this.id = printer.getPrinterId();
            this.type = printer.getType().getId();
            this.name = printer.getNameWithLocation();
        }

        public Printer.Type getType() {
            return Printer.Type.getType(type);
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * An overload taking a Printer, not an override of Object.equals; getPrinter passes it as
         * the match predicate.
         */
        public boolean equals(Printer printer) {
            return printer.getType() == getType() && printer.getPrinterId().equals(getId());
        }
    }

    /**
     * Builds and saves a task in one step: call the setters, then build once.
     */
    public static class Builder {
        private final DBPrintTask task;
        private Bitmap image;
        private ReceiptBuilder receiptBuilder;

        public Builder(Printer printer, PrintJob.Type type) {
            this.task = new DBPrintTask(printer, type);
        }

        public Builder setImage(Bitmap image) {
            this.image = image;
            return this;
        }

        public Builder setOrderId(Long orderId) {
            this.task.orderId = orderId;
            return this;
        }

        public Builder setReceiptBuilder(ReceiptBuilder builder) {
            this.receiptBuilder = builder;
            return this;
        }

        public Builder setOpenDrawer(boolean openDrawer) {
            this.task.setOpenDrawer(openDrawer);
            return this;
        }

        /**
         * Returns null and saves nothing for a non-drawer task with neither an image nor a receipt
         * builder. The receipt builder is both cached on the task and stored as JSON in params
         * before the save.
         */
        public DBPrintTask build() {
            if (!task.isDrawerType() && this.image == null && this.receiptBuilder == null) {
                return null;
            }

            task.receiptBuilder = this.receiptBuilder;
            if (receiptBuilder != null) {
                task.setParams(JsonParser.toJson(this.receiptBuilder, true));
            }

            // The task is saved right away with the bitmap kept in memory;
            // the image file is written in the background afterwards.
            task.image = image;
            task.saveWithRelations();

            if (image != null) {
                persistImageAsync();
            }

            return task;
        }

        /**
         * The flag is set on the calling thread before the background job starts, so a delete
         * right after build already sees it. The job returns early when the task has no id or the
         * file write gives no URI, and the finally block clears the flag on every path.
         */
        private void persistImageAsync() {
            final long startTime = System.currentTimeMillis();
            task.imagePersistInFlight = true;
            ThreadsHelper.runOnBackground("DBPrintTask:persistImage", () -> {
                try {
                    final Long taskId = task.getId();
                    if (taskId == null) {
                        return;
                    }

                    final String fileUri = FileHelper.writeReceiptImageToFile(image);
                    if (fileUri == null) {
                        return;
                    }

                    task.setImageUri(fileUri);
                    // Only the imageUri column of this row is written, leaving status and the
                    // other columns as other code last saved them.
                    new Update(DBPrintTask.class)
                            .set("imageUri = ?", fileUri)
                            .where("_id = ?", taskId)
                            .execute();

                    // If the task was deleted while the image was being written,
                    // remove the file that no task refers to any more.
                    if (!Repository.exists(taskId)) {
                        FileHelper.deleteImageFile(fileUri);
                        return;
                    }

                    final long duration = System.currentTimeMillis() - startTime;
                    LogManager.logWithPrefix("Printer Log", "Receipt image persisted in %d ms", duration);
                } finally {
                    task.imagePersistInFlight = false;
                }
            });
        }
    }
}
