/*
 * Adds text search to CursorFragment. A TextView is watched while the fragment is resumed, and
 * each edit runs the adapter's Filter. Its query provider combines the CursorRequest selection
 * with a subclass-built search clause and queries the ContentResolver. Without a request the
 * search clause goes to getDataCursor instead, both when filtering and on a plain reload. Searches
 * can be throttled so fast typing yields one query.
 */
package com.velmeren.isskit.UI.Components;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.CursorAdapter;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.TextView;

public abstract class SearchableCursorFragment extends CursorFragment implements TextWatcher {
    /**
     * Milliseconds to wait after the last edit before a throttled search runs.
     */
    public static final long THROTTLE_SEARCH_DELAY = 500;

    private Runnable mThrottlingSearchRunnable = null;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public abstract TextView getSearchTextView();

    protected String getSafeSearchString(String searchString) {
        // Trims and doubles single quotes so the term can sit inside a SQL string literal: "
        // O'Neil " becomes "O''Neil". Null or empty input is returned unchanged.
        return !TextUtils.isEmpty(searchString)
                ? searchString.trim().replace("'", "''")
                : searchString;
    }

    protected abstract String searchSelectionFromSearchString(String searchString);

    protected Cursor searchCursorFromRequest(CursorRequest request, String searchString) {
        String searchSelection = searchSelectionFromSearchString(getSafeSearchString(searchString));
        return loadDataWithSelection(request, searchSelection);
    }

    protected Cursor loadDataWithSelection(CursorRequest request, String searchSelection) {
        if (request != null) {
            ContentResolver contentResolver = getActivity().getContentResolver();

            // The search clause is ANDed onto the request's own selection in parentheses: "a = 1"
            // and "name LIKE '%x%'" give "a = 1 AND (name LIKE '%x%')". An empty search keeps the
            // request selection as is; with no request selection the search clause is used alone.
            String selection = request.selection != null
                    ? request.selection + (TextUtils.isEmpty(searchSelection) ? "" : " AND (" + searchSelection + ")")
                    : searchSelection;

            // The query runs on the calling thread, which is a worker thread when reached through
            // the Filter.
            return contentResolver.query(request.uri, request.projection, selection,
                    request.selectionArgs, request.sortOrder);
        } else {
            return getDataCursor(searchSelection);
        }
    }

    @Override
    protected void loadDataFromCursor() {
        CursorAdapter adapter = getCursorAdapter();
        if (adapter == null) {
            return;
        }

        // With a null request the search clause built from the current text goes to getDataCursor,
        // so a reload keeps the search applied.
        Cursor data = searchCursorFromRequest(null, getSearchText());

        // clear previous cursor
        adapter.changeCursor(null);

        if (data != null) {
            adapter.changeCursor(data);
        }
    }

    @Override
    public void onResume() {
        // super.onResume reloads before the watcher and query provider are attached.
        super.onResume();
        getSearchTextView().addTextChangedListener(this);

        CursorAdapter adapter = getCursorAdapter();
        if (adapter != null) {
            adapter.setFilterQueryProvider(new FilterQueryProvider() {
                @Override
                public Cursor runQuery(CharSequence constraint) {
                    CursorRequest request = getCursorRequest();
                    // The Filter calls this off the main thread through
                    // runQueryOnBackgroundThread; the request is fetched anew for each search.
                    return searchCursorFromRequest(request, constraint.toString());
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the watcher and provider stops searches while paused; a throttled search still
        // pending then finds no provider in runSearch and does nothing.
        getSearchTextView().removeTextChangedListener(this);

        CursorAdapter adapter = getCursorAdapter();
        if (adapter != null) {
            adapter.setFilterQueryProvider(null);
        }
    }

    protected String getSearchText() {
        TextView searchTextView = getSearchTextView();
        if (searchTextView != null) {
            CharSequence searchText = searchTextView.getText();
            return searchText != null ? adjustSearchQuery(searchText.toString()) : null;
        }
        return null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Nothing
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Each edit searches with the whole current text.
        onSearchQueryChanged(editable.toString());
    }

    protected void onSearchQueryChanged(final String query) {
        if (!isThrottleSearchEnabled()) {
            runSearch(query);
            return;
        }
        // Each keystroke cancels the pending search and schedules a new one: typing "abc" with 200
        // ms between keys runs one search for "abc" 500 ms after the last key.
        mMainHandler.removeCallbacks(mThrottlingSearchRunnable);
        mThrottlingSearchRunnable = () -> runSearch(query);
        mMainHandler.postDelayed(mThrottlingSearchRunnable, THROTTLE_SEARCH_DELAY);
    }

    protected boolean isThrottleSearchEnabled() {
        return false;
    }

    protected void runSearch(String query) {
        if (!shouldLoadSearchResults()) {
            return;
        }

        CustomCursorAdapter adapter = getCursorAdapter();
        // The provider is set only between onResume and onPause, so searches outside that window
        // are skipped.
        if (adapter != null && adapter.getFilterQueryProvider() != null) {
            Filter filter = adapter.getFilter();
            // The Filter runs the query in the background and hands the resulting cursor to the
            // adapter's changeCursor on the main thread.
            filter.filter(adjustSearchQuery(query));
        }
    }

    protected String adjustSearchQuery(String query) {
        return query;
    }

    protected boolean shouldLoadSearchResults() {
        return true;
    }
}
