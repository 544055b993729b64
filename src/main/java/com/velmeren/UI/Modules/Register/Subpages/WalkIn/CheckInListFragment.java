/*
 * Shows today's walk-in check-ins for the current company as a list. Each row is bound from a raw
 * SQL cursor and from the DBWalkInCustomer that the row's _id loads. getDataCursor builds the
 * query, including a count column that bindView subtracts from the cursor position to get a queue
 * number. bindView and bindCheckInState fill each row and wire its controls: most actions are
 * forwarded to the host's EventListener, while delete first goes through a pincode permission
 * check. The list is refreshed by a main-thread handler that re-notifies the adapter every minute
 * between onResume and onStop, and by a receiver that calls reloadData when walk-in or booking
 * data changes.
 */
package com.velmeren.UI.Modules.Register.Subpages.WalkIn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBWalkInCustomer;
import com.velmeren.Helpers.LocaleHelper;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.WalkInCustomersPutTask;
import com.velmeren.UI.Modules.Booking.Questionnaire.CustomerAnswersPopupFragment;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.PincodeAuth.PincodeDialog;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Components.UserInterceptFrameLayout;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.AppearanceManager;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.CursorFragment;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.Date;
import java.util.Locale;

public class CheckInListFragment extends CursorFragment implements UserInterceptFrameLayout.UserActionListener {

    /**
     * Refresh interval in milliseconds: 60 * 1000 = 60000, one minute.
     */
    public static final int UPDATE_LIST_FREQUENCY = 60 * 1000;

    private ListView mListView;

    private AsyncTask<Void, Void, Long> mUpdateTitleTask;

    /**
     * Bound to the main looper, so the refresh runnable touches the adapter on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Re-notifying makes every visible row rebind, which recomputes values that depend on the
     * current time, such as the relative check-in time and employee availability.
     */
    private Runnable mUpdateListRunnable = new Runnable() {
        @Override
        public void run() {
            ((CursorAdapter) mListView.getAdapter()).notifyDataSetChanged();
            // Reposts itself, so the refresh repeats every interval until onStop removes it.
            mHandler.postDelayed(mUpdateListRunnable, UPDATE_LIST_FREQUENCY);
        }
    };

    private BroadcastReceiver mWalkInDataChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Hands the reload to the UI thread, since reloadData replaces the list's data.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    reloadData();
                }
            });
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout root must be a UserInterceptFrameLayout, or this cast throws; registering
        // this fragment routes its user actions to onUserAction.
        UserInterceptFrameLayout rootView = (UserInterceptFrameLayout)inflater.inflate(R.layout.fragment_check_in_list, container, false);
        rootView.setUserActionListener(this);
        mListView = (ListView) rootView.findViewById(R.id.listView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first refresh runs one full interval after resuming, not immediately.
        mHandler.postDelayed(mUpdateListRunnable, UPDATE_LIST_FREQUENCY);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removing the pending callback breaks the self-reposting chain started in onResume.
        mHandler.removeCallbacks(mUpdateListRunnable);
    }

    @Override
    protected void observeBroadcasts(boolean observe) {
        super.observeBroadcasts(observe);

        // Subscribes or unsubscribes for change events from both entities, because rows show
        // appointment data as well as check-in data.
        BroadcastManager.observeBroadcasts(observe,
                mWalkInDataChange,
                SyncableEntity.getDataDidChangeEventName(DBWalkInCustomer.class),
                SyncableEntity.getDataDidChangeEventName(DBBooking.class));
    }

    @Override
    protected CursorRequest getCursorRequest() {
        // No CursorRequest is supplied; this fragment builds its cursor itself in getDataCursor.
        return null;
    }

    @Override
    protected Cursor getDataCursor(String filterText) {
        // Rows are limited to the company of the current session.
        final int companyId = UserSession.getInstance().getCurrentCompanyId();
        final Date today = DateUtil.beginningOfDay(DateUtil.now());
        // Queue rows are not deleted, were checked in at or after the start of today (compared in
        // epoch milliseconds), are not checked out, are not OnHold, and belong to the company;
        // Locale.US keeps the %d output in ASCII digits for SQL.
        final String queueFilter = String.format(Locale.US, "isDeleted = 0 AND checkInDate >= %d AND checkedOutDateTime IS NULL AND status != %d AND companyId = %d",
                today.getTime(), DBWalkInCustomer.CheckInStatus.OnHold.getStatusId(), companyId);
        final String queueOffsetColumnName = "queueOffset";

        // Matches rows whose status is neither CheckedIn nor NotConfirmed, for example InService
        // or Done, since OnHold is already excluded by queueFilter.
        final String customersOnHoldFilter = String.format(Locale.US, "status != %d AND status != %d",
                DBWalkInCustomer.CheckInStatus.CheckedIn.getStatusId(),
                DBWalkInCustomer.CheckInStatus.NotConfirmed.getStatusId());

        // Number of rows listed ahead of the waiting queue, subtracted from the row position to get the queue number
        final String queueOffsetQuery = String.format("SELECT COUNT(*) FROM DBWalkInCustomer WHERE ((%s) OR appointmentMId IS NOT NULL) AND %s", customersOnHoldFilter, queueFilter);

        // The subquery does not refer to the outer row, so every row gets the same queueOffset.
        // The order puts appointment rows first (false sorts before true), then higher orderMId,
        // then rows matching customersOnHoldFilter ahead of the rest, then earliest check-in, then
        // names. Example: two appointment rows and one InService row give an offset of 3, and the
        // first waiting row at position 3 shows queue number 1.
        final String sql = String.format("SELECT _id, (%s) AS %s FROM DBWalkInCustomer WHERE %s ORDER BY appointmentMId IS NULL, orderMId DESC, ((%s)) DESC, checkInDate ASC, parentCustomerName ASC, walkInCustomerName ASC",
                queueOffsetQuery,
                queueOffsetColumnName,
                queueFilter,
                customersOnHoldFilter);

        // No selection arguments are passed, because every value is already formatted into the
        // SQL.
        return ActiveAndroid.rawQuery(sql, null);
    }

    @Override
    protected AdapterView getAdapterView() {
        return mListView;
    }

    @Override
    protected View createItemView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_check_in, parent, false);
    }

    @Override
    protected void bindView(View view, Context context, final Cursor cursor) {
        // The holder is cached in the view tag, so recycled rows skip the findViewById lookups.
        CheckInViewHolder viewHolder = (CheckInViewHolder) view.getTag();
        if (viewHolder == null) {
            viewHolder = new CheckInViewHolder(view);
            view.setTag(viewHolder);
        }

        final long itemId = cursor.getLong(cursor.getColumnIndex("_id"));
        final int queueOffset = cursor.getInt(cursor.getColumnIndex("queueOffset"));
        // Cursor positions are zero-based: with an offset of 3, position 4 gives 4 - 3 + 1 = 2.
        final int queuePosition = cursor.getPosition() - queueOffset + 1;

        // The cursor carries only _id and queueOffset, so the full entity is loaded per row.
        final DBWalkInCustomer walkInCustomer = SyncableEntity.load(DBWalkInCustomer.class, itemId);

        final DBEmployee employee = walkInCustomer.getEmployee();
        // When the current user lacks VIEW_CUSTOMER, the name and phone are formatted in masked
        // form.
        boolean mask = !DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.VIEW_CUSTOMER);

        String dependantName = getParentCustomerIndicator(walkInCustomer);

        String walkInName = walkInCustomer.getWalkInCustomerName(mask);
        // The parent indicator is HTML, so the combined text goes through Html.fromHtml to apply
        // its font color.
        final String name = String.format("%s %s", walkInName, dependantName);

        viewHolder.nameTextView.setText(Html.fromHtml(name), TextView.BufferType.SPANNABLE);
        viewHolder.nameTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored when no listener is attached.
                if (getListener() == null) return;
                DBCustomer customer = walkInCustomer.getCustomer();
                getListener().onCustomerDetailsRequested(customer);
            }
        });

        final DBBooking appointment = walkInCustomer.getAppointment();
        if (appointment != null) {
            // A missing start date shows LocaleHelper.UNKNOWN; otherwise the start date is
            // converted to java.sql.Date for formatting.
            final String formattedDate = appointment.startDate == null ? LocaleHelper.UNKNOWN
                    : LocalizationManager.formatDate(new java.sql.Date(appointment.startDate.getTime()), 1);

            viewHolder.appointmentStartTextView.setText(formattedDate);
            // The other field is cleared explicitly, because the row view may be recycled from a
            // row of the other kind.
            viewHolder.phoneTextView.setText(null);
        } else {
            viewHolder.phoneTextView.setText(LocalizationManager.formatPhoneNumber(walkInCustomer.walkInCustomerCellPhone, mask));
            viewHolder.appointmentStartTextView.setText(null);
        }
        // Each field is hidden when its text is empty, so only the appointment time or only the
        // phone is shown.
        viewHolder.appointmentStartTextView.setVisibility(viewHolder.appointmentStartTextView.length() == 0 ? View.GONE : View.VISIBLE);
        viewHolder.phoneTextView.setVisibility(viewHolder.phoneTextView.length() == 0 ? View.GONE : View.VISIBLE);

        // Answers are read from the appointment when one is linked, and from the check-in
        // otherwise; the popup below makes the same choice.
        boolean hasCustomerAnswers = appointment != null
                ? appointment.hasCustomerAnswers()
                : walkInCustomer.hasCustomerAnswers();

        viewHolder.customerAnswersContainer.setVisibility(hasCustomerAnswers ? View.VISIBLE : View.GONE);
        viewHolder.customerAnswersContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerAnswersPopupFragment fragment = new CustomerAnswersPopupFragment();
                if (appointment != null) {
                    fragment.setBooking(appointment);
                } else {
                    fragment.setCheckIn(walkInCustomer);
                }
                PopupFragment.show(getChildFragmentManager(), fragment);
            }
        });

        // employeePreference has three states: null shows no icon, true a filled favorite icon,
        // and false an outlined one.
        if (walkInCustomer.employeePreference == null) {
            viewHolder.employeePreferenceIconView.setIcon(null);
        } else {
            int iconId = walkInCustomer.employeePreference
                    ? com.velmeren.isskit.R.string.ic_favorite
                    : com.velmeren.isskit.R.string.ic_favorite_border;
            viewHolder.employeePreferenceIconView.setIcon(iconId);
        }

        String serviceProvider = "";
        // No employee leaves the text empty, and the view is hidden below.
        if (employee != null) {
            if (!employee.isAvailableAt(new Date())) {
                serviceProvider = LocalizationManager.getString(R.string.provider_ns);
            }
            // The employee name is followed by a lighter-colored suffix, which is the provider_ns
            // string when the employee is not available right now and empty otherwise.
            serviceProvider = String.format("%s  <font color='%s'>%s</font>",
                    employee.fullName,
                    AppearanceManager.hexColorFromResource(R.color.text_title_light),
                    serviceProvider);
        }

        viewHolder.serviceProviderTextView.setText(Html.fromHtml(serviceProvider), TextView.BufferType.SPANNABLE);
        viewHolder.serviceProviderTextView.setVisibility(viewHolder.serviceProviderTextView.length() == 0 ? View.GONE : View.VISIBLE);

        // Clears service rows left over from a recycled view before adding this customer's.
        viewHolder.servicesLayout.removeAllViews();
        for (DBProductService service : walkInCustomer.getServices()) {
            if (service == null) continue;

            View serviceItem = LayoutInflater.from(getActivity()).inflate(R.layout.item_check_in_service_name, viewHolder.servicesLayout, false);
            viewHolder.servicesLayout.addView(serviceItem);

            TextView serviceTextView = (TextView)serviceItem.findViewById(R.id.serviceTextView);
            // The child count is read after the add, so numbering starts at 1 ("1. name"); a
            // single service is shown without a number.
            String serviceName = walkInCustomer.getServices().size() == 1
                    ? service.name
                    : String.format(Locale.US, "%d. %s", viewHolder.servicesLayout.getChildCount(), service.name);

            serviceTextView.setText(serviceName);
            serviceTextView.setVisibility(serviceTextView.length() == 0 ? View.GONE : View.VISIBLE);
        }

        bindCheckInState(viewHolder, walkInCustomer, queuePosition);

        // Deletion never happens directly from the tap; it goes through the permission check
        // first.
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCheckInIfPermissible(walkInCustomer);
            }
        });

        viewHolder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null) {
                    getListener().onEditCheckIn(walkInCustomer);
                }
            }
        });
    }

    /**
     * Returns an HTML fragment such as "(w/Ann)" in the light title color, or an empty string when
     * there is no customer, no parent customer, or no parent first name.
     */
    private String getParentCustomerIndicator(DBWalkInCustomer walkInCustomer) {
        DBCustomer customer = walkInCustomer.getCustomer();
        if (customer == null) {
            return "";
        }

        final DBCustomer parentCustomer = customer.getParentCustomer();
        if (parentCustomer == null) {
            return "";
        }

        if (parentCustomer.firstName != null) {
            return String.format("<font color='%s'>(w/%s)</font>",
                    AppearanceManager.hexColorFromResource(R.color.text_title_light),
                    parentCustomer.firstName);

        }
        return "";
    }

    private void bindCheckInState(CheckInViewHolder viewHolder, final DBWalkInCustomer walkInCustomer, int queuePosition) {
        // NotConfirmed rows get the online-order background, and every other row resets to
        // transparent for recycled views.
        boolean notConfirmed = walkInCustomer.status == DBWalkInCustomer.CheckInStatus.NotConfirmed.getStatusId();
        int bgColorId = notConfirmed ? R.color.online_order_bg : android.R.color.transparent;
        viewHolder.checkInLayout.setBackgroundColor(getActivity().getResources().getColor(bgColorId));

        switch (DBWalkInCustomer.CheckInStatus.fromWalkInStatus(walkInCustomer.status)) {
            case NotConfirmed:
            case CheckedIn:
                // Waiting rows (NotConfirmed or CheckedIn) show their queue number instead of a
                // status icon.
                viewHolder.queuePositionTextView.setVisibility(View.VISIBLE);
                viewHolder.queuePositionTextView.setText(Integer.toString(queuePosition));
                viewHolder.statusIconView.setVisibility(View.GONE);

                // Relative text such as "5 minutes ago" is fixed at bind time, which is why the
                // list is re-notified every minute.
                CharSequence statusText = walkInCustomer.checkInDate == null ? ""
                        : DateUtils.getRelativeTimeSpanString(walkInCustomer.checkInDate.getTime());
                viewHolder.statusTextView.setText(statusText);
                viewHolder.checkInLabel.setVisibility(View.VISIBLE);

                viewHolder.statusControlButton.setVisibility(View.VISIBLE);
                // The same button confirms an unconfirmed check-in or starts service for a
                // confirmed one; getStatusControlListener picks the action.
                String buttonText = notConfirmed ? LocalizationManager.getString(R.string.check_in_confirm)
                        : LocalizationManager.getString(R.string.check_in_start_service);
                viewHolder.statusControlButton.setText(buttonText);
                viewHolder.statusControlButton.setTextColor(getResources().getColor(com.velmeren.isskit.R.color.ic_theme_default_text_color));
                viewHolder.statusControlButton.setBackgroundResource(R.drawable.shape_rect_rounded_light_default);

                viewHolder.addedToCartLayout.setVisibility(View.GONE);
                break;
            case InService:
                viewHolder.queuePositionTextView.setVisibility(View.GONE);
                viewHolder.statusIconView.setVisibility(View.VISIBLE);
                viewHolder.statusIconView.setText(com.velmeren.isskit.R.string.ic_airline_seat_recline_normal);
                viewHolder.statusTextView.setText(LocalizationManager.getString(R.string.in_service));
                viewHolder.checkInLabel.setVisibility(View.GONE);

                viewHolder.statusControlButton.setVisibility(View.VISIBLE);
                viewHolder.statusControlButton.setText(LocalizationManager.getString(R.string.check_in_add_to_cart));
                viewHolder.statusControlButton.setTextColor(getResources().getColor(android.R.color.white));
                viewHolder.statusControlButton.setBackgroundResource(R.drawable.shape_rect_rounded_secondary);

                viewHolder.addedToCartLayout.setVisibility(View.GONE);
                break;
            case Done:
                // A Done row counts as added to cart once it has an orderMId; the add-to-cart
                // button is then hidden and the added-to-cart layout shown.
                final boolean addedToCart = walkInCustomer.orderMId != null;
                viewHolder.queuePositionTextView.setVisibility(View.GONE);
                viewHolder.statusIconView.setVisibility(View.VISIBLE);
                viewHolder.statusIconView.setText(addedToCart ? com.velmeren.isskit.R.string.ic_shopping_cart : com.velmeren.isskit.R.string.ic_airline_seat_recline_normal);
                viewHolder.statusTextView.setText(LocalizationManager.getString(com.velmeren.isskit.R.string.action_done));
                viewHolder.checkInLabel.setVisibility(View.GONE);

                viewHolder.statusControlButton.setVisibility(addedToCart ? View.GONE : View.VISIBLE);
                viewHolder.statusControlButton.setText(LocalizationManager.getString(R.string.check_in_add_to_cart));
                viewHolder.statusControlButton.setTextColor(getResources().getColor(android.R.color.white));
                viewHolder.statusControlButton.setBackgroundResource(R.drawable.shape_rect_rounded_secondary);

                viewHolder.addedToCartLayout.setVisibility(addedToCart ? View.VISIBLE : View.GONE);
                break;
        }

        // Runs after the switch, so for appointment rows the calendar icon always replaces the
        // status icon and the queue number is hidden.
        if (walkInCustomer.getAppointment() != null) {
            viewHolder.statusIconView.setText(com.velmeren.isskit.R.string.ic_date_range);
            viewHolder.statusIconView.setVisibility(View.VISIBLE);

            viewHolder.queuePositionTextView.setVisibility(View.GONE);
        }

        viewHolder.statusControlButton.setOnClickListener(getStatusControlListener(walkInCustomer));
    }

    /**
     * The action is chosen from the status at click time: NotConfirmed confirms, InService or Done
     * adds to cart, and any other status (CheckedIn in this list) starts service.
     */
    private View.OnClickListener getStatusControlListener(final DBWalkInCustomer walkInCustomer) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() == null) return;

                if (walkInCustomer.status == DBWalkInCustomer.CheckInStatus.NotConfirmed.getStatusId()) {
                    getListener().onConfirmCheckIn(walkInCustomer);
                } else if (walkInCustomer.status == DBWalkInCustomer.CheckInStatus.InService.getStatusId()
                        || walkInCustomer.status == DBWalkInCustomer.CheckInStatus.Done.getStatusId()) {
                    getListener().onAddToCartCustomer(walkInCustomer);
                } else {
                    getListener().onStartCustomerService(walkInCustomer);
                }
            }
        };
    }

    private void deleteCheckInIfPermissible(final DBWalkInCustomer walkInCustomer) {
        // deleteCheckIn runs only from the success callback, after the current user or a manager
        // pincode satisfies the delete-from-queue permission.
        PincodeDialog.runActionWithPermission(DBEmployee.getCurrentUser(),
                DBAccessPermissionRules.ALLOW_DELETE_WALK_IN_CUSTOMERS_FROM_QUEUE,
                R.string.enter_managers_pincode_to_delete_walk_in_customers_from_queue,
                R.string.user_has_no_permissions_to_delete_walk_in_customers_from_queue,
                new Callback<DBEmployee>() {
                    @Override
                    public void onSuccess(DBEmployee result) {
                        deleteCheckIn(walkInCustomer);
                    }
                }, getChildFragmentManager());
    }

    private void deleteCheckIn(DBWalkInCustomer walkInCustomer) {
        DBEmployee currentUser = DBEmployee.getCurrentUser();
        // Nothing is deleted without a current user, whose serverId is recorded as the deleter.
        if (currentUser == null)
            return;

        // A check-in already linked to an order cannot be deleted; the user is told to remove it
        // from the order first.
        if (walkInCustomer.orderMId != null) {
            ICAlertDialog.toastError(R.string.remove_from_order_to_edit_delete);
            return;
        }

        // Marks the check-in as deleted by the current user and saves it locally with change
        // notification.
        walkInCustomer.deleteBy(currentUser.serverId);
        walkInCustomer.saveAndNotifyChanges();

        // Only a check-in that already has a serverId is pushed to the server in the background.
        if (walkInCustomer.serverId != null)
            WalkInCustomersPutTask.runInBackground(walkInCustomer);

        DBBooking booking = walkInCustomer.getAppointment();
        // The linked appointment's parts are reset to NotCheckedIn so they leave the walk-in
        // queue, unless the booking is already CheckedOut.
        if (booking != null && booking.getStatus() != DBBooking.BookingStatus.CheckedOut) {
            for (DBBooking nestedBooking : booking.getAllParts()) {
                nestedBooking.saveWithStatus(DBBooking.BookingStatus.NotCheckedIn);
            }
        }
    }

    @Override
    public EventListener getListener() {
        // The host's listener must implement this interface, or this cast throws.
        return (EventListener) super.getListener();
    }

    /**
     * Holds the row's subviews, found once per inflated row view and reused on every bind.
     */
    private static class CheckInViewHolder {
        ViewGroup checkInLayout;
        TextView nameTextView;
        TextView phoneTextView;
        TextView appointmentStartTextView;
        LinearLayout customerAnswersContainer;
        MaterialGlyphView employeePreferenceIconView;
        TextView serviceProviderTextView;
        ViewGroup servicesLayout;
        Button deleteButton;
        Button editButton;
        View checkInLabel;
        TextView statusTextView;
        TextView statusControlButton;
        View addedToCartLayout;
        MaterialGlyphView statusIconView;
        TextView queuePositionTextView;

        CheckInViewHolder(View view) {
            checkInLayout = (ViewGroup) view.findViewById(R.id.checkInLayout);
            nameTextView = (TextView) view.findViewById(R.id.nameTextView);
            phoneTextView = (TextView) view.findViewById(R.id.phoneTextView);
            appointmentStartTextView = (TextView) view.findViewById(R.id.appointmenStartTextView);
            customerAnswersContainer = (LinearLayout) view.findViewById(R.id.customer_answers_container);
            employeePreferenceIconView = (MaterialGlyphView) view.findViewById(R.id.employee_preference_icon_view);
            serviceProviderTextView = (TextView) view.findViewById(R.id.serviceProviderTextView);
            servicesLayout = (ViewGroup) view.findViewById(R.id.servicesLayout);
            deleteButton = (Button) view.findViewById(R.id.deleteButton);
            editButton = (Button) view.findViewById(R.id.editButton);
            checkInLabel = view.findViewById(R.id.checkInLabel);
            statusTextView = (TextView) view.findViewById(R.id.statusTextView);
            statusControlButton = (TextView) view.findViewById(R.id.statusControlButton);
            addedToCartLayout = view.findViewById(R.id.addedToCartLayout);
            statusIconView = (MaterialGlyphView) view.findViewById(R.id.statusIconView);
            queuePositionTextView = (TextView) view.findViewById(R.id.queuePositionTextView);
        }
    }

    /**
     * Callbacks the host implements to handle taps from list rows and user activity on the list.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onCustomerDetailsRequested(DBCustomer customer);
        void onConfirmCheckIn(DBWalkInCustomer checkIn);
        void onStartCustomerService(DBWalkInCustomer checkIn);
        void onEditCheckIn(DBWalkInCustomer checkIn);
        void onAddToCartCustomer(DBWalkInCustomer checkIn);
        void onUserAction();
    }

    @Override
    public void onUserAction() {
        if (getListener() != null) {
            getListener().onUserAction();
        }
    }
}
