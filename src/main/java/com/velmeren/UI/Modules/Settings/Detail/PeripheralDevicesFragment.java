/*
 * Lists the peripheral-device settings sub-pages as icon-and-title rows and, on a tap, asks the
 * host listener to open the chosen sub-page's fragment. The rows built in onCreateView come from
 * PeripheralDevicesSettingsSubPage.getAvailableSubPages(). The click handler calls that method
 * again and indexes into the result, so both calls must return the pages in the same order for a
 * tapped row to open its own page.
 */
package com.velmeren.UI.Modules.Settings.Detail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velmeren.R;
import com.velmeren.UI.Modules.Settings.SettingsSubPageType;

import java.util.List;

public class PeripheralDevicesFragment extends SettingsSubPageFragment {
    /**
     * Position of the last row handed to the listener; -1 means none yet, so the first tap always
     * goes through, while a repeated tap on the same position is ignored.
     */
    private int mSelectedItemPosition = -1;

    private ListView mListView;

    @Override
    public EventListener getListener() {
        // Narrows the inherited listener to this package's EventListener; a host listener that
        // does not implement it makes this cast throw ClassCastException.
        return (EventListener) super.getListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_settings_peripheral_devices,
                container, false);

        mListView = (ListView) fragmentView.findViewById(R.id.listView);
        mListView.setOnItemClickListener(mOnItemClickListener);

        List<PeripheralDevicesSettingsSubPage> subPages = PeripheralDevicesSettingsSubPage.getAvailableSubPages();
        PeripheralDevicesSettingsListAdapter adapter = new PeripheralDevicesSettingsListAdapter(getActivity(),
                R.layout.item_settings_master, subPages);
        mListView.setAdapter(adapter);

        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mListView != null) {
            ArrayAdapter adapter = (ArrayAdapter) mListView.getAdapter();
            // Rebinds the visible rows on resume so icon and title text are redrawn; the adapter's
            // item list itself is not rebuilt.
            adapter.notifyDataSetChanged();
        }
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // Returning here before the position is stored means a tap made with no listener is
            // not remembered, so that row still responds later.
            if (getListener() == null || mSelectedItemPosition == position) return;

            mSelectedItemPosition = position;

            PeripheralDevicesSettingsSubPage subPage = PeripheralDevicesSettingsSubPage.getAvailableSubPages().get(position);
            // Passes null user data because a sub-page is opened from its fragment class and title
            // alone.
            getListener().onSettingsSubPageSelected(SettingsSubPageType.PeripheralDevices,
                    subPage.getFragmentClass(), subPage.title, null);
        }
    };

    private class PeripheralDevicesSettingsListAdapter extends ArrayAdapter<PeripheralDevicesSettingsSubPage> {
        PeripheralDevicesSettingsListAdapter(Context context, int resource, List<PeripheralDevicesSettingsSubPage> items) {
            super(context, resource, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when the list has none to recycle; recycled rows are rebound
            // below.
            if (convertView == null) {
                convertView = LayoutInflater.from(PeripheralDevicesFragment.this.getActivity())
                        .inflate(R.layout.item_settings_master, parent, false);
            }

            PeripheralDevicesSettingsSubPage subPage = getItem(position);
            // A null item leaves the row as it was, which can keep a recycled row's old text.
            if (subPage == null) return convertView;

            TextView iconView = (TextView) convertView.findViewById(R.id.iconGlyphView);
            TextView textView = (TextView) convertView.findViewById(R.id.titleTextView);

            iconView.setText(subPage.icon);
            textView.setText(subPage.title);

            return convertView;
        }
    }
}
