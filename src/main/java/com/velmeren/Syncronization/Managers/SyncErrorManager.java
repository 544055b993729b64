/*
 * Tracks web tasks whose synchronization failed and, once a failure has lasted past a threshold,
 * sends alert messages about it. Failed tasks are recorded by resource in a lazily loaded
 * in-memory list guarded by the class lock. addError and removeError change only that memory; the
 * list reaches settings through save() or at the end of an alert run. setup enqueues one unique
 * periodic job whose worker copies the list and checks each entry's age against the first and
 * second alert thresholds. It then sends the messages through chained asynchronous callbacks and
 * finally updates entry states and persists the result.
 */
package com.velmeren.Syncronization.Managers;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCompanyHour;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.SendMessageTask;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Webservice.WebTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * It is necessary to control the occurrence of errors during synchronization.
 * If synchronization errors persist for a long time - send a message to
 * technical support or to employees with the required permission.
 */
public class SyncErrorManager {
    /**
     * Settings key for a persisted boolean; setup always writes false here, and other callers read
     * or change it through isForceSyncError and setForceSyncError.
     */
    private static final String FORCE_SYNC_ERROR = "FORCE_SYNC_ERROR";

    private static final String LOG_PREFIX = "SyncErrorManager";

    private static final String TASK_SYNC_ERRORS_KEY = "TASK_SYNC_ERRORS";
    private static final String WORK_MANAGER_TAG = "sync_error_check";
    private static final String SUPPORT_EMAIL = "support@vendor.example";

    /**
     * Multiplied by HOURS_24 this gives 86,400,000, and doubled 172,800,000, both well inside int
     * range, which is why State can keep its thresholds as int.
     */
    private static final int MILLISECONDS_IN_HOUR = 60 * 60 * 1000;
    private static final int HOURS_24 = 24;

    /**
     * Production builds always report; elsewhere the static flag decides, and because that flag
     * defaults to false and is not stored, it is off again after a process restart until
     * setSyncErrorReportsEnabled(true) is called.
     */
    public static boolean isSyncErrorReportsEnabled() {
        return Settings.isProduction() || sIsSyncErrorReportsEnabled;
    }

    /**
     * Passing false cancels the job even in production, where isSyncErrorReportsEnabled still
     * returns true, until setup runs again.
     */
    public static void setSyncErrorReportsEnabled(boolean value) {
        sIsSyncErrorReportsEnabled = value;

        if (value) {
            SyncErrorManager.setup();
        } else {
            stop();
        }
    }

    /**
     * Enables synchronization error checking.
     */
    public static void setup() {
        boolean isEnabled = isSyncErrorReportsEnabled();
        logMessage("Setup Sync Error Manager... [enabled=%s]", isEnabled);

        // Each setup call clears the forced-error flag, whether or not reporting ends up enabled.
        setForceSyncError(false);

        if (!isEnabled) {
            stop();
            return;
        }

        // The interval is 20 minutes outside production and one hour in production; the 15-minute
        // flex lets WorkManager run the job anywhere in the last 15 minutes of each interval.
        TimeType timeType = TimeType.getDefault();

        PeriodicWorkRequest workRequest = new PeriodicWorkRequest.Builder(
                SyncErrorAlertWorker.class,
                timeType.time, timeType.unit,
                TimeType.FLEX.time, TimeType.FLEX.unit)
                .build();

        // KEEP leaves an already enqueued job on its existing schedule, so repeated setup calls do
        // not reset the timer, and an interval change takes effect only after stop() has cancelled
        // the job.
        WorkManager.getInstance(ActivityManagerBase.getApplicationContext())
                .enqueueUniquePeriodicWork(WORK_MANAGER_TAG, ExistingPeriodicWorkPolicy.KEEP, workRequest);
    }

    /**
     * Disables synchronization error checking.
     */
    public static void stop() {
        WorkManager.getInstance(ActivityManagerBase.getApplicationContext())
                .cancelUniqueWork(WORK_MANAGER_TAG);
    }

    private static void logMessage(String message, Object... args) {
        LogManager.logWithPrefix(LOG_PREFIX, message, args);
    }

    public static void setForceSyncError(boolean value) {
        Settings.putBool(FORCE_SYNC_ERROR, value);
    }

    public static boolean isForceSyncError() {
        return Settings.getBool(FORCE_SYNC_ERROR);
    }

    /**
     * Null until first read; getErrorsCache fills it from settings and falls back to an empty
     * list, so callers never get null.
     */
    private static List<SyncErrorInfo> sErrorsCache = null;
    private static boolean sIsSyncErrorReportsEnabled = false;

    /**
     * Static synchronized, so it shares the class lock with addError, removeError and the worker's
     * synchronized blocks.
     */
    private static synchronized List<SyncErrorInfo> getErrorsCache() {
        if (sErrorsCache == null) {
            sErrorsCache = Settings.getList(TASK_SYNC_ERRORS_KEY, SyncErrorInfo.class);
        }

        if (sErrorsCache == null) {
            sErrorsCache = new ArrayList<>();
        }

        return sErrorsCache;
    }

    /**
     * Only swaps the reference and writes nothing to settings; the callers shown hold the class
     * lock when they call it.
     */
    private static void setErrors(List<SyncErrorInfo> errors) {
        sErrorsCache = errors;
    }

    /**
     * Note that an error was registered when synchronizing using the return value of getResource.
     * If the same Task throws a synchronization error, this error should be ignored.
     */
    public static synchronized void addError(WebTask task) {
        if (task == null) {
            return;
        }

        String taskResource = task.getResource();

        if (TextUtils.isEmpty(taskResource)) {
            return;
        }

        List<SyncErrorInfo> errors = getErrorsCache();

        // Duplicates are matched by resource alone, so the first failure's timestamp is kept: a
        // resource that fails at hour 0 and again at hour 6 keeps its hour-0 entry, and its first
        // alert becomes due after hour 24.
        if (ListHelper.contains(errors, errorInfo -> errorInfo.resource.equals(taskResource))) {
            logMessage("The sync error exists for the task [%s]", taskResource);
            return;
        }

        logMessage("Add sync error for the task [%s]", taskResource);

        // The entry exists only in memory until save() or an alert run persists the list.
        errors.add(new SyncErrorInfo(taskResource, task));
    }

    /**
     * Remove an error by the return value from getResource.
     */
    public static synchronized void removeError(WebTask task) {
        if (task == null) {
            return;
        }

        String taskResource = task.getResource();

        if (TextUtils.isEmpty(taskResource)) {
            return;
        }

        List<SyncErrorInfo> errors = getErrorsCache();

        if (errors.isEmpty()) {
            return;
        }

        // Builds a new filtered list instead of removing in place, so a snapshot the worker copied
        // earlier is unaffected; the change is not persisted until save() runs.
        List<SyncErrorInfo> newErrors = ListHelper.filter(errors,
                errorInfo -> !errorInfo.resource.equals(taskResource));

        setErrors(newErrors);
    }

    /**
     * Saves the cached errors.
     */
    public static void save() {
        save(getErrorsCache());
    }

    private static void save(List<SyncErrorInfo> errors) {
        Settings.putList(TASK_SYNC_ERRORS_KEY, errors);
    }

    public enum TimeType {
        DEV(20, TimeUnit.MINUTES), // 20 min
        LIVE(1, TimeUnit.HOURS), // one hour
        FLEX(15, TimeUnit.MINUTES); // 15 min

        private final int time;
        private final TimeUnit unit;

        TimeType(int time, TimeUnit unit) {
            this.time = time;
            this.unit = unit;
        }

        public static TimeType getDefault() {
            return Settings.isProduction() ? LIVE : DEV;
        }
    }

    /**
     * WorkManager runs this on every period of the unique job; each run decides whether any
     * recorded failure is old enough to report and sends at most one round of first and second
     * alerts.
     */
    public static class SyncErrorAlertWorker extends Worker {
        public SyncErrorAlertWorker(
                @NonNull Context context,
                @NonNull WorkerParameters workerParams) {
            super(context, workerParams);
        }

        @NonNull
        @Override
        public Result doWork() {
            boolean isEnabled = isSyncErrorReportsEnabled();
            boolean isWithinWorkingHours = DBCompanyHour.isWithinWorkingHours(DateUtil.now());

            logMessage("The Sync Error Worker starts the new task ... [enabled=%s], [isWithinWorkingHours=%s]",
                    isEnabled, isWithinWorkingHours);

            // Returning success when reporting is disabled or outside company working hours keeps
            // the periodic job scheduled; the next period checks again.
            if (!isEnabled || !isWithinWorkingHours) {
                return Result.success();
            }

            // need to make sure that the task does not work longer than 2 minutes
            CountDownLatch countDownLatch = new CountDownLatch(1);

            // Every branch of the alert chain ends by calling this callback, which releases the
            // latch.
            sendAlertIfNeeded(ignore -> countDownLatch.countDown());

            try {
                // After two minutes the worker returns even if sends are still pending; their
                // callbacks can still update and save the error list later.
                countDownLatch.await(2, TimeUnit.MINUTES);
            } catch (InterruptedException ex) {
                LogManager.log(ex);
            }

            // Success is returned in every case, so WorkManager never retries a run; entries whose
            // alerts failed keep their state and are checked again on a later period.
            return Result.success();
        }

        private void sendAlertIfNeeded(SmsCallback callback) {
            List<SyncErrorInfo> errors;

            synchronized (SyncErrorManager.class) {
                // Copies the list under the lock so sending works on a snapshot while addError and
                // removeError keep changing the cache.
                errors = new ArrayList<>(getErrorsCache());
            }

            if (errors.isEmpty()) {
                callback.onComplete(true);
                return;
            }

            logMessage("Has sync error [count=%s]", errors.size());

            long now = DateUtil.now().getTime();

            boolean needSendFirstAlert = false;
            boolean needSendSecondAlert = false;

            for (SyncErrorInfo errorInfo : errors) {
                // Flags are ORed across entries, and the loop stops early once both are true. In
                // production an entry 30 hours old in state None sets only the first flag; one 50
                // hours old in state None sets both, because the second-alert check does not
                // require the first alert to have been sent.
                needSendFirstAlert |= errorInfo.shouldSendAlert(SyncErrorInfo.State.FirstAlert, now);
                needSendSecondAlert |= errorInfo.shouldSendAlert(SyncErrorInfo.State.SecondAlert, now);

                if (needSendFirstAlert && needSendSecondAlert) {
                    break;
                }
            }

            logMessage("Should send alerts [first=%s], [second=%s]",
                    needSendFirstAlert, needSendSecondAlert);

            // When both alerts are due, the first alert chains into the second, so both rounds
            // share one callback and one final state update.
            if (needSendFirstAlert) {
                sendFirstAlert(errors, now, needSendSecondAlert, callback);
            } else if (needSendSecondAlert) {
                sendSecondAlert(errors, now, false, callback);
            } else {
                callback.onComplete(true);
            }
        }

        private void sendFirstAlert(List<SyncErrorInfo> errors, long now, boolean needSendSecondAlert,
                                    SmsCallback callback) {
            List<String> clients = getNotifiableContacts();

            logMessage("Send a first alert to clients [%s]", clients);

            // Null comes only from a missing current company, because otherwise the list always
            // holds the support address; the first alert is then skipped, but a due second alert
            // is still attempted.
            if (clients == null || clients.isEmpty()) {
                if (needSendSecondAlert) {
                    sendSecondAlert(errors, now, false, callback);
                } else {
                    callback.onComplete(true);
                }
                return;
            }

            String message = prepareMessage(SyncErrorInfo.State.FirstAlert);

            // isSent is true when at least one contact received the message, so entries are marked
            // only if some delivery worked.
            sendAlertSequentially(clients, message, errors, 0, false, isSent -> {
                if (!needSendSecondAlert) {
                    adjustErrorsAfterSentAlert(errors, now, isSent, false, callback);
                } else {
                    sendSecondAlert(errors, now, isSent, callback);
                }
            });
        }

        /**
         * Returns null when there is no current company. Otherwise the support email is always
         * first, followed by the cell phones of employees holding ACCESS_ACCOUNT; duplicate phones
         * are not removed.
         */
        private List<String> getNotifiableContacts() {
            DBCompany company = DBCompany.currentCompany();

            if (company == null) {
                return null;
            }

            List<String> contacts = new ArrayList<>();

            contacts.add(SUPPORT_EMAIL);

            List<DBEmployee> employees = DBEmployee.getEmployeesWithPermission(DBAccessPermissionRules.ACCESS_ACCOUNT, company.serverId);

            if (employees.isEmpty()) {
                return contacts;
            }

            employees = ListHelper.filter(employees, employee -> !TextUtils.isEmpty(employee.cellPhone));

            if (employees.isEmpty()) {
                return contacts;
            }

            contacts.addAll(ListHelper.map(employees, employee -> employee.cellPhone));

            return contacts;
        }

        public interface SmsCallback {
            void onComplete(boolean isSuccess);
        }

        private void sendSecondAlert(List<SyncErrorInfo> errors, long now, boolean sentFirstAlert, SmsCallback callback) {
            // The second alert goes to a single phone number from the parent company, or from the
            // current company when getParentOrSelf returns it.
            String contact = getParentCompanyEmployeePhone();

            logMessage("Send a second alert to the parent company administrator [contact=%s]", contact);

            // With no phone found, only the outcome of the first alert is applied.
            if (TextUtils.isEmpty(contact)) {
                adjustErrorsAfterSentAlert(errors, now, sentFirstAlert, false, callback);
                return;
            }

            String message = prepareMessage(SyncErrorInfo.State.SecondAlert);

            sendAlert(contact, message, errors, new Callback<Void>() {
                @Override
                public void onSuccess(Void result) {
                    adjustErrorsAfterSentAlert(errors, now, sentFirstAlert, true, callback);
                }

                @Override
                public void onError(Exception exception) {
                    LogManager.log(exception);
                    // A failed second send still records a successful first send; if the first was
                    // not sent either, nothing changes and the run ends.
                    if (sentFirstAlert) {
                        adjustErrorsAfterSentAlert(errors, now, true, false, callback);
                    } else {
                        callback.onComplete(true);
                    }
                }
            });
        }

        @Nullable
        private String getParentCompanyEmployeePhone() {
            DBCompany parentCompany;

            DBCompany company = DBCompany.currentCompany();

            if (company != null) {
                parentCompany = company.getParentOrSelf();
            } else {
                parentCompany = null;
            }

            if (parentCompany == null) {
                return null;
            }

            List<DBEmployee> employees = DBEmployee.getEmployeesWithPermission(DBAccessPermissionRules.ACCESS_ACCOUNT, parentCompany.serverId);

            if (employees.isEmpty()) {
                return null;
            }

            // Picks the first employee with a non-empty cell phone, in the order the query returns
            // them.
            DBEmployee employee = ListHelper.firstOrDefault(employees,
                    element -> !TextUtils.isEmpty(element.cellPhone));

            if (employee == null) {
                return null;
            }

            return employee.cellPhone;
        }

        private void sendAlert(String contact, String message, List<SyncErrorInfo> errors,
                               Callback<Void> callback) {
            // Any contact containing @ is sent as email; anything else is sent as a cell phone
            // message.
            boolean isEmail = contact.contains("@");
            int contactType = isEmail
                    ? SendMessageTask.ContactType.Email.getId()
                    : SendMessageTask.ContactType.CellPhone.getId();

            // Email recipients get the error list appended as resource and description blocks
            // separated by blank lines; phone recipients get only the short text.
            if (isEmail) { // make report for support
                message = String.format("%s.\n\n%s", message, ListHelper.join(
                        ListHelper.map(errors, errorInfo ->
                                String.format("%s: \n\t%s", errorInfo.resource, errorInfo.description)
                        ), "\n\n"));
            }

            Map<String, Object> params = new HashMap<>();

            params.put("Contact", contact);
            params.put("ContactType", contactType);
            params.put("Text", message);

            new SendMessageTask(params, (task, isSuccess, errorMessage, data) -> {
                if (isSuccess) {
                    callback.onSuccess(null);
                } else {
                    callback.onError(new Exception(errorMessage));
                }
            }).execute();
        }

        /**
         * Returns empty text when there is no current company; otherwise the localized pattern is
         * filled with the company name, the device name and the state's hour count, 24 or 48.
         */
        private String prepareMessage(SyncErrorInfo.State state) {
            DBCompany company = DBCompany.currentCompany();

            if (company == null) {
                return "";
            }

            return LocalizationManager.getString(R.string.sync_error_alert_pattern,
                    company.name, ICDevice.getDeviceName(), state.hoursValue);
        }

        private void sendAlertSequentially(List<String> contacts, String message, List<SyncErrorInfo> errors,
                                           int index, boolean isSent,
                                           SmsCallback finishCallback) {
            // The recursion through callbacks sends to one contact at a time in list order; a
            // failure is logged and skipped, and the finish callback fires once, after the last
            // contact.
            if (index >= contacts.size()) {
                finishCallback.onComplete(isSent);
                return;
            }

            sendAlert(contacts.get(index), message, errors, new Callback<Void>() {
                @Override
                public void onSuccess(Void result) {
                    sendAlertSequentially(contacts, message, errors, index + 1, true, finishCallback);
                }

                @Override
                public void onError(Exception exception) {
                    LogManager.log(exception);
                    sendAlertSequentially(contacts, message, errors, index + 1, isSent, finishCallback);
                }
            });
        }

        /**
         * Applies the results under the class lock to the live cache rather than the snapshot, so
         * errors added while sending are kept.
         */
        private static void adjustErrorsAfterSentAlert(List<SyncErrorInfo> errors, long now, boolean sentFirstAlert,
                                                       boolean sentSecondAlert, SmsCallback callback) {
            if (!sentFirstAlert && !sentSecondAlert) {
                callback.onComplete(true);
                return;
            }

            List<SyncErrorInfo> list = new ArrayList<>();

            synchronized (SyncErrorManager.class) {
                for (SyncErrorInfo errorInfo : getErrorsCache()) {
                    // Once the second alert went out, entries past the second threshold are
                    // dropped; if that resource fails again, addError records a new entry with a
                    // fresh time.
                    if (sentSecondAlert && errorInfo.shouldSendAlert(SyncErrorInfo.State.SecondAlert, now)) {
                        continue;
                    }

                    // Entries past the first threshold move to FirstAlert, which stops further
                    // first alerts for them but leaves them due for the second.
                    if (sentFirstAlert && errorInfo.shouldSendAlert(SyncErrorInfo.State.FirstAlert, now)) {
                        errorInfo.stateId = SyncErrorInfo.State.FirstAlert.id;
                    }

                    // Entries already stored in SecondAlert state are dropped as well.
                    if (!errorInfo.isAlertSent(SyncErrorInfo.State.SecondAlert)) {
                        list.add(errorInfo);
                    }
                }

                setErrors(list);

                // Persisted here directly, so an alert run saves the list even when save() is
                // never called.
                save(list);
            }

            callback.onComplete(true);
        }
    }

    /**
     * A class for storing synchronization error information.
     */
    public static class SyncErrorInfo {

        private String resource;
        private long time;
        private int stateId;
        private String description;

        @SuppressWarnings("unused")
        public SyncErrorInfo() {

        }

        /**
         * The time is the moment of creation, which for addError is the first recorded failure;
         * description is set only when the task holds an error.
         */
        public SyncErrorInfo(String resource, WebTask task) {
            Date now = DateUtil.now();

            this.resource = resource;
            this.time = now.getTime();
            this.stateId = State.None.id;

            if (task == null) {
                return;
            }

            Exception e = task.getError();

            if (e == null) {
                return;
            }

            // Produces date - task class:resource - exception class:message.
            this.description = String.format("%s - %s:%s - %s:%s",
                    LocalizationManager.getFormattedDate(now),
                    task.getClass().getSimpleName(),
                    task.getResource(),
                    e.getClass().getSimpleName(),
                    e.getMessage());
        }

        /**
         * alertTimeMillis is in milliseconds (FirstAlert 86,400,000, SecondAlert
         * 172,800,000). hoursValue is the human-readable hour count shown in the message.
         */
        public enum State {
            None(0, 0, 0),
            FirstAlert(1, HOURS_24 * MILLISECONDS_IN_HOUR, HOURS_24),
            SecondAlert(2, 2 * HOURS_24 * MILLISECONDS_IN_HOUR, 2 * HOURS_24);

            private final int id;
            private final int alertTimeMillis;
            private final int hoursValue;

            State(int id, int alertTimeMillis, @SuppressWarnings("SameParameterValue") int hoursValue) {
                this.id = id;
                this.alertTimeMillis = alertTimeMillis;
                this.hoursValue = hoursValue;
            }

            /**
             * Outside production the thresholds become 10 minutes for FirstAlert (and None) and 20
             * minutes for SecondAlert, while the hoursValue shown in the message still reads 24 or
             * 48.
             */
            public int getAlertTime() {
                if (Settings.isProduction()) {
                    return alertTimeMillis;
                }

                return this == SecondAlert ? 20 * 60 * 1000 : 10 * 60 * 1000;
            }

            /**
             * A null id or a stored id that matches no state maps to None, so such an entry is
             * treated as never alerted.
             */
            public static State fromId(Integer id) {
                if (id == null) {
                    return None;
                }

                for (State state : State.values()) {
                    if (state.id == id) {
                        return state;
                    }
                }

                return None;
            }
        }

        public State getState() {
            return State.fromId(this.stateId);
        }

        /**
         * FirstAlert counts as sent once the entry is in any state past None; the second alert
         * counts as sent only in state SecondAlert.
         */
        public boolean isAlertSent(State state) {
            State currentState = getState();

            switch (state) {
                case FirstAlert:
                    return currentState != State.None;
                case SecondAlert:
                    return currentState == State.SecondAlert;
                default:
                    return false;
            }
        }

        /**
         * The age must be strictly greater than the threshold: in production an entry exactly
         * 86,400,000 ms old is not yet due for its first alert.
         */
        public boolean shouldSendAlert(State state, long time) {
            return !isAlertSent(state) && (time - this.time > state.getAlertTime());
        }
    }
}
