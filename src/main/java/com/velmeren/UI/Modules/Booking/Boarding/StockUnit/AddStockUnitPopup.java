/*
 * Hosts AddStockUnitFragment inside a NavigationFragment, with cancel and save buttons and a title
 * that names the log type. show creates the popup, hands the type on to the content fragment, and
 * stores the optional listener before displaying it. Save is delegated to the content fragment.
 * The popup closes and notifies the listener only when a unit was actually saved, while cancel
 * just dismisses it.
 */
package com.velmeren.UI.Modules.Booking.Boarding.StockUnit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBBookingLog;
import com.velmeren.DB.Models.DBStockUnit;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class AddStockUnitPopup extends PopupFragment {
    private EventListener mListener;

    /**
     * Created together with the popup, so setType can pass the type on before the fragment's view
     * is built.
     */
    private final AddStockUnitFragment mContentFragment = new AddStockUnitFragment();

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    DBBookingLog.Type mType;
    /**
     * The type is forwarded at once because the content fragment reads it when its view is built;
     * the title is refreshed at the same time.
     */
    public void setType(DBBookingLog.Type type) {
        mType = type;
        mContentFragment.setType(type);

        invalidateTitle();
    }

    @Override
    protected float getDisplayWidthPercent() {
        return 0.38f;
    }

    @Override
    protected Integer getDisplayHeightValue() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.popup_container, container, false);

        final NavigationFragment navigationFragment = new NavigationFragment();
        Button cancelButton = new FontRobotoMediumGlyphButton(getActivity(), null,
                com.velmeren.isskit.R.attr.ic_theme_cancelbutton_style);
        Button saveButton = new FontRobotoMediumGlyphButton(getActivity(), null,
                com.velmeren.isskit.R.attr.ic_theme_bottom_bar_save_button_style);

        saveButton.setOnClickListener(v -> onSave());
        cancelButton.setOnClickListener(v -> dismiss());

        mContentFragment.getNavigationItem().setLeftButton(cancelButton);
        mContentFragment.getNavigationItem().setRightButton(saveButton);

        // Called again here as well as in setType, so the title matches the type whichever of the
        // two runs first.
        invalidateTitle();

        // The content is pushed onto the navigation fragment before that fragment is committed
        // into the container.
        navigationFragment.pushFragmentAnimated(mContentFragment, false);
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.container, navigationFragment)
                .commit();

        return rootView;
    }

    /**
     * Uses the pattern string filled with the type's action title when a type is set, and the
     * generic title otherwise.
     */
    private void invalidateTitle() {
        String title = mType != null ?
            LocalizationManager.getString(R.string.add_boarding_stock_unit_pattern, mType.getActionTitle()) :
            LocalizationManager.getString(R.string.add_boarding_stock_unit);

        mContentFragment.getNavigationItem().setTitle(title);
    }

    /**
     * A null result means either no type was set or validation failed, so the popup stays open for
     * the user to correct the fields.
     */
    private void onSave() {
        DBStockUnit stockUnit = mContentFragment.onSave();
        if (stockUnit == null) {
            return;
        }

        // The popup is dismissed first, and only then is the listener given the saved unit.
        dismiss();

        if (mListener != null) {
            mListener.onSaved(stockUnit);
        }
    }

    public static void show(FragmentManager fragmentManager, DBBookingLog.Type type,
                            @Nullable EventListener listener)
    {
        final AddStockUnitPopup dialog = new AddStockUnitPopup();

        dialog.setType(type);
        dialog.setListener(listener);

        dialog.show(fragmentManager, dialog.getClass().getSimpleName());
    }

    /**
     * Called only with a stock unit that has already been saved.
     */
    public interface EventListener {
        void onSaved(DBStockUnit stockUnit);
    }
}
