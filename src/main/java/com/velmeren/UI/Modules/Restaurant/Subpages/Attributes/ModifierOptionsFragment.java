/*
 * Lists the choices of one menu modifier option as a single-select list and reports the chosen
 * entry to its listener. The choices come from splitting the option's comma-separated string, with
 * a leading none entry that reports null. invalidateView rebuilds the list from setModifierOption
 * or onViewCreated. Whichever of these runs last does the work, since it returns early until both
 * the view and the option exist.
 */
package com.velmeren.UI.Modules.Restaurant.Subpages.Attributes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velmeren.DB.Models.Menu.DBMenuModifierOption;
import com.velmeren.R;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ModifierOptionsFragment extends ICFragment {
    public interface EventListener extends ICFragment.EventListener {
        void onOptionSelected(String option);
    }

    private ListView mModifierOptionsListView;
    private DBMenuModifierOption mModifierOption;
    private String mSelectedOption;

    /**
     * The value is only stored and the list is not redrawn. It takes effect when rows are next
     * bound, for example when set before setModifierOption or before the view is created.
     */
    public void setSelectedOption(String selectedOption) {
        mSelectedOption = selectedOption;
    }

    public void setModifierOption(DBMenuModifierOption modifierOption) {
        mModifierOption = modifierOption;
        invalidateView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_modifier_options_list, container, false);

        mModifierOptionsListView = (ListView) rootView.findViewById(R.id.modifier_options_list_view);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        invalidateView();
    }

    private void invalidateView() {
        if (getView() == null || mModifierOption == null) {
            return;
        }

        final ArrayList<String> options = new ArrayList<>();
        options.add(LocalizationManager.getString(R.string.none));
        // Splits on comma plus space exactly. "Rare, Medium, Well" gives Rare, Medium and Well,
        // while "Rare,Medium" stays a single entry. The none entry stays at index 0, shifting each
        // real choice down by one.
        options.addAll(Arrays.asList(mModifierOption.options.split(", ")));

        ModifiersAdapter adapter = new ModifiersAdapter(options);

        mModifierOptionsListView.setAdapter(adapter);

        mModifierOptionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the none entry and reports null. Any other position reports its
                // option text; in the example above, position 2 reports Medium.
                String selectedOption = (position == 0) ? null : options.get(position);
                EventListener listener = getListener();

                if (listener != null) {
                    listener.onOptionSelected(selectedOption);
                }
            }
        });
    }

    @Override
    public EventListener getListener() {
        // The base listener is cast, so any listener set on this fragment must implement this
        // EventListener or a ClassCastException follows.
        return (EventListener) super.getListener();
    }

    public class ModifiersAdapter extends BaseAdapter {

        private final List<String> mOptions;
        /**
         * Colors are resolved when the adapter is constructed, so it must be built while the
         * fragment has an activity.
         */
        int colorNormal = getActivity().getResources().getColor(com.velmeren.isskit.R.color.ic_theme_default_text_color);
        int colorChecked = getActivity().getResources().getColor(com.velmeren.isskit.R.color.ic_theme_accent_color);

        public ModifiersAdapter(List<String> options) {
            mOptions = options;
        }

        @Override
        public int getCount() {
            return mOptions.size();
        }

        @Override
        public String getItem(int position) {
            return mOptions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every property below is set on each bind, including hiding the
            // check view for unselected rows.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_modifier_option, parent, false);
            }

            TextView nameTextView = convertView.findViewById(R.id.name_text_view);
            View checkView = convertView.findViewById(R.id.check_view);

            String option = getItem(position);
            // A null selection marks no row, not even the none entry. Otherwise, the row whose
            // text exactly equals the selection is colored and shows the check view.
            boolean isChecked = (mSelectedOption != null) && option.equals(mSelectedOption);

            nameTextView.setText(option);
            nameTextView.setTextColor(isChecked ? colorChecked : colorNormal);
            // INVISIBLE rather than GONE keeps the check view's space in the row layout.
            checkView.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);

            return convertView;
        }
    }
}
