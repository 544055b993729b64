/*
 * Runs one synchronization at a time as a process-wide singleton, launching the WebTasks of the
 * current SyncScenario one after another and reporting every step as a broadcast. start() launches
 * the first task, and each task's onTaskFinished callback moves the sync to the next task until
 * none is left. Then finalizeSync() resets the scenario, progress and state. A failure pauses the
 * sync, keeping mLastLaunchedTask so resume() can retry it or skipToNextTask() can move past it.
 * Actions queued through stopSyncAndRunAction wait in mSyncStoppedActions and run the next time
 * setState receives STOPPED.
 */
package com.velmeren.isskit.Synchronization;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Webservice.WebTask;

import java.util.ArrayList;
import java.util.List;

public class SyncManager implements WebTask.WebTaskListener {
    public enum State {STOPPED, STOPPING, IN_PROGRESS, PAUSED}

    /**
     * Created lazily by getInstance(); setup() only forces that creation.
     */
    private static SyncManager sInstance;

    /**
     * Bound to the main looper, so broadcasts from postIntent are sent on the main thread
     * whichever thread built the manager.
     */
    private Handler mMainQueueHandler;
    private SyncScenario mCurrentScenario;
    private WebTask mLastLaunchedTask;
    private State mState;
    /**
     * Set by abort() and cleared only by start(); while true, postIntent drops every broadcast and
     * isIdle() returns false.
     */
    private boolean mIsAborted;
    /**
     * Fraction of the scenario's tasks done, from 0 to 1, recomputed by
     * updateSyncProgressWithCurrentTaskIndex.
     */
    private float mSyncProgress;
    /**
     * Drained and run by setState(STOPPED), in the order they were added.
     */
    private ArrayList<Runnable> mSyncStoppedActions;

    public static final int DEFAULT_SYNC_INTERVAL = (60 * 15) * 1000; // 15 minutes

    /**
     * Intent actions broadcast through postIntent; the *_KEY constants below name the extras put
     * on those intents.
     */
    public static final String SYNC_SCENARIO_DID_APPEND = "SYNC_SCENARIO_DID_APPEND";
    public static final String SYNC_DID_PROGRESS = "SYNC_DID_PROGRESS";
    public static final String SYNC_DID_START = "SYNC_DID_START";
    public static final String SYNC_WILL_STOP = "SYNC_WILL_STOP";
    public static final String SYNC_DID_STOP = "SYNC_DID_STOP";
    public static final String SYNC_TASK_DID_START = "SYNC_TASK_DID_START";
    public static final String SYNC_TASK_DID_FINISH = "SYNC_TASK_DID_FINISH";
    public static final String SYNC_TASK_DID_FAIL = "SYNC_TASK_DID_FAIL";
    public static final String SYNC_TASK_DATAPAGE_DID_CHANGE = "SYNC_TASK_DATAPAGE_DID_CHANGE";
    public static final String NEW_APP_VER_STATUS_CHANGED = "NEW_APP_VER_STATUS_CHANGED";

    public static final String SYNC_PROGRESS_KEY = "SYNC_PROGRESS_KEY";
    public static final String SYNC_ERROR_KEY = "SYNC_ERROR_KEY";
    public static final String SYNC_TASK_KEY = "SYNC_TASK_KEY";
    public static final String SYNC_DATAPAGE_COUNT_KEY = "SYNC_DATAPAGES_COUNT_KEY";

    public static final String NEW_APP_VER_INFO_KEY = "NEW_APP_VER_INFO";
    public static final String NEW_APP_URL_INFO_KEY = "NEW_APP_URL_INFO_KEY";
    public static final String NEW_APP_NAME_INFO_KEY = "NEW_APP_NAME_INFO_KEY";

    public static final String SYNC_INTERVAL_DID_CHANGE = "SYNC_INTERVAL_DID_CHANGE";
    public static final String SYNC_INTERVAL_KEY = "SYNC_INTERVAL_KEY";

    public SyncManager() {
        mMainQueueHandler = new Handler(Looper.getMainLooper());
        mState = State.STOPPED;
        mIsAborted = false;
        mSyncStoppedActions = new ArrayList<>();
    }

    public static void setup() {
        SyncManager.getInstance();
    }

    /**
     * Synchronized, so two threads calling it at the same time cannot create two instances.
     */
    public static synchronized SyncManager getInstance() {
        if(sInstance == null) {
            sInstance = new SyncManager();
        }

        return sInstance;
    }

    /**
     * Pass a runnable to be executed after the sync will stop.
     * If current sync is stopped, than the action will be executed immediately.
     */
    public void stopSyncAndRunAction(Runnable action) {
        // STOPPED runs the action now, STOPPING only queues it, and IN_PROGRESS or PAUSED queues
        // it and calls stop(). From PAUSED, stop() finalizes at once, so the action runs within
        // this call. From IN_PROGRESS it runs once the stopped task reports back and the sync
        // finalizes.
        State state = getState();
        if (state == State.STOPPED) {
            action.run();
            return;
        }
        mSyncStoppedActions.add(action);

        if (state == State.STOPPING) return;

        if (state == State.IN_PROGRESS || state == State.PAUSED) {
            stop();
        }
    }

    /**
     * Hook for subclasses, called from onTaskFailed after the state becomes PAUSED and before
     * SYNC_TASK_DID_FAIL is posted.
     */
    protected void onSyncFailed(Exception exception) {

    }

    /**
     * Hook for subclasses, called by finalizeSync after the state is STOPPED and the queued stop
     * actions have run.
     */
    protected void onSyncFinished() {

    }

    public WebTask getLastLaunchedTask() {
        return mLastLaunchedTask;
    }

    protected boolean isAborted() {
        return mIsAborted;
    }

    public boolean isIdle() {
        return !isAborted() && this.getState() == State.STOPPED;
    }

    public boolean isInProgress() {
        return this.getState() == State.IN_PROGRESS;
    }

    public boolean isPaused() {
        return this.getState() == State.PAUSED;
    }

    private boolean canRetryLastTask() {
        // Retry needs a paused sync, a task to retry and a retry count still under
        // WebTask.RETRY_LIMIT.
        return this.mState == State.PAUSED && mLastLaunchedTask != null && mLastLaunchedTask.getRetriesCount() < WebTask.RETRY_LIMIT;
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        this.mState = state;

        LogManager.log("SyncManager setState: %s %s", this, state);

        if (this.mState == State.STOPPED) {
            // The list is copied and cleared before the loop runs. An action that queues another
            // action or changes the state again therefore does not alter the list being iterated,
            // and a newly queued action waits for the next stop. Null entries are skipped.
            List<Runnable> actions = new ArrayList<>(mSyncStoppedActions);
            mSyncStoppedActions.clear();
            for (Runnable action : actions) {
                if (action != null) {
                    action.run();
                }
            }
        }
    }

    public SyncScenario getCurrentScenario() {
        // Created lazily; finalizeSync sets it to null, so the next sync starts from an empty
        // scenario.
        if (mCurrentScenario == null) {
            mCurrentScenario = new SyncScenario();
        }
        return mCurrentScenario;
    }

    private void setCurrentScenario(SyncScenario scenario) {
        mCurrentScenario = scenario;
    }

    public void addSyncScenario(SyncScenario scenario) {
        getCurrentScenario().appendScenario(scenario);
        postIntent(new Intent(SYNC_SCENARIO_DID_APPEND));

        // A stopped manager starts at once. Otherwise progress is recomputed against the longer
        // task list, using the index of the running task rather than index + 1. Example: the task
        // at index 1 of 4 is running and 2 tasks are appended, giving 1 / 6 ≈ 0.17.
        if (mState == State.STOPPED) {
            start();
        } else {
            int nextTaskIndex = getCurrentScenario().getTasks().indexOf(mLastLaunchedTask);
            updateSyncProgressWithCurrentTaskIndex(nextTaskIndex);
        }
    }

    public void start() {
        // Only a stopped manager with at least one task can start. An empty scenario leaves the
        // state STOPPED and posts nothing.
        if (mState != State.STOPPED) return;

        mIsAborted = false;

        List<WebTask> tasks = getCurrentScenario().getTasks();

        if (tasks.isEmpty()) return;

        LogManager.log("SyncManager start: %s", this);

        WebTask firstTask = tasks.get(0);
        setState(State.IN_PROGRESS);
        postIntent(new Intent(SYNC_DID_START));

        launchTask(firstTask);
    }

    /**
     * A paused sync has no running task to wait for, so it finalizes at once. A running one moves
     * to STOPPING, and the task's next finish or failure callback then calls finalizeSync through
     * continueFromTask or onTaskFailed.
     */
    public void stop() {
        if (mState == State.STOPPED || mState == State.STOPPING) return;

        LogManager.log("SyncManager stop: %s", this);

        if (mState == State.PAUSED) {
            finalizeSync();
            return;
        }

        setState(State.STOPPING);
        mLastLaunchedTask.stop();
        postIntent(new Intent(SYNC_WILL_STOP));
    }

    /**
     * stop() posts nothing here because mIsAborted is already set. Broadcasts already queued are
     * removed from the handler, and the state is forced to STOPPED so queued stop actions run,
     * even if the task callback that would end STOPPING never comes.
     */
    public void abort() {
        mIsAborted = true;
        stop();
        mMainQueueHandler.removeCallbacksAndMessages(null);
        setState(State.STOPPED);
    }

    public void pause() {
        // The listener is cleared before the task is stopped. mLastLaunchedTask stays set, so
        // resume() can relaunch it, and launchTask attaches the manager again.
        if (mState == State.STOPPED || mState == State.PAUSED) return;

        setState(State.PAUSED);
        mLastLaunchedTask.setListener(null);
        mLastLaunchedTask.stop();
    }

    public void skipToNextTask() {
        if (mState != State.PAUSED) return;

        setState(State.IN_PROGRESS);

        // A parallel group that can drop its failed member is launched again as a whole. Any other
        // task is passed over, and the sync continues with the next task of the scenario.
        if (mLastLaunchedTask instanceof ParallelGroupTask && (((ParallelGroupTask) mLastLaunchedTask).skipFailedTask())) {
            launchTask(mLastLaunchedTask);
        } else {
            continueAfterTask(mLastLaunchedTask);
        }
    }

    public boolean resume() {
        if (!canRetryLastTask()) return false;

        // The state must be IN_PROGRESS before continueFromTask, which launches only when not
        // PAUSED, STOPPING or STOPPED.
        setState(State.IN_PROGRESS);
        continueFromTask(mLastLaunchedTask);

        return true;
    }

    protected void finalizeSync() {
        // The state is set to STOPPED after the scenario and task are cleared, so stop actions
        // queued through stopSyncAndRunAction already see the reset manager.
        setCurrentScenario(null);
        mLastLaunchedTask = null;
        mSyncProgress = 0f;
        setState(State.STOPPED);
        onSyncFinished();
        postIntent(new Intent(SYNC_DID_STOP));
    }

    private void launchTask(WebTask task) {
        // Every launched task reports to this manager on the shared background sync queue, and it
        // is recorded as the task to resume or skip.
        task.setListener(this);
        task.setUsesBackgroundSyncQueue(true);
        mLastLaunchedTask = task;
        task.execute();
    }

    protected void continueAfterTask(WebTask task) {
        WebTask nextTask = getCurrentScenario().getNextRequestAfter(task);

        if (nextTask == null) {
            finalizeSync();
        } else {
            continueFromTask(nextTask);
        }
    }

    protected void continueFromTask(WebTask task) {
        // A stop requested while a task ran ends the sync here instead of launching the next task.
        // When PAUSED, nothing is launched.
        if (mState == State.STOPPED || mState == State.STOPPING) {
            finalizeSync();
        } else if (mState != State.PAUSED) {
            launchTask(task);
        }
    }

    private void updateSyncProgressWithCurrentTaskIndex(int index) {
        List<WebTask> tasks = getCurrentScenario().getTasks();
        int taskCount = tasks.size();
        // Example: index 2 of 5 tasks gives 0.4.
        mSyncProgress = (float) index / taskCount;
    }

    protected void postIntent(final Intent intent) {
        // Posting through the main-looper handler keeps broadcasts in the order they were posted.
        if (isAborted()) return;

        mMainQueueHandler.post(new Runnable() {
            @Override
            public void run() {
                BroadcastManager.sendBroadcast(intent);
            }
        });
    }

    @Override
    public void onTaskProgressChanged(WebTask task, float progress) {

    }

    @Override
    public void onTaskStarted(WebTask task) {
        Intent intent = new Intent(SYNC_TASK_DID_START);
        intent.putExtra(SYNC_TASK_KEY, task);

        postIntent(intent);
    }

    @Override
    public void onTaskDataPageChanged(WebTask task, int currentPage, int numberOfPages) {
        Intent intent = new Intent(SYNC_TASK_DATAPAGE_DID_CHANGE);
        intent.putExtra(SYNC_TASK_KEY, task);
        intent.putExtra(SYNC_PROGRESS_KEY, currentPage);
        intent.putExtra(SYNC_DATAPAGE_COUNT_KEY, numberOfPages);
        postIntent(intent);
    }

    @Override
    public void onTaskFinished(WebTask task) {
        List<WebTask> tasks = getCurrentScenario().getTasks();
        // The finished task counts as done, so progress uses its index + 1, capped at the task
        // count. Example: finishing index 2 of 3 gives 3 / 3 = 1.0.
        int nextTaskIndex = tasks.indexOf(mLastLaunchedTask) + 1;
        updateSyncProgressWithCurrentTaskIndex(Math.min(nextTaskIndex, tasks.size()));

        Intent progressIntent = new Intent(SYNC_DID_PROGRESS);
        progressIntent.putExtra(SYNC_PROGRESS_KEY, mSyncProgress);
        postIntent(progressIntent);

        Intent taskIntent = new Intent(SYNC_TASK_DID_FINISH);
        taskIntent.putExtra(SYNC_TASK_KEY, task);
        postIntent(taskIntent);

        // Progress and finish broadcasts are posted before moving on, so they are queued ahead of
        // any SYNC_DID_STOP from finalizeSync.
        continueAfterTask(task);
    }

    @Override
    public void onTaskFailed(WebTask task, Exception exception) {
        // During a requested stop, a failure ends the sync.
        if (mState == State.STOPPING) {
            finalizeSync();
            return;
        }
        // Otherwise a failure pauses the sync instead of stopping it. This keeps mLastLaunchedTask
        // available for resume() or skipToNextTask().
        setState(State.PAUSED);
        onSyncFailed(exception);

        Intent intent = new Intent(SYNC_TASK_DID_FAIL);
        intent.putExtra(SYNC_ERROR_KEY, exception);
        intent.putExtra(SYNC_TASK_KEY, task);
        postIntent(intent);
    }
}
