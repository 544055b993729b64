/*
 * Builds at runtime a stack of checkbox rows, one "All" row followed by one indented row per
 * filter type, and keeps a list of selected filter types in step with them. setup() chains the
 * rows in a ConstraintLayout, each row anchored below the previous row's divider, starting under
 * R.id.title_divider. Every tick goes through onSelectFilter, which updates the selection list and
 * then calls invalidateView to re-apply all checked states with the listeners detached, so
 * programmatic setChecked calls do not loop back. The All box is ticked exactly when the selection
 * size equals the number of filter types.
 */
package com.velmeren.UI.Modules.Booking.Print;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.velmeren.Helpers.ViewHelper;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.Boarding.Info.BoardingInfoFragment;
import com.velmeren.UI.Shared.Controls.MaterialCheckBox;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReservationLogSettingsFragment extends ICFragment {
    private ConstraintLayout mOptionsContainer;
    private MaterialCheckBox mAllCheckBox;
    /**
     * Filled by addCheckBox; iteration follows HashMap order, not the order of
     * FilterType.getAll().
     */
    private final Map<BoardingInfoFragment.FilterType, MaterialCheckBox> mFilterViews = new HashMap<>();
    /**
     * Created lazily by getSelectedFilters; onSelectFilter either appends to it or swaps in a new
     * list through setSelectedFilters.
     */
    private List<BoardingInfoFragment.FilterType> mSelectedFilters;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reservation_log_settings, container, false);
        // Must be assigned before setup(), because addCheckBox adds every row to this container.
        mOptionsContainer = view.findViewById(R.id.options_container);
        setup();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after setup has attached the listeners; on a fresh instance the selection is empty,
        // so every box starts unchecked, while a rebuilt view on the same instance gets the kept
        // selection back.
        invalidateView();
    }

    private void setup() {
        // The All row goes first under the layout's title divider, and each call returns its own
        // divider id as the next anchor; a null return makes every later call return null as well,
        // so no further rows are added.
        Integer idToTop = addCheckBox(null, R.id.title_divider);
        for (BoardingInfoFragment.FilterType filterType : BoardingInfoFragment.FilterType.getAll()) {
            idToTop = addCheckBox(filterType, idToTop);
        }

        setupListeners(true);
    }

    /**
     * Adds a checkbox, a tappable label and a divider, and returns the divider id; it returns null
     * with nothing added when there is no current activity or no anchor.
     */
    private Integer addCheckBox(BoardingInfoFragment.FilterType filterType, Integer idToTop) {
        Activity activity = ActivityManagerBase.getActivity();
        if (activity == null || idToTop == null) {
            return null;
        }
        // A null filter type means the All row.
        boolean isSubOption = filterType != null;
        MaterialCheckBox checkBox = new MaterialCheckBox(activity, null);
        checkBox.setId(View.generateViewId());
        checkBox.setTextColor(ContextCompat.getColor(activity, com.velmeren.isskit.R.color.ic_theme_selected_color));
        checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);

        ConstraintLayout.LayoutParams checkBoxParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // Sub-options are indented by 20dp so they sit visually under All.
        if (isSubOption) checkBoxParams.leftMargin = ViewHelper.dpToPx(20);
        checkBoxParams.topMargin = ViewHelper.dpToPx(6);
        checkBoxParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        checkBoxParams.topToBottom = idToTop;
        checkBox.setLayoutParams(checkBoxParams);
        mOptionsContainer.addView(checkBox);

        // Each row's box is recorded here so invalidateView and setupListeners can reach it.
        if (isSubOption) mFilterViews.put(filterType, checkBox);
        else mAllCheckBox = checkBox;

        String title = isSubOption ? filterType.getTitle() : LocalizationManager.getString(R.string.app_general_all);

        TextView checkBoxLabel = new TextView(activity);
        checkBoxLabel.setId(View.generateViewId());
        checkBoxLabel.setText(title);
        checkBoxLabel.setGravity(Gravity.CENTER_VERTICAL);
        checkBoxLabel.setTextAppearance(com.velmeren.isskit.R.style.TextMedium);
        // Size 0 by 0 with these constraints makes the label span from the box's end to the
        // parent's end and match the box's height, with the text vertically centred.
        ConstraintLayout.LayoutParams labelParams = new ConstraintLayout.LayoutParams(0, 0);
        labelParams.startToEnd = checkBox.getId();
        labelParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        labelParams.topToTop = checkBox.getId();
        labelParams.bottomToBottom = checkBox.getId();
        checkBoxLabel.setLayoutParams(labelParams);
        // Toggling the box from the label fires the same change listener as tapping the box
        // itself.
        checkBoxLabel.setOnClickListener(v -> checkBox.setChecked(!checkBox.isChecked()));
        mOptionsContainer.addView(checkBoxLabel);

        View divider = new View(activity);
        divider.setId(View.generateViewId());
        divider.setBackgroundColor(ContextCompat.getColor(activity, com.velmeren.isskit.R.color.ic_theme_divider_color));
        ConstraintLayout.LayoutParams dividerParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ViewHelper.dpToPx(1));
        dividerParams.topMargin = ViewHelper.dpToPx(6);
        dividerParams.topToBottom = checkBox.getId();
        divider.setLayoutParams(dividerParams);
        mOptionsContainer.addView(divider);

        // The next row hangs below this divider.
        return divider.getId();
    }

    private void invalidateView() {
        if (getView() == null) {
            return;
        }
        // Listeners come off first; otherwise setChecked on All would call onSelectFilter(null,
        // ...) and rewrite the selection, and each row change would re-enter invalidateView.
        setupListeners(false);
        mAllCheckBox.setChecked(isAllSelected());
        for (BoardingInfoFragment.FilterType type : mFilterViews.keySet()) {
            MaterialCheckBox checkBox = mFilterViews.get(type);
            if (checkBox == null) {
                continue;
            }
            checkBox.setChecked(getSelectedFilters().contains(type));
        }
        setupListeners(true);
    }

    private boolean isAllSelected() {
        // Compares counts only; with 4 types, a list of 4 entries ticks All, and the add path in
        // onSelectFilter skips duplicates.
        return getSelectedFilters().size() == BoardingInfoFragment.FilterType.getAll().size();
    }

    /**
     * False removes every listener and true installs them again, each row's lambda capturing its
     * own type.
     */
    private void setupListeners(boolean state) {
        if (!state) {
            mAllCheckBox.setOnCheckedChangeListener(null);
            for (MaterialCheckBox checkBox : mFilterViews.values()) {
                checkBox.setOnCheckedChangeListener(null);
            }
            return;
        }

        mAllCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onSelectFilter(null, isChecked));
        for (BoardingInfoFragment.FilterType type : mFilterViews.keySet()) {
            MaterialCheckBox checkBox = mFilterViews.get(type);
            if (checkBox == null) {
                continue;
            }
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onSelectFilter(type, isChecked));
        }
    }

    private void setSelectedFilters(List<BoardingInfoFragment.FilterType> selectedFilters) {
        // A null argument becomes a fresh empty list, so the field is never null after this call.
        mSelectedFilters = selectedFilters == null ? new ArrayList<>() : selectedFilters;
    }

    /**
     * Returns the backing list itself, so the dialog's print handler sees the current selection.
     */
    public List<BoardingInfoFragment.FilterType> getSelectedFilters() {
        if (mSelectedFilters == null) {
            mSelectedFilters = new ArrayList<>();
        }
        return mSelectedFilters;
    }

    /**
     * A null type stands for the All box: ticking it takes the full FilterType.getAll() list and
     * unticking clears the selection. Example: with every type selected, unticking one type
     * removes only that type, and invalidateView then finds a count below the total and unticks
     * All while the other boxes stay ticked.
     */
    private void onSelectFilter(BoardingInfoFragment.FilterType type, boolean isSelected) {
        if (type == null) {
            setSelectedFilters(isSelected ? BoardingInfoFragment.FilterType.getAll() : null);
            invalidateView();
            return;
        } else {
            if (isSelected) {
                if (!getSelectedFilters().contains(type)) {
                    getSelectedFilters().add(type);
                }
            } else {
                // Removal builds a new list through ListHelper.filter, keeping the items whose
                // reference is not the unticked type.
                setSelectedFilters(ListHelper.filter(getSelectedFilters(), item -> item != type));
            }
            invalidateView();
        }
    }
}
