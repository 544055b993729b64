/*
 * Lets the user pick one of a list of option models through the tabs of a TabLayout, the picked
 * model being the item's value. invalidateSegmentedGroup rebuilds the tabs whenever the options or
 * an adapter are set, tagging each tab's custom view with its option index, and onTabSelected maps
 * that tag back to a model. invalidateView selects the tab of the current value with the listener
 * detached, so the value is not written again.
 */
package com.velmeren.UI.Shared.Forms;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.R;

import java.util.ArrayList;
import java.util.List;

public class SegmentedControlFormItem extends TitleValueFormItem<Object> implements TabLayout.OnTabSelectedListener {
    private TabLayout mTabLayout;
    /**
     * Raw list matched with indexOf and contains, so equals decides which tab a value belongs to,
     * and duplicates resolve to the first match.
     */
    private List mOptionModels = new ArrayList();
    private int mTabResId;
    private ListHelper.ItemDelegate<Object, String> mItemTextConverter;
    private TabsAdapter mTabsAdapter;

    public SegmentedControlFormItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabLayout getTabLayout() {
        return mTabLayout;
    }

    public List getOptionModels() {
        return mOptionModels;
    }

    public void setOptionsModels(List modelsArray) {
        // A null list becomes an empty one, which leaves no tabs.
        mOptionModels = (modelsArray != null)
                ? modelsArray
                : new ArrayList();

        invalidateSegmentedGroup();
    }

    public void setOptionsModels(List modelsArray, ListHelper.ItemDelegate<Object, String> itemTextConverter) {
        // The converter is set first so the rebuilt tabs take their titles from it.
        setItemTextConverter(itemTextConverter);
        setOptionsModels(modelsArray);
    }

    public void setTabsAdapter(TabsAdapter tabsAdapter) {
        mTabsAdapter = tabsAdapter;
        invalidateSegmentedGroup();
    }

    @Override
    protected void instanceInitialize(AttributeSet attrs) {
        super.instanceInitialize(attrs);

        TypedArray typedAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.SegmentedControlFormItem, 0, 0);

        // Falls back to getRadioButtonResourceId when the attribute is absent.
        mTabResId = typedAttributes.getResourceId(R.styleable.SegmentedControlFormItem_tabLayoutFileName, getRadioButtonResourceId());

        mTabLayout = (TabLayout) findViewById(com.velmeren.R.id.tabLayout);

        typedAttributes.recycle();
    }

    @Override
    protected int getLayoutResourceId() {
        return com.velmeren.R.layout.form_item_segmented_control;
    }

    protected int getRadioButtonResourceId() {
        return com.velmeren.R.layout.item_tab_text;
    }

    @Override
    protected void invalidateView() {
        super.invalidateView();

        if (mTabLayout == null) {
            return;
        }

        mTabLayout.setEnabled(isInEditableState());

        // -1 for a null value or one not among the options; getTabAt then returns null and the
        // selection is left as it is.
        int index = getValue() != null
                ? getOptionModels().indexOf(getValue())
                : -1;

        // Detached so that select does not call onTabSelected and store the value again.
        mTabLayout.setOnTabSelectedListener(null);
        TabLayout.Tab currentTab = mTabLayout.getTabAt(index);
        if (currentTab != null) {
            currentTab.select();
        }
        mTabLayout.setOnTabSelectedListener(this);
    }

    public void invalidateSegmentedGroup() {
        // The listener is detached while the tabs are rebuilt, as adding the first tab selects it.
        // A bound value among the options then gets its tab back; any other takes the first.
        mTabLayout.setOnTabSelectedListener(null);
        mTabLayout.removeAllTabs();

        if (mTabsAdapter == null) {
            createTabs();
        } else {
            // Adapter path: each view is tagged with its position, the same tag createTabs sets.
            for (int i = 0; i < mOptionModels.size(); i++) {
                TabLayout.Tab tab = mTabLayout.newTab();
                View tabView = mTabsAdapter.createView(i, mOptionModels.get(i));
                tabView.setTag(i);
                tab.setCustomView(tabView);
                mTabLayout.addTab(tab);
            }
        }

        mTabLayout.setOnTabSelectedListener(this);
        // With options [A, B, C] and a null value, the first tab added is selected, so A is
        // stored; with value B, invalidateView selects B's tab instead.
        TabLayout.Tab selectedTab = mTabLayout.getTabAt(mTabLayout.getSelectedTabPosition());
        if (mOptionModels.contains(getValue())) {
            invalidateView();
        } else if (selectedTab != null) {
            onTabSelected(selectedTab);
        }
    }

    private void createTabs() {
        for (Object model : getOptionModels()) {
            TabLayout.Tab tab = mTabLayout.newTab();

            tab.setCustomView(mTabResId);
            tab.setText(getModelTitle(model));
            // Tagged by indexOf, so duplicate models all carry the first matching index.
            tab.getCustomView().setTag(getOptionModels().indexOf(model));

            mTabLayout.addTab(tab);
        }
    }

    private String getModelTitle(Object model) {
        // Without a converter the model's toString is the title.
        return getItemTextConverter() == null
                ? model.toString()
                : getItemTextConverter().getItem(model);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The tag is the Integer option index set when the tab was built.
        setValue(getOptionModels().get((int) tab.getCustomView().getTag()));
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    protected ListHelper.ItemDelegate<Object, String> getItemTextConverter() {
        return mItemTextConverter;
    }

    public void setItemTextConverter(ListHelper.ItemDelegate<Object, String> itemTextConverter) {
        mItemTextConverter = itemTextConverter;
    }

    public interface TabsAdapter {
        View createView(int position, Object model);
    }
}
