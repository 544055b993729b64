/*
 * Extends an authenticated JSON request so that a valid response is written to the database off
 * the main thread. onReceivedValidJson wraps processJsonInBackgroundDbTransaction in a
 * BackgroundOperation. That operation runs on one executor shared by all instances, so database
 * work from different sync tasks runs one at a time. When it completes, the parent is checked
 * through a weak reference, and then the completion reports success (by default notifying finish)
 * or the error. stop() marks the task interrupted and cancels the operation, and resume() set
 * after that makes the finished operation execute the task again from the start. Enablers can turn
 * the whole task into an immediate start-and-finish with no request.
 */
package com.velmeren.isskit.Synchronization;

import android.os.AsyncTask;

import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncTask extends AuthenticatedJsonTask {

    public static final String NODE_VERSION = "version",
            NODE_PAGE = "page",
            NODE_NUMBER_OF_PAGES = "numberOfPages",
            NODE_INSERTED = "inserted",
            NODE_UPDATED = "updated";

    /**
     * One thread for all SyncTask instances, so background database operations never overlap.
     */
    private static final ExecutorService sSerialExecutor = Executors.newSingleThreadExecutor();

    protected static final boolean sIsDebugBuild = Arrays.asList(new String[]{"debug", "beta"}).contains("release");

    /**
     * A set, so adding the same enabler twice counts once.
     */
    private HashSet<Enabler> mEnablers = new HashSet<>();
    private boolean mIsInterrupted = false;

    /**
     * Read only when an interrupted background operation completes, where it decides between
     * re-executing the task and dropping the result.
     */
    private boolean mIsResumed = false;
    private BackgroundOperation mActiveBackgroundTask = null;

    private Class<? extends SyncableEntity> mEntityClass;

    public SyncTask(String endpointUrl, Map<String, Object> parameters, Class<? extends SyncableEntity> entityClass) {
        this(0, endpointUrl, parameters, entityClass);
    }

    public SyncTask(int method, String endpointUrl, Map<String, Object> parameters, Class<? extends SyncableEntity> entityClass) {
        super(method, endpointUrl, parameters);
        mEntityClass = entityClass;
    }

    public Class<? extends SyncableEntity> getEntityClass() {
        return mEntityClass;
    }

    protected BackgroundOperation getActiveBackgroundTask() { return mActiveBackgroundTask;}

    protected void setActiveBackgroundTask(BackgroundOperation activeBackgroundTask) {
        this.mActiveBackgroundTask = activeBackgroundTask;
    }

    /**
     * Only one operation per task is expected at a time; onTaskFinished clears the slot before any
     * re-execute, so a restart does not trip this check.
     */
    protected void startBackgroundTask(BackgroundOperation task) {
        if (mActiveBackgroundTask != null) {
            if (sIsDebugBuild) {
                throw new AssertionError("New background task started while previous one is still in progress!");
            } else {
                LogManager.log("WARNING! New background task started while previous one is still in progress!");
            }
        }

        mActiveBackgroundTask = task;
        task.executeOnExecutor(sSerialExecutor);
    }

    protected boolean isInterrupted() {
        return mIsInterrupted;
    }

    protected boolean isResumed() {
        return mIsResumed;
    }

    protected void resume() {
        mIsResumed = true;
    }

    protected void reset() {
        mIsInterrupted = false;
        mIsResumed = false;
    }

    public boolean isEnabled() {
        // Logical AND of every enabler; with no enablers the task is enabled.
        boolean result = true;
        for (Enabler enabler : mEnablers) {
            result &= enabler.isEnabled();
        }

        return result;
    }

    protected void finalizeTask() {
        notifyListenerOfFinish();
    }

    @Override
    public void execute() {
        // A disabled task still reports start and finish, so a listener such as SyncManager moves
        // on to the next task.
        if (!isEnabled()) {
            notifyListenerOfStart();
            notifyListenerOfFinish();
            return;
        }

        super.execute();
    }

    @Override
    public void stop() {
        // cancel(false) does not interrupt a running operation; it completes, and onCancelled then
        // sees the task as interrupted. mIsResumed is cleared, so resume() must be called after
        // stop() to take effect.
        mIsInterrupted = true;
        mIsResumed = false;

        BackgroundOperation currentBackgroundOperation = getActiveBackgroundTask();
        if (currentBackgroundOperation != null) {
            currentBackgroundOperation.cancel(false);
        }

        super.stop();
    }

    public void addEnabler(Enabler enabler) {
        mEnablers.add(enabler);
    }

    public void removeEnabler(Enabler enabler) {
        mEnablers.remove(enabler);
    }

    protected List<? extends SyncableEntity> processEntitiesFromArray(
            JSONArray jsonArray)  throws JSONException, IllegalAccessException, ParseException, InstantiationException {
        // Uses the entity class given to the constructor.
        return this.processEntitiesFromArray(getEntityClass(), jsonArray);
    }

    /**
     * Runs on the serial executor thread; any exception it throws reaches the listener through
     * notifyListenerOfError.
     */
    protected void processJsonInBackgroundDbTransaction(JSONObject json) throws ParseException, InstantiationException, JSONException, IllegalAccessException {

    }

    /**
     * Called on the main thread after a successful database step; by default it reports the task
     * finished.
     */
    protected void onReceivedJsonDidProcess(JSONObject json) {
        this.notifyListenerOfFinish();
    }

    protected void notifyListenerOfPageDidChanged(int currentPage, int totalPages) {
        if (getListener() != null) {
            getListener().onTaskDataPageChanged(this, currentPage, totalPages);
        }
    }

    @Override
    protected void onReceivedValidJson(final JSONObject json) {
        BackgroundOperation task = new BackgroundOperation(this, "DBUpdateOperation", new TaskRunnable() {
            @Override
            public void run() throws Exception {
                processJsonInBackgroundDbTransaction(json);
            }
        }, new Callback() {
            @Override
            public void onSuccess(Object object) {
                onReceivedJsonDidProcess(json);
            }

            @Override
            public void onError(Exception exception) {
                notifyListenerOfError(exception);
            }
        });

        startBackgroundTask(task);
    }

    public interface TaskRunnable {
        void run() throws Exception;
    }

    public interface Enabler {
        boolean isEnabled();
    }

    protected static class BackgroundOperation extends AsyncTask<Object, Void, Exception> {
        /**
         * Weakly held, so a pending operation does not keep its task alive; a collected parent
         * ends the operation without callbacks.
         */
        private WeakReference<SyncTask> mParentTaskRef;
        private String mOperationName, mParentTaskEntityClass;
        private TaskRunnable mTaskRunnable;
        private Callback mCompletion;

        BackgroundOperation(SyncTask parentTask, String operationName, TaskRunnable taskRunnable, Callback completion) {
            mParentTaskRef = new WeakReference<>(parentTask);
            // Captured at construction so log lines can name the entity even after the parent is
            // gone.
            mParentTaskEntityClass = parentTask.getEntityClass().getSimpleName();
            mOperationName = operationName;
            mTaskRunnable = taskRunnable;
            mCompletion = completion;
        }

        private SyncTask getParentTask() {
            return mParentTaskRef != null ? mParentTaskRef.get() : null;
        }

        private boolean isTaskCancelled() {
            SyncTask parentTask = getParentTask();
            // Counts as cancelled when AsyncTask was cancelled, the parent was collected or the
            // parent was stopped.
            return isCancelled() || parentTask == null || parentTask.isInterrupted();
        }

        @Override
        protected Exception doInBackground(Object... objects) {
            try {
                if (mTaskRunnable != null) {
                    mTaskRunnable.run();
                }
            } catch (Exception e) {
                return e;
            }

            return null;
        }

        /**
         * Returns true only when the completion callback should run. When the operation was
         * cancelled and the parent was resumed, the flags are reset and the whole task executes
         * again; otherwise the result is logged and dropped.
         */
        private boolean onTaskFinished(Exception exception) {
            SyncTask parentTask = getParentTask();

            if (parentTask == null) {
                LogManager.log("Parent task of background operation %s for %s sync is null, error: %s",
                        mOperationName, mParentTaskEntityClass, exception);

                return false;
            }

            parentTask.setActiveBackgroundTask(null);
            if (isTaskCancelled()) {
                if (parentTask.isResumed()) {
                    parentTask.reset();
                    parentTask.execute();
                } else {
                    LogManager.log("Background operation %s for %s sync was aborted, error: %s",
                            mOperationName, mParentTaskEntityClass, exception);
                }
                return false;
            }

            return true;
        }

        @Override
        protected void onCancelled(Exception exception) {
            onTaskFinished(exception);
        }

        @Override
        protected void onPostExecute(Exception exception) {
            if (!onTaskFinished(exception)) {
                return;
            }

            // A non-null result goes to onError; null means success and calls onSuccess(null).
            if (exception != null) {
                LogManager.log("Background operation %s for %s sync failed, error: %s",
                        mOperationName, mParentTaskEntityClass, exception);

                if (mCompletion != null) {
                    mCompletion.onError(exception);
                }
            } else if (mCompletion != null) {
                mCompletion.onSuccess(null);
            }
        }
    }
}
