/*
 * Builds the walk-in check-in list for a set of customers, one row per check-in, where staff pick
 * a service provider and a service or tick a matching appointment. Once the view exists,
 * invalidateView either turns mCustomers straight into check-ins or, when the current company has
 * booking or boarding enabled, first asks LocalSyncClient for the customers' appointments and
 * merges them in. initAdapter then builds a CustomersAdapter, which requests wait times that come
 * back as a broadcast and fill the adapter's wait-time map. Row edits go through
 * CheckInsFormItemListener, which updates the check-in, clears all wait times and requests them
 * again. The Next button hands the adapter's selected check-ins to the listener.
 */
package com.velmeren.UI.Modules.Walkin.Subpages.ServiceProvider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBWalkIn;
import com.velmeren.DB.Models.DBWalkInCustomer;
import com.velmeren.Helpers.LocaleHelper;
import com.velmeren.Helpers.Sockets.Protocol.JSON.LocalSync.LocalSyncClient;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.UI.Shared.Controls.MaterialCheckBox;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class WalkInSelectServiceProviderFragment extends ICFragment {

    /**
     * Callbacks to the host; getListener casts the base listener to this type.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onCancelButtonPressed();
        /**
         * Receives the adapter's own selection list object, not a copy.
         */
        void onServiceProvidersSelected(List<DBWalkInCustomer> checkIns);
    }

    private RecyclerView mGuestsRecyclerView;
    private Button mNextButton;
    private View mWaitContainer;

    /**
     * Replaced by every initAdapter call and null until the first one, so wait-time broadcasts
     * that arrive earlier are dropped.
     */
    private CustomersAdapter mAdapter;

    /**
     * Must be non-null by the time the view is built, because checkInsFromCustomers iterates it
     * and the appointment request is sent for it.
     */
    private List<DBCustomer> mCustomers;

    public List<DBCustomer> getCustomers() {
        return mCustomers;
    }

    /**
     * Rebuilds the rows at once only if the view already exists; otherwise onViewCreated does it.
     */
    public void setCustomers(List<DBCustomer> customers) {
        mCustomers = customers;
        invalidateView();
    }

    @Override
    protected void observeBroadcasts(boolean observe) {
        super.observeBroadcasts(observe);
        // The same receiver is registered or unregistered depending on observe.
        BroadcastManager.observeBroadcast(observe, "WAIT_TIME_UPDATE_ACTION", mWaitTimeChange);
    }

    /**
     * The extra is a JSON object keyed by check-in mobile id as a decimal string, with values in
     * milliseconds, or -1 when unknown. For example, {"42":900000} stores 42L to 900000L, and the
     * row with mobileId 42 then shows 15 min.
     */
    private BroadcastReceiver mWaitTimeChange = new UiThreadBroadcastReceiver() {

        @Override
        public void handleIntent(Context context, Intent intent) {
            String checkInsWaitTimeString = intent.getStringExtra("CHECK_INS_WAIT_TIME");

            // Updates are ignored until an adapter exists or when the extra is missing.
            if (mAdapter != null && checkInsWaitTimeString != null) {
                try {
                    JSONObject json = new JSONObject(checkInsWaitTimeString);

                    Iterator<String> keys = json.keys();
                    while( keys.hasNext()){
                        String key = keys.next();
                        Long value = json.getLong(key);
                        mAdapter.mCheckInsWaitTimeMap.put(Long.valueOf(key), value);
                    }
                    // Entries are merged: ids in this update are overwritten, and other ids keep
                    // their earlier values.
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public WalkInSelectServiceProviderFragment() {
        super();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_walk_in_service_provider, container, false);

        mWaitContainer = view.findViewById(R.id.waitContainer);

        mGuestsRecyclerView = (RecyclerView) view.findViewById(R.id.guestsRecyclerView);
        mGuestsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

        mNextButton = (Button) view.findViewById(R.id.next_button);
        // Next sends whatever the current adapter holds as selected; with no listener or no
        // adapter it does nothing.
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventListener listener = getListener();
                if (listener == null) {
                    return;
                }

                CustomersAdapter adapter = (CustomersAdapter) mGuestsRecyclerView.getAdapter();
                if (adapter == null) {
                    return;
                }
                listener.onServiceProvidersSelected(adapter.getSelectedCheckIns());
            }
        });

        // The title and the cancel button go on this fragment's navigation item rather than in the
        // inflated layout.
        getNavigationItem().setTitle(getString(R.string.select_service_options));
        FontRobotoMediumGlyphButton cancelButton = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_cancelbutton_style);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventListener listener = getListener();
                if (listener != null) {
                    listener.onCancelButtonPressed();
                }
            }
        });
        getNavigationItem().setLeftButton(cancelButton);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needed because setCustomers may have run before the view existed, when invalidateView
        // returned early.
        invalidateView();
    }

    private void invalidateView() {
        View view = getView();

        if (view == null) {
            // the view wasn't inflated yet
            return;
        }

        DBCompany company = DBCompany.currentCompany();
        // The appointment lookup runs only when a company exists and has booking enabled or
        // boarding enabled; with no company, or with both off, check-ins are built directly.
        if (company == null || (!company.bookingEnabled && !DBCompany.isBoardingEnabled())) {

            initAdapter(checkInsFromCustomers(mCustomers));
        } else {
            checkIfCustomerHasAppointments();

        }
    }

    /**
     * The provider list is loaded only when the current walk-in enables service providers, and the
     * service list only when it enables services; a null list hides that picker in every row.
     */
    private void initAdapter(List<DBWalkInCustomer> checkIns) {
        DBWalkIn walkIn = DBWalkIn.currentWalkIn();
        List<DBEmployee> serviceProviders = null;
        if (walkIn != null && walkIn.enableServiceProvider) {
            serviceProviders = DBEmployee.getScheduledServiceProviders();
        }
        List<DBProductService> productServices = null;
        if (walkIn != null && walkIn.enableService) {
            // Services come from the current selection, limited to sellOnline = 1 and sorted by
            // name.
            productServices = DBProductService.getCurrentServicesSelection().and("sellOnline = 1").orderBy("name ASC").execute();
            // Next starts disabled when services are offered, and invalidateNextButton below
            // decides the real state.
            mNextButton.setEnabled(false);
        }
        mAdapter = new CustomersAdapter(checkIns, serviceProviders, productServices);
        mGuestsRecyclerView.setAdapter(mAdapter);
        // Must run after mAdapter is assigned; the call made inside the adapter constructor still
        // sees the previous adapter.
        invalidateNextButton();
    }

    /**
     * Every check-in gets the same current SQL date. A customer whose check-in cannot be built is
     * logged, named in an error dialog (with the no-name string when fullName is empty) and
     * skipped, so the result can be shorter than the input; empty input gives an empty list.
     */
    private List<DBWalkInCustomer> checkInsFromCustomers(List<DBCustomer> customers) {
        List<DBWalkInCustomer> checkIns = new ArrayList<>();
        Date date = DateUtil.sqlNow();

        for (DBCustomer customer : customers) {
            DBWalkInCustomer walkInCustomer;
            try {
                walkInCustomer = new DBWalkInCustomer(customer, date);
            } catch (Exception ex) {
                LogManager.log(ex);
                String name = LocalizationManager.getString(R.string.no_name);
                if (!TextUtils.isEmpty(customer.fullName)) {
                    name = customer.fullName;
                }
                ICAlertDialog.error(LocalizationManager.getString(R.string.walkin_checkin_failed, name));
                continue;
            }
            checkIns.add(walkInCustomer);
        }

        return checkIns;
    }

    /**
     * The wait overlay stays visible until one of the two callbacks has built the adapter.
     */
    private void checkIfCustomerHasAppointments() {
        mWaitContainer.setVisibility(View.VISIBLE);
        Callback<List<DBBooking>> callback = new Callback<List<DBBooking>>() {
            @Override
            public void onSuccess(List<DBBooking> appointments) {
                // An empty or null result reuses the error path with a null error, so no toast is
                // shown and the plain check-ins are built.
                if (appointments == null || appointments.size() == 0) {
                    onError(null);
                    return;
                }
                final List<DBWalkInCustomer> checkIns = new ArrayList<>();
                Date date = DateUtil.sqlNow();


                for (final DBBooking booking : appointments) {
                    // Each booking is matched to the first customer whose serverId equals
                    // booking.customerId. Bookings without a match are skipped, and a customer
                    // with two bookings gets two appointment check-ins.
                    DBCustomer customer = ListHelper.firstOrDefault(mCustomers, new ListHelper.ItemDelegate<DBCustomer, Boolean>() {
                        @Override
                        public Boolean getItem(DBCustomer dbCustomer) {
                            return dbCustomer.serverId != null && dbCustomer.serverId.equals(booking.customerId);
                        }
                    });
                    if (customer == null) {
                        continue;
                    }
                    DBWalkInCustomer walkInCustomer;
                    try {
                        walkInCustomer = new DBWalkInCustomer(customer, date);
                        // If building the check-in or attaching the appointment fails, nothing is
                        // added for that booking. The customer therefore passes the filter below
                        // and is retried as a plain check-in.
                        walkInCustomer.setAppointment(booking);
                        checkIns.add(walkInCustomer);
                    } catch (Exception ex) {
                        LogManager.log(ex);
                        String name = LocalizationManager.getString(R.string.no_name);
                        if (!TextUtils.isEmpty(customer.fullName)) {
                            name = customer.fullName;
                        }
                        ICAlertDialog.error(LocalizationManager.getString(R.string.walkin_checkin_failed, name));
                    }
                }
                // Keeps customers whose mobileId matches no appointment check-in's customerMId.
                // For example, customers A and B with a booking only for A give [A with
                // appointment], then [B], and finally [A with appointment, B].
                List<DBCustomer> nonAppointmentCustomers = ListHelper.filter(mCustomers, new ListHelper.ItemDelegate<DBCustomer, Boolean>() {
                    @Override
                    public Boolean getItem(final DBCustomer dbCustomer) {
                        DBWalkInCustomer checkIn = ListHelper.firstOrDefault(checkIns, new ListHelper.ItemDelegate<DBWalkInCustomer, Boolean>() {
                            @Override
                            public Boolean getItem(DBWalkInCustomer dbWalkInCustomer) {
                                return Objects.equals(dbWalkInCustomer.customerMId, dbCustomer.mobileId);
                            }
                        });
                        return checkIn == null;
                    }
                });

                // Plain check-ins come after the appointment rows.
                checkIns.addAll(checkInsFromCustomers(nonAppointmentCustomers));

                initAdapter(checkIns);
                mWaitContainer.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception error) {
                // A real error is logged and toasted, then the flow falls back to plain check-ins
                // for every customer.
                if (error != null) {
                    LogManager.log(error);
                    ICAlertDialog.toastError(R.string.error_appointment_check_in);
                }
                List<DBWalkInCustomer> checkIns = checkInsFromCustomers(mCustomers);

                initAdapter(checkIns);
                mWaitContainer.setVisibility(View.GONE);
            }
        };
        LocalSyncClient.getInstance().requestAppointmentsForCustomers(mCustomers, callback);
    }

    /**
     * Next is enabled only when at least one check-in is selected. When services are offered,
     * every check-in without an appointment must also have a service id, whether selected or not.
     * For example, with two walk-ins and one still lacking a service, the button stays disabled.
     */
    private void invalidateNextButton() {
        // Does nothing before an adapter exists or after the view is gone.
        if (mAdapter != null && getView() != null) {
            boolean isEnableButton = !mAdapter.mSelectedCheckIns.isEmpty();

            if (isEnableButton) {
                boolean hasServices = mAdapter.mProductServices != null && !mAdapter.mProductServices.isEmpty();
                for (DBWalkInCustomer dbWalkInCustomer : mAdapter.mCheckIns) {
                    if (hasServices && dbWalkInCustomer.getServicesIds().isEmpty()
                            && dbWalkInCustomer.getAppointment() == null) {
                        isEnableButton = false;
                        break;
                    }
                }
            }

            mNextButton.setEnabled(isEnableButton);
        }
    }

    @Override
    public EventListener getListener() {
        return (EventListener) super.getListener();
    }

    public static class CheckInViewHolder extends RecyclerView.ViewHolder {

        private enum State {
            DEFAULT,
            HAS_APPOINTMENTS
        }

        public TextView customerNameTextView;
        public ViewGroup providerProductContainer;
        public OptionFormItem serviceProvidersFormItem;
        public OptionFormItem productServicesFormItem;
        public TextView waitTimeTextView;
        public ViewGroup appointmentContainer;
        public TextViewFormItem serviceTextViewFormItem;
        public TextViewFormItem timeTextViewFormItem;
        public TextViewFormItem providerTextViewFormItem;
        public MaterialCheckBox appointmentCheckBox;

        /**
         * DEFAULT shows the provider and service pickers and the wait time; HAS_APPOINTMENTS shows
         * only the appointment details and checkbox.
         */
        public void setState(State state) {
            providerProductContainer.setVisibility(state == State.DEFAULT ? View.VISIBLE : View.GONE);
            appointmentContainer.setVisibility(state == State.HAS_APPOINTMENTS ? View.VISIBLE : View.GONE);
            waitTimeTextView.setVisibility(state == State.DEFAULT ? View.VISIBLE : View.GONE);
        }

        public CheckInViewHolder(@NonNull View itemView) {
            super(itemView);
            customerNameTextView = itemView.findViewById(R.id.customerNameTextView);
            providerProductContainer = itemView.findViewById(R.id.providerProductContainer);
            serviceProvidersFormItem = (OptionFormItem) itemView.findViewById(R.id.serviceProvidersOptionFromItem);
            productServicesFormItem = (OptionFormItem) itemView.findViewById(R.id.productServicesOptionFromItem);
            waitTimeTextView = itemView.findViewById(R.id.customerWaitTimeTextView);
            appointmentContainer = itemView.findViewById(R.id.appointmentContainer);
            serviceTextViewFormItem = itemView.findViewById(R.id.serviceTextViewFormItem);
            timeTextViewFormItem = itemView.findViewById(R.id.timeTextViewFormItem);
            providerTextViewFormItem = itemView.findViewById(R.id.providerTextViewFormItem);
            appointmentCheckBox = itemView.findViewById(R.id.appointment_check_box);
        }
    }

    /**
     * Rows come from mCheckIns in order, and selection and wait times are kept per adapter, so
     * both are lost when initAdapter builds a new one.
     */
    private class CustomersAdapter extends RecyclerView.Adapter<CheckInViewHolder> {

        private final List<DBWalkInCustomer> mCheckIns;
        /**
         * Starts with every check-in that has no appointment. Appointment check-ins enter or leave
         * only through their checkbox, and the code here never removes the others.
         */
        private List<DBWalkInCustomer> mSelectedCheckIns;
        private final List<DBEmployee> mServiceProviders;
        private final List<DBProductService> mProductServices;
        /**
         * Keyed by check-in mobileId, with values in milliseconds.
         */
        private Map<Long, Long> mCheckInsWaitTimeMap = new HashMap<>();

        public CustomersAdapter(List<DBWalkInCustomer> checkIns, List<DBEmployee> serviceProviders, List<DBProductService> productServices) {
            mCheckIns = checkIns;
            mServiceProviders = serviceProviders;
            mProductServices = productServices;

            mSelectedCheckIns = ListHelper.filter(checkIns, new ListHelper.ItemDelegate<DBWalkInCustomer, Boolean>() {
                @Override
                public Boolean getItem(DBWalkInCustomer checkIn) {
                    return checkIn.getAppointment() == null;
                }
            });

            // Wait times are not returned here; they arrive later through the
            // WAIT_TIME_UPDATE_ACTION broadcast.
            LocalSyncClient.getInstance().requestCheckInWaitTime(checkIns);

            invalidateNextButton();
        }

        public List<DBWalkInCustomer> getSelectedCheckIns() {
            return mSelectedCheckIns;
        }

        @NonNull
        @Override
        public CheckInViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view = inflater.inflate(R.layout.item_walk_in_customer_serivice_provider, parent, false);

            return new CheckInViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final CheckInViewHolder holder, int position) {
            final DBWalkInCustomer checkIn = mCheckIns.get(position);

            holder.customerNameTextView.setText(checkIn.getCustomer().fullName);

            // Appointment rows return early and never bind the pickers or the wait time.
            if (showAppointment(holder, checkIn)) {
                return;
            }

            holder.setState(CheckInViewHolder.State.DEFAULT);
            showCheckInWaitTime(holder, checkIn);

            CheckInsFormItemListener formItemListener = new CheckInsFormItemListener(holder, checkIn);

            if (mServiceProviders != null) {
                // The listener is detached while values are set, so that binding a recycled holder
                // does not reach the listener of the check-in it showed before; it is attached
                // again once values are in place.
                holder.serviceProvidersFormItem.setListener(null);
                // Options are loaded once per holder because every row shares the same list.
                if (holder.serviceProvidersFormItem.getOptionModels().isEmpty()) {
                    holder.serviceProvidersFormItem.setOptionsModels(mServiceProviders);
                }
                // Cleared first so that a check-in whose employeeId matches no provider shows an
                // empty picker instead of the value from the recycled row.
                holder.serviceProvidersFormItem.setValue(null);
                for (DBEmployee employee : mServiceProviders) {
                    if (Objects.equals(employee.serverId, checkIn.employeeId)) {
                        holder.serviceProvidersFormItem.setValue(employee);
                        break;
                    }
                }
                holder.serviceProvidersFormItem.setListener(formItemListener);
                // The picker is read-only when no providers are scheduled.
                holder.serviceProvidersFormItem.setInEditableState(!mServiceProviders.isEmpty());
            } else {
                holder.serviceProvidersFormItem.setVisibility(View.GONE);
            }

            if (mProductServices != null) {
                holder.productServicesFormItem.setListener(null);
                if (holder.productServicesFormItem.getOptionModels().isEmpty()) {
                    holder.productServicesFormItem.setOptionsModels(mProductServices);
                }
                // Only the first service id is shown, matching the listener, which stores a
                // one-element list.
                Integer productServiceId = null;
                if (!checkIn.getServicesIds().isEmpty()) {
                    productServiceId = checkIn.getServicesIds().get(0);
                }
                holder.productServicesFormItem.setValue(null);
                for (DBProductService productService : mProductServices) {
                    if (Objects.equals(productService.serverId, productServiceId)) {
                        holder.productServicesFormItem.setValue(productService);
                        break;
                    }
                }
                holder.productServicesFormItem.setListener(formItemListener);
            } else {
                holder.productServicesFormItem.setVisibility(View.GONE);
            }
        }

        /**
         * Returns false for check-ins without an appointment. Otherwise it fills the start time
         * (or LocaleHelper.UNKNOWN when there is none), the service name and the provider name,
         * using empty strings when missing, and binds the checkbox to mSelectedCheckIns.
         */
        private boolean showAppointment(@NonNull final CheckInViewHolder holder, final DBWalkInCustomer checkIn) {
            DBBooking booking = checkIn.getAppointment();
            if (booking == null) {
                return false;
            }
            holder.setState(CheckInViewHolder.State.HAS_APPOINTMENTS);
            String startDate = booking.startDate != null ? LocalizationManager.formatDate(
                    new Date(booking.startDate.getTime()),
                    1
            ) : LocaleHelper.UNKNOWN;
            holder.timeTextViewFormItem.setValue(startDate);

            DBProductService productService = booking.getProductService();
            if (productService != null) {
                holder.serviceTextViewFormItem.setValue(productService.name);
            } else {
                holder.serviceTextViewFormItem.setValue("");
            }
            DBEmployee employee = booking.getEmployee();
            if (employee != null) {
                holder.providerTextViewFormItem.setValue(employee.fullName);
            } else {
                holder.providerTextViewFormItem.setValue("");
            }
            // The listener is cleared before setChecked so that restoring the state on a recycled
            // holder cannot add or remove a check-in through the old listener.
            holder.appointmentCheckBox.setOnCheckedChangeListener(null);
            holder.appointmentCheckBox.setChecked(mSelectedCheckIns.contains(checkIn));
            holder.appointmentCheckBox.setOnCheckedChangeListener(new MaterialCheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(MaterialCheckBox buttonView, boolean isChecked) {
                    if (isChecked) {
                        mSelectedCheckIns.add(checkIn);
                    } else {
                        mSelectedCheckIns.remove(checkIn);
                    }
                    // Ticking an appointment can enable Next even if no walk-in is selected.
                    invalidateNextButton();
                }
            });
            return true;
        }

        /**
         * A missing entry shows "calculating", and -1 shows "unknown". Otherwise milliseconds are
         * floored to minutes: 5,400,000 gives 90 min and 1 hr, shown as "1 hr 30 min"; 900,000
         * gives "15 min"; anything under 60,000 gives "0 min".
         */
        private void showCheckInWaitTime(final @NonNull CheckInViewHolder holder, final DBWalkInCustomer checkIn) {
            Long waitTime = mCheckInsWaitTimeMap.get(checkIn.mobileId);
            if (waitTime != null) {
                if (waitTime == -1L) {
                    holder.waitTimeTextView.setText(R.string.wait_time_unknown);
                } else {
                    long minutes = waitTime / 60000;
                    long hours = minutes/60;

                    String waitTimeString;
                    if (hours > 0) {
                        waitTimeString = String.format(Locale.US, "%d hr %d min", hours, minutes % 60);
                    } else {
                        waitTimeString = String.format(Locale.US, "%d min", minutes);
                    }
                    holder.waitTimeTextView.setText(LocalizationManager.getString(R.string.aprox_wait_time, waitTimeString));
                }
            } else {
                holder.waitTimeTextView.setText(R.string.calculating_wait_time);
            }
        }

        @Override
        public int getItemCount() {
            return mCheckIns.size();
        }
    }

    /**
     * One instance per bound row, tied to that holder and check-in; it edits the check-in
     * directly.
     */
    private class CheckInsFormItemListener extends FormItem.SimpleListener {
        private final CheckInViewHolder mViewHolder;
        private final DBWalkInCustomer mCheckIn;

        CheckInsFormItemListener(CheckInViewHolder viewHolder, DBWalkInCustomer checkIn) {
            mViewHolder = viewHolder;
            mCheckIn = checkIn;
        }

        @Override
        public void onFormItemValueChanged(FormItem item, @Nullable Object newValue) {
            if (item == mViewHolder.serviceProvidersFormItem) {
                // Any value that is not a DBEmployee, including null, clears the employee id.
                mCheckIn.employeeId = (newValue instanceof DBEmployee) ? ((DBEmployee) newValue).serverId : null;
            }

            if (item == mViewHolder.productServicesFormItem) {
                // A value that is not a DBProductService still stores a one-element list, holding
                // null.
                Integer serviceId = (newValue instanceof DBProductService) ? ((DBProductService) newValue).serverId : null;
                List<Integer> services = new ArrayList<>();
                services.add(serviceId);
                mCheckIn.setServicesIds(services);
                // Only a service change can affect Next, so the provider branch does not recheck
                // it.
                invalidateNextButton();
            }

            // Any edit clears every wait time, so all rows show "calculating" until the next
            // broadcast.
            mAdapter.mCheckInsWaitTimeMap.clear();
            mAdapter.notifyDataSetChanged();
            LocalSyncClient.getInstance().requestCheckInWaitTime(mAdapter.mCheckIns);
        }
    }
}
