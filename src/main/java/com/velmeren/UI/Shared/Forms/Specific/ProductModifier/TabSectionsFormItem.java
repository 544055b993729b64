/*
 * A form field that shows sections as tabs above a grid of items. Its value maps each section's
 * data to the items picked in that section. reloadGrid gets sections and items from subclass
 * hooks, builds a new adapter and rebuilds the tabs. Selecting a tab passes its Section to the
 * adapter, which fills the grid with that section's items. The adapter owns the selection map,
 * keyed by Section with equality by id. getValue and setValue convert between that map and one
 * keyed by raw section data. The edit-mode flag lives on both this view and the adapter, and is
 * copied across on reload and in updateEditModeState.
 */
package com.velmeren.UI.Shared.Forms.Specific.ProductModifier;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.velmeren.DB.Models.Menu.DBMenuModifierSet;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.ICProgressDialog;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.Specific.ProductModifier.Helpers.NpaGridLayoutManager;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Webservice.ICJsonTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * SectionType is the raw data behind one tab and ItemType is one selectable grid cell; subclasses
 * supply both through the abstract load and convert hooks.
 */
public abstract class TabSectionsFormItem <SectionType, ItemType>
        extends FormItem<Map<SectionType, List<ItemType>>> implements TabLayout.OnTabSelectedListener
{
    /**
     * Copied into the adapter by reloadGrid and updateEditModeState, and decides the edit/save
     * label and which text views show in invalidateView.
     */
    protected boolean mIsEditMode = false;

    protected TabLayout mSectionsTabLayout;
    protected TextView mErrorTextView;
    protected TextView mSelectionTextView;
    protected RecyclerView mGrid;
    protected TextView mEditTextView;
    protected TextView mCancelEditTextView;
    /**
     * Replaced by a new instance on every reloadGrid, so selections kept in the previous adapter
     * are dropped unless setValue is called again afterwards.
     */
    protected ItemsAdapter<SectionType, ItemType, RecyclerView.ViewHolder> mItemsAdapter;
    private ItemsAdapter.ItemSelectionChangeListener mItemSelectionChangeListener;
    /**
     * Tabs are built by iterating this list in order, so an index here is also a tab position,
     * which showSection relies on.
     */
    protected List<SectionType> mSectionsData = new ArrayList<>();
    protected List<ItemType> mItems = new ArrayList<>();

    public TabSectionsFormItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemSelectionChangeListener(ItemsAdapter.ItemSelectionChangeListener itemSelectionChangeListener) {
        mItemSelectionChangeListener = itemSelectionChangeListener;
    }

    public ItemsAdapter.ItemSelectionChangeListener getItemSelectionChangeListener() {
        return mItemSelectionChangeListener;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void instanceInitialize(AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            //noinspection ConstantConditions
            inflater.inflate(R.layout.form_item_tab_sections, this, true);
        }

        mSectionsTabLayout = findViewById(R.id.sections_tab_layout);
        mErrorTextView = findViewById(R.id.error_text_view);
        mSelectionTextView = findViewById(R.id.selection_text_view);
        mGrid = findViewById(R.id.grid_view);
        mEditTextView = findViewById(R.id.edit_selection_text_view);
        mCancelEditTextView = findViewById(R.id.cancel_edit_selection_text_view);

        applyModifierColumnWidth();
        setGravity(Gravity.TOP);

        // Subclasses decide what toggling and cancelling do; both are expected to end in
        // updateEditModeState or invalidateView to refresh the grid.
        mEditTextView.setOnClickListener(v -> toggleEditMode());
        mCancelEditTextView.setOnClickListener(v -> cancelEditMode());

        invalidateView();
    }

    /**
     * Rebuilds the grid's layout manager from getModifierColumnWidth, so a subclass overriding
     * that width only needs to call this again.
     */
    protected void applyModifierColumnWidth() {
        if (mGrid != null) {
            int columnWidth = getModifierColumnWidth();
            NpaGridLayoutManager npaGridLayoutManager = new NpaGridLayoutManager(this.getContext(), columnWidth);
            mGrid.setLayoutManager(npaGridLayoutManager);
        }
    }

    protected int getModifierColumnWidth() {
        // Converts 157 dp to pixels; the cast truncates, so density 1.5 gives 235 (from 235.5) and
        // density 2.0 gives 314.
        return (int) (157 * getContext().getResources().getDisplayMetrics().density);
    }


    /**
     * Nothing to do: the adapter already shows the reselected section.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * Wraps one section's data with its id, flags and title, and serves as the key of the
     * adapter's selection map.
     */
    public static class Section <SectionType> {
        private final int id;
        private final boolean isRequired;
        /**
         * Read directly by ItemsAdapter.selectItem, as it has no getter.
         */
        private final boolean allowMultySelect;
        private final String title;
        private final SectionType mSectionData;

        public Section(int id, boolean isRequired, boolean allowMultySelect, String title, SectionType sectionData) {
            this.id = id;
            this.isRequired = isRequired;
            this.allowMultySelect = allowMultySelect;
            this.title = title;
            this.mSectionData = sectionData;
        }

        public int getId() {
            return id;
        }

        public boolean isRequired() {
            return isRequired;
        }

        public String getTitle() {
            return title;
        }

        public SectionType getSectionData() {
            return mSectionData;
        }

        @SuppressWarnings("unchecked")
        @Override
        public boolean equals(@Nullable Object obj) {
            // Only ids are compared, so separately built Section objects for the same data, as
            // made by setUpSectionsTabs and setValue, find the same selection entry.
            if (obj != null && obj instanceof TabSectionsFormItem.Section) {
                Section otherSection = (Section) obj;
                return this.getId() == otherSection.getId();
            }

            return super.equals(obj);
        }

        @Override
        public int hashCode() {
            // Matches equals, which uses only the id, so equal sections land in the same hash
            // bucket.
            return id;
        }
    }

    protected abstract void toggleEditMode();
    protected abstract void cancelEditMode();

    /**
     * Pushes the current flag into the adapter, then selects the tab for editedSection so
     * onTabSelected reloads that section's rows.
     */
    protected void updateEditModeState(SectionType editedSection) {
        mItemsAdapter.mIsEditMode = mIsEditMode;
        showSection(editedSection);
    }

    @Override
    protected void invalidateView() {
        if (mGrid != null) {
            reloadGrid();
            if (mItemsAdapter != null) {
                mItemsAdapter.setEnabled(isInEditableState());
            }

            mEditTextView.setText(mIsEditMode ? LocalizationManager.getString(R.string.save) : LocalizationManager.getString(R.string.app_general_edit));
            mCancelEditTextView.setVisibility(mIsEditMode ? VISIBLE : GONE);
            mSelectionTextView.setVisibility(mIsEditMode ? GONE : VISIBLE);
            mErrorTextView.setVisibility(mIsEditMode ? GONE : VISIBLE);
        }
    }

    /**
     * reloadGrid calls loadSections and loadItems before createItemsAdapter, so the adapter
     * factory can read mSectionsData and mItems.
     */
    protected abstract ItemsAdapter<SectionType, ItemType, RecyclerView.ViewHolder> createItemsAdapter();
    protected abstract List<SectionType> loadSections();
    protected abstract List<ItemType> loadItems();
    /**
     * Ids of the returned Section must be stable for equal data, since selection lookups and
     * setValue match sections by id.
     */
    protected abstract Section<SectionType> sectionFromSectionsData(SectionType sectionData);

    protected void reloadGrid() {
        mSectionsData = loadSections();
        mItems = loadItems();

        mItemsAdapter = createItemsAdapter();
        // Refreshes the count text before forwarding, so an outside listener sees the updated
        // message.
        mItemsAdapter.setEventListener(new ItemsAdapter.ItemSelectionChangeListener() {
            @Override
            public void onItemSelectionChange() {
                updatedSelectionMessage();
                if (mItemSelectionChangeListener != null) {
                    mItemSelectionChangeListener.onItemSelectionChange();
                }
            }
        });
        mGrid.setAdapter(mItemsAdapter);
        // A fresh adapter starts with edit mode off, so the current flag is copied in after
        // creation.
        mItemsAdapter.mIsEditMode = mIsEditMode;

        // Adding the first tab to an empty TabLayout selects it, which fires onTabSelected and
        // loads that section into the new adapter.
        setUpSectionsTabs();

        // With no sections the whole field is hidden.
        setVisibility(mSectionsData.size() == 0 ? GONE : VISIBLE);
    }


    /**
     * A section with no selection entry counts as zero.
     */
    protected int getSelectionSize(Set<ItemType> selectedItem) {
        return selectedItem == null ? 0 : selectedItem.size();
    }

    private void updatedSelectionMessage() {
        if (mSelectionTextView != null) {
            // Before any tab is selected the section is null, the lookup finds nothing and the
            // text reads zero.
            Set<ItemType> selectedItem = mItemsAdapter.getSelectedItems().get(mItemsAdapter.getSelectedSection());
            int selectionSize = getSelectionSize(selectedItem);
            String selectionText = LocalizationManager.getString(R.string.selected_count, selectionSize);
            mSelectionTextView.setText(selectionText);
        }
    }

    private void setUpSectionsTabs() {
        if (mSectionsTabLayout == null) {
            return;
        }

        // The listener is attached before tabs are added so the automatic selection of the first
        // tab reaches onTabSelected; TabLayout ignores a listener that is already registered.
        mSectionsTabLayout.addOnTabSelectedListener(this);
        mSectionsTabLayout.removeAllTabs();

        List <Section<SectionType>> sections = new LinkedList<>();
        for (SectionType sectionData: mSectionsData) {
            sections.add(sectionFromSectionsData(sectionData));
        }

        for (Section<SectionType> section : sections) {
            TabLayout.Tab sectionTab = mSectionsTabLayout.newTab();
            sectionTab.setCustomView(R.layout.view_tab_section);

            sectionTab.setText(section.getTitle());
            if (section.isRequired()) {
                View customView = sectionTab.getCustomView();
                if (customView != null) {
                    // Required sections are highlighted unless they are modifier sets without modifiers
                    boolean isSelectionCountError = true;
                    TextView textView = customView.findViewById(android.R.id.text1);

                    Object sectionData = section.getSectionData();
                    if (sectionData instanceof DBMenuModifierSet.ModifierSetItem) {
                        DBMenuModifierSet.ModifierSetItem modifierSetItem = (DBMenuModifierSet.ModifierSetItem) sectionData;
                        // A modifier set with a null or zero modifiersCount keeps the default
                        // color; one with 3 modifiers gets the warning color.
                        if (modifierSetItem.modifiersCount == null || modifierSetItem.modifiersCount <= 0) {
                            isSelectionCountError = false;
                        }
                    }

                    if (isSelectionCountError) {
                        textView.setTextColor(getResources().getColor(com.velmeren.isskit.R.color.ic_theme_default_warning_color));
                    }
                }
            }

            // The tag carries the Section back to onTabSelected and getSections.
            sectionTab.setTag(section);
            mSectionsTabLayout.addTab(sectionTab);
        }
    }

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public Map<SectionType, List<ItemType>> getValue() {
        // Returns an empty map, never null, when no adapter exists yet; entries keep the adapter's
        // insertion order.
        Map<SectionType, List<ItemType>> resultMap = new LinkedHashMap<>();

        if (mItemsAdapter == null) {
            return resultMap;
        }

        Map<Section<SectionType>, Set<ItemType>> selectedItemsMap = mItemsAdapter.getSelectedItems();
        for (Map.Entry<Section<SectionType>, Set<ItemType>> item: selectedItemsMap.entrySet()) {
            // Each set is copied into a new list, so callers cannot change the adapter's sets; a
            // section whose items were all unselected still appears with an empty list.
            resultMap.put(item.getKey().getSectionData(), new ArrayList<>(item.getValue()));
        }

        return resultMap;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setValue(@Nullable Map<SectionType, List<ItemType>> value) {
        // Before the first reloadGrid there is no adapter, and the value is dropped.
        if (mItemsAdapter == null) {
            return;
        }

        if (value == null) {
            mItemsAdapter.setSelectedItems(null);
            return;
        }

        Map<Section<SectionType>, Set<ItemType>> selectedItemsMap = new LinkedHashMap<>();
        for (Map.Entry<SectionType, List<ItemType>> item: value.entrySet()) {
            // Keys are rebuilt through sectionFromSectionsData and match the tab sections by id;
            // the HashSet drops duplicates, so [a, a, b] becomes {a, b}.
            selectedItemsMap.put(sectionFromSectionsData(item.getKey()), new HashSet<>(item.getValue()));
        }

        mItemsAdapter.setSelectedItems(selectedItemsMap);
    }

    @SuppressWarnings("unchecked")
    public void showSection(SectionType sectionData) {
        if (mSectionsTabLayout == null || mSectionsData == null) {
            return;
        }

        // indexOf uses SectionType equality; -1 means the data is not among the loaded sections
        // and nothing is selected.
        int sectionIndex = mSectionsData.indexOf(sectionData);
        if (sectionIndex == -1)
            return;

        TabLayout.Tab tab = mSectionsTabLayout.getTabAt(sectionIndex);
        if (tab != null) {
            tab.select();
        }
    }

    @SuppressWarnings("unchecked")
    public List<SectionType> getSections() {
        // Read from the tab tags rather than mSectionsData, skipping any tab without a Section
        // tag.
        List<SectionType> sections = new ArrayList<>();
        for (int i = 0; i < mSectionsTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mSectionsTabLayout.getTabAt(i);

            Section<SectionType> section = (Section<SectionType>) tab.getTag();
            if (section != null) {
                sections.add(section.getSectionData());
            }
        }

        return sections;
    }

    public int getSelectedSectionPosition() {
        // TabLayout returns -1 when no tab is selected.
        return mSectionsTabLayout.getSelectedTabPosition();
    }

    @Override
    public void showFailedValidationState() {
        if (mErrorTextView != null) {
            Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.default_shake);
            mErrorTextView.startAnimation(shake);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Set from the tag attached in setUpSectionsTabs.
        Section<SectionType> section = (Section<SectionType>)tab.getTag();

        if (mItemsAdapter != null) {
            mItemsAdapter.setSection(section);
        }

        updatedSelectionMessage();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    /**
     * Shows the items of one section at a time, taken from the full item list, and keeps
     * selections for every section in one map.
     */
    public static abstract class ItemsAdapter <SectionType, ItemType, VH extends RecyclerView.ViewHolder>
            extends RecyclerView.Adapter<VH>
    {
        public interface ItemSelectionChangeListener {
            void onItemSelectionChange();
        }

        protected final Context mContext;
        protected final List<ItemType> mItems;
 
        /**
         * Rows of the current section only; getItemCount and row positions refer to this list, not
         * mItems.
         */
        protected final List<ItemType> mSectionItems = new ArrayList<>();
        protected Section<SectionType> mSelectedSection;
        public final Set<ItemType> mChangedItems = new HashSet<>();
        protected final Map<Section<SectionType>, Set<ItemType>> mSelectedItemsMap = new LinkedHashMap<>();
        protected boolean mIsEnabled = true;
        protected boolean mIsEditMode = false;

        public ItemsAdapter(Context context, List<ItemType> items) {
            mContext = context;
            mItems = items;
        }

        private ItemSelectionChangeListener mItemSelectionChangeListener;
        private AlertDialog mProcessingDialog;

        public void setEventListener(ItemSelectionChangeListener itemSelectionChangeListener) {
            mItemSelectionChangeListener = itemSelectionChangeListener;
        }

        public void setEnabled(boolean enabled) {
            // Rebinds rows only when the flag actually changes.
            boolean needInvalidate = mIsEnabled != enabled;
            mIsEnabled = enabled;

            if (needInvalidate) {
                notifyDataSetChanged();
            }
        }

        /**
         * Shows a progress dialog only in edit mode; handleUpdateResult is the matching step that
         * dismisses it once the update finishes.
         */
        protected void onSave() {
            if (mIsEditMode) {
                mProcessingDialog = ICProgressDialog.createDialog(
                        LocalizationManager.getString(R.string.processing),
                        LocalizationManager.getString(R.string.please_wait),
                        null);
                if (mProcessingDialog == null) {
                    return;
                }

                mProcessingDialog.show();
            }
        }

        /**
         * Dismisses and clears any dialog from onSave first, then shows an error alert only when
         * the update failed.
         */
        protected void handleUpdateResult(ICJsonTask task, boolean success, String errorMessage) {
            if (mProcessingDialog != null) {
                mProcessingDialog.dismiss();
                mProcessingDialog = null;
            }

            if (!success) {
                ICAlertDialog.error(errorMessage);
            }
        }

        @Override
        public int getItemCount() {
            return mSectionItems.size();
        }

        protected abstract List<ItemType> getSectionItems(Section<SectionType> section);

        /**
         * Replaces the visible rows with the new section's items and rebinds every row.
         */
        public void setSection(Section<SectionType> section) {
            mSelectedSection = section;

            mSectionItems.clear();
            mSectionItems.addAll(getSectionItems(section));
            notifyDataSetChanged();
        }

        public Section<SectionType> getSelectedSection() {
            return mSelectedSection;
        }

        protected boolean isItemSelected(ItemType item) {
            Set<ItemType> selectedItems = mSelectedItemsMap.get(mSelectedSection);
            return selectedItems != null && selectedItems.contains(item);
        }

        /**
         * Does nothing when the section has no entry; removing the last item leaves an empty set
         * in the map.
         */
        protected void unselectItem(ItemType item) {
            Set<ItemType> items = mSelectedItemsMap.get(mSelectedSection);
            if (items == null) {
                return;
            }

            items.remove(item);
            notifyItemSelectionChange();
        }

        protected void selectItem(ItemType item) {
            Set<ItemType> items = mSelectedItemsMap.get(mSelectedSection);
            if (items == null) {
                items = new HashSet<>();
                mSelectedItemsMap.put(mSelectedSection, items);
            } else if (!mSelectedSection.allowMultySelect) {
                List<ItemType> selectedItems = new ArrayList<>(items);
                items.clear();

                for (ItemType selectedItem: selectedItems) {
                    int itemPosition = mSectionItems.indexOf(selectedItem);
                    if (itemPosition != -1) {
                        notifyItemChanged(itemPosition);
                    }
                }

            }

            // Adding an item already present leaves the set unchanged but still fires the
            // listener.
            items.add(item);
            notifyItemSelectionChange();
        }

        public Map<Section<SectionType>, Set<ItemType>> getSelectedItems() {
            // Returns the live map, not a copy, so changes by callers affect the adapter.
            return mSelectedItemsMap;
        }

        public void setSelectedItems(Map<Section<SectionType>, Set<ItemType>> itemsMap) {
            // Copies the caller's entries into this adapter's map without copying their sets, then
            // rebinds every row and fires the listener once.
            mSelectedItemsMap.clear();
            if (itemsMap != null) {
                mSelectedItemsMap.putAll(itemsMap);
            }

            notifyDataSetChanged();
            notifyItemSelectionChange();
        }

        protected void notifyItemSelectionChange() {
            if (mItemSelectionChangeListener != null) {
                mItemSelectionChangeListener.onItemSelectionChange();
            }
        }
    }
}
