/*
 * Builds synchronization scenarios for walk-in customers and bookings and runs each one on a fresh
 * manager instance. Public entry points pick or combine scenarios and pass them to addSyncScenario
 * on a manager that holds the caller's callback. When the base class reports completion or
 * failure, the overrides first run the base handling and then forward the result to that callback.
 * Booking downloads also link tasks through shared objects: the booking task supplies group ids to
 * the answers task, and the missing-customers step starts an alert refresh that ends in a
 * broadcast.
 */
package com.velmeren.Syncronization.Managers;

import android.content.Intent;

import com.activeandroid.query.Select;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBQuestionnaireQuestion;
import com.velmeren.DB.Models.DBWalkInCustomer;
import com.velmeren.Syncronization.BookingByOrdersGetTask;
import com.velmeren.Syncronization.ICSyncScenario;
import com.velmeren.Syncronization.Specific.Boarding.BookingCustomerNoteMapsSpecialGetTask;
import com.velmeren.Syncronization.Specific.Boarding.BookingLogsSpecialGetTask;
import com.velmeren.Syncronization.Specific.Boarding.BookingSchedulesSpecialGetTask;
import com.velmeren.Syncronization.Specific.BookingAddonsSpecialGetTask;
import com.velmeren.Syncronization.Specific.BookingSpecialGetTask;
import com.velmeren.Syncronization.Specific.CustomerAnswersDownloadTask;
import com.velmeren.Syncronization.Specific.CustomersPutTask;
import com.velmeren.Syncronization.Specific.MissingNotesGetTask;
import com.velmeren.Syncronization.Specific.SpecialGetTask;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Synchronization.StandardPutTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

@SuppressWarnings("WeakerAccess")
public class WalkInAndBookingSyncManager extends ICSyncManager {
    /**
     * Optional; when null, completion and failure go only through the base class handling.
     */
    private Callback<Void> mCallback;

    public void setCallback(Callback<Void> callback) {
        this.mCallback = callback;
    }

    @Override
    protected void onSyncFinished() {
        super.onSyncFinished();

        if (mCallback != null) {
            mCallback.onSuccess(null);
        }
    }

    @Override
    protected void onSyncFailed(Exception exception) {
        super.onSyncFailed(exception);

        if (mCallback != null) {
            mCallback.onError(exception);
        }
    }

    /**
     * Each call creates its own manager, so the callbacks of concurrent requests do not mix.
     */
    private static WalkInAndBookingSyncManager getSyncManager(Callback<Void> callback) {
        WalkInAndBookingSyncManager manager = new WalkInAndBookingSyncManager();
        manager.setCallback(callback);
        return manager;
    }

    private static ICSyncScenario updateWalkInSyncScenario() {
        ICSyncScenario syncScenario = new ICSyncScenario();

        syncScenario.addTask(new CustomersPutTask());
        syncScenario.addTask(new StandardPutTask("location/walkin/customers", DBWalkInCustomer.class));

        return syncScenario;
    }

    private static ICSyncScenario downloadWalkInsSyncScenario(List<Integer> ids) {
        ICSyncScenario syncScenario = new ICSyncScenario();

        Map<String, Object> requestData = new HashMap<>();
        requestData.put("customers", ids);
        syncScenario.addTask(new SpecialGetTask(
                1,
                "location/walkin/customers/get",
                requestData,
                DBWalkInCustomer.class
        ));

        // Walk-in answers are grouped by the same ids as strings; ids 5 and 12 become group ids
        // "5" and "12".
        List<String> answerGroupIds = new ArrayList<>();
        for (Integer id : ids) {
            answerGroupIds.add(String.valueOf(id));
        }
        syncScenario.addTask(new CustomerAnswersDownloadTask(DBQuestionnaireQuestion.Group.Walkin, answerGroupIds));

        return syncScenario;
    }

    private static ICSyncScenario updateBookingSyncScenario() {
        ICSyncScenario syncScenario = new ICSyncScenario();

        syncScenario.addTask(new CustomersPutTask());
        syncScenario.addTask(new StandardPutTask("bookings", DBBooking.class));

        return syncScenario;
    }

    public static void uploadBookingChanges() {
        getSyncManager(null).addSyncScenario(ICSyncScenario.appointmentsUploadSyncScenario());
    }

    private static ICSyncScenario downloadBookingsSyncScenario(List<Integer> ids) {
        ICSyncScenario syncScenario = new ICSyncScenario();
        // Created before the booking task so that the override below can hand it group ids; it is
        // added to the scenario after that task.
        CustomerAnswersDownloadTask customerAnswersDownloadTask =
                new CustomerAnswersDownloadTask(DBQuestionnaireQuestion.Group.Booking, null);

        syncScenario.addTask(new BookingSpecialGetTask(ids) {
            @Override
            protected void onImportedObtainedEntities(List<? extends SyncableEntity> entities) {
                super.onImportedObtainedEntities(entities);

                List<String> groupIds = new ArrayList<>();
                for (SyncableEntity entity : entities) {
                    if (!(entity instanceof DBBooking)) {
                        continue;
                    }
                    // Each imported booking contributes its oneServiceUId; other entity types are
                    // skipped.
                    groupIds.add(((DBBooking) entity).oneServiceUId);
                }
                customerAnswersDownloadTask.setGroupIds(groupIds);
            }
        });
        // Through the missing-customers step, requestAlertsUpdate runs for the requested booking
        // ids.
        syncScenario.appendScenario(ICSyncScenario.missingCustomersSyncScenario(() -> requestAlertsUpdate(ids), null));
        syncScenario.addTask(customerAnswersDownloadTask);
        syncScenario.addTask(new BookingAddonsSpecialGetTask(ids));
        syncScenario.addTask(new BookingLogsSpecialGetTask(ids));
        syncScenario.addTask(new BookingSchedulesSpecialGetTask(ids));
        syncScenario.addTask(new BookingCustomerNoteMapsSpecialGetTask(ids));
        syncScenario.addTask(new MissingNotesGetTask());

        return syncScenario;
    }

    public static void downloadWalkIns(List<Integer> ids, Callback<Void> callback) {
        getSyncManager(callback).addSyncScenario(downloadWalkInsSyncScenario(ids));
    }

    public static void downloadBookings(List<Integer> ids, Callback<Void> callback) {
        getSyncManager(callback).addSyncScenario(downloadBookingsSyncScenario(ids));
    }

    public static void downloadBookingsByOrders(List<Integer> orderIds, Callback<List<DBBooking>> callback) {
        ICSyncScenario syncScenario = new ICSyncScenario();
        // The result reaches the caller through the task callback, so the manager itself gets no
        // callback; when the caller's callback is null, the result is dropped.
        syncScenario.addTask(new BookingByOrdersGetTask(orderIds, (task, isSuccess, errorMessage, result) -> {
            if (callback == null) {
                return;
            }
            if (isSuccess) {
                callback.onSuccess(new ArrayList<>(result));
            } else {
                callback.onError(errorMessage);
            }
        }));

        getSyncManager(null).addSyncScenario(syncScenario);
    }

    public static void refreshBookings(List<Integer> ids, Callback<Void> callback) {
        ICSyncScenario syncScenario = new ICSyncScenario();

        // Upload and download run in one scenario under one callback, with the pending appointment
        // upload added first.
        syncScenario.appendScenario(ICSyncScenario.appointmentsUploadSyncScenario());
        syncScenario.appendScenario(downloadBookingsSyncScenario(ids));

        getSyncManager(callback).addSyncScenario(syncScenario);
    }

    private static void requestAlertsUpdate(List<Integer> ids) {
        if (ids == null || ids.isEmpty()) {
            return;
        }

        // Collects each customer once for the requested bookings that are not deleted, not
        // cancelled and not blocked; the IN clause is built for ids.size() values bound from the
        // id array.
        List<DBCustomer> customers = new Select("DISTINCT DBCustomer.*")
                .from(DBCustomer.class)
                .innerJoin(DBBooking.class).on("DBCustomer.id = DBBooking.customerId")
                .where("DBBooking.isDeleted = 0")
                .and("DBBooking.cancelDates IS NULL")
                .and("DBBooking.statusId <> ?", DBBooking.BookingStatus.Blocked.getId())
                .and(DBManager.buildInClause("DBBooking.id", ids.size()), ids.toArray())
                .execute();

        if (customers == null || customers.isEmpty()) {
            return;
        }

        // A broadcast of BOOKING_DID_DOWNLOAD with the booking ids is sent only when the alert
        // sync succeeds; on failure the error is logged and nothing is broadcast.
        CustomerNotesSyncManager.Companion.syncCustomerAlerts(customers, new Callback<Unit>() {
            @Override
            public void onSuccess(Unit result) {
                Intent intent = new Intent("BOOKING_DID_DOWNLOAD");
                intent.putIntegerArrayListExtra("BOOKING_IDS", new ArrayList<>(ids));
                BroadcastManager.sendBroadcast(intent);
            }

            @Override
            public void onError(Exception exception) {
                LogManager.log(exception);
            }
        });
    }
}
