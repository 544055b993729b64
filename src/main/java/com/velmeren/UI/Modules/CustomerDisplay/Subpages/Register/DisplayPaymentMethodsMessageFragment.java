/*
 * Shows the customer the balance due, with the amount tinted in the theme accent color, and, while
 * money is still owed, a grid of payment methods that carry a discount. The order info is held in
 * one field and rendered by invalidateView, which both setOrderInfo and onViewCreated call, so
 * info supplied before the view exists is still shown once it is created. The grid is filled by a
 * nested BaseAdapter that inflates one cell per payment method and reuses cells through a holder
 * kept in the view's tag.
 */
package com.velmeren.UI.Modules.CustomerDisplay.Subpages.Register;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.velmeren.Helpers.ICAppearanceManager;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.UI.Modules.CustomerDisplay.Order.OrderInfo;
import com.velmeren.UI.Modules.CustomerDisplay.Order.PaymentMethodInfo;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.isskit.Helpers.AppearanceManager;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.List;

public class DisplayPaymentMethodsMessageFragment extends ICFragment {

    /**
     * Source for every render; while it is null the views are left untouched.
     */
    private OrderInfo mOrderInfo;
    private TextView mTitleTextView;
    private TextView mDiscountInfoTextView;
    private GridView mDiscountedPaymentsGridView;

    @Nullable
    public OrderInfo getOrderInfo() {
        return mOrderInfo;
    }

    /**
     * Can be called before the view is created: invalidateView then returns early and
     * onViewCreated renders the info later.
     */
    public void setOrderInfo(@Nullable OrderInfo orderInfo) {
        mOrderInfo = orderInfo;
        invalidateView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_customer_display_payment_message_fragment, container, false);

        mTitleTextView = rootView.findViewById(R.id.title_text_view);
        mDiscountInfoTextView = rootView.findViewById(R.id.discount_info_text_view);
        mDiscountedPaymentsGridView = rootView.findViewById(R.id.discountedPaymentMethodsGridView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ICAppearanceManager.updateTextSizes(view);
        invalidateView();
    }

    /**
     * Returns early until both the view and the order info exist, so setOrderInfo and
     * onViewCreated can run in either order and the last one to run renders.
     */
    public void invalidateView() {
        final OrderInfo orderInfo = getOrderInfo();
        if (getView() == null || orderInfo == null) {
            return;
        }

        // The formatted amount is put into a localized template and then searched for again to
        // find which characters to color.
        final String formattedBalance = Money.formatCurrency(orderInfo.getBalanceDue());
        final String text = LocalizationManager.getString(R.string.customer_display_balance_due, formattedBalance);
        final SpannableString ss = new SpannableString(text);

        // indexOf finds the first match; if the template text does not contain the amount verbatim
        // it gives -1 and the span is skipped, leaving the title uncolored.
        int startIndex = text.indexOf(formattedBalance);
        int endIndex = startIndex + formattedBalance.length();

        if (startIndex >= 0) {
            int color = ContextCompat.getColor(getActivity(), com.velmeren.isskit.R.color.ic_theme_accent_color);
            ss.setSpan(new ForegroundColorSpan(color), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        mTitleTextView.setText(ss);

        List<PaymentMethodInfo> discountedPaymentMethods = orderInfo.getDiscountedPaymentMethods();
        boolean hasDiscountedPayments = discountedPaymentMethods != null && !discountedPaymentMethods.isEmpty();
        // Grid and caption are shown only when there are discounted methods and the balance is
        // above zero; for example, a balance of 0 with three methods hides both.
        int discountedPaymentsVisibility = hasDiscountedPayments && orderInfo.getBalanceDue() > 0
                ? View.VISIBLE
                : View.GONE;

        mDiscountedPaymentsGridView.setVisibility(discountedPaymentsVisibility);
        mDiscountInfoTextView.setVisibility(discountedPaymentsVisibility);

        // The adapter is set whenever the list is non-empty, even when the grid is hidden because
        // nothing is owed.
        if (hasDiscountedPayments) {
            mDiscountedPaymentsGridView.setAdapter(new PaymentMethodsAdapter(discountedPaymentMethods));
            // A single method gets one full-width column; two or more use two columns, so three
            // methods fill a row of two and then a row of one.
            int columnCount = discountedPaymentMethods.size() == 1 ? 1 : 2;
            mDiscountedPaymentsGridView.setNumColumns(columnCount);
        }
    }

    /**
     * Static, so it holds no reference to the fragment and only reads the list it is given.
     */
    private static class PaymentMethodsAdapter extends BaseAdapter {
        protected static class ViewHolder {
            public MaterialGlyphView iconView;
            public TextView textView;
        }

        /**
         * Backs the count, item lookup and ids; the constructor stores the list passed in without
         * copying it.
         */
        private final List<PaymentMethodInfo> mPaymentMethods;

        public PaymentMethodsAdapter(List<PaymentMethodInfo> paymentMethods) {
            this.mPaymentMethods = paymentMethods;
        }

        @Override
        public int getCount() {
            return this.mPaymentMethods.size();
        }

        @Override
        public PaymentMethodInfo getItem(int i) {
            return this.mPaymentMethods.get(i);
        }

        /**
         * Uses the payment method's own id, which hasStableIds declares stays tied to the same
         * item.
         */
        @Override
        public long getItemId(int i) {
            return getItem(i).getId();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A null view means no recycled cell; a new one is inflated with its holder attached
            // as the tag, so the cast below always finds a holder.
            if (view == null) {
                view = inflateViews(viewGroup);
            }

            ViewHolder holder = (ViewHolder) view.getTag();
            PaymentMethodInfo item = getItem(i);

            // The icon is set only when the payment method provides one.
            Integer iconFontCodeValue = item.getIcon();
            if (iconFontCodeValue != null)
                holder.iconView.setIcon(iconFontCodeValue, item.getIconFontName());

            holder.textView.setText( AppearanceManager.stringAdaptedForClumsyAndroidRendering(item.getTitle()));

            return view;
        }

        // PRIVATE METHODS

        private View inflateViews(ViewGroup viewGroup) {
            // Inflates with attachToRoot false because the GridView attaches the returned cell
            // itself.
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View view = inflater.inflate(R.layout.item_discounted_payment_method, viewGroup, false);

            ViewHolder holder = new ViewHolder();
            holder.iconView = view.findViewById(R.id.iconView);
            holder.textView = view.findViewById(R.id.textView);

            view.setTag(holder); // associate the holder with the view for later retrieval
            return view;
        }

        /**
         * Reports ids as stable, relying on getItemId returning the payment method's id.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }
    }
}
