/*
 * Shows an order's totals as list rows, either collapsed to the last total or expanded to all of
 * them. The list stays empty until notifyDataSetChanged is first called, because only that method
 * loads the totals from the order. getCount and getItem both read the isTotalsExpanded flag.
 * getView writes the title and formatted value, lets the listener adjust the row, then links tax,
 * discount and CDP rows to toggle switches whose changes go back through EventListener. The TOTAL
 * row holds the expand button, which flips the flag, hides any open tooltip and refreshes the
 * list.
 */
package com.velmeren.UI.Shared.Components.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.Helpers.Money;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.R;

import it.sephiroth.android.library.xtooltip.Tooltip;

import java.util.ArrayList;
import java.util.List;

public class OrderTotalsAdapter extends BaseAdapter {

    /**
     * TOTAL rows use view type 0 and every other type uses 1, which is why getViewTypeCount
     * returns 2.
     */
    private static final int TOTAL_VIEW_TYPE = 0;

    /**
     * Set by the discount info button so that the expand button can hide the tooltip before the
     * rows are rebuilt.
     */
    private Tooltip mToolTipView;

    /**
     * getView calls onItemBind and getSwitchVisibility on every bind without a null check, so a
     * listener must be set before the list draws.
     */
    public interface EventListener {
        void onItemBind(ViewHolder holder, DBOrder.OrderTotal orderTotal);
        void onItemClicked(View v, DBOrder.OrderTotal.Type totalType);
        void onSwitchChecked(DBOrder.OrderTotal.Type totalType, CompoundButton buttonView, boolean checked);
        void onRefreshButtonClicked(DBOrder.OrderTotal.Type totalType);
        int getSwitchVisibility(DBOrder.OrderTotal total);
    }

    private EventListener eventListener;

    /**
     * False means collapsed, which shows one row holding the last total.
     */
    private boolean isTotalsExpanded = false;

    /**
     * Replaced as a whole in notifyDataSetChanged, never edited in place.
     */
    private List<DBOrder.OrderTotal> mTotals = new ArrayList<>();

    private final DBOrder mOrder;

    public OrderTotalsAdapter(DBOrder order, EventListener eventListener) {
        this.mOrder = order;
        setEventListener(eventListener);
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public DBOrder getOrder() {
        return this.mOrder;
    }

    @Override
    public void notifyDataSetChanged() {
        // Callers must call this after the order's totals change. The expand button also relies on
        // it to recount rows.
        mTotals = mOrder.getOrderTotals();
        super.notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType() == DBOrder.OrderTotal.Type.TOTAL ? TOTAL_VIEW_TYPE : 1;
    }

    @Override
    public int getCount() {
        // Example: with 4 totals, collapsed gives 1 row and expanded gives 4. With no totals, the
        // count is 0 in either mode.
        if(isTotalsExpanded ||
                mTotals.size() <= 0) return mTotals.size();
        return 1;
    }

    @Override
    public DBOrder.OrderTotal getItem(int position) {
        if(isTotalsExpanded ||
                mTotals.size() <= 0) {
            // An out-of-range position returns null instead of throwing.
            if(position >= mTotals.size()) {
                return null;
            }
            return mTotals.get(position);
        }
        // When collapsed, every position maps to the last total, for example index 3 of 4.
        return mTotals.get(mTotals.size() - 1);

    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public boolean isEnabled(int position) {
        // The list's own item clicks are turned off. Row clicks go through the click listener that
        // getView sets on each row view.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views keep the ViewHolder tag from inflateViews. Because two view types are
        // declared, a recycled view always matches this position's layout.
        if (convertView == null) {
            convertView = inflateViews(parent, position);
        }

        ViewHolder holder = (ViewHolder)convertView.getTag();

        DBCompany.currentCompany();

        final DBOrder.OrderTotal orderTotal = getItem(position);
        final DBOrder.OrderTotal.Type itemType = orderTotal.getType();
        String textName = orderTotal.getTitle();
        String textValue = Money.formatCurrency(orderTotal.getValue());
        holder.totalNameTextView.setText(textName);
        holder.totalSumTextView.setText(textValue);

        // Runs after the default text is set, so the listener can override it.
        eventListener.onItemBind(holder, orderTotal);

        boolean isExpandRow = getItemViewType(position) == TOTAL_VIEW_TYPE;

        boolean isTax = itemType == DBOrder.OrderTotal.Type.TAX;
        boolean isDiscount = itemType == DBOrder.OrderTotal.Type.DISCOUNT;
        // The refresh button appears only on tax rows when the company's Avalara tax applies to
        // this order.
        boolean isAvalaraTax = isTax && DBCompany.isAvalaraTaxApplicable(getOrder());
        boolean isCDP = itemType == DBOrder.OrderTotal.Type.CDP;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventListener.onItemClicked(v, itemType);
            }
        });

        // The expand row returns early, so switch, info and refresh visibility are never set on
        // it.
        if(isExpandRow) {
            holder.expandOrderTotalsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips between collapsed and expanded. notifyDataSetChanged then reloads the
                    // totals and changes getCount.
                    isTotalsExpanded = !isTotalsExpanded;
                    if(mToolTipView != null && mToolTipView.isShowing()) {
                        mToolTipView.hide();
                        mToolTipView = null;
                    }
                    notifyDataSetChanged();
                }
            });
            // ic_expand_more is shown while expanded and ic_expand_less while collapsed.
            holder.expandOrderTotalsButton.setText(isTotalsExpanded ? R.string.ic_expand_more : R.string.ic_expand_less);
            return convertView;
        } else if (isTax) {
            // The switch is checked when the order is not tax exempt.
            setupToggleSwitch(!getOrder().isTaxExempt(), itemType, holder.toggleSwitch);
        } else if (isDiscount) {
            // The switch is checked when automated discounts are not disabled.
            setupToggleSwitch(!getOrder().isDisableAutomatedDiscounts(), itemType, holder.toggleSwitch);
            holder.infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mToolTipView = ICAlertDialog.showTooltip(v, "This toggle affects only automated discounts");
                }
            });
        }
        // Only Avalara tax rows get a click handler here. Every other row hides the button further
        // down.
        if (isAvalaraTax) {
            holder.refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    eventListener.onRefreshButtonClicked(itemType);
                }
            });
        }

        if(isCDP){
            setupToggleSwitch(getOrder().cdpEnabled, itemType, holder.toggleSwitch);
        }

        // For every non-expand row, the listener decides whether the switch is visible.
        holder.toggleSwitch.setVisibility(eventListener.getSwitchVisibility(orderTotal));
        holder.infoButton.setVisibility(isDiscount ? View.VISIBLE : View.GONE);
        holder.refreshButton.setVisibility(isAvalaraTax ? View.VISIBLE : View.GONE);

        AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
        convertView.setLayoutParams(params);
        return convertView;
    }

    /**
     * The listener is removed before setChecked so that setting the state in code does not call
     * onSwitchChecked. A recycled row would otherwise still carry the previous row's listener.
     */
    private void setupToggleSwitch(boolean enabled, final DBOrder.OrderTotal.Type itemType, SwitchCompat toggleSwitch) {
        toggleSwitch.setOnCheckedChangeListener(null);
        toggleSwitch.setChecked(enabled);
        toggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                eventListener.onSwitchChecked(itemType, buttonView, isChecked);
            }
        });
    }

    /**
     * The layout is chosen by the item view type of the position. findViewById gives null for any
     * id the chosen layout lacks.
     */
    private View inflateViews(ViewGroup parent, int position) {
        View view;
        int viewType = getItemViewType(position);
        if (viewType == TOTAL_VIEW_TYPE) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(com.velmeren.R.layout.item_order_total, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(com.velmeren.R.layout.item_of_orders_total, parent, false);
        }

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.totalNameTextView = (TextView) view.findViewById(com.velmeren.R.id.totalNameTextView);
        viewHolder.totalSumTextView  = (TextView) view.findViewById(com.velmeren.R.id.totalSumTextView);
        viewHolder.expandOrderTotalsButton = (Button) view.findViewById(com.velmeren.R.id.expandOrderTotalsButton);
        viewHolder.toggleSwitch = (SwitchCompat) view.findViewById(com.velmeren.R.id.switch_control);
        viewHolder.infoButton = (MaterialGlyphButton) view.findViewById(com.velmeren.R.id.info_button);
        viewHolder.refreshButton = (MaterialGlyphButton) view.findViewById(com.velmeren.R.id.refresh_control);
        viewHolder.chargeButtonProgressBar = (ProgressBar) view.findViewById(com.velmeren.R.id.chargeButtonProgressBar);

        view.setTag(viewHolder);
        return view;
    }

    /**
     * Caches a row's child views. It is passed to onItemBind so the listener can change views that
     * getView itself never touches, such as the progress bar.
     */
    public static class ViewHolder {
        public TextView totalNameTextView;
        public TextView totalSumTextView;
        public Button expandOrderTotalsButton;
        public MaterialGlyphButton infoButton;
        public MaterialGlyphButton refreshButton;
        public ProgressBar chargeButtonProgressBar;
        public SwitchCompat toggleSwitch;
    }

}
