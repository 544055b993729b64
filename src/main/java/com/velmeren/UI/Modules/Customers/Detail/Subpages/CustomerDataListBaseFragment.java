/*
 * Base for customer detail list pages that show cursor-backed data for one customer and fetch it
 * from the server with pull-to-refresh. Subclasses decide when to sync by calling skipDataRefresh
 * and startRemoteDataSync from requestRemoteDataIfNeeded. The inner sync manager reports start,
 * failure and stop back to the swipe spinner, the error label and the cursor reload. A static map
 * keyed by subclass simple name remembers which customer mobileId each page type last synced, so
 * revisiting the same customer skips the sync. Only the current, non-aborted sync manager may
 * change the UI.
 */
package com.velmeren.UI.Modules.Customers.Detail.Subpages;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.R;
import com.velmeren.Syncronization.Managers.ICSyncManager;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Synchronization.SyncManager;
import com.velmeren.isskit.Synchronization.SyncScenario;
import com.velmeren.isskit.UI.Components.CursorFragment;
import com.velmeren.isskit.Webservice.WebTask;

import java.util.HashMap;

public abstract class CustomerDataListBaseFragment extends CursorFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Replaced by a fresh instance whenever a new sync starts while this one is busy. The old
     * instance is aborted, and any intents it sends afterwards are ignored.
     */
    private SyncManager mSyncManager = new CustomerDataSyncManager();
    /**
     * Static, so it is shared by every instance and every subclass. It maps a subclass simple name
     * to the customer mobileId whose sync was last started for that page type, and that value may
     * be null.
     */
    private static HashMap<String, Long> mLastSyncedCustomerCache = new HashMap<>();

    private DBCustomer mCustomer;

    protected TextView mListHeaderTextView;
    protected TextView mErrorMessageView;
    protected ListView mListView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    public synchronized SyncManager getSyncManager() {
        return mSyncManager;
    }

    public void setSyncManager(SyncManager syncManager) {
        mSyncManager = syncManager;
    }

    public DBCustomer getCustomer() {
        return mCustomer;
    }

    /**
     * Switching to a different customer clears the whole cache for all page types, so every page
     * syncs again. The reload runs only once the view exists.
     */
    public void setCustomer(DBCustomer customer) {
        if (mCustomer != customer) {
            mLastSyncedCustomerCache.clear();
        }

        mCustomer = customer;

        if (getView() != null) {
            reloadData();
        }
    }

    protected Long getLastSyncedCustomerMobileId() {
        return mLastSyncedCustomerCache.get(getClass().getSimpleName());
    }

    protected int getLayoutId() {
        return R.layout.fragment_customer_data_list;
    }

    protected int getEmptyViewTextId() {
        return R.string.customer_profile_empty_data;
    }

    protected String getEmptyViewText() {
        return LocalizationManager.getString(getEmptyViewTextId()) + "\n" +
                LocalizationManager.getString(R.string.pull_down_to_load_more);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);

        mListView = (ListView) rootView.findViewById(R.id.listView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        mErrorMessageView = (TextView) rootView.findViewById(R.id.error_message_view);
        mListHeaderTextView = (TextView) rootView.findViewById(R.id.header_view);

        mSwipeRefreshLayout.setOnRefreshListener(this);

        TextView emptyView = (TextView)rootView.findViewById(R.id.empty_view);
        emptyView.setText(getEmptyViewText());
        mListView.setEmptyView(emptyView);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The sync manager outlives the view, so a recreated view shows the spinner for a running
        // sync and the error label for a paused one.
        SyncManager.State syncState = getSyncManager().getState();
        if (syncState == SyncManager.State.IN_PROGRESS) {
            setRefreshing(true);
        }

        if (syncState == SyncManager.State.PAUSED) {
            setErrorMessageVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDataDidChange() {
        super.onDataDidChange();

        if (mListHeaderTextView != null) {
            mListHeaderTextView.setVisibility(getCursorAdapter().getCount() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    protected String getCustomerQuerySelection() {
        DBCustomer customer = getCustomer();
        if (customer == null) {
            return "";
        }

        return DBCustomer.getCustomerQuerySelection(customer);
    }

    @Override
    protected AdapterView<CursorAdapter> getAdapterView() {
        // The cast goes through the raw AdapterView type because a ListView cannot be cast
        // directly to AdapterView<CursorAdapter>.
        return (AdapterView<CursorAdapter>) (AdapterView) mListView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        return false;
    }

    @Override
    public void onRefresh() {
        // Removing this page's cache entry makes the next skipDataRefresh return false for a valid
        // customer, so a pull always starts a new sync.
        mLastSyncedCustomerCache.remove(getClass().getSimpleName());
        requestRemoteDataIfNeeded();
    }

    protected void startProgress() {
        setRefreshing(true);
        setErrorMessageVisibility(View.GONE);
    }

    protected void stopProgress() {
        setRefreshing(false);
    }

    private void setRefreshing(final boolean refreshing) {
        if (mSwipeRefreshLayout == null) {
            return;
        }

        // Posting to the main looper lets callers on any thread change the spinner, because view
        // changes belong on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public synchronized void run() {
                mSwipeRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

    private void setErrorMessageVisibility(int visibility) {
        setErrorMessageVisibility(visibility, null);
    }

    private void setErrorMessageVisibility(int visibility, String message) {
        if(mErrorMessageView != null) {
            mErrorMessageView.setVisibility(visibility);
            mErrorMessageView.setText(message);
        }
    }

    /**
     * Returns true to skip a sync. It always returns true for a customer that is not a valid
     * synced one, and returns false while the sync is paused so that sync is retried. Otherwise it
     * returns true if this page already synced this customer's mobileId. For example, after a sync
     * for mobileId 42 has stopped, the cache holds 42 for this page, so a second request returns
     * true, stops the spinner and reloads the cursor from local data.
     */
    protected boolean skipDataRefresh() {
        DBCustomer customer = getCustomer();
        if (!DBCustomer.isValidSyncedCustomer(customer)) {
            return true;
        }

        SyncManager.State syncState = getSyncManager().getState();
        if (syncState == SyncManager.State.PAUSED) {
            return false;
        }

        boolean lastCachedMobileId = customer.mobileId.equals(getLastSyncedCustomerMobileId());
        if (lastCachedMobileId && syncState == SyncManager.State.STOPPED) {
            stopProgress();
            if (DBManager.isValidCursor(getCursor())) {
                reloadData();
            }
        }

        return lastCachedMobileId;
    }

    protected void startRemoteDataSync(SyncScenario scenario) {
        DBCustomer customer = getCustomer();
        Long customerMobileId = (customer != null) ? customer.mobileId : null;
        // The mobileId is cached when the sync starts rather than when it finishes, so a repeat
        // request made while the sync runs is skipped too.
        mLastSyncedCustomerCache.put(getClass().getSimpleName(), customerMobileId);

        SyncManager syncManager = getSyncManager();
        // A busy manager is aborted and replaced rather than queued behind, so only the newest
        // scenario reports to this page.
        if (!syncManager.isIdle()) {
            syncManager.abort();

            syncManager = new CustomerDataSyncManager();
            setSyncManager(syncManager);
        }

        syncManager.addSyncScenario(scenario);
    }

    public void requestRemoteDataIfNeeded() {
    }

    private class CustomerDataSyncManager extends ICSyncManager {
        @Override
        public void start() {
            // The spinner appears and the error label is hidden only when starting from STOPPED,
            // not when resuming.
            if (getState() == State.STOPPED) {
                startProgress();
            }

            LogManager.log("%s start requested, current state: %s, tasks count: %s", getClass().getSimpleName(), getState().name(), getCurrentScenario().getTasks().size());

            super.start();
        }

        @Override
        public void stop() {
            LogManager.log("%s stop requested, current state: %s", getClass().getSimpleName(), getState().name());

            super.stop();
        }

        @Override
        public void abort() {
            LogManager.log("%s aborted, current state: %s", getClass().getSimpleName(), getState().name());

            super.abort();
        }

        @Override
        protected void postIntent(Intent intent) {
            // Drops intents from a manager that was aborted or has since been replaced, so a stale
            // sync cannot stop the spinner or show an error during the newer one.
            if (isAborted() || this != getSyncManager()) {
                return;
            }

            String action = intent.getAction();
            if (action == null) {
                return;
            }

            switch (action) {
                case "SYNC_TASK_DID_FAIL": {
                    WebTask task = (WebTask)intent.getSerializableExtra("SYNC_TASK_KEY");
                    Exception exception = (Exception)intent.getSerializableExtra("SYNC_ERROR_KEY");
                    // The label shows "?" when no exception is attached.
                    String error = (exception != null) ? exception.getMessage() : "?";

                    LogManager.log("%s failed: %s", task, error);
                    stopProgress();
                    setErrorMessageVisibility(View.VISIBLE, error);
                    break;
                }

                case "SYNC_DID_STOP": {
                    LogManager.log("%s stopped", getClass().getSimpleName());
                    stopProgress();
                    // Reloads only when DBManager accepts the current cursor as valid.
                    if (DBManager.isValidCursor(getCursor())) {
                        reloadData();
                    }
                    break;
                }
            }
        }
    }
}
