/*
 * Shows a self-checkout cart: a list of the order's items, a column of five totals rows, a
 * customer button and a single row of payment methods. The order comes in through setOrder and is
 * read only on demand. invalidateShoppingCart is the refresh step; it rebinds the item list, fills
 * the totals, sets the customer text and resizes the payment grid, and it returns early while no
 * view exists. onCreateView builds the totals rows once, in a fixed order that invalidateTotals
 * reads back by child index. Payment-method taps and item delete taps go to the host through
 * getListener.
 */
package com.velmeren.UI.Modules.SelfCheckout.Subpages;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBGiftCard;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.Helpers.ICAppearanceManager;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.List;

public class ShoppingCartFragment extends ICFragment {
    private Button mCustomerButton;
    private LinearLayout mOrderTotalsContainer;
    private ListView mOrderItemsListView;
    private TextView mPaymentInfoTextView;
    private GridView mPaymentMethodsGridView;

    /**
     * Read by the payment adapter on every lookup, by setupAdapters and by invalidateShoppingCart.
     * invalidateShoppingCart dereferences it once a view exists, so setOrder must have supplied an
     * order before the first refresh.
     */
    private DBOrder mOrder;

    /**
     * Only stores the reference; nothing on screen changes until invalidateShoppingCart runs.
     */
    public void setOrder(DBOrder order) {
        mOrder = order;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_selfcheckout_shopping_cart, container, false);

        mCustomerButton = (Button) fragmentView.findViewById(R.id.customerButton);
        mOrderItemsListView = (ListView) fragmentView.findViewById(R.id.orderItemsListView);
        mOrderTotalsContainer = (LinearLayout) fragmentView.findViewById(R.id.orderTotalsContainer);
        mPaymentInfoTextView = (TextView) fragmentView.findViewById(R.id.paymentInfoTextView);
        mPaymentMethodsGridView = (GridView) fragmentView.findViewById(R.id.paymentMethodsGridView);

        PaymentMethodsAdapter adapter = new PaymentMethodsAdapter();
        // One column per available method puts every method in a single row. The count is taken
        // when the view is created and again on each cart refresh, from the order held then.
        mPaymentMethodsGridView.setNumColumns(adapter.getMethodsAvailable().size());
        mPaymentMethodsGridView.setAdapter(adapter);

        // The adapter item at the tapped position is the PaymentMethod itself. With no listener
        // attached, the tap is dropped.
        mPaymentMethodsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final PaymentMethod paymentMethod = (PaymentMethod)parent.getAdapter().getItem(position);

                if(getListener() != null) {
                    getListener().onPaymentMethodSelected(paymentMethod);
                }
            }
        });

        // The totals rows must exist before any invalidateTotals call. Their amounts stay blank
        // until the first refresh.
        createTotalItems(fragmentView);

        return fragmentView;
    }

    /**
     * Adds nine children in order: subtotal 0, separator 1, discount 2, separator 3, tax 4,
     * separator 5, total 6, separator 7, paid 8. invalidateTotals addresses these indices
     * directly, so adding, removing or reordering rows here must be matched there.
     */
    private void createTotalItems(View fragmentView){
        createTotalView(fragmentView,LocalizationManager.getString(R.string.receipt_subtotal));
        createTotalSeparatorView(fragmentView);
        createTotalView(fragmentView,LocalizationManager.getString(R.string.receipt_discount));
        createTotalSeparatorView(fragmentView);
        createTotalView(fragmentView,LocalizationManager.getString(R.string.receipt_tax));
        createTotalSeparatorView(fragmentView);
        createTotalView(fragmentView,LocalizationManager.getString(R.string.receipt_total));
        createTotalSeparatorView(fragmentView);
        createTotalView(fragmentView,LocalizationManager.getString(R.string.receipt_paid));
    }

    /**
     * The row is inflated against the container but not attached, so it gets the container's
     * layout params and is then added explicitly. The shared row layout's switch is hidden because
     * these rows are display only. setTextSize(float) takes sp. The sum text stays empty until
     * invalidateTotals fills it.
     */
    private void createTotalView(View fragmentView, String text){

        View totalItemView = LayoutInflater.from(fragmentView.getContext()).inflate(R.layout.item_of_orders_total_self_checkout, mOrderTotalsContainer, false);

        TextView totalNameTextView = totalItemView.findViewById(R.id.totalNameTextView);
        SwitchCompat switchControl = totalItemView.findViewById(R.id.switch_control);
        TextView totalSumTextView = totalItemView.findViewById(R.id.totalSumTextView);

        switchControl.setVisibility(View.GONE);
        totalNameTextView.setTextSize(30);
        totalSumTextView.setTextSize(30);
        totalNameTextView.setText(text);

        mOrderTotalsContainer.addView(totalItemView);
    }

    /**
     * Makes a full-width divider 1 pixel high (pixels, not dp) in the theme's primary color.
     */
    private void createTotalSeparatorView(View fragmentView){
        View view = new View(fragmentView.getContext());
        view.setBackgroundColor(getResources().getColor(com.velmeren.isskit.R.color.ic_theme_primary_color));
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        mOrderTotalsContainer.addView(view);
    }

    /**
     * Keeps no list of its own. getCount, getItem and getItemId each re-query
     * getMethodsAvailableForSelfCheckout with the current mOrder, so after setOrder the contents
     * follow the new order on the next redraw.
     */
    private class PaymentMethodsAdapter extends BaseAdapter {

        public List<PaymentMethod> getMethodsAvailable() {
            return PaymentMethod.getMethodsAvailableForSelfCheckout(mOrder);
        }

        @Override
        public int getCount() {
            return getMethodsAvailable().size();
        }

        @Override
        public PaymentMethod getItem(int position) {
            return getMethodsAvailable().get(position);
        }

        @Override
        public long getItemId(int position) {
            // The method's type id serves as the row id. Because hasStableIds returns true, the
            // grid treats equal type ids as the same item across data changes.
            return getItem(position).type.getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A new view is inflated only when there is no recycled one. The holder on its tag
            // avoids calling findViewById again for each bind.
            if(convertView == null)
            {
                convertView = inflateViews(parent);
            }
            ViewHolder holder = (ViewHolder)convertView.getTag();
            PaymentMethod paymentMethod = getItem(position);

            holder.iconView.setText(paymentMethod.getIconResId());
            holder.textView.setText(paymentMethod.getDescription());

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        private View inflateViews(ViewGroup parent) {
            LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.selfcheckout_item_payment_method, parent, false);

            ViewHolder holder = new ViewHolder();
            holder.iconView = (MaterialGlyphView) itemLayout.findViewById(R.id.iconView);
            holder.textView = (TextView) itemLayout.findViewById(R.id.textView);

            itemLayout.setTag(holder);

            return itemLayout;
        }

        protected class ViewHolder
        {
            public MaterialGlyphView iconView;
            public TextView textView;
        }
    }

    /**
     * Holds its own order reference, fixed at construction. setupAdapters therefore builds a new
     * instance on every refresh so that the list sees the order that is current then.
     */
    public static class OrderItemsAdapter extends BaseAdapter {

        public DBOrder getOrder() {
            return mOrder;
        }

        private final Context mContext;
        private final DBOrder mOrder;
        private EventListener mListener;

        public interface EventListener  extends ICFragment.EventListener {
            void onDeleteButtonPressed(final int position, DBOrderItem item);
        }

        public OrderItemsAdapter(Context context, DBOrder order)
        {
            mContext = context;
            mOrder = order;
        }

        @Override
        public int getCount() {
            // A null order gives an empty list. getItem and getItemId are called only for
            // positions below this count, so they are not reached in that case.
            if(mOrder == null)
                return 0;

            return mOrder.getItems().size();
        }

        @Override
        public DBOrderItem getItem(int position) {
            return mOrder.getItems().get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item's mobileId is the row id, declared stable by hasStableIds.
            return getItem(position).mobileId;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            if(convertView == null)
            {
                convertView = inflateViews(parent);
            }
            ViewHolder holder = (ViewHolder)convertView.getTag();
            final DBOrderItem item = getItem(position);
            // The attribute text is built with a default ReceiptSettings. When it is empty the
            // description view is hidden, so the row shows no blank line.
            final String itemDescription = item.getAttributesDescription(new ReceiptSettings());

            holder.productNameTextView.setText(item.name);
            holder.totalTextView.setText(Money.formatCurrency(item.total));
            holder.descriptionTextView.setText(itemDescription);
            holder.descriptionTextView.setVisibility(TextUtils.isEmpty(itemDescription) ? View.GONE : View.VISIBLE);

            int textColor = ICAppearanceManager.colorFromCurrentTheme(mContext, com.velmeren.isskit.R.attr.ic_theme_colored_text_color);
            holder.productNameTextView.setTextColor(textColor);
            holder.totalTextView.setTextColor(textColor);
            holder.descriptionTextView.setTextColor(textColor);

            // 0 is a fully transparent color. It clears any background left on a recycled row.
            convertView.setBackgroundColor(0);

            // The click listener is set again on every bind, so a recycled row's button reports
            // this position and item rather than those of the row it showed before. The
            // camera-operation view is shown even when no listener is attached.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.itemCameraOperationView.setVisibility(View.VISIBLE);
                    if(mListener != null){
                        mListener.onDeleteButtonPressed(position, item);
                    }
                }
            });
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Looks up the row's views once per inflation and caches them in a holder stored as the
         * view's tag, which getView reads back.
         */
        private View inflateViews(ViewGroup parent) {
            View itemLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.selfcheckout_item_of_order, parent, false);

            ViewHolder holder = new ViewHolder();
            holder.itemCameraOperationView = itemLayout.findViewById(R.id.itemCameraOperationView);
            holder.productNameTextView = (TextView) itemLayout.findViewById(R.id.productNameTextView);
            holder.descriptionTextView = (TextView) itemLayout.findViewById(R.id.extendedDescriptionTextView);
            holder.totalTextView = (TextView) itemLayout.findViewById(R.id.totalTextView);
            holder.deleteButton = (TextView) itemLayout.findViewById(R.id.deleteButton);

            itemLayout.setTag(holder);

            return itemLayout;
        }

        protected class ViewHolder
        {
            public TextView deleteButton;
            public View itemCameraOperationView;
            public TextView productNameTextView;
            public TextView descriptionTextView;
            public TextView totalTextView;
        }

        public void setListener(EventListener listener)
        {
            try {
                mListener = listener;
            } catch (ClassCastException e) {
                throw new ClassCastException(listener.toString() + " must implement EventListener");
            }
        }
    }

    /**
     * Contract the host must implement: it receives the chosen payment method and the position and
     * item of a deleted line.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onPaymentMethodSelected(PaymentMethod paymentMethod);
        void onDeleteButtonPressed(final int position, DBOrderItem item);
    }

    /**
     * Casts the base listener. A host that is not a ShoppingCartFragment.EventListener causes a
     * ClassCastException here when a callback fires.
     */
    @Override
    public ShoppingCartFragment.EventListener getListener() {
        return (EventListener)super.getListener();
    }

    public void clearSelections() {
    }

    /**
     * Order of steps: totals and customer text are set first. The item adapter is then replaced,
     * visible rows are redrawn, and the payment grid is resized and refreshed before the
     * visibility of the payment views is set.
     */
    public void invalidateShoppingCart() {
        // Before onCreateView, or after the view is destroyed, there are no widgets to update, so
        // the call does nothing.
        if(getView() == null) {
            return;
        }

        invalidateTotals(mOrder.getSubTotalExclTax(), mOrder.getDiscount(), mOrder.getTaxAmount(), mOrder.getTotal(), mOrder.getPaidTotal());
        invalidateCustomerText(mOrder.getCustomer());

        setupAdapters();

        mOrderItemsListView.invalidateViews();
        // An empty cart hides both the payment grid and the payment info text, so no payment
        // method can be picked for an order with no items.
        boolean hasItems = !mOrder.getItems().isEmpty();
        PaymentMethodsAdapter methodsAdapter = (PaymentMethodsAdapter) mPaymentMethodsGridView.getAdapter();
        // The number of available methods may depend on the order, so the single-row column count
        // is recomputed before notifyDataSetChanged.
        mPaymentMethodsGridView.setNumColumns(methodsAdapter.getMethodsAvailable().size());
        methodsAdapter.notifyDataSetChanged();
        mPaymentMethodsGridView.setVisibility(hasItems ? View.VISIBLE : View.GONE);
        mPaymentInfoTextView.setVisibility(!hasItems ? View.GONE : View.VISIBLE);
    }

    /**
     * Does nothing until onCreateView has found the list view. Delete taps from the new adapter go
     * through this fragment's private onDeleteButtonPressed to the host listener.
     */
    public void  setupAdapters(){
        if(mOrderItemsListView != null){
            OrderItemsAdapter adapter = new OrderItemsAdapter(mOrderItemsListView.getContext(), mOrder);
            adapter.setListener(new OrderItemsAdapter.EventListener() {
                @Override
                public void onDeleteButtonPressed(final int position, DBOrderItem item) {
                    ShoppingCartFragment.this.onDeleteButtonPressed(position, item);
                }
            });
            mOrderItemsListView.setAdapter(adapter);
        }
    }

    private void onDeleteButtonPressed(final int position, DBOrderItem item){
        if(getListener() != null){
            getListener().onDeleteButtonPressed(position, item);
        }
    }

    /**
     * Index mapping: sub 0, disc 2, tax 4, total 6, paid 8. The values are formatted with
     * Money.formatCurrency.
     */
    private void invalidateTotals(double sub, double disc, double tax, double total, double paid){
        // Total rows sit at even indices, separators at odd indices between them
        ((TextView)mOrderTotalsContainer.getChildAt(0).findViewById(R.id.totalSumTextView)).setText(Money.formatCurrency(sub));
        ((TextView)mOrderTotalsContainer.getChildAt(2).findViewById(R.id.totalSumTextView)).setText(Money.formatCurrency(disc));
        ((TextView)mOrderTotalsContainer.getChildAt(4).findViewById(R.id.totalSumTextView)).setText(Money.formatCurrency(tax));
        ((TextView)mOrderTotalsContainer.getChildAt(6).findViewById(R.id.totalSumTextView)).setText(Money.formatCurrency(total));
        ((TextView)mOrderTotalsContainer.getChildAt(8).findViewById(R.id.totalSumTextView)).setText(Money.formatCurrency(paid));


        // The comparison is with exactly 0. Example: disc 0 and paid 5 hide children 2 and 3 (the
        // discount row and the separator after it) and show 7 and 8 (the separator before paid and
        // the paid row). The visible sequence is then subtotal, separator, tax, separator, total,
        // separator, paid.
        int discountVisibility = disc != 0 ? View.VISIBLE : View.GONE;
        int paidVisibility = paid != 0 ? View.VISIBLE : View.GONE;

        mOrderTotalsContainer.getChildAt(2).setVisibility(discountVisibility);
        mOrderTotalsContainer.getChildAt(3).setVisibility(discountVisibility);
        mOrderTotalsContainer.getChildAt(7).setVisibility(paidVisibility);
        mOrderTotalsContainer.getChildAt(8).setVisibility(paidVisibility);

    }

    /**
     * The text starts as the localized initial text and is replaced by the customer's full name
     * when the customer is valid. When there is a house account, the balance is appended, giving
     * "name (Balance: amount)" with the amount from Money.formatCurrency.
     */
    public void invalidateCustomerText(DBCustomer dbCustomer) {

        String newText = LocalizationManager.getString(R.string.selfcheckout_customer_initial_text);
        if(DBCustomer.isValidCustomer(dbCustomer)) {
            newText = dbCustomer.fullName;

            DBGiftCard houseAccount = dbCustomer.getHouseAccount();
            if(houseAccount != null) {
                String remainingAmount = Money.formatCurrency(houseAccount.remainingAmount);
                newText = String.format("%s (Balance: %s)", newText, remainingAmount);
            }
        }
        mCustomerButton.setText(newText);

        // When there is no valid customer the button is hidden, so the default text is set but
        // never seen.
        mCustomerButton.setVisibility(!DBCustomer.isValidCustomer(dbCustomer) ? View.GONE : View.VISIBLE);
    }
}
