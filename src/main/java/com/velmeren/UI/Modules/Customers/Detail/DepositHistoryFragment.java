/*
 * Shows deposit records in a vertical RecyclerView, each with date, customer, phone, amounts and
 * ticket number, or an empty-state text when there are none. The list must be set through
 * setDepositHistory before onCreateView, because the adapter and both visibilities are built from
 * it once; a later call does not update a created view. Tapping a row sends that record's ticket
 * number, which may be null, to the item click listener.
 */
package com.velmeren.UI.Modules.Customers.Detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.DepositHistoryTask;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DepositHistoryFragment extends ICFragment {

    /**
     * The US locale keeps the month/day/year output fixed whatever the device locale is.
     */
    private static final SimpleDateFormat DISPLAY_DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy", Locale.US);

    /**
     * Starts empty so the isEmpty checks in onCreateView never meet null.
     */
    private List<DepositHistoryTask.DepositHistory> mDepositHistory = Collections.emptyList();
    private OnItemClickListener mItemClickListener;

    public void setDepositHistory(List<DepositHistoryTask.DepositHistory> depositHistory) {
        // A null list becomes empty, which makes the empty-state text show.
        mDepositHistory = (depositHistory != null) ? depositHistory : Collections.emptyList();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mItemClickListener = onItemClickListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.deposit_history_fragment, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.deposit_history_recycler_view);
        View emptyView = view.findViewById(R.id.deposit_history_empty_text_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        // The adapter keeps the list reference it is given; nothing here notifies it of later
        // changes.
        recyclerView.setAdapter(new DepositHistoryAdapter(mDepositHistory));

        // The list and the empty text are always opposite: exactly one of them is visible.
        int viewsVisibility = mDepositHistory.isEmpty() ? View.GONE : View.VISIBLE;

        recyclerView.setVisibility(viewsVisibility);
        emptyView.setVisibility(mDepositHistory.isEmpty() ? View.VISIBLE : View.GONE);

        return view;
    }

    private void notifyItemClicked(DepositHistoryTask.DepositHistory depositHistory) {
        if (mItemClickListener != null) {
            // The ticket number is passed on as is, including null.
            mItemClickListener.onDepositHistoryItemClicked(depositHistory.ticketNumber);
        }
    }

    /**
     * Parses the text with the shared receive formatter and reformats it for display. Null or
     * empty input gives an empty label, and text that fails to parse is shown unchanged instead of
     * failing the row.
     */
    private static String formatDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }

        try {
            Date d = SyncableEntity.getReceiveDateFormatter().parse(date);
            return DISPLAY_DATE_FORMAT.format(d);
        } catch (ParseException ignored) {}

        return date;
    }

    public interface OnItemClickListener {
        void onDepositHistoryItemClicked(Integer ticketNumber);
    }

    /**
     * An inner, non-static class so it can use getActivity() and notifyItemClicked of the
     * enclosing fragment.
     */
    private class DepositHistoryAdapter extends RecyclerView.Adapter<DepositHistoryAdapter.DepositHistoryVH> {
        private final List<DepositHistoryTask.DepositHistory> mItems;

        private DepositHistoryAdapter(List<DepositHistoryTask.DepositHistory> items) {
            mItems = items;
        }

        @NonNull
        @Override
        public DepositHistoryVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.deposit_history_item, parent, false);

            return new DepositHistoryVH(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull DepositHistoryVH holder, int position) {
            // Every bind sets all eight fields and the click handler, so a recycled row keeps
            // nothing from its previous record.
            DepositHistoryTask.DepositHistory depositHistory = mItems.get(position);

            holder.dateTextView.setText(formatDate(depositHistory.createdDate));
            holder.customerNameTextView.setText(depositHistory.customerName);
            holder.cellPhoneTextView.setText(depositHistory.cellPhone);
            holder.depositAmountTextView.setText(Money.formatCurrency(depositHistory.purchaseAmount));
            holder.redeemedAmountTextView.setText(Money.formatCurrency(depositHistory.redeemedAmount));
            holder.balanceTextView.setText(Money.formatCurrency(depositHistory.remainingBalance));
            holder.currentBalanceTextView.setText(Money.formatCurrency(depositHistory.currentBalance));
            // A missing ticket number shows as a dash instead of the text "null".
            holder.ticketNumberTextView.setText(depositHistory.ticketNumber != null ? String.valueOf(depositHistory.ticketNumber) : "-");
            // The handler captures this position's record, so a recycled row reports the record it
            // currently shows.
            holder.itemView.setOnClickListener(v -> notifyItemClicked(depositHistory));
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        /**
         * Looks up each row's views once at creation so binding does no view searches.
         */
        class DepositHistoryVH extends RecyclerView.ViewHolder {
            final TextView dateTextView;
            final TextView customerNameTextView;
            final TextView cellPhoneTextView;
            final TextView depositAmountTextView;
            final TextView redeemedAmountTextView;
            final TextView balanceTextView;
            final TextView currentBalanceTextView;
            final TextView ticketNumberTextView;

            DepositHistoryVH(View itemView) {
                super(itemView);
                dateTextView = itemView.findViewById(R.id.date_text_view);
                customerNameTextView = itemView.findViewById(R.id.customer_name_text_view);
                cellPhoneTextView = itemView.findViewById(R.id.cell_phone_text_view);
                depositAmountTextView = itemView.findViewById(R.id.deposit_amount_text_view);
                redeemedAmountTextView = itemView.findViewById(R.id.redeemed_amount_text_view);
                balanceTextView = itemView.findViewById(R.id.balance_text_view);
                currentBalanceTextView = itemView.findViewById(R.id.current_balance_text_view);
                ticketNumberTextView = itemView.findViewById(R.id.ticket_number_text_view);
            }
        }
    }
}
