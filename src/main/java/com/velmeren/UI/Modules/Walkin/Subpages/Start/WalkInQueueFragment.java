/*
 * Shows today's walk-in queue for the current company, read from the local database with a raw SQL
 * query. Rows with an appointment come first and show a pin icon. The other rows are numbered 1,
 * 2, 3… in check-in order. A queue-offset column that every row carries makes this numbering
 * possible. The list is rebound every minute while the fragment is resumed, and it is reloaded
 * whenever walk-in data changes. A separate broadcast supplies the estimated wait time, which is
 * shown or hidden under the count.
 */
package com.velmeren.UI.Modules.Walkin.Subpages.Start;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.velmeren.DB.Models.DBWalkInCustomer;
import com.velmeren.Helpers.NameFormatter;
import com.velmeren.R;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.CursorFragment;
import com.velmeren.isskit.UI.Components.ImageTextPlaceholderView;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class WalkInQueueFragment extends CursorFragment {
    /**
     * 1 × 60 × 1000 = 60,000 ms, so the refresh runs once a minute.
     */
    public static final int UPDATE_LIST_FREQUENCY = 1 * 60 * 1000;

    private ListView mListView;
    private TextView mQueueCountTextView, mWaitTimeTextView;
    private View mWaitTimeLabelView;

    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Rebinds the visible rows without querying again, then posts itself once more, so the loop
     * keeps going until onPause removes it. It needs the adapter to be set on mListView already.
     */
    private Runnable mUpdateListRunnable = new Runnable() {
        @Override
        public void run() {
            ((CursorAdapter) mListView.getAdapter()).notifyDataSetChanged();
            mHandler.postDelayed(mUpdateListRunnable, UPDATE_LIST_FREQUENCY);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_walk_in_queue, container, false);
        mListView = (ListView) view.findViewById(R.id.listView);
        mQueueCountTextView = (TextView) view.findViewById(R.id.queue_customers_count_text_view);
        mWaitTimeTextView = (TextView) view.findViewById(R.id.wait_time_text_view);
        mWaitTimeLabelView = view.findViewById(R.id.wait_text_view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first refresh comes one full period after resuming. Pairing this with
        // removeCallbacks in onPause means each resume starts one fresh chain, and no refresh
        // touches the views of a paused fragment.
        mHandler.postDelayed(mUpdateListRunnable, UPDATE_LIST_FREQUENCY);
    }

    @Override
    public void onPause() {
        super.onPause();
        mHandler.removeCallbacks(mUpdateListRunnable);
    }

    @Override
    protected void observeBroadcasts(boolean observe) {
        super.observeBroadcasts(observe);
        BroadcastManager.observeBroadcast(observe, SyncableEntity.getDataDidChangeEventName(DBWalkInCustomer.class), mWalkInDataChange);
        BroadcastManager.observeBroadcast(observe, "WAIT_TIME_UPDATE_ACTION", mWaitTimeChange);
    }

    private BroadcastReceiver mWalkInDataChange = new ICFragment.UiThreadBroadcastReceiver() {
        @Override
        public void handleIntent(Context context, Intent intent) {
            reloadData();
        }
    };

    private BroadcastReceiver mWaitTimeChange = new ICFragment.UiThreadBroadcastReceiver() {
        @Override
        public void handleIntent(Context context, Intent intent) {
            // Any broadcast that carries CHECK_INS_WAIT_TIME is ignored here, whatever its value.
            if (intent.hasExtra("CHECK_INS_WAIT_TIME")) {
                return;
            }

            // When WAIT_TIME_KEY is missing the value is -1, which showQueueWaitTime takes to mean
            // no value, so it hides both wait views.
            long value = intent.getLongExtra("WAIT_TIME_KEY", -1);
            showQueueWaitTime(value);
        }
    };

    @Override
    protected Cursor getDataCursor(String keyword) {
        int companyId = UserSession.getInstance().getCurrentCompanyId();
        Date beginningOfDay = DateUtil.beginningOfDay(DateUtil.now());
        // The filter keeps rows that are not deleted, checked in at or after the local start of
        // today (epoch milliseconds), not checked out, in the current company, and in CheckedIn or
        // NotConfirmed status. Locale.US keeps the %d numbers as plain ASCII digits inside the
        // SQL.
        String whereSql = String.format(Locale.US,
                "isDeleted = 0 AND checkInDate >= %d AND checkedOutDateTime IS NULL AND companyId = %d AND (status = %d OR status = %d)",
                beginningOfDay.getTime(),
                companyId,
                DBWalkInCustomer.CheckInStatus.CheckedIn.getStatusId(),
                DBWalkInCustomer.CheckInStatus.NotConfirmed.getStatusId());

        // Counts the rows that match the same filter and have an appointmentMId. Its single value
        // is repeated on every row as queueOffset.
        String apptFutureSql = String.format("SELECT COUNT(*) FROM DBWalkInCustomer WHERE appointmentMId IS NOT NULL AND %s", whereSql);
        // "appointmentMId IS NULL" sorts as 0 for appointment rows and 1 for the rest, so
        // appointment rows come first. Ties are broken by check-in time, then by names. bindView's
        // numbering depends on this order.
        String SQL = String.format("SELECT _id, (%s) AS queueOffset, checkInDate FROM DBWalkInCustomer WHERE %s ORDER BY appointmentMId IS NULL, checkInDate ASC, parentCustomerName ASC, walkInCustomerName ASC", apptFutureSql, whereSql);
        return ActiveAndroid.rawQuery(SQL, null);
    }

    @Override
    protected CursorFragment.CursorRequest getCursorRequest() {
        return null;
    }

    @Override
    protected void onDataDidChange() {
        super.onDataDidChange();
        CursorAdapter adapter = getCursorAdapter();
        if (adapter == null) {
            return;
        }

        // The count covers every adapter row, appointment rows included. For example, 2
        // appointment rows plus 3 walk-ins give "5 " followed by the localized word for customers.
        String count = String.valueOf(adapter.getCount()) + " " + LocalizationManager.getString(R.string.customers);
        mQueueCountTextView.setText(count);
    }

    private void showQueueWaitTime(Long waitTimeMillis) {
        // -1 is the only value treated as "no wait time". Any other value is formatted.
        boolean noValue = waitTimeMillis == -1;
        int visible =  noValue ? View.GONE : View.VISIBLE;
        mWaitTimeLabelView.setVisibility(visible);
        mWaitTimeTextView.setVisibility(visible);

        if (noValue) {
            return;
        }

        String timeString;

        // Integer division truncates. For example, 5,400,000 ms is 90 min, which shows as "1 hr 30
        // min"; 1,500,000 ms shows as "25 min"; 59,999 ms shows as "0 min".
        long waitMinutes = waitTimeMillis / (60 * 1000);
        long wHours = waitMinutes / 60;

        if (wHours > 0) {
            long wMinutes = waitMinutes % 60;
            timeString = String.format(Locale.US, "%d hr %d min", wHours, wMinutes);
        } else {
            timeString = String.format(Locale.US, "%d min", waitMinutes);
        }

        mWaitTimeTextView.setText(timeString);
    }

    @Override
    protected AdapterView getAdapterView() {
        return mListView;
    }

    @Override
    protected View createItemView(Context context, android.database.Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_customer_list, parent, false);
    }

    @Override
    protected void bindView(View view, Context context, android.database.Cursor cursor) {
        long itemId = cursor.getLong(cursor.getColumnIndex("_id"));
        // Each bind loads the full record by the row's _id, because the cursor only has _id,
        // queueOffset and checkInDate.
        DBWalkInCustomer customer = SyncableEntity.load(DBWalkInCustomer.class, itemId);

        final ImageTextPlaceholderView customerIcon = (ImageTextPlaceholderView) view.findViewById(R.id.customer_icon);
        final TextView customerTitle = (TextView) view.findViewById(R.id.customer_title);
        final View pinIcon = view.findViewById(R.id.appointment_icon);

        int queueOffset = cursor.getInt(cursor.getColumnIndex("queueOffset"));
        // The position is shifted past the appointment rows. With 2 appointment rows, the walk-in
        // at position 2 gets index 0 and displays "1". Appointment rows get negative indexes, but
        // their number icon is hidden below.
        int index = cursor.getPosition() - queueOffset;

        customerIcon.setPlaceholderTextSize(18);
        customerIcon.setPlaceholderText(Integer.toString(index + 1));
        customerTitle.setText(getCustomerName(customer));

        // Any row with an appointmentMId shows the pin instead of a queue number.
        boolean customerIsChild = customer.appointmentMId != null;
        customerIcon.setVisibility(customerIsChild? View.GONE : View.VISIBLE);
        pinIcon.setVisibility(customerIsChild? View.VISIBLE : View.GONE);
    }

    private String getCustomerName(DBWalkInCustomer customer) {
        if (!TextUtils.isEmpty(customer.customerData)) {
            try {
                JSONObject customerData = new JSONObject(customer.customerData);

                String no_name = LocalizationManager.getString(R.string.no_name);
                // If firstName is missing, the localized no-name text is used. If it is present
                // but empty, the method falls back to walkInCustomerName.
                String firstName = customerData.optString("firstName", no_name);
                String lastName= customerData.optString("lastName", no_name);

                return (!TextUtils.isEmpty(firstName)) ? NameFormatter.formatFirstNameWithLastInitial(firstName, lastName) : customer.walkInCustomerName;
            } catch (JSONException e) {
                // Malformed JSON is only logged. The method then returns walkInCustomerName.
                e.printStackTrace();
            }
        }

        return customer.walkInCustomerName;
    }
}
