/*
 * Stores queued register tasks as database rows. Each row has a type code, a status, an attempt
 * count, an optional scheduled time and a params string whose format depends on the type. The
 * static factories build and save tasks for printing, online-order notifications and order
 * downloads. The enums decode the stored integers, and both constructors start a task in Ready
 * state.
 */
package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.Helpers.Settings;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LogManager;

import java.sql.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

@Table(name = "DBRegisterTask", id = "_id")
public class DBRegisterTask extends SyncableEntity {

    /**
     * ids are stored in the type column. There is no id 2, and None (-1) is the result for unknown
     * ids.
     */
    public enum Type {
        None(-1),
        SendToKitchen(1),
        OnlineOrderNotification(3),
        DownloadOrder(4),
        PrintReceipt(5),
        PrintQrCode(6),
        OrderRequestNotification(7);

        int mId;

        public int getId() {
            return mId;
        }

        Type(int id) {
            mId = id;
        }

        /**
         * Both notification kinds count as online-order tasks.
         */
        public boolean isOnlineOrder() {
            return this == OnlineOrderNotification || this == OrderRequestNotification;
        }

        /**
         * Objects.equals lets a null id fall through to None.
         */
        public static Type withId(Integer id) {
            for (Type item : values()) {
                if (Objects.equals(id, item.getId())) {
                    return item;
                }
            }

            return None;
        }
    }

    public enum Status {
        Ready(0),
        Executing(1),
        Failed(2);

        int mId;

        public int getId() {
            return mId;
        }

        Status(int id) {
            mId = id;
        }

        /**
         * A null or unknown id reads as Ready.
         */
        public static Status withId(Integer id) {
            for (Status item : values()) {
                if (Objects.equals(id, item.getId())) {
                    return item;
                }
            }

            return Ready;
        }
    }

    @Column
    public Long orderMobileId;

    @Column
    public Date createdDate = DateUtil.sqlNow();

    /**
     * For print tasks this is the order mobile id as decimal text. For download tasks it is a JSON
     * map. Notification tasks leave it unset.
     */
    @Column
    public String params;

    /**
     * Holds a Status id; getStatus and setStatus convert between the two.
     */
    @Column
    public int status;

    /**
     * Not set by these factories, so new tasks start at 0.
     */
    @Column
    public int attemptNumber;

    @Column
    public Date scheduledDate;

    @Column
    public Integer type;

    public Status getStatus() {
        return Status.withId(status);
    }

    public void setStatus(Status value) {
        status = value.getId();
    }

    /**
     * Calls the no-argument constructor first so that status is Ready before the type is set.
     */
    public DBRegisterTask(DBRegisterTask.Type type) {
        this();
        this.type = type.getId();
    }

    public DBRegisterTask() {
        super();
        setStatus(Status.Ready);
    }

    /**
     * A kitchen task is a print task in KITCHEN_PRINT mode, which becomes Type.SendToKitchen.
     */
    public static void createSendToKitchenTask(Long orderMobileId, Date scheduledDate) {
        createPrintTask(orderMobileId, scheduledDate, ReceiptSettings.RenderMode.KITCHEN_PRINT);
    }

    /**
     * Render modes other than kitchen and QR make a PrintReceipt task. orderMobileId must not be
     * null, because params stores it with toString.
     */
    public static void createPrintTask(Long orderMobileId, Date scheduledDate, ReceiptSettings.RenderMode renderMode) {
        Type taskType;

        switch (renderMode) {
            case KITCHEN_PRINT:
                taskType = Type.SendToKitchen;
                break;
            case QR_PRINT:
                taskType = Type.PrintQrCode;
                break;
            default:
                taskType = Type.PrintReceipt;
                break;
        }

        DBRegisterTask task = new DBRegisterTask(taskType);
        task.orderMobileId = orderMobileId;
        task.params = orderMobileId.toString();

        // With no scheduled date the column stays null.
        if (scheduledDate != null) {
            task.scheduledDate = DateUtil.toSqlDate(scheduledDate);
        }

        task.saveWithRelations();
    }

    public static void createOnlineOrderNotificationTask(Type taskType) {
        LogManager.log("Creating OnlineOrderNotification task");

        DBRegisterTask task = new DBRegisterTask(taskType);

        // The delay comes from a setting, with 1 as the default. A setting of 5 schedules the task
        // 5 minutes from now. No order or params are attached.
        int intervalMinutes = Settings.getInt("ONLINE_ORDER_AUDIBLE_SOUND_REPEAT_INTERVAL", 1);
        java.util.Date scheduledDate = DateUtil.addMinutesToDate(DateUtil.now(), intervalMinutes);
        task.scheduledDate = DateUtil.toSqlDate(scheduledDate);

        task.saveWithRelations();
    }

    public static void createDownloadOrderTask(Integer orderId, String orderSource, String completionEventName) {
        // Locale.US keeps the number formatting fixed. A null orderId is printed as "null".
        LogManager.log(String.format(Locale.US, "Creating download %s #%d task", orderSource, orderId));
        DBRegisterTask task = new DBRegisterTask(Type.DownloadOrder);
        // The JSON keys are orderId, orderType (which holds orderSource) and completionEventName.
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("orderType", orderSource);
        params.put("completionEventName", completionEventName);
        task.params = JsonParser.toJson(params);
        task.saveWithRelations();
    }

    @SuppressWarnings("unused")
    public static List<DBRegisterTask> findForOrder(Long orderMobileId, DBRegisterTask.Type taskType) {
        return new Select()
            .from(DBRegisterTask.class)
            .where("orderMobileId = ?", orderMobileId)
            .and("type = ?", taskType.getId())
            .execute();
    }
}
