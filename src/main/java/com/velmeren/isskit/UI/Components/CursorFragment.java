/*
 * Base fragment that fills an AdapterView from a Cursor and keeps it current across the fragment
 * lifecycle. onActivityCreated installs a CustomCursorAdapter and calls reloadData. Each onResume
 * reloads and each onPause stops loading. When a subclass supplies a CursorRequest, a
 * DataCursorLoader queries the content URI and pushes its result into the adapter through
 * changeCursor; otherwise getDataCursor supplies the cursor directly. The adapter reaches back to
 * the fragment through a weak reference for item views, binding and enabled state, and its change
 * notifications are debounced on the main thread into onDataDidChange.
 */
package com.velmeren.isskit.UI.Components;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.HeaderViewListAdapter;

import com.activeandroid.Model;
import com.activeandroid.content.ContentProvider;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.lang.ref.WeakReference;

public abstract class CursorFragment extends ICFragment {
    /**
     * Delay between the last adapter change notification and onDataDidChange; each new
     * notification restarts it.
     */
    private static final long DATA_CHANGE_DEBOUNCE_MS = 100L;

    public static final String ITEM_LAYOUT_ID_KEY = "ITEM_LAYOUT_ID_KEY";

    /**
     * Loader started by the current reload, null when none is running; stopDataLoading clears it,
     * so each reload builds a new loader.
     */
    private CursorLoader mCursorLoader;

    private final Handler mDataChangeHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one instance so removeCallbacks can cancel exactly the post that postDelayed queued.
     */
    private final Runnable mDataChangeRunnable = this::onDataDidChange;

    protected abstract AdapterView<CursorAdapter> getAdapterView();

    protected abstract CursorRequest getCursorRequest();

    /**
     * Called by CustomCursorAdapter.newView only while the fragment is attached and the cursor is
     * open.
     */
    protected abstract View createItemView(Context context, Cursor cursor, ViewGroup viewGroup);

    /**
     * Called for each row with an open cursor positioned on that row; skipped once the fragment is
     * detached or the adapter disposed.
     */
    protected abstract void bindView(View view, Context context, Cursor cursor);

    /**
     * Runs on the main thread after a debounced burst of adapter changes; the no-argument overload
     * always passes false.
     */
    protected void onDataDidChange(boolean reloadData) { }

    public Cursor getCursor() {
        CursorAdapter adapter = getCursorAdapter();
        return adapter == null ? null : adapter.getCursor();
    }

    /**
     * Unwraps a HeaderViewListAdapter, which a ListView with headers or footers uses, to reach the
     * cursor adapter. Returns null when there is no view or no adapter. The adapter found must be
     * a CustomCursorAdapter or the cast throws.
     */
    protected CustomCursorAdapter getCursorAdapter() {
        AdapterView<CursorAdapter> adapterView = getAdapterView();
        if (adapterView == null) {
            return null;
        }

        Adapter adapter = adapterView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            return (CustomCursorAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }

        return (CustomCursorAdapter) adapter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupAdapter();
    }

    @Override
    public void onDestroyView() {
        // Cancelling the pending debounce keeps onDataDidChange from running after the view is
        // torn down.
        mDataChangeHandler.removeCallbacks(mDataChangeRunnable);

        AdapterView<CursorAdapter> adapterView = getAdapterView();
        CustomCursorAdapter adapter = getCursorAdapter();

        // Detaching the adapter first stops the view from asking it for rows once dispose has
        // closed its cursor.
        if (adapterView != null) {
            adapterView.setAdapter(null);
        }

        if (adapter != null) {
            adapter.unregisterDataSetObserver(mDataSetObserver);
            // Dispose marks the adapter so later cursors are closed instead of shown, drops its
            // fragment reference and closes the current cursor.
            adapter.dispose();
        }

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping the loader also clears its fragment reference, so a result still in flight is
        // closed rather than shown.
        stopDataLoading();
    }

    @Override
    public void onResume() {
        super.onResume();

        reloadData();
    }

    /**
     * Always stops the previous loader first, so two loads never feed the adapter at once. When
     * called from setupAdapter during onActivityCreated the fragment is not yet resumed, so the
     * real load waits for onResume.
     */
    public void reloadData() {
        stopDataLoading();

        if (!isResumed()) {
            return;
        }

        CursorRequest request = getCursorRequest();
        if (request != null) {
            // The loader queries off the main thread and hands its cursor to the adapter in
            // deliverResult.
            cursorLoaderFromRequest(request).startLoading();
        } else {
            loadDataFromCursor();
        }
    }

    protected void loadDataFromCursor() {
        CursorAdapter adapter = getCursorAdapter();
        if (adapter == null) {
            return;
        }

        // The base getDataCursor returns null, so without an override this path just leaves the
        // adapter empty.
        Cursor data = getDataCursor(null);

        // clear previous cursor
        adapter.changeCursor(null);

        // A null result leaves the adapter with no cursor rather than the stale one.
        if (data != null) {
            adapter.changeCursor(data);
        }
    }

    /**
     * Override point for subclasses with no CursorRequest. sqlQuery is an extra selection, null
     * for a plain load; SearchableCursorFragment passes its search clause here.
     */
    protected Cursor getDataCursor(String sqlQuery) {
        return null;
    }

    private void stopDataLoading() {
        if (mCursorLoader != null) {
            mCursorLoader.stopLoading();
            mCursorLoader = null;
        }
    }

    protected void setupAdapter() {
        CursorAdapter adapter = createCursorAdapter();
        // This observer feeds the debounced onDataDidChange; onDestroyView unregisters it.
        adapter.registerDataSetObserver(mDataSetObserver);

        AdapterView<CursorAdapter> adapterView = getAdapterView();
        // getAdapterView must return a view at this point; a null would throw here.
        adapterView.setAdapter(adapter);

        reloadData();
    }

    protected CursorAdapter createCursorAdapter() {
        // Starts with no cursor; the first changeCursor from a load fills it.
        return new CustomCursorAdapter(this, getActivity(), null);
    }

    private CursorLoader cursorLoaderFromRequest(CursorRequest request) {
        if (mCursorLoader != null) {
            return mCursorLoader;
        }

        // The loader holds the fragment weakly, so a pending load does not keep a destroyed
        // fragment alive.
        return mCursorLoader = new DataCursorLoader(getActivity(), this, request.uri, request.projection, request.selection, request.selectionArgs, request.sortOrder);
    }

    protected void onDataDidChange() {
        onDataDidChange(false);
    }

    /**
     * Default enables every row; CustomCursorAdapter.isEnabled asks this only while the fragment
     * is attached and reports false otherwise.
     */
    protected boolean isEnabled(int position) {
        return true;
    }

    /**
     * Delegates view creation, binding and enabled state to the fragment while it is attached.
     * Once the fragment is gone or the adapter is disposed, it falls back to blank views or
     * no-ops. Every cursor it holds is wrapped in CustomCursor.
     */
    public static class CustomCursorAdapter extends CursorAdapter {
        private WeakReference<CursorFragment> mCursorFragmentRef;
        private String mDescription;
        /**
         * Volatile because runQueryOnBackgroundThread reads it on a filter worker thread while
         * dispose sets it on the main thread.
         */
        private volatile boolean mIsDisposed;

        /**
         * Makes close idempotent, so the loader, the adapter and dispose can each close the same
         * cursor without a second close reaching the wrapped cursor.
         */
        private class CustomCursor extends CursorWrapper {

            CustomCursor(Cursor cursor) {
                super(cursor);
            }

            @Override
            public void close() {
                if (isClosed()) {
                    return;
                }
                super.close();
            }
        }

        /**
         * Returns the fragment only while the adapter is not disposed and the fragment still has
         * an activity; callers treat null as nothing to show.
         */
        private CursorFragment getCursorFragment() {
            if (mCursorFragmentRef != null && !mIsDisposed) {
                CursorFragment f = mCursorFragmentRef.get();
                if (f != null && f.getActivity() != null) {
                    return f;
                }
            }
            return null;
        }

        public CustomCursorAdapter(CursorFragment f, Context context, Cursor c) {
            // Flags 0 means the adapter registers no content observer of its own; fresh data
            // arrives only through changeCursor.
            super(context, c, 0);

            mCursorFragmentRef = f == null ? null : new WeakReference<>(f);
            mDescription = String.format("%s:%s",
                    LogManager.getSimpleDescription(f),
                    LogManager.getSimpleDescription(this));
        }

        @Override
        public boolean isEnabled(int position) {
            CursorFragment f = getCursorFragment();
            return f != null && f.isEnabled(position);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            CursorFragment f = getCursorFragment();
            if (f == null || cursor == null || cursor.isClosed()) {
                return;
            }

            f.bindView(view, context, cursor);
        }

        @Override
        public long getItemId(int position) {
            Cursor cursor = getCursor();

            // With a missing or closed cursor the superclass would have nothing to read, so 0 is
            // returned instead.
            if (cursor == null || cursor.isClosed()) {
                return 0L;
            }

            return super.getItemId(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Cursor cursor = getCursor();
            // With no usable cursor the row is either the reused view or a blank placeholder,
            // since newView gets a null cursor here, so the list can still lay out its rows.
            if (cursor == null || cursor.isClosed()) {

                if (convertView == null) {
                    convertView = newView(parent.getContext(), cursor, parent);
                }

                return convertView;
            }

            return super.getView(position, convertView, parent);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
            CursorFragment f = getCursorFragment();
            if (f == null || cursor == null || cursor.isClosed()) {
                // Blank placeholder view when there is nothing to inflate from.
                return new View(context);
            }

            return f.createItemView(context, cursor, viewGroup);
        }

        @Override
        public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
            // Disposal is checked before and after the query because dispose can run on the main
            // thread while the query is in progress; a cursor produced after disposal is closed
            // here instead of being handed on.
            if (mIsDisposed) {
                return null;
            }

            CustomCursor cursor = wrapCursor(super.runQueryOnBackgroundThread(constraint));
            if (mIsDisposed) {
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }

            return cursor;
        }

        @Override
        public void changeCursor(Cursor cursor) {
            // Every incoming cursor is wrapped so later closes are idempotent. After disposal the
            // cursor is closed at once instead of replacing the current one; otherwise the
            // superclass swaps it in and closes the old one.
            CustomCursor customCursor = wrapCursor(cursor);
            if (mIsDisposed) {
                if (customCursor != null) {
                    customCursor.close();
                }
                return;
            }

            super.changeCursor(customCursor);
        }

        private CustomCursor wrapCursor(Cursor cursor) {
            if (cursor == null) {
                return null;
            }

            // An already wrapped cursor is not wrapped again, so no chain of wrappers builds up.
            return cursor instanceof CustomCursor ? (CustomCursor) cursor : new CustomCursor(cursor);
        }

        void dispose() {
            mIsDisposed = true;
            mCursorFragmentRef = null;

            // CustomCursor makes a later close of this cursor from elsewhere harmless.
            Cursor cursor = getCursor();
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Debounces change notifications: each onChanged cancels the pending run and reposts it, so
     * notifications at 0, 40 and 90 ms give one onDataDidChange call at about 190 ms.
     */
    private DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();

            mDataChangeHandler.removeCallbacks(mDataChangeRunnable);
            mDataChangeHandler.postDelayed(mDataChangeRunnable, DATA_CHANGE_DEBOUNCE_MS);
        }
    };

    /**
     * Content query for an ActiveAndroid model table; as an inner class it can only be created
     * through a fragment instance.
     */
    public class CursorRequest {
        protected Uri uri;

        public String[] projection;
        public String selection;
        public String[] selectionArgs;
        public String sortOrder;

        /**
         * Shorter constructors fill the omitted projection, selection, arguments and sort order
         * with null.
         */
        public CursorRequest(Class<? extends Model> modelClass) {
            this(modelClass, null);
        }

        public CursorRequest(Class<? extends Model> modelClass, String selection) {
            this(modelClass, selection, null, null);
        }

        public CursorRequest(Class<? extends Model> modelClass, String selection, String[] selectionArgs) {
            this(modelClass, selection, selectionArgs, null);
        }

        public CursorRequest(Class<? extends Model> modelClass, String selection, String[] selectionArgs, String sortOrder) {
            this(modelClass, null, selection, selectionArgs, sortOrder);
        }

        public CursorRequest(Class<? extends Model> modelClass, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The URI comes from ActiveAndroid's ContentProvider for the model class, with no row
            // id.
            this.uri = ContentProvider.createUri(modelClass, null);
            this.projection = projection;
            this.selection = selection;
            this.selectionArgs = selectionArgs;
            this.sortOrder = sortOrder;
        }
    }

    /**
     * CursorLoader that pushes each delivered cursor straight into the fragment's adapter instead
     * of going through a LoaderManager callback.
     */
    private static class DataCursorLoader extends CursorLoader {
        private WeakReference<CursorFragment> mCursorFragmentRef;

        private CursorFragment getCursorFragment() {
            return mCursorFragmentRef == null ? null : mCursorFragmentRef.get();
        }

        private CursorAdapter getCursorAdapter() {
            CursorFragment f = getCursorFragment();
            return f == null ? null : f.getCursorAdapter();
        }

        DataCursorLoader(Context context, CursorFragment f, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            super(context, uri, projection, selection, selectionArgs, sortOrder);

            mCursorFragmentRef = f == null ? null : new WeakReference<>(f);
        }

        @Override
        protected void onStopLoading() {
            // With the reference dropped, any result delivered after stopping finds no adapter and
            // is closed.
            mCursorFragmentRef = null;
        }

        @Override
        public void deliverResult(Cursor data) {
            // The superclass closes the cursor it delivered before; the adapter's CustomCursor
            // wrapping that cursor then sees it closed and skips a second close.
            super.deliverResult(data);

            CursorAdapter adapter = getCursorAdapter();
            if (adapter == null) {
                data.close();
            } else {
                adapter.changeCursor(data);
            }
        }
    }
}
