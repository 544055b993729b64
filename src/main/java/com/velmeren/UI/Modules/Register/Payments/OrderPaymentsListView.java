/*
 * Shows an order's payments in a height-limited list and passes row taps, long presses and delete
 * presses to an EventListener. The rows are the order's payments followed by any additional
 * payments, optionally run through a filter delegate. getPayments builds that list lazily and
 * caches it until invalidateViews clears it. The inner PaymentsAdapter reads the cached list for
 * counts, items and row views. It also asks the listener whether a payment is in process and
 * whether refunds should be shown negated. Setting the order or the additional payments does not
 * clear the cache, so invalidateViews must follow before the change shows.
 */
package com.velmeren.UI.Modules.Register.Payments;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.DBDiscount;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.LimitedHeightList;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class OrderPaymentsListView extends LimitedHeightList {

    /**
     * Global switch for delete buttons; a row still shows one only when its payment method allows
     * cancelling and the payment is neither in process nor void.
     */
    private boolean mShouldShowDeleteButtons = true;
    private DBOrder mOrder;
    /**
     * Cached merged and filtered list; null means getPayments rebuilds it on its next call.
     */
    private List<DBPayment> mPayments;
    private List<DBPayment> mAdditionalPayments;
    /**
     * Applied to the merged list only while the cached list is being rebuilt.
     */
    private ListHelper.ItemDelegate<DBPayment, Boolean> mItemFilterDelegate;

    public interface EventListener {
        boolean isPaymentInProcess(DBPayment payment);
        boolean isOriginalMode();
        void onPaymentClick(DBPayment payment, OrderPaymentsListView sender);
        void onPaymentLongClick(DBPayment payment, OrderPaymentsListView sender);
        void onPaymentDelete(DBPayment payment, OrderPaymentsListView sender);
    }

    EventListener mEventListener;
    public EventListener getListener() {
        return mEventListener;
    }

    /**
     * Ignores a repeat of the same listener. Row handlers capture the listener when a row is
     * bound, so invalidateViews rebinds the rows with the new one. A null listener also clears the
     * list-level item click listeners.
     */
    public void setListener(final EventListener listener) {
        if (mEventListener == listener) {
            return;
        }

        mEventListener = listener;

        if (listener == null) {
            setOnItemClickListener(null);
            setOnItemLongClickListener(null);
        }

        invalidateViews();
    }

    public DBOrder getOrder() {
        return mOrder;
    }

    public void setOrder(final DBOrder order) {
        mOrder = order;
    }

    public void setItemFilterDelegate(final ListHelper.ItemDelegate<DBPayment, Boolean> delegate) {
        mItemFilterDelegate = delegate;
        invalidateViews();
    }

    public OrderPaymentsListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        instanceInitialize(attrs);
    }

    private void instanceInitialize(final AttributeSet attrs) {
        setAdapter(new PaymentsAdapter());
    }

    /**
     * Returns null when no order is set, which the adapter treats as zero rows. Otherwise the list
     * is built once: order payments first, then additional payments, then the filter. For example,
     * 2 order payments and 1 additional payment with no filter give 3 rows in that order.
     */
    private List<DBPayment> getPayments() {
        final DBOrder order = getOrder();
        if (order == null) {
            return null;
        }

        if (mPayments == null) {
            mPayments = new ArrayList<>();
            mPayments.addAll(order.getPayments());
            mPayments.addAll(getAdditionalPayments());
            if (mItemFilterDelegate != null) {
                mPayments = ListHelper.filter(mPayments, mItemFilterDelegate);
            }
        }

        return mPayments;
    }

    @Override
    public void invalidateViews() {
        super.invalidateViews();
        // Dropping the cache makes the next getPayments call rebuild the list from the current
        // order, additional payments and filter.
        mPayments = null;
    }

    /**
     * Returns null instead of throwing when the index is out of range or no order is set.
     */
    private DBPayment getPaymentAt(final int index) {
        final List<DBPayment> payments = getPayments();
        if (payments == null) {
            return null;
        }

        try {
            return payments.get(index);
        } catch (IndexOutOfBoundsException ex) {
            return null;
        }
    }

    public void setShouldShowDeleteButtons(boolean shouldShowDeleteButtons) {
        mShouldShowDeleteButtons = shouldShowDeleteButtons;
    }

    public boolean shouldShowDeleteButtons() {
        return mShouldShowDeleteButtons;
    }

    /**
     * Creates an empty list on first use so getPayments can always append it.
     */
    public List<DBPayment> getAdditionalPayments() {
        if (mAdditionalPayments == null) {
            mAdditionalPayments = new ArrayList<>();
        }
        return mAdditionalPayments;
    }

    /**
     * Null is accepted; the getter then replaces it with a new empty list.
     */
    public void setAdditionalPayments(List<DBPayment> additionalPayments) {
        mAdditionalPayments = additionalPayments;
    }

    public class PaymentsAdapter extends BaseAdapter {

        PaymentsAdapter() {
        }

        @Override
        public int getCount() {
            final List<DBPayment> payments = getPayments();
            if (payments == null) {
                return 0;
            }
            return payments.size();
        }

        /**
         * Uses the payment's mobileId as the row id, matching hasStableIds returning true.
         */
        @Override
        public long getItemId(int position) {
            return getItem(position).mobileId;
        }

        @Override
        public DBPayment getItem(final int index) {
            final List<DBPayment> payments = getPayments();
            if (payments == null) {
                return null;
            }

            return payments.get(index);
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(final int position, final View cellView, final ViewGroup viewGroup) {
            View view = cellView;
            // Rows are recycled; a new row is inflated only when none is offered, and the
            // ViewHolder is always read back from the tag.
            if (view == null) {
                view = inflateViews(viewGroup);
            }

            final ViewHolder viewHolder = (ViewHolder) view.getTag();
            final DBPayment payment = getItem(position);
            final PaymentMethod paymentMethod = payment.getPaymentMethod();
            final EventListener listener = getListener();

            // Offline payments get a localized offline suffix in parentheses after the method
            // name.
            String paymentDescription = payment.getMethodName();
            if (payment.isOffline) {
                paymentDescription = String.format("%s (%s)",
                        paymentDescription, LocalizationManager.getString(R.string.app_general_offline));
            }
            viewHolder.methodTextView.setText(paymentDescription);

            String paymentDetails = payment.getPaymentDetails();

            if (payment.isVoid()) {
                paymentDetails += "\n" + LocalizationManager.getString(R.string.will_be_voided_suffix);
            }

            // The shown amount includes overpayment, e.g. 20.00 paid plus 5.00 over shows 25.00.
            // In original mode a refund of that payment shows -25.00.
            double paymentAmount = payment.paymentAmount + payment.overPaymentAmount;

            if (listener != null && listener.isOriginalMode() && payment.isRefund()) {
                paymentAmount = -paymentAmount;
            }

            DBOrder order = getOrder();
            if (order != null) {
                // A discount linked to this payment overrides the displayed amount
                DBDiscount appliedDiscount = ListHelper.firstOrDefault(getOrder().getAppliedDiscounts(), new ListHelper.ItemDelegate<DBDiscount, Boolean>() {
                    @Override
                    public Boolean getItem(DBDiscount item) {
                        return Objects.equals(item.paymentMobileId, payment.mobileId);
                    }
                });

                // The discount amount replaces the computed amount as is, so the refund negation
                // above does not apply to it.
                if (appliedDiscount != null) {
                    paymentAmount = appliedDiscount.amount;
                }
            }

            viewHolder.amountTextView.setText(Money.formatCurrency(paymentAmount));

            viewHolder.descriptionTextView.setText(paymentDetails);

            // The handlers capture this row's payment and the listener read at bind time. They do
            // nothing while the list is disabled or no listener is set.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (OrderPaymentsListView.this.isEnabled() && listener != null) {
                        listener.onPaymentClick(payment, OrderPaymentsListView.this);
                    }
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (OrderPaymentsListView.this.isEnabled() && listener != null) {
                        listener.onPaymentLongClick(payment, OrderPaymentsListView.this);
                    }
                    // Always consumes the long press, even when disabled, so no ordinary click
                    // fires after it.
                    return true;
                }
            });

            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (OrderPaymentsListView.this.isEnabled() && listener != null) {
                        listener.onPaymentDelete(payment, OrderPaymentsListView.this);
                    }
                }
            });

            // A delete button needs a known payment method that reports this payment as cancelable
            // for this order.
            final boolean hasDeleteButton = paymentMethod != null && paymentMethod.isCancelable(order, payment);
            final boolean isInProcess = listener != null && listener.isPaymentInProcess(payment);

            boolean shouldShowDeleteButton =
                    shouldShowDeleteButtons() &&
                    hasDeleteButton &&
                    !isInProcess;

            // Voided payments never show delete, whatever the other conditions.
            shouldShowDeleteButton &= !payment.isVoid();

            final boolean hasDescription = !TextUtils.isEmpty(paymentDetails);

            viewHolder.deleteButton.setVisibility(shouldShowDeleteButton ? View.VISIBLE : View.GONE);
            // The progress bar shows while the listener reports the payment in process, which also
            // hides the delete button.
            viewHolder.progressBar.setVisibility(isInProcess ? View.VISIBLE : View.GONE);
            // The description line collapses when the details text is empty.
            viewHolder.descriptionTextView.setVisibility(hasDescription ? View.VISIBLE : View.GONE);

            return view;
        }

        /**
         * Inflates item_payment without attaching it and stores a ViewHolder in the tag, so
         * recycled rows skip the findViewById lookups.
         */
        private View inflateViews(final ViewGroup viewGroup) {
            final LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
            View view = layoutInflater.inflate(R.layout.item_payment, viewGroup, false);

            ViewHolder viewHolder = new ViewHolder();

            viewHolder.methodTextView = view.findViewById(R.id.methodTextView);
            viewHolder.descriptionTextView = view.findViewById(R.id.descriptionTextView);
            viewHolder.amountTextView = view.findViewById(R.id.amountTextView);
            viewHolder.deleteButton = view.findViewById(R.id.deleteButton);
            viewHolder.progressBar = view.findViewById(R.id.operationProgressBar);

            view.setTag(viewHolder);
            return view;
        }

        class ViewHolder {
            TextView methodTextView;
            TextView descriptionTextView;
            TextView amountTextView;
            Button deleteButton;
            ProgressBar progressBar;
        }
    }
}
