/*
 * Shows a spinner whose only visible row is a count of checked items, while the choice itself is
 * made in a popup fragment or a multi-choice dialog. setItems builds the display strings, resets a
 * boolean selection array that runs parallel to the items, and refreshes the count text. The
 * setSelected methods and the popup callback then change that array and rebuild the text. Position
 * 0 acts as an "everything" entry: checking it checks all, it becomes checked when every other
 * position is, and it is left out of counts and returned selections.
 */
package com.velmeren.UI.Shared.Controls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;

import com.velmeren.R;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class MultiSelectionSpinner extends AppCompatSpinner implements DialogInterface.OnMultiChoiceClickListener {

    /**
     * Called after the popup closes, indices first and then objects; neither list includes
     * position 0.
     */
    public interface OnMultipleItemsSelectedListener {
        void onObjectsSelected(List objects);
        void onIndicesSelected(List<Integer> indices);
    }

    /**
     * Index i of mObjects, mItemValues and mSelections describes the same item; all three are
     * sized by setItems, which must run before any selection method.
     */
    private List mObjects = null;
    private String[] mItemValues = null;
    private boolean[] mSelections = null;
    /**
     * Only passed on to the popup fragment; this class never splits text by it.
     */
    private String hierarchyDelimiter;
    ArrayAdapter<String> mSpinnerAdapter;
    private ListHelper.ItemDelegate<Object, String> mItemTextConverter;

    public void enableHierarchy(String delimiter) {
        hierarchyDelimiter = delimiter;
    }

    protected ListHelper.ItemDelegate<Object, String> getItemTextConverter() {
        return mItemTextConverter;
    }

    public void setItemTextConverter(ListHelper.ItemDelegate<Object, String> itemTextConverter) {
        mItemTextConverter = itemTextConverter;
    }

    private OnMultipleItemsSelectedListener listener;
    public void setListener(OnMultipleItemsSelectedListener listener) {
        this.listener = listener;
    }

    public MultiSelectionSpinner(Context context) {
        super(context);
        mSpinnerAdapter = new ArrayAdapter<>(getContext(), R.layout.view_spinner_text);
        super.setAdapter(mSpinnerAdapter);
    }

    public MultiSelectionSpinner(Context context, AttributeSet attrs) {
        super(context,attrs);
        mSpinnerAdapter = new ArrayAdapter<>(getContext(), R.layout.view_spinner_text);
        super.setAdapter(mSpinnerAdapter);
    }

    private boolean hasSelection() {
        for (int i = 1; i < mSelections.length; i++) {
            if (mSelections[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts at 1, so position 0 does not count; when only position 0 exists, the loop never runs
     * and the result is true.
     */
    private boolean allItemsSelected() {
        for (int i = 1; i < mSelections.length; i++) {
            if (!mSelections[i]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i, boolean isSelected) {
        if (mSelections != null && i < mSelections.length) {
            if (i == 0) {
                Arrays.fill(mSelections, isSelected);
                for (int j=1; j<mSelections.length; j++) {
                    ((AlertDialog)dialogInterface).getListView().setItemChecked(j, isSelected);
                }
            } else {
                mSelections[i] = isSelected;
                ((AlertDialog)dialogInterface).getListView().setItemChecked(i, isSelected);
                mSelections[0] = allItemsSelected();
                ((AlertDialog)dialogInterface).getListView().setItemChecked(0, allItemsSelected());
            }

            String spinnerText = buildSelectedItemString();
            updateSpinnerAdapter(spinnerText);

        } else {
            throw new IllegalArgumentException("Argument 'which' is out of bounds.");
        }
    }

    @Override
    public boolean performClick() {
        // The popup needs the current activity's support fragment manager; for any other activity
        // nothing is shown, yet the click is still reported as handled.
        Activity activity = ActivityManagerBase.getActivity();

        if (activity instanceof AppCompatActivity) {
            MultiSelectionPopupFragment.show((((AppCompatActivity) activity).getSupportFragmentManager()),  mItemValues, mSelections, hierarchyDelimiter, result -> {
                // Copies into the existing array rather than replacing it, so the result must not
                // be longer than mSelections or arraycopy throws.
                System.arraycopy(result, 0, mSelections, 0, result.length);

                String spinnerText = buildSelectedItemString();
                updateSpinnerAdapter(spinnerText);
                if (listener != null) {
                    listener.onIndicesSelected(getSelectedIndices());
                    listener.onObjectsSelected(getSelectedObjects());
                }
            });
        }
        return true;
    }

    private void resetSelection() {
        // Sized from mItemValues, so setItems must have run first.
        mSelections = new boolean[mItemValues.length];
        Arrays.fill(mSelections, false);
    }

    private void updateSpinnerAdapter(String text) {
        // Skips clearing and re-adding when the shown text is unchanged, which avoids a needless
        // data-set notification.
        if (mSpinnerAdapter.getCount() > 0 && text.equals(mSpinnerAdapter.getItem(0))) {
            return;
        }
        mSpinnerAdapter.clear();
        mSpinnerAdapter.add(text);
        mSpinnerAdapter.notifyDataSetChanged();
    }

    public void setItems(Object[] objects) {
        setItems(objects, getItemTextConverter());
    }

    public void setItems(Object[] objects, ListHelper.ItemDelegate<Object, String> itemTextConverter) {
        setItems(new ArrayList(Arrays.asList(objects)), itemTextConverter);
    }

    public void setItems(List objects) {
        setItems(objects, getItemTextConverter());
    }

    public void setItems(List objects, ListHelper.ItemDelegate<Object, String> itemTextConverter) {
        setItemTextConverter(itemTextConverter);
        mObjects = objects;
        mItemValues = new String[objects.size()];
        Object object;
        String objectText;
        for (int i = 0; i < objects.size(); i++) {
            object = objects.get(i);
            objectText = getItemTextConverter() != null ? getItemTextConverter().getItem(object) : null;
            // Falls back to toString when there is no converter or it returns null or an empty
            // string.
            if (TextUtils.isEmpty(objectText)) {
                objectText = object.toString();
            }
            mItemValues[i] = objectText;
        }
        resetSelection();
        String spinnerText = buildSelectedItemString();
        updateSpinnerAdapter(spinnerText);
    }

    public void setSelectedObjects(List objects) {
        resetSelection();

        if (objects != null && !objects.isEmpty()) {
            // Matching uses equals and hashCode against mObjects; passed objects not found there
            // are ignored.
            HashSet set = new HashSet(objects);
            for (int i = 0; i < mObjects.size(); i++) {
                if (set.contains(mObjects.get(i))) {
                    mSelections[i] = true;
                }
            }
            // If the "everything" object itself was passed, or every other item matched, all
            // positions including 0 are set.
            if (mSelections[0] || allItemsSelected()) {
                Arrays.fill(mSelections, true);
            }
            // Here the text refresh is posted to the view's message queue, while the empty case
            // below updates at once.
            post(() -> {
                String spinnerText = buildSelectedItemString();
                updateSpinnerAdapter(spinnerText);
            });
        } else {
            String spinnerText = buildSelectedItemString();
            updateSpinnerAdapter(spinnerText);
        }
    }

    public void setSelectedIndices(int[] indices) {
        resetSelection();

        for (int index : indices) {
            if (index >= 0 && index < mSelections.length) {
                mSelections[index] = true;
            }

            if (mSelections[0] || allItemsSelected()) {
                Arrays.fill(mSelections, true);
            }
        }
        String spinnerText = buildSelectedItemString();
        updateSpinnerAdapter(spinnerText);
    }

    public List getSelectedObjects() {
        List result = new LinkedList<>();
        // Starts at 1, so the "everything" entry is never returned; results keep item order.
        for (int i = 1; i < mItemValues.length; i++) {
            if (mSelections[i]) {
                result.add(mObjects.get(i));
            }
        }
        return result;
    }

    public List<Integer> getSelectedIndices() {
        List<Integer> result = new LinkedList<>();
        for (int i = 1; i < mItemValues.length; i++) {
            if (mSelections[i]) {
                result.add(i);
            }
        }
        return result;
    }

    /**
     * Counts checked positions from 1. With [All, A, B, C] and A and C checked, the count is 2,
     * giving "2 " followed by the localized suffix; a null array counts as 0.
     */
    private String buildSelectedItemString() {
        int count = 0;
        if (mSelections != null) {
            for (int i = 1; i < mSelections.length; i++) {
                if (mSelections[i]) {
                    count++;
                }
            }
        }
        return count + " " + LocalizationManager.getString(R.string.option_multi_select_items_count);
    }


}
