/*
 * Adds a remote-search footer under a searchable cursor list, with a search button, an options
 * button, a progress bar, an error line and an empty-result message. Setters for state, button
 * title, error, empty message and the enable flag store their value and then call invalidateView.
 * That method syncs the search field, the navigation bar's left button and every footer view to
 * the stored values. The footer is built in onViewCreated, and invalidateView returns early until
 * then, so values set earlier are only stored and get applied at that point. Subclasses supply the
 * search action and the selection, and can turn on the options button or turn off empty-message
 * handling.
 */
package com.velmeren.UI.Shared.Components.RemoteSearch;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.velmeren.isskit.UI.Components.SearchableCursorFragment;

public abstract class RemoteSearchCursorFragment extends SearchableCursorFragment implements RemoteSearchFooter.EventListener {

    /**
     * Loading hides the footer's buttons and description, shows the progress bar, and disables the
     * search field and left navigation button.
     */
    public enum State {
        Default,
        Loading,
    }

    protected AbsListView listView;
    protected RemoteSearchFooter searchFooter;

    private String mEmptyScreenMessage;
    private String mErrorMessage;
    private String mLastSearchButtonText;
    private String mLastSearchDescriptionText;
    private String mSearchButtonTitle;
    /**
     * Starts as null, which counts as not loading because only Loading is ever tested.
     */
    private State mState;

    private boolean mSearchButtonEnabled;

    public State getState() { return mState; }
    /**
     * Redraws even when the state is unchanged, unlike the title and enable-flag setters.
     */
    public void setState(State state) {
        mState = state;
        invalidateView();
    }

    public String getSearchButtonTitle() {
        return mSearchButtonTitle;
    }

    public void setSearchButtonTitle(String title) {
        // TextUtils.equals treats two nulls as equal, so setting null twice redraws only once.
        if (!TextUtils.equals(mSearchButtonTitle, title))
        {
            mSearchButtonTitle = title;
            invalidateView();
        }
    }

    public String getErrorMessage() { return mErrorMessage; }
    public void setErrorMessage(String errorMessage) {
        this.mErrorMessage = errorMessage;
        invalidateView();
    }

    public boolean isSearchButtonEnabled() { return mSearchButtonEnabled; }

    public void setSearchButtonEnabled(boolean searchButtonEnabled) {
        // An equal flag skips the redraw, so a subclass whose invalidateView sets it again
        // (the walk-in customer list) does not recurse.
        if (mSearchButtonEnabled != searchButtonEnabled) {
            this.mSearchButtonEnabled = searchButtonEnabled;
            invalidateView();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The footer must exist before invalidateView, which does nothing while searchFooter is
        // null, so this call applies any values set before the view was created.
        createAndSetFooterView();
        invalidateView();
    }

    protected void createAndSetFooterView() {
        searchFooter = new RemoteSearchFooter(getActivity());
        searchFooter.setListener(this);

        // For any other AbsListView the footer is created and listened to but never attached.
        if (listView instanceof ListView) {
            ((ListView) listView).addFooterView(searchFooter);
        }
    }

    @Override
    public abstract void onSearchButtonPressed(boolean searchWithOptions);

    public String getEmptyScreenMessage() {
        return mEmptyScreenMessage;
    }

    public void setEmptyScreenMessage(String mEmptyScreenMessage) {
        this.mEmptyScreenMessage = mEmptyScreenMessage;
        invalidateView();
    }

    protected void invalidateView() {
        if (searchFooter == null) {
            return;
        }

        Button leftButton = getNavigationItem().getLeftButton();
        boolean isLoading = getState() == State.Loading;
        invalidateSearchFooterView();
        getSearchTextView().setEnabled(!isLoading);
        // The navigation item may have no left button.
        if (leftButton != null) {
            leftButton.setEnabled(!isLoading);
        }
    }

    private void invalidateSearchFooterView() {
        if (searchFooter == null) {
            return;
        }

        // True when an empty-screen message is set, despite the name.
        boolean isEmptyScreenMessageEmpty = !TextUtils.isEmpty(getEmptyScreenMessage());
        boolean isEmptyScreenMessageSupported = isEmptyScreenMessageSupported();
        boolean isLoading = getState() == RemoteSearchCursorFragment.State.Loading;
        boolean isSearchButtonEnabled = isSearchButtonEnabled();

        // Example with Default state, button enabled and message "No results" with support on:
        // buttonVisibility starts true, then &= false makes it false, so only the empty-result
        // view shows; with no message the button stays visible.
        boolean buttonVisibility = !isLoading && isSearchButtonEnabled;
        boolean searchDescriptionLabelVisibility = !isLoading && !isSearchButtonEnabled;
        if (isEmptyScreenMessageSupported) {
            buttonVisibility &= !isEmptyScreenMessageEmpty;
            searchDescriptionLabelVisibility &= !isEmptyScreenMessageEmpty;
        }
        searchFooter.buttonContainer.setVisibility(buttonVisibility ? View.VISIBLE : View.GONE);
        searchFooter.optionsButton.setVisibility(allowSearchWithOptions() ? View.VISIBLE : View.GONE);
        searchFooter.searchDescriptionTextView.setVisibility(searchDescriptionLabelVisibility ? View.VISIBLE : View.GONE);

        String searchButtonTitle = getSearchButtonTitle();
        // The last text applied is cached so setText runs only when the title changes; the cache
        // starts null, so the first non-null title is always applied.
        if (!TextUtils.equals(mLastSearchButtonText, searchButtonTitle)) {
            searchFooter.button.setText(searchButtonTitle);
            mLastSearchButtonText = searchButtonTitle;
        }

        if (!TextUtils.equals(mLastSearchDescriptionText, searchButtonTitle)) {
            searchFooter.searchDescriptionTextView.setText(searchButtonTitle);
            mLastSearchDescriptionText = searchButtonTitle;
        }

        searchFooter.progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);

        searchFooter.setupButtonBackground(allowSearchWithOptions());

        String errorMessage = getErrorMessage();
        // While loading with empty-message support, the info line is blanked; otherwise it shows
        // the error, or nothing for null.
        searchFooter.infoTextView.setText(isEmptyScreenMessageSupported && isLoading ? "" : errorMessage);

        // Without support, the info line's visibility and the empty-result views are left as they
        // were.
        if (!isEmptyScreenMessageSupported) {
            return;
        }

        searchFooter.infoTextView.setVisibility(TextUtils.isEmpty(errorMessage) ? View.GONE : View.VISIBLE);

        String emptyScreenMessage = getEmptyScreenMessage();
        searchFooter.emptyResultTextView.setText(isEmptyScreenMessageEmpty ? emptyScreenMessage : "");
        searchFooter.emptyResultView.setVisibility(isEmptyScreenMessageEmpty ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onSearchQueryChanged(String searchQuery) {
        // A new query drops the previous query's error before the base class handles it.
        setErrorMessage(null);
        super.onSearchQueryChanged(searchQuery);
    }

    protected boolean allowSearchWithOptions() { return false; }

    protected boolean isEmptyScreenMessageSupported() { return true; }

    @Override
    protected abstract String searchSelectionFromSearchString(String query);
}
