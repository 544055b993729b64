/*
 * Shows an order as a cart: a list of meals and standalone items with their meal sides listed
 * underneath, plus subtotal, tax, discount and total, with the buttons forwarding to
 * EventListener. setOrder stores the order and calls invalidateView, which does nothing until both
 * the order and the view exist, so onCreateView calls it again. Each redraw installs a new
 * OrderItemsAdapter, whose data observer rebuilds the filtered item list when it attaches and on
 * every notifyDataSetChanged. The compact or wide layout is chosen from a setting and the screen
 * width.
 */
package com.velmeren.UI.Modules.SelfOrdering.Menu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.isskit.Helpers.Image.ImageLoadingManager;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.List;

public class SelfOrderingShoppingCartFragment extends ICFragment implements View.OnClickListener {
    /**
     * Shared with each adapter, which reads its items and meal sides from it.
     */
    private DBOrder mOrder;

    private RecyclerView mOrderItemsRecyclerView;
    private TextView mOrderSubtotalTextView;
    private TextView mOrderDiscountLabelTextView;
    private TextView mOrderDiscountTextView;
    private TextView mOrderTaxTextView;
    private TextView mOrderTotalTextView;
    private View mCloseShoppingCartButton;
    private View mClearOrderButton;
    private View mCheckOutButton;
    private View mDiscountsButton;
    private View mContainerView;

    public void setOrder(DBOrder order) {
        mOrder = order;
        invalidateView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Compact when the setting is on or the screen is narrower than 960 dp.
        boolean compactLayout = Settings.isSelfOrderingCartCompactModeEnabled()
            || getResources().getConfiguration().screenWidthDp < 960;

        int layoutResId = compactLayout ? R.layout.fragment_so_shopping_cart_compact : R.layout.fragment_so_shopping_cart;
        View view = inflater.inflate(layoutResId, container, false);

        View cartPanel = view.findViewById(R.id.cart_panel);
        // At 960 dp or wider, a layout with a cart panel gets a fixed width of 592 dp in pixels,
        // for example 1184 px at density 2.0; this applies even when the compact setting chose the
        // compact layout.
        if (cartPanel != null && getResources().getConfiguration().screenWidthDp >= 960) {
            ViewGroup.LayoutParams lp = cartPanel.getLayoutParams();
            lp.width = (int) (592.0f * getResources().getDisplayMetrics().density);
            cartPanel.setLayoutParams(lp);
        }

        mOrderItemsRecyclerView = view.findViewById(R.id.order_items_recycler_view);
        mOrderSubtotalTextView = view.findViewById(R.id.order_subtotal);
        mOrderDiscountLabelTextView = view.findViewById(R.id.order_discount_label);
        mOrderDiscountTextView = view.findViewById(R.id.order_discount);
        mOrderTaxTextView = view.findViewById(R.id.order_tax);
        mOrderTotalTextView = view.findViewById(R.id.order_total);
        mContainerView = view.findViewById(R.id.container);

        mOrderItemsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        mCloseShoppingCartButton = view.findViewById(R.id.close_button);
        mClearOrderButton = view.findViewById(R.id.clear_order_button);
        mDiscountsButton = view.findViewById(R.id.add_discount_button);
        mCheckOutButton = view.findViewById(R.id.check_out_button);

        mCloseShoppingCartButton.setOnClickListener(this);
        mClearOrderButton.setOnClickListener(this);
        mDiscountsButton.setOnClickListener(this);
        mCheckOutButton.setOnClickListener(this);
        // Container taps reach onClick, which has no branch for the container, so they call no
        // listener method.
        mContainerView.setOnClickListener(this);

        invalidateView();

        return view;
    }

    @Override
    public void onClick(View v) {
        // Without a listener every tap is ignored.
        if (getListener() == null) {
            return;
        }

        if (v == mCloseShoppingCartButton) {
            getListener().onCloseShoppingCart();
        }

        if (v == mClearOrderButton) {
            getListener().onClearOrder();
        }

        if (v == mDiscountsButton) {
            getListener().onShowDiscounts();
        }

        if (v == mCheckOutButton) {
            // Checkout hands over the fragment's current order.
            getListener().onCheckOut(mOrder);
        }
    }

    public void invalidateView() {
        // The recycler view check stands in for whether onCreateView has run, since all these
        // views are bound there.
        if (mOrder != null && mOrderItemsRecyclerView != null) {
            mOrderSubtotalTextView.setText(Money.formatCurrency(mOrder.getSubTotalExclTax()));
            mOrderTaxTextView.setText(Money.formatCurrency(mOrder.getTaxAmount()));
            mOrderDiscountTextView.setText(Money.formatCurrency(mOrder.getDiscount()));
            mOrderTotalTextView.setText(Money.formatCurrency(mOrder.getCustomerTotal()));

            // The discount amount and its label are both shown only for a non-zero discount; the
            // label copies the amount's visibility.
            boolean hasDiscount = mOrder.getDiscount() != 0;
            mOrderDiscountTextView.setVisibility(hasDiscount ? View.VISIBLE : View.GONE);
            mOrderDiscountLabelTextView.setVisibility(mOrderDiscountTextView.getVisibility());

            // A new adapter per redraw, so the list is filtered again from the order's current
            // items.
            mOrderItemsRecyclerView.setAdapter(new OrderItemsAdapter(mOrder));
            // The discounts button stays hidden whenever the order is shown.
            mDiscountsButton.setVisibility(View.GONE);
        }
    }

    private class OrderItemsAdapter extends RecyclerView.Adapter<OrderItemsAdapter.ViewHolder> {
        private final DBOrder mOrder;
        /**
         * Null until the data observer first runs; getItemCount and onBindViewHolder depend on it
         * being filled.
         */
        private List<DBOrderItem> mOrderItems;
        private final ReceiptSettings mReceiptSettings = new ReceiptSettings(ReceiptSettings.RenderMode.DISPLAY);

        // Meal sides are shown under their meal, so only meals and standalone items are listed
        private final RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                mOrderItems = ListHelper.filter(mOrder.getItems(), new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
                    @Override
                    public Boolean getItem(DBOrderItem item) {
                        // Example: a meal in group 3 and its two sides in group 3 produce one row,
                        // for the meal, while an item with no group keeps its own row.
                        return item.isMeal || item.mealGroupNumber == null;
                    }
                });
            }
        };

        public OrderItemsAdapter(DBOrder order) {
            this.mOrder = order;
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);

            // Registering before the notify below makes that notification fill mOrderItems as soon
            // as the adapter attaches.
            registerAdapterDataObserver(mDataObserver);

            this.notifyDataSetChanged();
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            super.onDetachedFromRecyclerView(recyclerView);

            // Unregistering on detach stops a discarded adapter from refiltering.
            unregisterAdapterDataObserver(mDataObserver);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_so_order_item, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final DBOrderItem item = mOrderItems.get(position);

            holder.mItemTitleTextView.setText(item.getDisplayName());

            holder.mItemImageView.setImageUrl(item.getImageUrl(), ImageLoadingManager.getImageLoader());
            holder.mItemQuantityTextView.setText(item.formatQuantity());

            // A total of 0 is treated as not yet computed and is recalculated before use.
            if (item.total == 0.0) {
                item.recalculateTotal(true);
            }

            List<DBOrderItem> mealSideOrderItems = item.isMeal
                ? mOrder.getMealSidesItems(item.mealGroupNumber)
                : new ArrayList<DBOrderItem>();

            ListHelper.ItemDelegate<DBOrderItem, Double> getSideItemTotal = new ListHelper.ItemDelegate<DBOrderItem, Double>() {
                @Override
                public Double getItem(DBOrderItem item) {
                    if (item.total == 0) {
                        item.recalculateTotal(true);
                    }

                    return item.total;
                }
            };

            double mealSidesTotal = ListHelper.sumDouble(mealSideOrderItems, getSideItemTotal);
            double displayTotal = item.getVisibleTotal();
            // Only meals add their sides; example: a meal showing 7.00 with sides of 1.50 and 0.50
            // displays 9.00.
            double total = item.isMeal ? displayTotal + mealSidesTotal : displayTotal;

            holder.mItemTotalTextView.setText(Money.formatCurrency(total));

            String modifiers = item.getMenuModifiersDescription(mReceiptSettings);
            holder.mModifiersTextView.setText(modifiers);
            holder.mModifiersTextView.setVisibility(TextUtils.isEmpty(modifiers) ? View.GONE : View.VISIBLE);

            // Each side becomes one line of quantity, name, any modifiers in brackets and any
            // price, with lines joined by newlines.
            String sidesText = "";
            if (item.isMeal) {
                List<DBOrderItem> mealSides = mOrder.getMealSidesItems(item.mealGroupNumber);
                for (DBOrderItem mealItem : mealSides) {
                    if (!sidesText.isEmpty()) {
                        sidesText += "\n";
                    }
                    sidesText += String.format("%sx    ", mealItem.formatQuantity());
                    sidesText += mealItem.getDisplayName();

                    String localSideModifiers = mealItem.getMenuModifiersDescription(mReceiptSettings);
                    if (!TextUtils.isEmpty(localSideModifiers)) {
                        // Collapses runs of whitespace, including line breaks, to single spaces so
                        // a side's modifiers stay on its line.
                        String txt = localSideModifiers.replaceAll("\\s+", " ").trim();
                        sidesText += String.format(" (%s)", txt);
                    }

                    if (mealItem.total == 0) {
                        mealItem.recalculateTotal(true);
                    }

                    // After zero totals are recalculated, only sides with a positive total show a
                    // price, so free sides show none.
                    if (mealItem.total > 0) {
                        sidesText += String.format(" @ %s", Money.formatCurrency(mealItem.getVisibleTotal()));
                    }
                }
            }

            holder.mMealItemsTextView.setText(sidesText);
            holder.mMealItemsTextView.setVisibility(TextUtils.isEmpty(sidesText) ? View.GONE : View.VISIBLE);

            // Click listeners are set again on every bind so they capture the item for this
            // position.
            holder.mRemoveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getListener() != null) {
                        getListener().onDeleteOrderItem(item);
                    }
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getListener() != null) {
                        getListener().onClickOrderItem(item);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Needs the observer to have run once, which onAttachedToRecyclerView triggers.
            return mOrderItems.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final NetworkImageView mItemImageView;
            final TextView mItemTitleTextView;
            final TextView mItemQuantityTextView;
            final TextView mItemTotalTextView;
            final View mRemoveButton;
            final TextView mModifiersTextView;
            final TextView mMealItemsTextView;

            ViewHolder(View view) {
                super(view);

                mItemImageView = view.findViewById(R.id.order_item_image);
                mItemTitleTextView = view.findViewById(R.id.order_item_title);
                mItemQuantityTextView = view.findViewById(R.id.order_item_quantity);
                mItemTotalTextView = view.findViewById(R.id.order_item_total);
                mRemoveButton = view.findViewById(R.id.order_item_remove_button);
                mModifiersTextView = view.findViewById(R.id.order_item_modifiers);
                mMealItemsTextView = view.findViewById(R.id.meal_items);
            }
        }
    }

    @Override
    public EventListener getListener() {
        // A listener that does not implement this interface makes the cast throw
        // ClassCastException.
        return (EventListener) super.getListener();
    }

    public interface EventListener extends ICFragment.EventListener {
        void onClickOrderItem(DBOrderItem orderItem);
        void onDeleteOrderItem(DBOrderItem orderItem);
        void onClearOrder();

        void onShowDiscounts();

        void onCloseShoppingCart();

        void onCheckOut(DBOrder order);
    }
}
