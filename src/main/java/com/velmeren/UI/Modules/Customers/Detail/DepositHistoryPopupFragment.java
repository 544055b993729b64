/*
 * Shows DepositHistoryFragment in a popup with its own navigation bar, a deposit history title and
 * a close button. The size is set through the PopupFragment width and height overrides. The list
 * must be set before the view is created: onCreateView hands the stored list to a new history
 * fragment and relays row taps to this popup's listener as ticket numbers.
 */
package com.velmeren.UI.Modules.Customers.Detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.velmeren.R;
import com.velmeren.Syncronization.Specific.DepositHistoryTask;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.List;

public class DepositHistoryPopupFragment extends PopupFragment {

    public interface EventListener {
        void onDepositHistoryItemSelected(Integer ticketNumber);
    }

    /**
     * May stay null; the history fragment turns null into an empty list and shows its empty state.
     */
    private List<DepositHistoryTask.DepositHistory> mDepositHistory;
    private EventListener mListener;

    public void setDepositHistory(List<DepositHistoryTask.DepositHistory> depositHistory) {
        mDepositHistory = depositHistory;
    }

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_deposit_history, container, false);

        NavigationFragment navigationFragment = new NavigationFragment();
        DepositHistoryFragment historyFragment = new DepositHistoryFragment();

        historyFragment.setDepositHistory(mDepositHistory);
        // The lambda reads mListener when a row is tapped, so a listener set after the view was
        // created is still used.
        historyFragment.setOnItemClickListener(ticketNumber -> {
            if (mListener != null) {
                mListener.onDepositHistoryItemSelected(ticketNumber);
            }
        });

        MaterialGlyphButton closeButton = new MaterialGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_closebutton_style);
        // Close only dismisses; selecting a row does not close the popup, which is left to the
        // listener.
        closeButton.setOnClickListener(v -> dismiss());

        historyFragment.getNavigationItem().setLeftButton(closeButton);
        historyFragment.getNavigationItem().setTitle(R.string.deposit_history);
        navigationFragment.pushFragmentAnimated(historyFragment, false);

        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, navigationFragment)
                .commit();

        return view;
    }

    /**
     * Fraction of the display width used for the popup, 74%.
     */
    @Override
    protected float getDisplayWidthPercent() {
        return 0.74f;
    }

    @Override
    protected float getDisplayHeightPercent() {
        // Fraction of the display height used for the popup, 70%.
        return 0.7f;
    }
}
