/*
 * A customer picker for the walk-in flow, built on the shared customer list. It hides the search
 * field and puts a cancel button, wired to the listener, on the left of the navigation bar. It
 * lists non-deleted customers from a raw SQL query, with sub-customers placed after their parent.
 * A search string set before the fragment starts runs once in onStart: it is written into the
 * hidden search field and the inherited search button handler is called. While the remote search
 * is loading, the title and the disabled search button show that state.
 */
package com.velmeren.UI.Modules.Walkin.Subpages.CustomersList;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.activeandroid.ActiveAndroid;
import com.velmeren.UI.Modules.Customers.List.CustomerListFragment;
import com.velmeren.UI.Shared.Components.RemoteSearch.RemoteSearchCursorFragment;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.R;
import com.velmeren.isskit.UI.Components.CursorFragment;

public class WalkInCustomersListFragment extends CustomerListFragment {

    /**
     * Set to true by setStringToSearch, even for a null or empty string. It is read and cleared
     * only in onStart, so each string set triggers at most one search.
     */
    private boolean mShouldSearchOnServer = false;
    private String mStringToSearch;

    public void setStringToSearch(String stringToSearchKey) {
        this.mStringToSearch = stringToSearchKey;
        mShouldSearchOnServer = true;
    }

    public String getStringToSearch() {
        return mStringToSearch;
    }

    public interface EventListener extends CustomerListFragment.EventListener {
        void onCancelButtonPressed();
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getSearchTextView().setVisibility(View.GONE);

        // The cancel button is styled from a theme attribute. Tapping it with no listener set does
        // nothing.
        FontRobotoMediumGlyphButton backButton = new FontRobotoMediumGlyphButton(getActivity(), null, R.attr.ic_theme_cancelbutton_style);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final WalkInCustomersListFragment.EventListener listener = getListener();
                if (listener != null) {
                    listener.onCancelButtonPressed();
                }
            }
        });

        getNavigationItem().setLeftButton(backButton);
        // Passing null removes any long-click listener on the list, so long-presses on rows do
        // nothing here.
        listView.setOnItemLongClickListener(null);
    }

    @Override
    public WalkInCustomersListFragment.EventListener getListener() {
        // If the listener set does not implement this interface, the cast throws
        // ClassCastException here.
        return (WalkInCustomersListFragment.EventListener) super.getListener();
    }

    @Override
    protected void invalidateRemoteSearchView() {
        // While the state is Loading, the title is emptied and the button text shows a loading
        // ellipsis. Otherwise the title asks the user to select a customer and the button text is
        // empty. In both cases the button stays disabled.
        boolean isInProgress = getState() == RemoteSearchCursorFragment.State.Loading;

        getNavigationItem().setTitle(isInProgress ? getString(com.velmeren.R.string.empty) : getString(com.velmeren.R.string.select_customer));
        setSearchButtonEnabled(false);
        setSearchButtonTitle(LocalizationManager.getString(isInProgress ? com.velmeren.R.string.loading_ellipsis : com.velmeren.R.string.empty));
    }

    @Override
    protected void invalidateView() {
        // Any view refresh from the parent class goes through the same title and button logic.
        invalidateRemoteSearchView();
    }

    @Override
    public void onSearchButtonPressed(boolean refresh) {
        super.onSearchButtonPressed(refresh);

        // Runs after the inherited search has started, so the title and button match the new
        // state.
        invalidateRemoteSearchView();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mShouldSearchOnServer) {
            // The flag is cleared before searching, so a later onStart does not repeat the same
            // search, even if performSearch returns early.
            mShouldSearchOnServer = false;
            performSearch();
        }
    }

    private void performSearch() {
        final String stringToSearch = getStringToSearch();

        // An empty or null string, or a fragment without a view, skips the search. The flag is
        // already cleared, so it is not retried.
        if (TextUtils.isEmpty(stringToSearch)) {
            return;
        }

        if (getView() == null) {
            return;
        }
        // The string is written into the hidden search field before the inherited search handler
        // runs.
        getSearchTextView().setText(stringToSearch);
        onSearchButtonPressed(false);
    }

    @Override
    protected boolean isEmptyScreenMessageSupported() {
        return false;
    }

    @Override
    protected View createItemView(Context context, Cursor cursor, ViewGroup parent) {
        int defaultLayout = com.velmeren.R.layout.item_walk_in_customer_list;
        Bundle bundle = getArguments();
        // A layout id stored under "ITEM_LAYOUT_ID_KEY" in the arguments replaces the row layout.
        // If there are no arguments or no such key, the default walk-in row is used.
        int itemLayoutId = bundle != null
                ? bundle.getInt("ITEM_LAYOUT_ID_KEY", defaultLayout)
                : defaultLayout;

        return LayoutInflater.from(context).inflate(itemLayoutId, parent, false);
    }

    @Override
    protected void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        // The left spacer shows only on rows whose parentCustomerId is not null, which indents
        // sub-customers under their parent.
        view.findViewById(com.velmeren.R.id.space_left).setVisibility(
                cursor.isNull(cursor.getColumnIndex("parentCustomerId")) ? View.GONE : View.VISIBLE
        );
    }

    /**
     * An empty selection becomes "1", which matches every row. The selection is spliced into the
     * SQL twice. A row is kept when it matches, or when its non-deleted parent matches. Example:
     * parent id 5 sorts as 9, and its children sort as 10.
     */
    @Override
    protected Cursor getDataCursor(String searchSelectionString) {
        // Children are sorted right after their parent; a parent is kept when any of its children matches
        String query = String.format(" SELECT *," +
                        " CASE WHEN parentCustomerId IS NULL THEN id * 2 - 1 ELSE parentCustomerId * 2 END sortColumn," +
                        " (SELECT COUNT(*) FROM DBCustomer b WHERE isdeleted = 0 AND b.id = a.parentCustomerId AND (%1$s)) parentInResult" +
                        " FROM DBCustomer a WHERE isDeleted = 0 AND (parentInResult OR (%1$s))" +
                        " ORDER BY sortColumn",
                TextUtils.isEmpty(searchSelectionString) ? "1" : searchSelectionString);

        // The selection is spliced in as raw SQL with no bound arguments, so it must be a valid
        // expression. Inside the subquery, unqualified columns resolve to the parent row b.
        // Example: a child of customer 5 whose own columns don't match is still kept when customer
        // 5 matches, because parentInResult is then 1.
        return ActiveAndroid.rawQuery(query, null);
    }

    public Cursor getSearchCursor(String string) {
        // Turns a plain search string into a selection with the inherited helper. It runs the same
        // query as the list, so counts match what the list shows.
        return getDataCursor(searchSelectionFromSearchString(string));
    }

    @Override
    protected CursorFragment.CursorRequest getCursorRequest() {
        return null;
    }
}
