/*
 * Adds an autocomplete dropdown to a text input form item: typed text filters a list of arbitrary
 * objects by their display text. Tapping a suggestion either fills in its text (Default type) or,
 * in Selection type, adds the object to a selected list and clears the text. Display text comes
 * from an optional converter, falling back to String.valueOf. updateDropdown rebuilds the adapter
 * from all data minus the selected items whenever the data or the selection changes, and an inner
 * adapter filters on case-insensitive substrings. A clear button appears only while the field has
 * focus and holds text.
 */
package com.velmeren.UI.Shared.Forms;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.List.ListHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AutocompleteTextFormItem extends TextInputFormItem {

    public enum Type {
        Default,
        Selection
    }


    // Private members
    private Type mType = Type.Default;
    private MaterialGlyphView mClearButton;
    private AutoCompleteTextView mValueTextView;
    private CustomAutoCompleteAdapter mAdapter;

    /**
     * Items picked in Selection mode; they are left out of the dropdown and are not cleared by
     * setData.
     */
    private List<Object> mSelectedData = new ArrayList<>();

    private List<Object> mAllData = Collections.emptyList();

    /**
     * Maps an item to its display and filter text; when null, convertValue uses String.valueOf.
     */
    private ListHelper.ItemDelegate<Object, String> mItemTextConverter;

    public AutocompleteTextFormItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(Type type) {
        mType = type;
    }

    public Type getType() {
        return mType;
    }

    protected ListHelper.ItemDelegate<Object, String> getItemTextConverter() {
        return mItemTextConverter;
    }

    public void setItemTextConverter(ListHelper.ItemDelegate<Object, String> itemTextConverter) {
        mItemTextConverter = itemTextConverter;
    }

    /**
     * Replaces the whole list and clears the value; items already in mSelectedData stay hidden
     * from the dropdown.
     */
    public void setData(List<Object> autocompleteData) {
        mAllData = autocompleteData;
        updateDropdown();
        setValue(null, false, false, false);
    }

    @Override
    protected void instanceInitialize(AttributeSet attributeSet) {
        super.instanceInitialize(attributeSet);

        mValueTextView = findViewById(R.id.textViewItemValue);
        mClearButton = findViewById(R.id.clearButton);

        mValueTextView.setDropDownVerticalOffset(0);

        // Guards against the list fields being null at this point, so the adapter always gets a
        // list.
        mAllData = mAllData == null ? new ArrayList<>() : mAllData;
        mSelectedData = mSelectedData == null ? new ArrayList<>() : mSelectedData;
        mAdapter = new CustomAutoCompleteAdapter(getContext(), mAllData != null ? new ArrayList<>(mAllData) : Collections.emptyList());
        mValueTextView.setAdapter(mAdapter);

        // Tapping or focusing the field opens the full dropdown even before anything is typed.
        mValueTextView.setOnClickListener(view -> {
            mValueTextView.showDropDown();
            invalidateClearButton();
        });

        // Clearing sets an empty string, which also resets the filter through the text watcher.
        mClearButton.setOnClickListener(view -> setValue(""));

        mValueTextView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                mValueTextView.showDropDown();
            }
            invalidateClearButton();
        });

        // Items are read from the adapter's filtered list, so the position matches what the
        // dropdown shows.
        mValueTextView.setOnItemClickListener((adapterView, view, i, l) -> {
            Object item = mAdapter.getItem(i);
            // In Selection mode a duplicate pick is ignored, and the text is cleared either way.
            if (getType() == Type.Selection) {
                if (item != null && !mSelectedData.contains(item)) {
                    mSelectedData.add(item);
                    updateDropdown();
                }
                setValue("");
            } else {
                setValue(convertValue(item));
            }
        });

        mValueTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The selection is captured before setValue and restored afterwards.
                int start1 = mValueTextView.getSelectionStart();
                int end = mValueTextView.getSelectionEnd();

                setValue(s.toString());

                // Restores the old selection when the text is still long enough; otherwise the
                // caret goes to the end. Example: the caret at 3 in "abc" and new text "ab" give a
                // caret at 2.
                if (mValueTextView.getText().length() >= start1) {
                    mValueTextView.setSelection(start1, end);
                } else {
                    int length = mValueTextView.getText().length();
                    mValueTextView.setSelection(length);
                }

                invalidateClearButton();
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        invalidateClearButton();
        updateDropdown();
    }

    private void invalidateClearButton() {
        // Empty only when both the stored value and the visible text are empty.
        boolean isValueEmpty = TextUtils.isEmpty(getValue()) && TextUtils.isEmpty(mValueTextView.getText().toString());

        int visibilityState = !mValueTextView.hasFocus() || isValueEmpty ? View.GONE : View.VISIBLE;
        mClearButton.setVisibility(visibilityState);
    }

    private void updateDropdown() {
        // Works on a copy, so mAllData itself is never changed. Example: all data A, B, C with B
        // selected gives a dropdown of A and C; removeAll matches by equals.
        List<Object> data = mAllData != null ? new ArrayList<>(mAllData) : Collections.emptyList();
        mSelectedData = mSelectedData == null ? new ArrayList<>() : mSelectedData;
        data.removeAll(mSelectedData);
        // A new adapter is created each time, which also drops any filter applied to the old one.
        mAdapter = new CustomAutoCompleteAdapter(ActivityManagerBase.getActivity(), data);
        mValueTextView.setAdapter(mAdapter);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.form_item_text_input_autocomplete;
    }

    /**
     * Null stays null; otherwise the converter's text or String.valueOf(value).
     */
    private String convertValue(Object value) {
        if (value == null) return null;

        ListHelper.ItemDelegate<Object, String> converter = getItemTextConverter();
        return converter != null ? converter.getItem(value) : String.valueOf(value);
    }

    @Override
    protected void adjustViewIds() {
    }

    /**
     * Keeps a fixed copy of the items and a filtered view that getCount, getItem and getView read.
     */
    private class CustomAutoCompleteAdapter extends ArrayAdapter<Object> implements Filterable {
        private final List<Object> mData;
        private List<Object> mFilteredData;

        public CustomAutoCompleteAdapter(Context context, List<Object> data) {
            // Resource 0 is passed because getView inflates its own row layout.
            super(context, 0);
            mData = new ArrayList<>(data);
            mFilteredData = new ArrayList<>(data);
        }

        @Override
        public int getCount() {
            return mFilteredData.size();
        }

        @Override
        public Object getItem(int position) {
            return mFilteredData.get(position);
        }

        @Override
        public Filter getFilter() {
            Filter nameFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    List<Object> suggestions = new ArrayList<>();
                    // An empty constraint shows every item.
                    if (constraint == null || constraint.length() == 0) {
                        suggestions.addAll(mData);
                    } else {
                        // Lowercased and trimmed, so " Ber" matches an item whose text is
                        // "Berlin"; items with null or empty text never match.
                        String filterPattern = constraint.toString().toLowerCase().trim();
                        for (Object obj : mData) {
                            String itemConverted = convertValue(obj);
                            if (!TextUtils.isEmpty(itemConverted) && itemConverted.toLowerCase().contains(filterPattern)) {
                                suggestions.add(obj);
                            }
                        }
                    }
                    filterResults.values = suggestions;
                    filterResults.count = suggestions.size();
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Replaces the list the dropdown reads, then refreshes it.
                    mFilteredData = (List<Object>) results.values;
                    notifyDataSetChanged();
                }
            };

            return nameFilter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Reuses recycled rows through the ViewHolder tag so each row is inflated and looked
            // up only once.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_text_autocomplete, parent, false);

                holder = new ViewHolder();
                holder.text = convertView.findViewById(R.id.autocompleteText);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Object data = mFilteredData.get(position);
            holder.text.setText(convertValue(data));

            return convertView;
        }

        public class ViewHolder {
            TextView text;
        }
    }
}
