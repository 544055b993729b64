package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LogManager;

import java.util.List;

/**
 * An operation that this device is asked to perform, by the back office (downloaded from
 * common/device/operations, results uploaded back) or locally (saved with cleared flags, never
 * uploaded). Helpers/Diagnostics executes the pending ones.
 */
@Table(name = "DBDeviceOperation", id = "_id")
public class DBDeviceOperation extends SyncableEntity {

    public enum OperationType {
        // Not a stored type: selects every pending operation.
        Any(0),
        SendDatabase(1),
        SendLogs(2),
        LogOut(3);

        private final int value;

        OperationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        static OperationType fromValue(Integer value) {
            if (value != null) {
                for (OperationType type : values()) {
                    if (type != Any && type.value == value) {
                        return type;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Callback for Diagnostics.executeDeviceOperationOnce: a finished operation (done or failed,
     * the failure is in the status broadcast) is stored as completed and queued for upload.
     */
    public static class ExecOnceOperationCallback extends Callback<DBDeviceOperation> {
        @Override
        public void onSuccess(DBDeviceOperation operation) {
            operation.isCompleted = true;
            operation.markAsUpdated();
            operation.saveWithRelations();
            IntentBuilder.dataDidChange(DBDeviceOperation.class).broadcast();
        }

        @Override
        public void onError(Exception e) {
            LogManager.log(e, "Device operation was not executed");
        }
    }

    @Column
    public String deviceUniqueId;

    @Column
    public Integer operationType;

    @Column
    public String operationData;

    @Column
    public Integer employeeId;

    @Column
    public boolean isCompleted;

    @Column
    public boolean isFailed;

    @Column
    public String description;

    public OperationType getOperationType() {
        return OperationType.fromValue(operationType);
    }

    public void recordExecutionError(Exception e) {
        isCompleted = true;
        isFailed = true;
        description = e.getMessage();
    }

    private static From pendingQuery() {
        return new Select()
                .from(DBDeviceOperation.class)
                .where("isDeleted = 0")
                .and("isCompleted = 0");
    }

    // Oldest first. Any gives the pending operations of every type.
    public static List<DBDeviceOperation> getPendingOperations(OperationType type) {
        From query = pendingQuery();
        if (type != OperationType.Any) {
            query.and("operationType = ?", type.getValue());
        }
        return query.orderBy("_id").execute();
    }

    /**
     * Pending operations that this app version cannot perform are stored as failed, so they
     * are reported to the back office and no longer wait in the queue.
     */
    public static void processDataOperations() {
        List<DBDeviceOperation> pending = pendingQuery().execute();
        for (DBDeviceOperation operation : pending) {
            if (operation.getOperationType() == null) {
                operation.recordExecutionError(new Exception("Operation type " + operation.operationType + " is not supported"));
                operation.markAsUpdated();
                operation.saveWithRelations();
            }
        }
    }

    @Override
    public String toString() {
        return String.format("%s:type:%s:completed:%s:failed:%s", super.toString(), operationType, isCompleted, isFailed);
    }
}
