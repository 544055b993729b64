/*
 * Edits how a sale's commission is split among salespeople, as a form of SplitCommissionItem rows.
 * modelToForm turns the stored map of employee server id to percent into rows, with the set
 * salesperson always first. formToModel turns the rows back into that map. Row 0 acts as the
 * owner: recalculateCommission gives it whatever the other rows leave of 100, and that remainder
 * is also the headroom each row may still claim. invalidateView rebuilds the rows after each
 * change, narrows each picker to people not yet chosen, and appends an empty row when room
 * remains. The salesperson and salesperson list must be set before the view is created, since
 * modelToForm dereferences both.
 */
package com.velmeren.UI.Modules.Register.Subpages.ProductAttibutes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.FormFragment;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplitCommissionFragment extends FormFragment implements SplitCommissionItem.SplitCommissionItemListener {
    /**
     * Whole commission in percent. The owner row starts with all of it, and the other rows take
     * their shares from it.
     */
    public static final int MAX_COMMISSION = 100;
    private final List<SplitCommissionItem> mSplitCommissionItems = new ArrayList<>();
    /**
     * As built by formToModel, this maps server id to percent for each non-owner row with a
     * nonzero share; the owner's share is left out and is implied as 100 minus the rest.
     */
    private HashMap<Integer, Integer> mSplitCommissionMap;
    private SwitchFormItem mSplitTipsItem;
    private List<DBEmployee> mSalesPersonList;

    public HashMap<Integer, Integer> getSplitCommissionMap() {
        return mSplitCommissionMap;
    }

    public void setSalesPersonList(List<DBEmployee> salesPersonList) {
        mSalesPersonList = salesPersonList;
    }

    public List<DBEmployee> getSalesPersonList() {
        return mSalesPersonList;
    }

    /**
     * Owner of the sale: always the first row, read-only, and named in the hint text.
     */
    private DBEmployee mSalesPerson;

    public void setSalesPerson(DBEmployee salesPerson) {
        mSalesPerson = salesPerson;
    }

    public DBEmployee getSalesPerson() {
        return mSalesPerson;
    }

    private boolean mSplitTips;

    @Override
    public ICFragment.EventListener getListener() {
        return super.getListener();
    }

    public boolean isSplitTips() {
        return mSplitTips;
    }

    public void setSplitTips(boolean splitTips) {
        mSplitTips = splitTips;
    }

    public void setSplitCommissionMap(HashMap<Integer, Integer> mSplitCommissionMap) {
        this.mSplitCommissionMap = mSplitCommissionMap;
    }

    private View view;

    private TextView mHintTextView;
    private LinearLayout mSplitCommissionItemsContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field and handed back when the view is recreated, so
        // existing rows and entered values survive.
        if (view != null) {
            return view;
        }

        view = inflater.inflate(R.layout.fragment_split_commission, container, false);

        Form form = view.findViewById(R.id.form);
        setForm(form);

        mSplitCommissionItemsContainer = view.findViewById(R.id.sectionContainer);
        mHintTextView = view.findViewById(R.id.split_commission_hint);

        mSplitTipsItem = view.findViewById(R.id.split_tips_item);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (view == null) return;
        // A reused cached view already holds its rows, so they are not added again.
        if (!mSplitCommissionItems.isEmpty()) return;

        modelToForm();
    }

    public void invalidateView() {
        if (view == null) return;

        mSplitCommissionItemsContainer.removeAllViews();
        int totalItemsCount = mSplitCommissionItems.size();
        boolean shouldShowAdditionalItem = false;
        // Works on a copy so the stored list is untouched; after the loop it holds only the people
        // not picked on any row.
        List<DBEmployee> mutableSalesPersonsList = new ArrayList<>(getSalesPersonList());
        for (SplitCommissionItem item : mSplitCommissionItems) {
            DBEmployee salesperson = item.getSalesperson();
            mutableSalesPersonsList.remove(salesperson);
            int commissionQuantity = item.getCommissionQuantity();
            boolean salesPersonReadOnly = salesperson == this.getSalesPerson();
            // A row can be deleted only when it is not the only row, has a person and a nonzero
            // share, and is not the owner.
            boolean isDeleteButtonVisible = totalItemsCount > 1 && salesperson != null && commissionQuantity != 0 && !salesPersonReadOnly;

            item.setEditable(!salesPersonReadOnly);
            item.getDeleteButton().setVisibility(isDeleteButtonVisible ? View.VISIBLE : View.GONE);
            boolean showDeleteButton = !salesPersonReadOnly && salesperson != null && commissionQuantity != 0 && mCommissionAvailable > 0;

            mSplitCommissionItemsContainer.addView(item);
            // Overwritten on each pass, so only the last row decides whether an extra empty row is
            // added. For example, if the last row has a person at 20 % and 30 % is still free, a
            // new row follows.
            shouldShowAdditionalItem = showDeleteButton;
        }

        // While this is off, any onFormItemValueChanged raised by the updates below skips
        // invalidateView, so the rebuild does not re-enter itself.
        setShouldProcessFormEvents(false);

        for (SplitCommissionItem item : mSplitCommissionItems) {
            DBEmployee salesperson = item.getSalesperson();
            List<DBEmployee> mutableSalespersonsModels = new ArrayList<>(mutableSalesPersonsList);
            if (salesperson == null) {
                item.setOptionsModels(new ArrayList<>(mutableSalespersonsModels));
            } else if (!salesperson.equals(this.getSalesPerson())) {
                // The row's own pick is added back so it stays selectable. The owner row matches
                // neither branch and keeps the options it got when it was added.
                mutableSalespersonsModels.add(salesperson);
                item.setOptionsModels(new ArrayList<>(mutableSalespersonsModels));

                item.setSalesperson(salesperson);
                item.setCommissionAvailable(mCommissionAvailable);
            }
        }

        setShouldProcessFormEvents(true);

        // Adds a blank row only if someone is still unassigned and the last row allows another
        // split.
        if (!mutableSalesPersonsList.isEmpty() && shouldShowAdditionalItem) {
            addItem(new ArrayList<>(mutableSalesPersonsList), null, null);
        }
    }

    private void modelToForm() {
        if (view == null) return;

        mSplitTipsItem.setValue(isSplitTips());
        mCommissionAvailable = MAX_COMMISSION;

        mHintTextView.setText(String.format(LocalizationManager.getString(R.string.split_commission_hint),
                this.getSalesPerson().toString()));

        List<DBEmployee> allSalespersons = new ArrayList<>(getSalesPersonList());
        // Removes the owner from the stored list itself, because the setter keeps the caller's
        // reference. Later rows and addItem's default list then never offer the owner.
        getSalesPersonList().remove(this.getSalesPerson());
        HashMap<Integer, Integer> splitCommissionMap = this.getSplitCommissionMap();
        if (splitCommissionMap != null && !splitCommissionMap.isEmpty()) {
            // The owner row starts at 100; recalculateCommission below lowers it to the remainder.
            addItem(allSalespersons, this.getSalesPerson(), MAX_COMMISSION);
            for (Map.Entry<Integer, Integer> mapEntry : this.getSplitCommissionMap().entrySet()) {
                DBEmployee salesperson = SyncableEntity.findById(DBEmployee.class, mapEntry.getKey());
                List<DBEmployee> models = salesperson == this.getSalesPerson() ? allSalespersons : getSalesPersonList();
                addItem(models, salesperson, mapEntry.getValue());
            }
            // For example, a map of {7: 30, 9: 20} leaves the owner row at 50 and
            // mCommissionAvailable at 50.
            recalculateCommission();
        } else {
            addItem(allSalespersons, this.getSalesPerson(), MAX_COMMISSION);
            if (!getSalesPersonList().isEmpty()) {
                // With no saved split, one empty row is offered, provided there is someone besides
                // the owner to pick.
                addItem(null, null, null);
            }
        }
        invalidateView();
    }

    /**
     * Rebuilds the map from scratch. Rows without a person, the owner row and rows at 0 % are
     * skipped.
     */
    public void formToModel() {
        mSplitCommissionMap = new HashMap<>();
        for (SplitCommissionItem item : mSplitCommissionItems) {
            DBEmployee salesperson = item.getSalesperson();
            if (salesperson == null || salesperson.equals(this.getSalesPerson())) {
                continue;
            }

            int quantity = item.getCommissionQuantity();
            if (quantity == 0) {
                continue;
            }

            // If two rows hold the same person, the later row's share replaces the earlier one.
            mSplitCommissionMap.put(salesperson.serverId, quantity);
        }
    }

    @Override
    public void addItem() {
        addItem(null, null, null);
    }

    /**
     * A null list falls back to the stored salesperson list, and a null commission becomes 0. The
     * row is added to both the item list and the container, and invalidateView later re-adds every
     * row in order.
     */
    public void addItem(List<DBEmployee> list, DBEmployee employee, Integer commission) {
        if (view == null) return;

        Form form = this.getForm();
        if (form == null) return;

        if (list == null) {
            list = this.getSalesPersonList();
        }

        SplitCommissionItem item = new SplitCommissionItem(this.getActivity(), null);
        item.setOptionsModels(list);
        item.setSalesperson(employee);
        item.setCommissionQuantity(commission == null ? 0 : commission);

        item.setFragmentManager(this.getChildFragmentManager());
        item.setListener(form);
        item.setSplitCommissionItemListener(this);
        item.setCommissionAvailable(mCommissionAvailable);

        mSplitCommissionItems.add(item);
        mSplitCommissionItemsContainer.addView(item);
    }

    @Override
    public void deleteItem(SplitCommissionItem item) {
        mSplitCommissionItems.remove(item);
        recalculateCommission();
        invalidateView();
    }

    /**
     * The owner row's current share, which is also how much other rows may still take. It is reset
     * to 100 by modelToForm and recomputed by recalculateCommission.
     */
    private int mCommissionAvailable;

    @Override
    public void changeCommission() {
        recalculateCommission();
        invalidateView();
    }

    /**
     * Adjusts the split commission amounts based on the new value
     */
    public void recalculateCommission() {
        // Needs at least one row; an empty list makes get(0) throw. The owner's share is always
        // derived, never entered directly.
        SplitCommissionItem ownerItem = mSplitCommissionItems.get(0);
        List<SplitCommissionItem> items = new ArrayList<>(mSplitCommissionItems);
        items.remove(ownerItem);

        // Calculate the owner commission. The sum of all split commissions should equal 100%
        int totalSplitCommission = getTotalCommission(items);
        // Others at 30 and 20 give 100 - 50 = 50 for the owner and as headroom for the rows.
        mCommissionAvailable = MAX_COMMISSION - totalSplitCommission;
        ownerItem.setCommissionQuantity(mCommissionAvailable);
    }

    private int getTotalCommission(List<SplitCommissionItem> items) {
        int totalCommission = 0;
        for (SplitCommissionItem item : items) {
            totalCommission += item.getCommissionQuantity();
        }
        return totalCommission;
    }

    @Override
    public void onFormItemValueChanged(FormItem item, Object value) {
        // The tips switch is stored even while form events are paused, but only the rebuild is
        // suppressed.
        if (item == mSplitTipsItem && value instanceof Boolean) {
            setSplitTips((Boolean)value);
        }

        if (shouldProcessFormEvents) {
            invalidateView();
        }
    }

    private boolean shouldProcessFormEvents = true;

    public void setShouldProcessFormEvents(boolean shouldProcessFormEvents) {
        this.shouldProcessFormEvents = shouldProcessFormEvents;
    }
}
