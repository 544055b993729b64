/*
 * Lists order items with a quantity counter each, in the insertion order of the map given to
 * setOrderItems. Plus and minus write the new quantity straight into the stored map, which
 * getOrderItems returns as is, so a caller reading it later sees the current choices. The list is
 * rebuilt with a fresh adapter each time the items are set or the view is created.
 */
package com.velmeren.UI.Modules.Register.Subpages.Discount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class OrderItemsFragment extends ICFragment {
    /**
     * A maximum equal to this value means no upper limit on any quantity.
     */
    public static final int DEFAULT_MAX_QUANTITY = -1;

    private ListView mListView;
    private LinkedHashMap<DBOrderItem, Integer> mOrderItems = new LinkedHashMap<>();
    private int mMaxQuantity = DEFAULT_MAX_QUANTITY;

    public Map<DBOrderItem, Integer> getOrderItems() {
        return mOrderItems;
    }

    /**
     * Copies the entries into a new map, so later taps change this copy and not the caller's map.
     * A null argument leaves the list empty.
     */
    public void setOrderItems(Map<DBOrderItem, Integer> orderItems) {
        mOrderItems = new LinkedHashMap<>();
        if (orderItems != null) {
            mOrderItems.putAll(orderItems);
        }
        invalidateView();
    }

    /**
     * Does not redraw; the limit takes effect the next time a row is bound or a button is tapped.
     */
    public void setMaxQuantity(int maxQuantity) {
        mMaxQuantity = maxQuantity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_order_items, container, false);
        mListView = view.findViewById(R.id.listView);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        invalidateView();
    }

    private void invalidateView() {
        if (getView() == null) {
            return;
        }

        OrderItemsAdapter adapter = new OrderItemsAdapter();
        mListView.setAdapter(adapter);
    }

    private class OrderItemsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mOrderItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Positions follow key insertion order, so a row maps to the same item until the map
            // is replaced.
            return new ArrayList<>(mOrderItems.keySet()).get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemVH holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_of_order_checkbox, parent, false);
                holder = new ItemVH(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ItemVH) convertView.getTag();
            }
            final DBOrderItem orderItem = (DBOrderItem) getItem(position);
            holder.nameTextView.setText(orderItem.name);
            holder.totalTextView.setText(Money.formatCurrency(orderItem.getVisibleTotal()));
            // Every item in the map must have a non-null quantity, because the value is unboxed to
            // int here and in both click handlers.
            int quantity = mOrderItems.get(orderItem);
            invalidateItemQuantity(holder, quantity);
            // Listeners are set again on each bind, so a recycled row always changes the item it
            // currently shows.
            holder.plusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int quantity = mOrderItems.get(orderItem);
                    mOrderItems.put(orderItem, ++quantity);
                    invalidateItemQuantity(holder, quantity);
                }
            });
            holder.minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int quantity = mOrderItems.get(orderItem);
                    mOrderItems.put(orderItem, --quantity);
                    invalidateItemQuantity(holder, quantity);
                }
            });
            return convertView;
        }

        /**
         * For example, with a maximum of 3, a quantity of 3 disables plus, and a quantity of 0
         * disables minus, so quantities stay between 0 and the maximum when the given values start
         * inside that range.
         */
        private void invalidateItemQuantity(ItemVH viewHolder, int quantity) {
            viewHolder.quantityTextView.setText(String.valueOf(quantity));
            viewHolder.plusButton.setEnabled(
                    mMaxQuantity == DEFAULT_MAX_QUANTITY ||
                    quantity < mMaxQuantity
            );
            viewHolder.minusButton.setEnabled(quantity != 0);
        }
    }

    private static class ItemVH {
        final TextView nameTextView;
        final TextView totalTextView;
        final Button plusButton;
        final Button minusButton;
        final TextView quantityTextView;
        public ItemVH(View view) {
            nameTextView = view.findViewById(R.id.name_text_view);
            totalTextView = view.findViewById(R.id.totalTextView);
            plusButton = view.findViewById(R.id.plusButton);
            minusButton = view.findViewById(R.id.minusButton);
            quantityTextView = view.findViewById(R.id.valueTextView);
        }
    }
}
