/*
 * Builds a printable start-of-service slip for a walk-in check-in as a single ListView. The header
 * shows store name and address, the service start time and the customer name, which may be masked.
 * There is one row per service with its formatted price, and the footer shows the stylist and the
 * customer's notes. The check-in and the view can arrive in either order: setCheckIn and
 * onCreateView each render only when the other is already present. getPrintableView hands the
 * whole list, including header and footer, to the printable base class.
 */
package com.velmeren.UI.Modules.Register.Subpages.WalkIn.StartServiceReceipt;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBCustomerNote;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBWalkInCustomer;
import com.velmeren.Devices.Printer.PrintableAdapter;
import com.velmeren.Devices.Printer.Printer;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PrintableFormFragment;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class WalkInStartServiceFragment extends PrintableFormFragment {
    /**
     * Pattern gives day.month.year with 24-hour time, and Locale.US keeps the digits and
     * separators fixed whatever the device locale; the instance is shared by every fragment.
     */
    private static final SimpleDateFormat sStartServiceDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US);

    private DBWalkInCustomer mCheckIn;

    private ListView mListView;
    private View mHeaderView;
    private View mFooterView;

    /**
     * May be called before onCreateView; the getView() check prevents rendering while the list,
     * header and footer fields are still null.
     */
    public void setCheckIn(DBWalkInCustomer checkIn) {
        mCheckIn = checkIn;

        if (getView() != null) {
            invalidateView();
        }
    }

    @Override
    protected View getPrintableView() {
        return mListView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_walk_in_start_service_receipt, container, false);

        mListView = (ListView) rootView.findViewById(R.id.listView);
        // Inflated against the list with attachToRoot false so they get list layout params but are
        // only attached by addHeaderView/addFooterView below.
        mHeaderView = inflater.inflate(R.layout.view_walk_in_service_receipt_header, mListView, false);
        mFooterView = inflater.inflate(R.layout.view_walk_in_service_repeipt_footer, mListView, false);

        // Header and footer are added here, before invalidateView ever sets an adapter, which
        // older ListView versions require.
        mListView.addHeaderView(mHeaderView);
        mListView.addFooterView(mFooterView);

        if (mCheckIn != null) {
            invalidateView();
        }

        return rootView;
    }

    /**
     * Requires both mCheckIn and the views; each call rebuilds the header and footer and replaces
     * the adapter with a fresh one over the check-in's services.
     */
    private void invalidateView() {
        invalidateHeader();
        invalidateFooter();

        List<DBProductService> services = mCheckIn.getServices();
        ServicesAdapter adapter = new ServicesAdapter(getActivity(), services);
        mListView.setAdapter(adapter);
    }

    private void invalidateHeader() {
        TextView storeNameTextView = (TextView) mHeaderView.findViewById(R.id.store_name_text_view);
        TextView addressTextView = (TextView) mHeaderView.findViewById(R.id.address_text_view);
        TextView dateTimeTextView = (TextView) mHeaderView.findViewById(R.id.date_time_text_view);
        TextView customerNameTextView = (TextView) mHeaderView.findViewById(R.id.customer_name_text_view);

        // A null companyId skips the lookup, and a null company leaves both store TextViews empty.
        DBCompany company = mCheckIn.companyId == null ? null : DBCompany.findById(DBCompany.class, mCheckIn.companyId);

        storeNameTextView.setText(company == null ? null : company.name);
        addressTextView.setText(company == null ? null : company.address);
        dateTimeTextView.setText(sStartServiceDateFormat.format(mCheckIn.serviceStartDate));

        // Customer name is masked unless the current user has permission 15
        boolean isCustomerNameSecure = !DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.VIEW_CUSTOMER);
        customerNameTextView.setText(mCheckIn.getWalkInCustomerName(isCustomerNameSecure));
    }

    private void invalidateFooter() {
        ViewGroup customerNotesLayout = (ViewGroup) mFooterView.findViewById(R.id.customer_notes_layout);
        TextView employeeNameTextView = (TextView) mFooterView.findViewById(R.id.employee_name_text_view);

        // With no employee, the stylist line is cleared rather than showing an empty "Stylist: ".
        DBEmployee employee = mCheckIn.employeeId == null ? null : DBEmployee.findById(DBEmployee.class, mCheckIn.employeeId);
        employeeNameTextView.setText(employee == null ? null : String.format("Stylist: %s", employee.fullName));

        // Cleared before the early return below, so notes rendered for a previous check-in never
        // stay on the slip of a customer without a valid synced record.
        customerNotesLayout.removeAllViews();

        DBCustomer customer = mCheckIn.getCustomer();
        if (!DBCustomer.isValidSyncedCustomer(customer)) {
            return;
        }

        // Notes are matched by the customer's serverId, not the local id, and soft-deleted notes
        // are excluded.
        List<DBCustomerNote> customerNotes = new Select()
                .from(DBCustomerNote.class)
                .where("isDeleted = 0")
                .and("customerId = ?", customer.serverId)
                .execute();

        for (DBCustomerNote customerNote : customerNotes) {
            // Each note gets its own inflated row appended to the notes layout in query order.
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_walk_in_service_receipt_customer_note, customerNotesLayout, false);
            ((TextView) v.findViewById(R.id.note_text_view)).setText(customerNote.note);
            customerNotesLayout.addView(v);
        }
    }

    /**
     * Adapts the service list into receipt rows; isItemPrintable returns true for every position,
     * so all services go to the printer.
     */
    public static class ServicesAdapter extends BaseAdapter implements PrintableAdapter {
        private final Context mContext;
        private List<DBProductService> mServices;

        public ServicesAdapter(Context context, List<DBProductService> services) {
            mContext = context;
            mServices = services;
        }

        @Override
        public int getCount() {
            return mServices.size();
        }

        @Override
        public DBProductService getItem(int position) {
            return mServices.get(position);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Recycled rows are reused; only a missing row is inflated.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_walk_in_service_receipt_service, parent, false);
            }

            TextView serviceTextView = (TextView) view.findViewById(R.id.service_text_view);
            TextView servicePriceTextView = (TextView) view.findViewById(R.id.service_price_text_view);

            DBProductService service = mServices.get(position);
            serviceTextView.setText(service.name);
            servicePriceTextView.setText(Money.formatCurrency(service.getPrice()));

            return view;
        }

        @Override
        public long getItemId(int position) {
            // Ids are simply positions, so they are not stable across list changes.
            return position;
        }

        @Override
        public boolean isItemPrintable(int position, Printer printer) {
            return true;
        }
    }
}
