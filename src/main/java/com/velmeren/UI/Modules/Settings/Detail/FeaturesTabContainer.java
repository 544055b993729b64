/*
 * Shows two settings subpages, General and Advanced, in a tab strip linked to a swipeable pager.
 * onCreate fills the subpage list once. Each onCreateView rebuilds the tabs and a fresh adapter
 * over that list. The adapter finds a tab's page by the Subpage stored as the tab's tag. A Subpage
 * can be queued with setSubpageToSelect, and selectInitialTab selects and clears it once the view
 * exists and the fragment is resumed.
 */
package com.velmeren.UI.Modules.Settings.Detail;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.UI.Shared.Controls.ICViewPager;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.List;

public class FeaturesTabContainer extends SettingsSubPageFragment {

    private ICViewPager mViewPager;
    private TabLayout mTabLayout;
    /**
     * Subpages are appended in onCreate and never removed here; getItem indexes this list by
     * Subpage ordinal.
     */
    private List<SettingsSubPageFragment> mSubPages = new ArrayList<>();
    /**
     * Read only by updateTabsSettings, where true hides the whole tab strip but keeps the pager.
     */
    private boolean mHideSubPagesTabs = false;
    /**
     * Pending tab request, consumed and reset to null by selectInitialTab once a matching tab is
     * found.
     */
    private Subpage mSubpageToSelect = null;

    /**
     * The ordinal of each constant is used as an index into mSubPages, so constants must stay in
     * the same order as the pages added in onCreate.
     */
    public enum Subpage {
        General,
        Advanced

    }
    public List<SettingsSubPageFragment> getSubPages() { return mSubPages; }

    public Subpage getSubpageToSelect() { return mSubpageToSelect; }

    public void setSubpageToSelect(Subpage subpage) { mSubpageToSelect = subpage; }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // General is added before Advanced so that General sits at index 0 and Advanced at index
        // 1, matching their ordinals.
        FeaturesGeneralFragment generalFragment = new FeaturesGeneralFragment();
        getSubPages().add(new FeaturesPageContainer(generalFragment));

        FeaturesAdvancedFragment advancedFragment = new FeaturesAdvancedFragment();
        getSubPages().add(new FeaturesPageContainer(advancedFragment));


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_settings_new_features, container, false);

        mTabLayout = rootView.findViewById(R.id.setting_tab_layout);
        mViewPager = rootView.findViewById(R.id.pager);
        // The two listeners link the tabs and the pager both ways, so tapping a tab turns the page
        // and swiping moves the tab indicator.
        mTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));

        // Each new view resets the pending selection to General, replacing whatever was queued
        // before.
        setSubpageToSelect(Subpage.General);

        updateTabsSettings();
        selectInitialTab();
        initNavigationButton();

        return rootView;
    }

    private void initNavigationButton(){
        Button doneButton = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_navigationdonebutton_style);
        doneButton.setText(com.velmeren.isskit.R.string.action_save);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The save button only clears focus on each subpage and does nothing else here.
                for (ICFragment fragment: getSubPages()) {
                    fragment.clearFocus();
                }
            }
        });


        getNavigationItem().setRightButton(doneButton);
    }

    private void updateTabsSettings() {
        if (mTabLayout == null) {
            return;
        }

        mTabLayout.setVisibility(mHideSubPagesTabs ? View.GONE : View.VISIBLE);

        // Detaching the adapter before the tabs are removed keeps the pager from seeing getCount,
        // which mirrors the tab count, change while the adapter is attached.
        mViewPager.setAdapter(null);

        mTabLayout.removeAllTabs();

        initTab(Subpage.General, LocalizationManager.getString(R.string.general), true);
        initTab(Subpage.Advanced,  LocalizationManager.getString(R.string.advanced), true);
        mViewPager.setAdapter(new FeaturesTabContainer.PageAdapter(getChildFragmentManager()));
    }

    final class PageAdapter extends FragmentStatePagerAdapter {

        public PageAdapter(@NonNull FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // A tab's tagged Subpage picks the page. For example, a tab tagged Advanced returns
            // getSubPages().get(1).
            TabLayout.Tab tab = mTabLayout.getTabAt(position);

            // Without a tab or a tag, the page at the same position is used instead.
            if (tab == null) {
                return getSubPages().get(position);
            }

            Subpage subpage = (Subpage)tab.getTag();
            if (subpage == null) {
                return getSubPages().get(position);
            }

            int index = subpage.ordinal();

            return getSubPages().get(index);
        }

        @Override
        public int getCount() {
            return mTabLayout.getTabCount();
        }

        @Nullable
        @Override
        public Parcelable saveState() {
            // Returning null saves no state for the pages, so nothing is restored on top of the
            // fragments held in mSubPages.
            return null;
        }
    }


    private void selectInitialTab() {
        // Returns early until a view exists and the fragment is resumed; the request stays queued
        // for a later call.
        if (getView() == null || !isResumed()) {
            return;
        }

        TabLayout.Tab tab = getTabForSubpage(getSubpageToSelect());
        if (tab != null) {
            tab.select();
            setSubpageToSelect(null);
        }
    }

    protected void initTab(Subpage subpage, String title, boolean show) {
        if (!show) {
            return;
        }
        TabLayout.Tab tab = mTabLayout.newTab();

        tab.setCustomView(R.layout.tab_feature_setting);
        View tabView = tab.getCustomView();
        if (tabView == null) {
            return;
        }

        TextView tabNameView = tabView.findViewById(R.id.tab_name);

        tabNameView.setText(title);

        // The tag is what getItem and getTabForSubpage use to map this tab back to its Subpage.
        tab.setTag(subpage);

        mTabLayout.addTab(tab);
    }

    private TabLayout.Tab getTabForSubpage(Subpage subpage) {
        if (subpage == null || mTabLayout == null) {
            return null;
        }

        int tabsCount = mTabLayout.getTabCount();
        if (tabsCount <= 0) {
            return null;
        }

        for (int i = 0; i < tabsCount; i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab == null) {
                continue;
            }

            // Enum constants are singletons, so comparing by identity is enough.
            if (tab.getTag() == subpage) {
                return tab;
            }
        }

        return null;
    }





}
