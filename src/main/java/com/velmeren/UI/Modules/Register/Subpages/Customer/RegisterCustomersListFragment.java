/*
 * Extends the shared customer list with the register's row layout. Each row shows the email,
 * hidden when empty, and a phone subtitle that prefers the cell phone over the other phone. A
 * detail button looks up the row's customer by mobile id and passes it to the listener's
 * showCustomerDetails. The inflater is cached across rows and dropped in onDestroyView.
 */
package com.velmeren.UI.Modules.Register.Subpages.Customer;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.R;
import com.velmeren.UI.Modules.Customers.List.CustomerListFragment;
import com.velmeren.isskit.DB.SyncableEntity;

public class RegisterCustomersListFragment extends CustomerListFragment {
    public interface EventListener extends CustomerListFragment.EventListener {
        void showCustomerDetails(DBCustomer customer);
    }

    private LayoutInflater mLayoutInflater;

    @Override
    protected void bindView(final View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);

        TextView subtitleView = view.findViewById(R.id.customer_subtitle);
        TextView emailView = view.findViewById(R.id.customer_email);
        View viewDetail = view.findViewById(R.id.viewDetail);

        // Read while binding and captured as final, so a click uses this row's id even after the
        // cursor has moved.
        final long mobileId = cursor.getLong(cursor.getColumnIndex("mobileId"));

        DBCustomer.ContactDisplayDetails contactDetails = getCachedCustomerContactDisplayDetails(cursor);

        String email = contactDetails.email;
        emailView.setText(email);
        emailView.setVisibility(TextUtils.isEmpty(email) ? View.GONE : View.VISIBLE);

        if(subtitleView != null) {
            String cellPhone = contactDetails.cellPhone;
            // A null cell phone falls back to the phone number, and if both are null the subtitle
            // is empty. An empty but non-null cell phone is shown as it is.
            if (cellPhone == null) {
                cellPhone = contactDetails.phone;
            }
            subtitleView.setText((cellPhone == null) ? "" : cellPhone);
        }

        viewDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventListener listener = getListener();
                if (listener != null) {
                    // The lookup runs at click time, so it reflects the database at that moment
                    // rather than at bind time.
                    DBCustomer customer = SyncableEntity.findByMobileId(DBCustomer.class, mobileId);
                    listener.showCustomerDetails(customer);
                }
            }
        });
    }

    @Override
    protected View createItemView(Context context, Cursor cursor, ViewGroup parent) {
        // Created once from the first context and reused for every later row.
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        return mLayoutInflater.inflate(R.layout.item_customer, parent, false);
    }

    @Override
    public EventListener getListener() {
        // The cast throws ClassCastException if the set listener does not implement this
        // subclass's EventListener.
        return (EventListener) super.getListener();
    }

    @Override
    public void onDestroyView() {
        mLayoutInflater = null;
        super.onDestroyView();
    }
}
