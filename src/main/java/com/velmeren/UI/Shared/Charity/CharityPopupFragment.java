/*
 * Shows the charity chooser as a full-width popup by embedding one CharityFragment as a child and
 * turning its callbacks into this popup's simpler listener. show() is the entry point: it hands
 * the settings to the child and stores the listener before the dialog is displayed. A selection or
 * a back press is forwarded and then closes the popup, so each popup handles one choice. The order
 * from the child callback is not passed on.
 */
package com.velmeren.UI.Shared.Charity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PopupFragment;

public class CharityPopupFragment extends PopupFragment implements CharityFragment.EventListener {
    /**
     * Created together with the popup so that settings can be stored on it before any view exists.
     */
    private final CharityFragment mCharityFragment = new CharityFragment();
    private EventListener mListener;

    public static void show(FragmentManager fragmentManager, DBCompany.CharitySettings settings, EventListener listener) {
        CharityPopupFragment popupFragment = new CharityPopupFragment();
        popupFragment.setCharitySettings(settings);
        popupFragment.setListener(listener);
        // The class name serves as the fragment tag.
        popupFragment.show(fragmentManager, CharityPopupFragment.class.getName());
    }

    public void setCharitySettings(DBCompany.CharitySettings charitySettings) {
        mCharityFragment.setCharitySettings(charitySettings);
    }

    public EventListener getListener() {
        return mListener;
    }

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Charity settings and the listener are not kept across recreation, so a restored popup closes.
        if (savedInstanceState != null) {
            dismiss();
            return view;
        }

        // Runs on every fresh view creation. Replace keeps exactly one CharityFragment in the container.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.container, mCharityFragment)
                .commit();

        // commit() is asynchronous, so the child's onCreateView runs later and still sees this
        // flag and listener.
        mCharityFragment.setShowBackButton(true);
        mCharityFragment.setListener(this);

        return view;
    }

    @Override
    public void onCharityAmountSelected(double amount, DBOrder order) {
        if (getListener() != null) {
            getListener().onCharityAmountSelected(amount);
        }

        // Dismisses even when no listener is set.
        dismiss();
    }

    @Override
    public void onBackButtonClick() {
        if (getListener() != null) {
            getListener().onCharityBackButtonClick();
        }

        dismiss();
    }

    @Override
    protected float getDisplayWidthPercent() {
        return 1.f;
    }

    //region Listener interface

    public interface EventListener {
        void onCharityAmountSelected(double amount);
        void onCharityBackButtonClick();
    }

    //endregion
}
