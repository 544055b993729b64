/*
 * Collects the search text for the walk-in flow and hands it to the listener instead of searching
 * itself. createView styles the page from the current walk-in, hides the in-page results area, and
 * wires the keyboard search action and the two buttons. onResume clears the field each time the
 * page comes back. search trims the text and ignores empty input. It prefers the digits when there
 * are at least three, then hides the keyboard and calls onSearchRequested.
 */
package com.velmeren.UI.Modules.Walkin.Subpages.CustomersList;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.velmeren.DB.Models.DBWalkIn;
import com.velmeren.UI.Modules.Walkin.WalkInBasePageFragment;
import com.velmeren.databinding.FragmentWalkInCustomerSearchBinding;
import com.velmeren.isskit.Helpers.LocalizationManager;

/**
 * The guest types a phone number (or name) to find their customer record; the search itself runs
 * on the customer list page. A new guest skips the search. The exit button starts over.
 */
public class WalkInCustomerSearchPage extends WalkInBasePageFragment {

    /**
     * Extends the base listener, so the same host also receives onCancelButtonPressed from the
     * exit button.
     */
    public interface EventListener extends WalkInBasePageFragment.EventListener {
        void onSearchRequested(String searchText);

        void onNewGuestRequested();
    }

    private FragmentWalkInCustomerSearchBinding mBinding;

    /**
     * Narrows the base listener with a cast, which fails if the registered listener does not
     * implement this interface.
     */
    @Override
    public EventListener getListener() {
        return (EventListener) super.getListener();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentWalkInCustomerSearchBinding.inflate(inflater, container, false);

        DBWalkIn walkIn = getWalkIn();
        if (walkIn != null) {
            mBinding.searchTitle.setText(walkIn.searchTitle);
            mBinding.newCustomerButton.setText(walkIn.getNewGuestTitle());
            // Tints the button's background drawable with the walk-in's button color.
            mBinding.newCustomerButton.getBackground().setTint(walkIn.getSafeButtonColor());
        }

        // Results are shown on the customer list page, not here.
        mBinding.customerListContainer.setVisibility(View.GONE);
        mBinding.progressBar.setVisibility(View.GONE);

        mBinding.searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mBinding.searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            // Hardware keyboards deliver Enter as key events. Only the ACTION_UP event counts, so
            // one press triggers a single search. The IME search and done actions count as well.
            boolean enterPressed = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP;
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || enterPressed) {
                search();
                // Returning true consumes the action, so the editor's default handling does not
                // also run.
                return true;
            }
            return false;
        });
        mBinding.newCustomerButton.setOnClickListener(v -> {
            if (getListener() != null) {
                getListener().onNewGuestRequested();
            }
        });
        mBinding.exitResultButton.setOnClickListener(v -> {
            if (getListener() != null) {
                getListener().onCancelButtonPressed(this);
            }
        });
        return mBinding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to this page starts a new search.
        if (mBinding != null) {
            mBinding.searchEditText.setText("");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the fragment holds no views once they are destroyed.
        mBinding = null;
    }

    private void search() {
        // Guards a null Editable. Surrounding spaces are trimmed before the empty check, so
        // whitespace-only input does nothing.
        String text = mBinding.searchEditText.getText() != null ? mBinding.searchEditText.getText().toString().trim() : "";
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // A phone number is searched by its digits only.
        String digits = LocalizationManager.getNumericString(text);
        // With three or more digits the digits win: for "555-0142" the digits "5550142" are sent.
        // "Anna" yields fewer than three digits, so the trimmed text is sent as typed.
        String searchText = digits.length() >= 3 ? digits : text;
        // The keyboard is hidden before the listener pushes the results page.
        hideKeyboard();
        if (getListener() != null) {
            getListener().onSearchRequested(searchText);
        }
    }
}
