/*
 * Master list of settings subpages, headed by the current company's info. The list is taken from
 * SettingsSubPageType.visibleValues() when the fragment is constructed, and each accepted click is
 * passed to the host through EventListener.onSettingsSelected. On tablets the tapped row stays
 * checked and its position is remembered, so tapping it again is ignored, and Features is selected
 * as soon as the view is created. On phones the check is cleared after each click, so every tap is
 * passed on. The company header reloads whenever a DBCompany data-change broadcast arrives; that
 * receiver is registered through the base class's observeBroadcasts hook.
 */
package com.velmeren.UI.Modules.Settings.Master;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.R;
import com.velmeren.UI.Modules.Settings.SettingsSubPageType;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.List;

public class SettingsMasterFragment extends ICFragment {
    public SettingsMasterFragment() {
    }
    private ListView mListView;
    private CompanyInfoView mCompanyInfoView;
    /**
     * -1 means nothing is selected; it changes only on tablets, so on phones the same-position
     * guard never blocks a click.
     */
    private int mSelectedItemPosition = -1;

    /**
     * A snapshot taken once per fragment instance; the adapter and the click handler both index
     * into this same list, so their positions match.
     */
    private List<SettingsSubPageType> mSubpages = SettingsSubPageType.visibleValues();

    @Override
    public SettingsMasterFragment.EventListener getListener() {
        // The host listener must implement EventListener, or this cast throws ClassCastException.
        return (SettingsMasterFragment.EventListener) super.getListener();
    }

    @Override
    protected void observeBroadcasts(boolean start) {
        super.observeBroadcasts(start);
        // Uses the same start flag as the base class, so the company receiver is registered and
        // removed together with the base class's broadcasts.
        BroadcastManager.observeBroadcast(start, SyncableEntity.getDataDidChangeEventName(DBCompany.class), mCompanyDataDidChangeReceiver);
    }

    public interface EventListener extends ICFragment.EventListener {
        void onSettingsSelected(SettingsSubPageType page);
    }

    /**
     * Reloads the current company from the database instead of reading data from the intent.
     */
    public BroadcastReceiver mCompanyDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mCompanyInfoView.setCompany(DBCompany.currentCompany());
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_settings_master, container, false);

        mListView = layout.findViewById(R.id.listView);
        mCompanyInfoView = layout.findViewById(R.id.company_info_view);
        mCompanyInfoView.setCompany(DBCompany.currentCompany());

        mListView.setOnItemClickListener(mOnItemClickListener);

        // Rows are built by the adapter's own getView, which inflates item_settings_master itself.
        SettingsListAdapter adapter = new SettingsListAdapter(getActivity(), R.layout.item_settings_master, mSubpages);
        mListView.setAdapter(adapter);

        // Only tablets get an automatic first selection.
        if (ICDevice.isTablet()) {
            selectInitialSubpage();
        }

        return layout;
    }

    private void selectInitialSubpage() {
        int index = mSubpages.indexOf(SettingsSubPageType.Features);
        mListView.setItemChecked(index, true);
        // Calls the click handler directly with null views, which it ignores, so the selection
        // goes through the same listener call and position bookkeeping as a real tap.
        mOnItemClickListener.onItemClick(null, null, index, 0);
    }

    private class SettingsListAdapter extends ArrayAdapter<SettingsSubPageType> {

        public SettingsListAdapter(Context context, int resourceID) {
            super(context, resourceID);
        }

        public SettingsListAdapter(Context context, int resourceID, List<SettingsSubPageType> items) {
            super(context, resourceID, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and only their icon and title text are replaced.
            if (null == convertView) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_settings_master, parent, false);
            }

            SettingsSubPageType item = getItem(position);

            TextView icon = convertView.findViewById(R.id.iconGlyphView);
            TextView title = convertView.findViewById(R.id.titleTextView);

            // The icon is drawn as glyph text in a TextView.
            icon.setText(item.icon);
            title.setText(item.title);

            return convertView;
        }
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // Clicks before a listener is attached are dropped, and so is a tablet tap on the row
            // that is already open.
            if (getListener() == null || mSelectedItemPosition == position) {
                return;
            }

            SettingsSubPageType type = mSubpages.get(position);
            getListener().onSettingsSelected(type);

            // On phones the row is unchecked so it does not stay highlighted after the detail page
            // opens.
            if (!ICDevice.isTablet()) {
                mListView.setItemChecked(position, false);
            } else {
                mSelectedItemPosition = position;
            }
        }
    };
}
