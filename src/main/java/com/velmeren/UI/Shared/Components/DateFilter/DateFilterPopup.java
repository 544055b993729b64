/*
 * Shows a DateFilterFragment inside a NavigationFragment, with a Cancel button and a Done button,
 * as a popup sized to its content. Choosing a preset in the form saves and closes the popup at
 * once. Choosing Custom shows Done so both dates can be edited first. Saving validates the form,
 * passes the fragment's DateFilter to the EventListener and dismisses the popup. The setters
 * forward to the inner fragment, so they can be called before the popup is shown.
 */
package com.velmeren.UI.Shared.Components.DateFilter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;

import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.isskit.R;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.List;

public class DateFilterPopup extends PopupFragment{

    public interface EventListener {
        void onOrdersDateFilterSelected(DateFilterFragment.DateFilter dateFilter);
    }

    private EventListener mListener;
    /**
     * Created together with the popup, so setDateFilter and setDateFilterTypes work before
     * onCreateView.
     */
    private DateFilterFragment mDateFilterFragment = new DateFilterFragment();
    private Button mDoneButton;
    private boolean mShowDoneButton = false;

    public EventListener getListener() {
        return mListener;
    }

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds a bare FrameLayout with a generated id to host the navigation fragment through a
        // child transaction.
        View res = new FrameLayout(getActivity());
        res.setId(View.generateViewId());

        NavigationFragment navigationFragment = new NavigationFragment();

        FontRobotoMediumGlyphButton cancelButton = new FontRobotoMediumGlyphButton(getActivity(), null, R.attr.ic_theme_cancelbutton_style);
        mDoneButton = new Button(getActivity(), null, R.attr.ic_theme_navigationdonebutton_style);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mDoneButton.setOnClickListener(view -> onSave());
        mDateFilterFragment.getNavigationItem().setRightPaddingDimenRes(com.velmeren.R.dimen.zero);
        mDateFilterFragment.getNavigationItem().setTitle(com.velmeren.R.string.orders_filter_by_date_title);
        mDateFilterFragment.getNavigationItem().setLeftButton(cancelButton);
        mDateFilterFragment.getNavigationItem().setRightButton(mDoneButton);
        // A preset choice saves and closes the popup immediately. A Custom choice only redraws,
        // which makes Done visible.
        mDateFilterFragment.setListener(() -> {
            if (!mDateFilterFragment.isCustomDateFilterTypeSelected()) {
                onSave();
                return;
            }
            invalidateView();
        });

        navigationFragment.pushFragmentAnimated(mDateFilterFragment, false);

        getChildFragmentManager().beginTransaction().replace(res.getId(), navigationFragment).commit();
        return res;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        invalidateView();
    }

    /**
     * If validation fails the popup stays open. The listener receives the fragment's own
     * DateFilter instance, which the fragment keeps changing while it is open.
     */
    private void onSave() {
        if (!mDateFilterFragment.validateItemValues()) {
            return;
        }

        notifyListenerDateFilterSelected(mDateFilterFragment.getDateFilter());

        dismiss();
    }

    private void invalidateView() {
        // mDoneButton is null until onCreateView runs.
        if (mDoneButton == null) return;

        // Done shows when it has been forced on or when the type is Custom, and is hidden
        // otherwise.
        int visibility = mShowDoneButton || mDateFilterFragment.isCustomDateFilterTypeSelected() ? View.VISIBLE : View.GONE;
        mDoneButton.setVisibility(visibility);
    }

    @Override
    protected boolean setSpecificSize(Window window) {
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return true;
    }

    private void notifyListenerDateFilterSelected(DateFilterFragment.DateFilter dateFilter) {
        if (getListener() != null) {
            getListener().onOrdersDateFilterSelected(dateFilter);
        }
    }

    public void setDateFilterTypes(List<DateFilterFragment.DateFilterType> dateFilterTypes) {
        this.mDateFilterFragment.setDateFilterTypes(dateFilterTypes);
    }

    /**
     * The fragment redraws itself only if its view exists. The Done button is updated here as
     * well.
     */
    public void setDateFilter(DateFilterFragment.DateFilter dateFilter) {
        this.mDateFilterFragment.setDateFilter(dateFilter);
        invalidateView();
    }

    /**
     * Only stores the flag. It takes effect on the next invalidateView, for example in
     * onViewCreated, so set it before showing the popup.
     */
    public void setShowDoneButton(boolean show) {
        this.mShowDoneButton = show;
    }
}
