/*
 * Hosts a text field and a list of option models, narrowing the list as the user types and
 * reporting the tapped model to a listener. The owner sets the title, options, current value, row
 * layout and text converter before the view is created. onCreateView reads them once to build a
 * CustomArrayAdapter, scroll to the current value, and wire the text watcher and the item click.
 * CustomArrayAdapter draws each row with the converter's text and falls back to the adapter's
 * default text.
 */
package com.velmeren.UI.Shared.Forms.Specific.Helpers.OptionFormItem;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velmeren.R;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.List;

public class OptionFormItemSearchFragment extends ICFragment {
    private List<Object> mOptionModels;
    private Object mValue;
    private EventListener mListener;
    private String mTitle;
    private int mSearchItemLayoutRes;
    private ListHelper.ItemDelegate<Object, String> mItemTextConverter;

    @Override
    public OptionFormItemSearchFragment.EventListener getListener() {
        return mListener;
    }

    public void setListener(OptionFormItemSearchFragment.EventListener listener) {
        this.mListener = listener;
    }

    public int getSearchItemLayoutRes() {
        return mSearchItemLayoutRes;
    }

    public void setSearchItemLayoutRes(int searchItemLayoutRes) {
        this.mSearchItemLayoutRes = searchItemLayoutRes;
    }

    public void setItemTextConverter(ListHelper.ItemDelegate<Object, String> itemTextConverter) {
        this.mItemTextConverter = itemTextConverter;
    }

    protected ListHelper.ItemDelegate<Object, String> getItemTextConverter() {
        return this.mItemTextConverter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.option_form_item_search_fragment, container, false);

        final EditText searchEditText = v.findViewById(R.id.edit_text);
        final ListView searchList = v.findViewById(R.id.list_view);
        // The title is parsed as HTML and turned back into plain text, so any markup in it is
        // dropped from the hint.
        searchEditText.setHint(String.valueOf(Html.fromHtml(this.getTitle())));
        searchEditText.clearFocus();

        // The options list must be non-null here, since indexOf is called on it below.
        final CustomArrayAdapter searchAdapter = new CustomArrayAdapter(getActivity(), mSearchItemLayoutRes, getOptionModels(), getItemTextConverter());
        searchList.setAdapter(searchAdapter);
        // Scrolls to the current value, found with equals(); a value that is not among the options
        // gives position -1.
        searchList.setSelection(getOptionModels().indexOf(getValue()));

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // ArrayAdapter's built-in filter matches on each object's toString(), not on the
                // converter's text, so what a row shows and what typing matches can differ.
                searchAdapter.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // left blank on purpose
            }

            @Override
            public void afterTextChanged(Editable s) {
                // left blank on purpose
            }
        });

        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    // getItem reads the adapter's current, possibly filtered, list, so the
                    // position maps to the row actually shown rather than to the original options
                    // list.
                    Object selectedModel = searchAdapter.getItem(position);
                    mListener.onOptionSelected(selectedModel);
                }
            }
        });

        return v;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public List<Object> getOptionModels() {
        return mOptionModels;
    }

    public void setOptionModels(List<Object> optionModels) {
        this.mOptionModels = optionModels;
    }

    public Object getValue() {
        return mValue;
    }

    public void setValue(Object value) {
        this.mValue = value;
    }

    public interface EventListener extends ICFragment.EventListener {
        /**
         * Fires whenever an item is selected
         *
         * @param selectedOptionModel selected option model
         */
        void onOptionSelected(Object selectedOptionModel);
    }

    /**
     * Only the row text is overridden; ArrayAdapter's own inflation, view recycling and filtering
     * stay unchanged.
     */
    private static class CustomArrayAdapter extends ArrayAdapter<Object> {
        private final ListHelper.ItemDelegate<Object, String> itemTextConverter;

        public CustomArrayAdapter(Context context, int resource, List<Object> objects, ListHelper.ItemDelegate<Object, String> itemTextConverter) {
            super(context, resource, objects);
            this.itemTextConverter = itemTextConverter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // Whenever a converter is set, the row layout must contain a TextView with id
            // android.R.id.text1, or setText below fails.
            TextView text = view.findViewById(android.R.id.text1);
            if (itemTextConverter != null) {
                String value = itemTextConverter.getItem(getItem(position));
                // A null or empty converted text keeps the default text that super.getView set
                // from the model's toString().
                if (!TextUtils.isEmpty(value)) {
                    text.setText(value);
                }
            }

            return view;
        }
    }
}
