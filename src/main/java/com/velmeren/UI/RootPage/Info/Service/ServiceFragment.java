/*
 * Builds a tabbed service screen whose pages are the database, data reset and advanced service
 * fragments, shown in a ViewPager. Tabs are created from PageType in declaration order, and each
 * is tagged with its PageType. The pager adapter resolves a position to a tab, the tab to its tag
 * and the tag to a page in mSubPages. A page's request to close travels through dismiss to this
 * fragment's listener, which must implement ServiceFragment.EventListener.
 */
package com.velmeren.UI.RootPage.Info.Service;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velmeren.R;
import com.velmeren.UI.RootPage.Info.Service.Pages.AdvancedServicePageFragment;
import com.velmeren.UI.RootPage.Info.Service.Pages.DatabaseServicePageFragment;
import com.velmeren.UI.RootPage.Info.Service.Pages.ForceDownloadServiceFragment;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.HashMap;
import java.util.Map;

public class ServiceFragment extends ICFragment {
    private TabLayout mTabLayout;

    private final Map<PageType, Fragment> mSubPages = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_service, container, false);

        final ViewPager viewPager = (ViewPager) fragmentView.findViewById(R.id.view_pager);
        mTabLayout = (TabLayout) fragmentView.findViewById(R.id.tab_layout);

        // Pages and tabs are created before the adapter is set, because the adapter takes its
        // count from the tabs and its pages from the map.
        initSubPages();
        for (PageType pageType : PageType.values()) {
            initTab(pageType);
        }

        PagerAdapter pagerAdapter = new PagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Through this listener, selecting a tab moves the pager to the matching position.
        mTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        return fragmentView;
    }

    private void initSubPages() {
        // All three sub-pages route their close request to dismiss below in the same way.
        DatabaseServicePageFragment databaseServicePageFragment = DatabaseServicePageFragment.getInstance(new DatabaseServicePageFragment.EventListener() {
            @Override
            public void onDismiss() {
                dismiss();
            }
        });
        ForceDownloadServiceFragment forceDownloadServiceFragment = ForceDownloadServiceFragment.getInstance(new ForceDownloadServiceFragment.EventListener() {
            @Override
            public void onDismiss() {
                dismiss();
            }
        });
        AdvancedServicePageFragment advancedServicePageFragment = AdvancedServicePageFragment.getInstance(new AdvancedServicePageFragment.EventListener() {
            @Override
            public void onDismiss() {
                dismiss();
            }
        });

        mSubPages.put(PageType.Database, databaseServicePageFragment);
        mSubPages.put(PageType.ForceDownloadData, forceDownloadServiceFragment);
        mSubPages.put(PageType.Advanced, advancedServicePageFragment);
    }

    private void initTab(PageType pageType) {
        TabLayout.Tab tab = mTabLayout.newTab();

        tab.setText(pageType.getTitleId());
        tab.setTag(pageType);

        mTabLayout.addTab(tab);
    }

    private void dismiss() {
        // With no listener set, a close request from a page is ignored.
        if (getListener() != null) {
            getListener().onDismiss();
        }
    }

    public class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);

            if (tab == null) {
                return null;
            }

            PageType pageType = (PageType) tab.getTag();

            if (pageType != null) {
                return mSubPages.get(pageType);
            }
            return null;
        }

        @Override
        public int getCount() {
            // One tab is added per PageType, three in all, so the pager shows three pages.
            return mTabLayout.getTabCount();
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the adapter saves no page state of its own when the pager saves
            // its state.
            return null;
        }
    }

    /**
     * Each constant carries the string resource shown as its tab title, and the order here fixes
     * the order of tabs and pages.
     */
    enum PageType {
        Database(R.string.service_database),
        ForceDownloadData(R.string.data_reset),
        Advanced(R.string.service_advanced);

        private final int titleId;

        PageType(int titleId) {
            this.titleId = titleId;
        }

        public int getTitleId() {
            return titleId;
        }
    }

    @Override
    public EventListener getListener() {
        // The cast throws ClassCastException if the listener set on this fragment is of another
        // type.
        return (EventListener)super.getListener();
    }

    public interface EventListener extends ICFragment.EventListener {
        void onDismiss();
    }
}
