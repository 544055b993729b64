/*
 * Shows a TableLayoutFragment in this page's content container and asks it to reload its tables on
 * every resume and whenever page info containing an "order" key arrives. The view is inflated once
 * and then reused.
 */
package com.velmeren.UI.Modules.HostView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.R;
import com.velmeren.UI.Modules.HostView.Subpages.TableLayoutFragment;
import com.velmeren.UI.Modules.ModuleDetailFragment;

import java.util.Map;

public class HostViewFragment extends ModuleDetailFragment {
    private final TableLayoutFragment mTablesFragment = new TableLayoutFragment();

    @Override
    public void onResume() {
        super.onResume();

        mTablesFragment.invalidateView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the cached view keeps the replace transaction from running again.
        if (view != null) {
            return view;
        }

        view = inflater.inflate(R.layout.fragment_host_view, container, false);

        getParentFragmentManager().beginTransaction()
                .replace(R.id.content_container, mTablesFragment)
                .commit();

        return view;
    }

    @Override
    public void processInfoForPage(Map<String, Object> info) {
        // Only the key's presence is checked; its value is never read, and info without it
        // triggers nothing.
        if (info.containsKey("order")) {
            // Reload the tables when order info arrives
            mTablesFragment.invalidateView();
        }
    }
}
