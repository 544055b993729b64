package com.velmeren.isskit.Synchronization;

import com.velmeren.isskit.Webservice.WebTask;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of sync tasks that SyncManager runs one after another.
 */
public class SyncScenario {
    private final List<WebTask> mTasks = new ArrayList<>();

    public List<WebTask> getTasks() {
        return mTasks;
    }

    public void addTask(WebTask task) {
        mTasks.add(task);
    }

    /**
     * Adds the tasks of the other scenario after those of this one; null adds nothing.
     */
    public void appendScenario(SyncScenario scenario) {
        if (scenario != null && scenario != this) {
            mTasks.addAll(scenario.getTasks());
        }
    }

    /**
     * @return the task after the given one, or null after the last one or for a task that is not
     * in the scenario
     */
    public WebTask getNextRequestAfter(WebTask task) {
        int index = mTasks.indexOf(task);
        return index >= 0 && index + 1 < mTasks.size() ? mTasks.get(index + 1) : null;
    }
}
