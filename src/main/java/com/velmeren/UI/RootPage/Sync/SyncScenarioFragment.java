/*
 * Lists the tasks of SyncManager's current scenario, showing each task's method and resource, a
 * state text, and a spinner for the task that is running. The adapter reads the scenario on every
 * call instead of caching it, so invalidateView, run on resume and on every sync broadcast, always
 * shows current states. The receiver listens for task start, finish and fail, and for sync stop.
 * On each, it refreshes the list and scrolls to the task carried in the intent. A current scenario
 * must exist while the list is shown, because getCount and getTasks dereference it directly.
 */
package com.velmeren.UI.RootPage.Sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velmeren.R;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Synchronization.SyncManager;
import com.velmeren.isskit.Synchronization.SyncScenario;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.Webservice.WebTask;

import java.util.List;

public class SyncScenarioFragment extends ICFragment {
    public interface EventListener extends ICFragment.EventListener {
    }

    /**
     * Keeps the listener in this class's own field; getListener returns it instead of the base
     * class's listener.
     */
    private EventListener mListener;

    @Override
    public EventListener getListener() {
        return mListener;
    }

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    private SyncScenario getSyncScenario() {
        return getSyncManager().getCurrentScenario();
    }

    private SyncManager getSyncManager() {
        return SyncManager.getInstance();
    }

    private List<WebTask> getTasks() {
        SyncScenario syncScenario = getSyncScenario();
        return syncScenario.getTasks();
    }

    /**
     * Returns null for an out-of-range index; for example, index 5 in a five-task list gives null,
     * and getView then leaves the row unbound.
     */
    private WebTask getTaskByIndex(int index) {
        List<WebTask> tasks = getTasks();
        if (index >= 0 && index < tasks.size()) {
            return tasks.get(index);
        }
        return null;
    }

    /**
     * Returns -1 for a null task or for any exception while reading the task list. The receiver
     * treats -1 as "do not scroll". Matching uses the list's indexOf.
     */
    private int getIndexOfTask(WebTask task) {
        if (task == null) {
            return -1;
        } else {
            try {
                return getTasks().indexOf(task);
            } catch (Exception e) {
                return -1;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        mListView = view.findViewById(R.id.listView);
        mListView.setAdapter(new TaskAdapter());
        return view;
    }

    private class TaskAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            SyncScenario syncScenario = getSyncScenario();
            return syncScenario.getTasks().size();
        }

        @Override
        public WebTask getItem(int position) {
            return getTaskByIndex(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the row id; hasStableIds below reports these ids as stable.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflateViews(parent);
            }

            WebTask task = getItem(position);
            if(task != null) {
                ViewHolder viewHolder = (ViewHolder) convertView.getTag();

                String name = String.format("%s %s", task.getMethodName(), task.getResource());
                viewHolder.nameTextView.setText(name);

                viewHolder.stateTextView.setText(getStateDescriptionForTask(task));

                // Shows the spinner only for the task that is the same instance as SyncManager's
                // last launched task and is still IN_PROGRESS. INVISIBLE keeps the row height
                // unchanged when it is hidden.
                boolean isTaskProgress = (getSyncManager().getLastLaunchedTask() == task &&
                        task.getState() == WebTask.TaskState.IN_PROGRESS);

                viewHolder.roundProgressBar.setVisibility(isTaskProgress ? View.VISIBLE : View.INVISIBLE);
            }

            return convertView;
        }

        private int getStateDescriptionForTask(final WebTask task) {
            int strId;
            switch (task.getState()) {
                // Lets states without their own case fall into DEFAULT, so they show the empty
                // string.
                default:
                case DEFAULT: {
                    strId = R.string.empty;
                }
                break;

                case IN_PROGRESS: {
                    strId = R.string.sync_task_executing;
                }
                break;

                case FINISHED: {
                    strId = R.string.sync_task_finished;
                }
                break;

                case FAILED: {
                    strId = R.string.sync_task_failed;
                }
                break;
            }

            return strId;
        }

        /**
         * Stores the ViewHolder as the row's tag; getView reads that tag on recycled rows instead
         * of looking up the views again.
         */
        private View inflateViews(final ViewGroup parent) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View itemLayout = layoutInflater.inflate(R.layout.item_web_task, parent, false);
            ViewHolder viewHolder = new ViewHolder(itemLayout);
            itemLayout.setTag(viewHolder);

            return itemLayout;
        }

        private class ViewHolder {
            public final TextView nameTextView;
            public final TextView stateTextView;
            public final ProgressBar roundProgressBar;
            public final ProgressBar progressBar;

            private ViewHolder(final View itemView) {
                nameTextView = itemView.findViewById(R.id.nameTextView);
                stateTextView = itemView.findViewById(R.id.stateTextView);
                roundProgressBar = itemView.findViewById(R.id.roundProgressBar);
                progressBar = itemView.findViewById(R.id.progressBar);
            }
        }
    }

    /**
     * Refreshes the whole list first, then looks up the task from the intent's SYNC_TASK_KEY
     * extra. A missing or unknown task gives index -1, so no scroll happens.
     */
    private BroadcastReceiver mSyncTaskDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {

            invalidateView();

            WebTask task = (WebTask) intent.getSerializableExtra("SYNC_TASK_KEY");
            int index = getIndexOfTask(task);
            if (index >= 0) {
                // ensure we scrolled down to last executing task
                mListView.setSelection(index);
            }
        }
    };

    private ListView mListView;

    /**
     * Registers or unregisters the single receiver for all four sync actions, depending on
     * observe.
     */
    @Override
    protected void observeBroadcasts(boolean observe) {
        BroadcastManager.observeBroadcasts(observe, mSyncTaskDidChangeReceiver,
                "SYNC_TASK_DID_START",
                "SYNC_TASK_DID_FINISH",
                "SYNC_TASK_DID_FAIL",
                "SYNC_DID_STOP"
        );
    }

    @Override
    public void onResume() {
        // Refreshes on resume, so the rows show the current task states as soon as the page is
        // visible again.
        super.onResume();

        invalidateView();
    }

    /**
     * Notifies the adapter so it recomputes its count, then rebinds the visible rows.
     */
    private void invalidateView() {
        ((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
        mListView.invalidateViews();
    }
}
