/*
 * Lists the payment methods available to the current order for self checkout and reports a tapped
 * method to the host. setOrder and onViewCreated both call invalidateView, which returns until the
 * list view exists. Each call then builds a new adapter from
 * PaymentMethod.getMethodsAvailableForSelfCheckout, so the list reflects the latest order.
 * Subclasses can change both the page layout and the row layout through the two resource-id
 * methods.
 */
package com.velmeren.UI.Modules.SelfCheckout.Subpages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.List;

public class PaymentsFragment extends ICFragment {
    /**
     * The host must implement this. The click handler casts the base listener to it.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onPaymentMethodSelected(PaymentMethod paymentMethod);
    }

    protected DBOrder mOrder;
    protected AdapterView mPaymentMethodsView;

    public void setOrder(DBOrder order) {
        mOrder = order;
        invalidateView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);

        mPaymentMethodsView = view.findViewById(R.id.paymentMethodsView);
        mPaymentMethodsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's PaymentMethod comes from the adapter currently set, so the
                // report always matches the list the customer saw.
                PaymentMethod paymentMethod = (PaymentMethod) parent.getAdapter().getItem(position);

                if (getListener() != null) {
                    ((EventListener)getListener()).onPaymentMethodSelected(paymentMethod);
                }
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Covers the case where setOrder ran before the view existed; that earlier call returned
        // without building the list.
        invalidateView();
    }

    /**
     * A replacement layout must contain paymentMethodsView.
     */
    protected int getLayoutResId() {
        return R.layout.fragment_selfcheckout_payments;
    }
    /**
     * A replacement row layout must contain iconView and textView for the view holder.
     */
    protected int getItemLayoutResId() { return R.layout.selfcheckout_item_payment_method; }

    protected void invalidateView() {
        if (mPaymentMethodsView == null) {
            return;
        }

        List<PaymentMethod> availableMethods = PaymentMethod.getMethodsAvailableForSelfCheckout(mOrder);

        PaymentMethodsAdapter adapter = new PaymentMethodsAdapter(availableMethods, getItemLayoutResId());
        // A new adapter is set on each refresh instead of updating the old one.
        mPaymentMethodsView.setAdapter(adapter);
    }

    /**
     * Turns the list of methods into rows, each showing the method's icon glyph and its
     * description.
     */
    public static class PaymentMethodsAdapter extends BaseAdapter {
        private final int mItemResId;
        private final List<PaymentMethod> mAvailableMethods;

        public PaymentMethodsAdapter(List<PaymentMethod> availableMethods, int itemResId) {
            mItemResId = itemResId;
            mAvailableMethods = availableMethods;
        }

        @Override
        public int getCount() {
            return mAvailableMethods.size();
        }

        @Override
        public PaymentMethod getItem(int position) {
            return mAvailableMethods.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the method type's id, so two methods with the same type get the same
            // id.
            return getItem(position).type.getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only views created by inflateViews carry a ViewHolder tag, so a recycled convertView
            // always has one to reuse.
            if (convertView == null) {
                convertView = inflateViews(parent);
            }

            ViewHolder holder = (ViewHolder)convertView.getTag();

            PaymentMethod method = getItem(position);
            // The icon is a glyph view, so it receives a string resource through setText.
            holder.iconView.setText(method.getIconResId());
            holder.textView.setText(method.getDescription());

            return convertView;
        }

        private View inflateViews(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(mItemResId, parent, false);

            ViewHolder holder = new ViewHolder();
            holder.iconView = view.findViewById(R.id.iconView);
            holder.textView = view.findViewById(R.id.textView);
            view.setTag(holder);
            return view;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        protected static class ViewHolder {
            public MaterialGlyphView iconView;
            public TextView textView;
        }
    }
}
