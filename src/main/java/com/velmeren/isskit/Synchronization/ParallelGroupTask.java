package com.velmeren.isskit.Synchronization;

import android.content.Intent;

import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Webservice.WebTask;

import java.util.List;

/**
 * Executes several independent dependency chains (branches) of sync tasks at the same time,
 * while keeping the order of the tasks inside each branch intact.
 *
 * Each branch is a sequence of {@link WebTask}s that must be executed one after another in the
 * order they are listed. Several branches are launched simultaneously and independently of each
 * other. The group is considered finished only after every branch has stopped running.
 */
public class ParallelGroupTask extends WebTask implements WebTask.WebTaskListener {

    private final String mName;
    private final List<List<WebTask>> mBranches;

    // Index of the task currently being executed in each branch
    private final int[] mBranchPositions;

    // Whether each branch is currently executing one of its tasks
    private final boolean[] mBranchRunning;

    // True while performHttpRequest() is still launching branches. Tasks may complete synchronously,
    // so completion must not be evaluated until every branch has been started.
    private boolean mIsLaunching;

    private Exception mFirstError;
    private WebTask mFirstErrorTask;

    /**
     * Both arrays are sized once from the branch list, so the list must not grow or shrink after
     * construction. Every branch starts at position 0.
     */
    public ParallelGroupTask(String name, List<List<WebTask>> branches) {
        mName = name;
        mBranches = branches;
        mBranchPositions = new int[branches.size()];
        mBranchRunning = new boolean[branches.size()];
    }

    public List<List<WebTask>> getBranches() {
        return mBranches;
    }

    @Override
    public String getResource() {
        return mName;
    }

    @Override
    public String getMethodName() {
        return "";
    }

    @Override
    protected void performHttpRequest() {
        // Only the error is cleared on a new run. Branch positions are kept, so a run after
        // skipFailedTask() resumes each branch where it stopped instead of from its first task.
        mFirstError = null;
        mFirstErrorTask = null;

        mIsLaunching = true;
        for (int branchIndex = 0; branchIndex < mBranches.size(); branchIndex++) {
            // A branch that is still executing a task is not launched a second time.
            if (!mBranchRunning[branchIndex]) {
                launchNextInBranch(branchIndex);
            }
        }
        mIsLaunching = false;

        // Evaluate completion in case every task finished synchronously above
        checkCompletion();
    }

    private void launchNextInBranch(int branchIndex) {
        List<WebTask> branch = mBranches.get(branchIndex);
        int position = mBranchPositions[branchIndex];

        // An empty branch, or one that has run all its tasks, counts as stopped at once.
        // Completion is then checked, though that check is skipped while launching.
        if (position >= branch.size()) {
            mBranchRunning[branchIndex] = false;
            checkCompletion();
            return;
        }

        WebTask task = branch.get(position);
        mBranchRunning[branchIndex] = true;

        // Forward the task's progress/completion events through the wrapper
        task.setListener(this);

        // Run the task on the background sync queue
        task.setUsesBackgroundSyncQueue(true);
        task.execute();
    }

    /**
     * Matches by reference against the task at each branch's current position. A callback from any
     * other task, such as one already advanced past, gives -1 and is ignored by the callers.
     */
    private int branchOfTask(WebTask task) {
        for (int branchIndex = 0; branchIndex < mBranches.size(); branchIndex++) {
            int position = mBranchPositions[branchIndex];
            List<WebTask> branch = mBranches.get(branchIndex);
            if (position < branch.size() && branch.get(position) == task) {
                return branchIndex;
            }
        }
        return -1;
    }

    private void checkCompletion() {
        if (mIsLaunching) {
            // performHttpRequest() is still in progress; completion is evaluated once all branches are launched
            return;
        }

        for (boolean isRunning : mBranchRunning) {
            if (isRunning) {
                return;
            }
        }

        // Reached only when no branch is running. Only the first recorded failure is reported,
        // even when several branches failed.
        if (mFirstError != null) {
            onError(mFirstError);
            if (getListener() != null) {
                getListener().onTaskFailed(mFirstErrorTask, mFirstError);
            }
        } else {
            notifyListenerOfFinish();
        }
    }

    /**
     * Advances the branch of the first failed task past that task and clears the recorded error.
     *
     * @return true if the failed task was found and skipped
     */
    public boolean skipFailedTask() {
        if (mFirstErrorTask == null) {
            return false;
        }

        // onTaskFailed() leaves the branch position on the failed task, so it is still found here.
        // Nothing is relaunched; a later performHttpRequest() continues that branch at the next
        // task.
        int branchIndex = branchOfTask(mFirstErrorTask);
        if (branchIndex == -1) {
            return false;
        }

        mBranchPositions[branchIndex]++;
        mFirstError = null;
        mFirstErrorTask = null;
        return true;
    }

    @Override
    public void stop() {
        for (int branchIndex = 0; branchIndex < mBranches.size(); branchIndex++) {
            if (!mBranchRunning[branchIndex]) {
                continue;
            }

            int position = mBranchPositions[branchIndex];
            // A position past the end means there is no current task to stop, but the branch is
            // still marked stopped.
            if (position < mBranches.get(branchIndex).size()) {
                WebTask task = mBranches.get(branchIndex).get(position);
                task.setListener(null);
                task.stop();
            }
            mBranchRunning[branchIndex] = false;
        }

        super.stop();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // WebTask.WebTaskListener
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onTaskStarted(WebTask task) {
        if (getListener() != null) {
            getListener().onTaskStarted(task);
        }
    }

    @Override
    public void onTaskDataPageChanged(WebTask task, int pageIndex, int pagesCount) {
        if (getListener() != null) {
            getListener().onTaskDataPageChanged(task, pageIndex, pagesCount);
        }
    }

    @Override
    public void onTaskProgressChanged(WebTask task, float progress) {
        // Per-task fractional progress is not forwarded to the listener
    }

    @Override
    public void onTaskFinished(WebTask task) {
        int branchIndex = branchOfTask(task);
        if (branchIndex == -1) {
            return;
        }

        // The listener is detached before the position advances. Any later callback from this task
        // would not match a branch anyway.
        task.setListener(null);
        mBranchPositions[branchIndex]++;

        Intent intent = new Intent("SYNC_TASK_DID_FINISH");
        intent.putExtra("SYNC_TASK_KEY", task);
        BroadcastManager.sendBroadcast(intent);

        launchNextInBranch(branchIndex);
    }

    @Override
    public void onTaskFailed(WebTask task, Exception e) {
        int branchIndex = branchOfTask(task);
        if (branchIndex == -1) {
            return;
        }

        LogManager.log("Sync branch task %s failed: %s", task.getResource(), e);

        // Only the first failure is reported when the group completes
        if (mFirstError == null) {
            mFirstError = e;
            mFirstErrorTask = task;
        }

        task.setListener(null);
        // Only this branch stops. The others keep running, and the group reports the failure once
        // they have all stopped.
        mBranchRunning[branchIndex] = false;

        checkCompletion();
    }
}
