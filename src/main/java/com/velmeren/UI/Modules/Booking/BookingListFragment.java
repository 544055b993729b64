/*
 * Shows the bookings for the selected time range as a scrolling list under a header row. It also
 * offers a debounced search box and a print button, and each row can trigger the next step of a
 * booking's workflow. Loading goes through reloadData, which combines the inherited filter
 * parameters with the search text and runs a LoadBookingsTask. On success, the result is narrowed
 * to the current user's own bookings when that user may not view all schedules. The narrowed list
 * lives in mBookings, which the adapter, the print action and the permission receiver all share.
 * onCreateView must build the views and the adapter before onViewCreated sets up filters and
 * permissions and calls invalidateView, which starts the first load.
 */
package com.velmeren.UI.Modules.Booking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomIcon;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBCustomerCustomIcon;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Helpers.CustomIconHelper;
import com.velmeren.Helpers.IntentActionsGroup;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.Print.AppointmentDetailsPopup;
import com.velmeren.UI.Modules.Booking.Settings.BookingSettings;
import com.velmeren.UI.Shared.Controls.ClearableEditText;
import com.velmeren.UI.Shared.Controls.FA6GlyphButton;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.AppearanceManager;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Uses inherited state for the progress bar, the time range, the filter controls and the base load
 * parameters. This class adds the search text, the per-employee narrowing, the broadcast refreshes
 * and the row rendering.
 */
public class BookingListFragment extends BookingViewModeFragment
        implements FormItem.EventListener {
    /**
     * Created once in onCreateView; every later list reaches the rows only through its setData.
     */
    private BookingListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private ClearableEditText mSearchEditText;
    private Button mPrintButton;
    /**
     * Read only when the adapter is built in onCreateView, so setEventListener must be called
     * before the view is created. The adapter binds no row content at all while this listener is
     * null.
     */
    private BookingEventListener mEventListener;

    /**
     * Last loaded list after the per-employee narrowing; it is what the rows show and what gets
     * printed. It starts empty so the print action and the permission receiver always have a list,
     * even before the first load finishes.
     */
    private List<DBBooking> mBookings = new ArrayList<>();
    /**
     * The newest load request, kept so that reloadData can cancel it before starting another.
     */
    private LoadBookingsTask mReloadBookingsTask;
    /**
     * Set to null by the clear icon or to the trimmed text by the debounced watcher. It is copied
     * into the load parameters on every reload.
     */
    private String mSearchQuery;
    /**
     * Cached register-page right, refreshed in onViewCreated and on permission broadcasts. The
     * adapter only sees it through setData.
     */
    private boolean mAccessToRegister;

    /**
     * Bound to the main looper, so the debounced search runs on the UI thread, where reloadData
     * touches views.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * The single pending search; each keystroke replaces it, so only the text left after a pause
     * triggers a load.
     */
    private Runnable mThrottlingSearchRunnable;

    public BookingEventListener getEventListener() {
        return mEventListener;
    }

    public void setEventListener(BookingEventListener eventListener) {
        mEventListener = eventListener;
    }

    @Override
    public EventListener getListener() {
        // Narrows the inherited listener to this fragment's EventListener; the cast throws
        // ClassCastException if the host set a listener of another type.
        return (EventListener) super.getListener();
    }

    @Override
    protected void observeBroadcasts(boolean observe) {
        // The same observe flag goes to both extra registrations, so they are added and removed
        // together with the inherited ones.
        super.observeBroadcasts(observe);

        // A data change of either icon entity triggers a full rebind of the rows; the bookings are
        // not reloaded.
        BroadcastManager.observeBroadcasts(observe, mCustomIconDataChangeReceiver,
                SyncableEntity.getDataDidChangeEventName(DBCustomIcon.class),
                SyncableEntity.getDataDidChangeEventName(DBCustomerCustomIcon.class));

        BroadcastManager.observeBroadcasts(observe, mPermissionsChangeReceiver,
                IntentActionsGroup.USER_ACCESS_PERMISSION_CHANGE_GROUP);
    }

    /**
     * Only the register-page right is cached here, and it gates the checkout and add-to-cart
     * buttons. The schedule-visibility right is read fresh on each load instead.
     */
    private void updatePermissions() {
        mAccessToRegister = DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ACCESS_REGISTER_PAGE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here, because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_booking_list, container, false);

        // mProgressBar is inherited; reloadData shows it and the load callback hides it.
        mProgressBar = view.findViewById(R.id.progress_bar);
        mRecyclerView = view.findViewById(R.id.booking_recycler_view);
        mSearchEditText = view.findViewById(R.id.searchEditText);
        mPrintButton = view.findViewById(R.id.print_button);

        initFilterAndSortViews(view);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter captures both listeners at this moment, so later setEventListener calls do
        // not reach it.
        mAdapter = new BookingListAdapter(getListener(), getEventListener());
        mRecyclerView.setAdapter(mAdapter);

        mSearchEditText.setSingleLine();
        mSearchEditText.setShowClearIconWhenNotInFocus(true);
        // Clearing through the icon resets the query to null and reloads at once, without waiting
        // for the debounce delay.
        mSearchEditText.setListener(() -> {
            setSearchQuery(null);
            reloadData();
        });

        mPrintButton.setOnClickListener(view1 -> onPrintAppointments());

        setupDebouncedSearch(mSearchEditText);

        // sets items dividers
        DividerItemDecoration decoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        // The divider is added only when the drawable resolves; otherwise rows have no separators.
        Drawable divider = ContextCompat.getDrawable(getActivity(), com.velmeren.isskit.R.drawable.divider_vertical_light);
        if (divider != null) {
            decoration.setDrawable(divider);
            mRecyclerView.addItemDecoration(decoration);
        }

        // Keeps a time range that is already set and falls back to a single day otherwise, so the
        // loader always has a range.
        TimeRange timeRange = getTimeRange();
        setTimeRange(timeRange != null ? timeRange : TimeRange.Day);

        return view;
    }

    /**
     * Each text change drops the pending search and schedules a new one after DEBOUNCE_DELAY.
     * Typing "ann" quickly therefore gives one load for "ann" instead of three.
     */
    private void setupDebouncedSearch(ClearableEditText searchEditText) {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (mThrottlingSearchRunnable != null) {
                    mMainHandler.removeCallbacks(mThrottlingSearchRunnable);
                }

                // Held in a final local, so the runnable searches the text as it was when
                // scheduled; "  ann " becomes "ann".
                final String query = charSequence.toString().trim();

                mThrottlingSearchRunnable = () -> {
                    setSearchQuery(query);
                    reloadData();
                };

                // debounce searching by 500 ms
                mMainHandler.postDelayed(mThrottlingSearchRunnable, DEBOUNCE_DELAY);
            }

            @Override
            public void afterTextChanged(Editable text) {
            }
        });
    }

    public void setSearchQuery(String searchQuery) {
        this.mSearchQuery = searchQuery;
    }

    private String getSearchQuery() {
        return mSearchQuery;
    }

    /**
     * The status, sort and extra-filter controls and the permission flag are set up before
     * invalidateView starts the first load, so that load already uses them.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupBookingStatusItem(savedInstanceState);
        setupSortOptions(savedInstanceState);
        setupExtraFilter();
        updatePermissions();
        invalidateView();
    }

    /**
     * Prints the list exactly as shown, already narrowed to the current user's bookings where that
     * applies.
     */
    private void onPrintAppointments() {
        AppointmentDetailsPopup.printAppointments(getChildFragmentManager(), mBookings);
    }

    @Override
    public void reloadData() {
        // Returns early when there is no view, which also covers a debounced search that fires
        // after the view is gone.
        if (getView() == null) {
            return;
        }

        // Keeps at most one load tracked by cancelling the earlier task before replacing it.
        if (mReloadBookingsTask != null) {
            mReloadBookingsTask.cancel();
        }

        mProgressBar.setVisibility(View.VISIBLE);

        Callback<LoadBookingsTask> callback = new Callback<LoadBookingsTask>() {
            @Override
            public void onSuccess(LoadBookingsTask task) {
                // The spinner is hidden before the null check, so a null result still hides it.
                mProgressBar.setVisibility(View.GONE);

                if (task == null) {
                    return;
                }

                mBookings = task.getBookings();
                DBEmployee currentUser = DBEmployee.getCurrentUser();
                // Users without the all-schedules right see only bookings whose employee has their
                // serverId, and bookings without an employee are dropped. Example: 5 loaded, 2
                // assigned to the user, so mBookings keeps those 2. Without a current user the
                // list stays as loaded.
                if (currentUser != null && !currentUser.hasPermission(DBAccessPermissionRules.VIEW_ALL_EMPLOYEES_SCHEDULE)) {
                    List<DBBooking> newBookings = ListHelper.filter(mBookings, booking -> {
                        DBEmployee employee = booking.getEmployee();
                        return employee != null && Objects.equals(employee.serverId, currentUser.serverId);
                    });
                    mBookings = newBookings;
                }
                EventListener listener = getListener();
                if (listener != null) {
                    // Reports whether anything survived the narrowing. With 5 loaded and none
                    // assigned to the user, the listener receives false.
                    listener.onDataLoaded(!mBookings.isEmpty());
                }
                // The register flag travels with the list, so the row buttons reflect the
                // permission known at load time.
                mAdapter.setData(mBookings, mAccessToRegister);
            }
        };

        DBBooking.LoadBookingsParams params = getLoadBookingsParams();
        // The base parameters come from the inherited filter state; only the search text is added
        // here.
        params.searchQuery = getSearchQuery();

        mReloadBookingsTask = new LoadBookingsTask(params, callback);
        mReloadBookingsTask.execute();
    }

    @Override
    public void invalidateView() {
        if (getView() == null) {
            return;
        }

        // Refreshes the sort controls' visibility before reloading, so one call applies both a
        // mode change and new data.
        setupSortVisibility();

        reloadData();
    }

    // region Intent Receivers
    private final BroadcastReceiver mCustomIconDataChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Icons are drawn while binding, so a rebind shows the changed icon data. mAdapter is
            // null until onCreateView has run.
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    private final BroadcastReceiver mPermissionsChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The updated flag is handed to the adapter together with the current bookings,
            // and setData redraws the rows with it.
            updatePermissions();
            mAdapter.setData(mBookings, mAccessToRegister);
        }
    };
    // endregion

    private static class BookingListAdapter extends RecyclerView.Adapter<BookingListAdapter.ViewHolder> {
        /**
         * Rows come from this private list, which only setData fills. Position 0 is a header, so
         * booking i sits at adapter position i + 1.
         */
        private final List<DBBooking> data = new ArrayList<>();
        private final EventListener mListener;
        private final BookingEventListener mEventListener;
        /**
         * Register access for the current data; it gates canCheckoutNow and therefore add-to-cart.
         */
        private boolean mAccessToRegister;

        public BookingListAdapter(EventListener listener, BookingEventListener eventListener) {
            mListener = listener;
            mEventListener = eventListener;
        }

        /**
         * Copies the references into its own list, so reassigning the fragment's mBookings changes
         * nothing until setData runs again. Every row is then rebound.
         */
        public void setData(List<DBBooking> data, boolean accessToRegister) {
            BookingListAdapter.this.data.clear();
            BookingListAdapter.this.data.addAll(data);
            mAccessToRegister = accessToRegister;
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 0 inflates the header layout and 1 inflates the booking row layout.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(viewType == TYPE_ITEM ? R.layout.item_booking_list_view_mode : R.layout.header_booking_list_view_mode,
                            parent, false);
            return new ViewHolder(v, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Header holders have no bound fields, so binding stops here for them.
            if (getItemViewType(position) != TYPE_ITEM) {
                return;
            }

            // Shifts by one for the header. With 3 bookings getItemCount is 4, and position 1
            // reads data.get(0).
            DBBooking booking = data.get(position - 1);
            if (booking == null || mEventListener == null) {
                return;
            }

            DBBooking.BookingStatus bookingStatus = booking.getStatus();
            DBCustomer customer = booking.getCustomer();
            DBOrder order = booking.getOrder();

            boolean showCheckoutNow = false;
            boolean showCompleteService = false;
            boolean showAddToCart = false;
            boolean showAccept = false;
            boolean showStartService = false;
            boolean showCheckIn = false;

            DBCompany currentCompany = DBCompany.currentCompany();
            if (currentCompany == null) {
                // Without a current company the row is not bound at all.
                return;
            }

            // An order counts as on hold only if it exists and is not deleted. A held booking
            // offers none of accept, check-in, start-service or complete-service; it can only
            // resume checkout.
            boolean isOnHold = order != null && !order.isDeleted && order.isOnHold();
            boolean isCompleteServiceActive = currentCompany.isCompleteStepForAppointmentEnabled;
            boolean hasCustomer = customer != null;

            boolean isInServiceOrServiceComplete = ((bookingStatus == DBBooking.BookingStatus.InService) || (bookingStatus == DBBooking.BookingStatus.ServiceComplete));
            // Checkout from the register needs the service started or finished, no held order and
            // register access.
            boolean canCheckoutNow = isInServiceOrServiceComplete && !isOnHold && mAccessToRegister;
            // Check-out-now starts from the app setting and is narrowed by status further down.
            showCheckoutNow = BookingSettings.isAlwaysShowCheckoutNow();
            showAccept = (bookingStatus == DBBooking.BookingStatus.RequiresApproval) && !isOnHold;
            showStartService = (bookingStatus == DBBooking.BookingStatus.CheckedIn) && !isOnHold;
            boolean isEligibleForCheckOut = booking.isEligibleForCheckOut();
            // When false, the customer, service, provider and total are blanked and the button row
            // is hidden; the status, time and colors still show.
            boolean allowToSeeAppointmentDetails = DBBooking.allowToSeeFutureAppointmentDetails(booking);

            // show hide check in option
            showCheckIn = ((bookingStatus != DBBooking.BookingStatus.CheckedIn) &&
                    (bookingStatus != DBBooking.BookingStatus.CheckedOut) &&
                    (bookingStatus != DBBooking.BookingStatus.RequiresApproval) &&
                    (bookingStatus != DBBooking.BookingStatus.InService) &&
                    (bookingStatus != DBBooking.BookingStatus.ServiceComplete) &&
                    (bookingStatus != DBBooking.BookingStatus.Blocked) &&
                    (bookingStatus != DBBooking.BookingStatus.NoShow) &&
                    (bookingStatus != DBBooking.BookingStatus.Canceled) &&
                    !isOnHold);

            // show hide check out now option
            showCheckoutNow &= ((bookingStatus != DBBooking.BookingStatus.CheckedOut) &&
                    (bookingStatus != DBBooking.BookingStatus.Blocked) &&
                    (bookingStatus != DBBooking.BookingStatus.NoShow) &&
                    (bookingStatus != DBBooking.BookingStatus.Canceled) &&
                    !isOnHold);

            // show hide complete service option
            if (isCompleteServiceActive) {
                // With the complete step on, an InService booking offers complete-service, and
                // add-to-cart waits for ServiceComplete. For example, a ServiceComplete booking
                // that is not held, with register access, gets add-to-cart true and
                // complete-service false. With the step off, add-to-cart follows canCheckoutNow,
                // so InService already allows it.
                if (isInServiceOrServiceComplete) {
                    showCompleteService = (bookingStatus == DBBooking.BookingStatus.InService) && !isOnHold;
                }
                showAddToCart = canCheckoutNow && (bookingStatus == DBBooking.BookingStatus.ServiceComplete) && !isOnHold && mAccessToRegister;
            } else {
                showAddToCart = canCheckoutNow;
            }

            String customerName = "";
            // The name is HTML: the full name and the parent indicator on two lines, plus the
            // child description as a third line when present. For example, "Ann<br />(parent)<br
            // />Kid" renders as three lines through Html.fromHtml.
            if (hasCustomer && allowToSeeAppointmentDetails) {
                final DBCustomer.ContactDisplayDetails contactDetails = DBCustomer.ContactDisplayDetails.getFromCacheOrCreate(customer);

                String firstName = contactDetails.fullName;
                String parentName = contactDetails.parentCustomerIndicator;
                String childDescription = contactDetails.childDescription;

                List<String> fullName = new ArrayList<>();
                fullName.add(String.format("%s<br />%s", firstName, parentName));
                if (!TextUtils.isEmpty(childDescription)) {
                    fullName.add(childDescription);
                }
                customerName = ListHelper.join(fullName, "<br />");

                holder.customerIconsLayout.setVisibility(View.VISIBLE);
                CustomIconHelper.setupIconsLayout(holder.customerIconsLayout, customer);
            } else {
                holder.customerIconsLayout.setVisibility(View.GONE);
            }

            DBProductService productServiceItem = booking.getProductService();
            String serviceName = (productServiceItem == null) ? "" : productServiceItem.name;
            String addOnNames = booking.getAddonsDescription(false);

            String serviceDescription;
            // Add-ons go on a second line under the service name, and only when there are any.
            if (!TextUtils.isEmpty(addOnNames)) {
                serviceDescription = serviceName + "\n" + addOnNames;
            } else {
                serviceDescription = serviceName;
            }

            // Start and end times are stacked on two lines and stay visible even when details are
            // hidden.
            String date = String.format("%s\n%s", LocalizationManager.formatDate(booking.startDate, DateUtils.FORMAT_SHOW_TIME),
                    LocalizationManager.formatDate(booking.endDate, DateUtils.FORMAT_SHOW_TIME));
            DBEmployee employee = booking.getEmployee();

            holder.statusIcon.setIcon(bookingStatus.getIconId());
            holder.customerText.setText(Html.fromHtml(customerName), TextView.BufferType.SPANNABLE);
            holder.serviceText.setText(allowToSeeAppointmentDetails ? serviceDescription : "");
            holder.providerText.setText((employee != null && allowToSeeAppointmentDetails) ? employee.toString() : "");
            holder.timeText.setText(date);
            holder.totalText.setText(allowToSeeAppointmentDetails ? Money.formatCurrency(booking.getTotalPrice()) : "");

            // A dark status color switches the status icon to the theme background color so it
            // stays readable.
            int statusColor = booking.getStatusColor();
            boolean darkColor = AppearanceManager.isDarkColor(statusColor);
            holder.updateTextColorForDarkBackground(darkColor);
            holder.bookingStatusContainer.setBackgroundColor(statusColor);

            // tint the type indicator with the booking's retention color
            GradientDrawable drawable = (GradientDrawable) holder.typeIndicator.getBackground().mutate();
            // mutate gives this view its own drawable state, so tinting one row does not recolor
            // other views that share the same background resource.
            int categoryColor = booking.getRetentionColor();
            drawable.setColor(categoryColor);

            // Check-out-now also appears whenever add-to-cart does, so a ServiceComplete booking
            // with register access shows both buttons.
            holder.checkoutNowButton.setVisibility(showCheckoutNow || showAddToCart ? View.VISIBLE : View.GONE);
            holder.addToCartButton.setVisibility(showAddToCart ? View.VISIBLE : View.GONE);

            // Listeners are reassigned on every bind because holders are recycled and must not act
            // on a previous booking.
            holder.checkoutNowButton.setOnClickListener(v -> mEventListener.onCheckOutNow(booking));
            holder.addToCartButton.setOnClickListener(v -> mEventListener.onAddToCart(booking));


            // At most one of these branches can match. Accept needs RequiresApproval, and check-in
            // excludes RequiresApproval, CheckedIn and InService. Start needs CheckedIn and
            // complete needs InService. All four need an order not on hold, which the resume
            // branch requires. Example: a CheckedIn booking that is not held gets the
            // start-service icon.
            if (showAccept) {
                setupActionButton(holder, DBBooking.BookingStatus.RequiresApproval.getIconId(),
                        v -> mEventListener.onAccept(booking));
            } else if (showCheckIn){
                setupActionButton(holder, DBBooking.BookingStatus.CheckedIn.getIconId(),
                        v -> mEventListener.onCheckIn(booking));
            } else if (showStartService){
                setupActionButton(holder, DBBooking.BookingStatus.InService.getIconId(),
                        v -> mEventListener.onStartService(booking));
            } else if (showCompleteService){
                setupActionButton(holder, DBBooking.BookingStatus.ServiceComplete.getIconId(),
                        v -> mEventListener.onCompleteService(booking));
            } else if (isOnHold && isEligibleForCheckOut){
                // Resumes a held order's checkout only when the booking is eligible, with receipt
                // printing at checkout turned off.
                setupActionButton(holder, DBBooking.BookingStatus.CheckedOut.getIconId(),
                        v -> mEventListener.onResumeCheckout(booking, false));
            } else {
                // no action applies, hide this button
                setupActionButton(holder, 0, null);
            }

            // A tap on the row itself goes to the fragment's EventListener rather than to the
            // booking action listener.
            holder.itemContainer.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onBookingPressed(booking);
                }
            });

            holder.buttonContainer.setVisibility(allowToSeeAppointmentDetails ? View.VISIBLE : View.GONE);
        }

        /**
         * The old listener is cleared first because recycled holders would otherwise keep a
         * previous booking's action. Icon id 0 hides the button and leaves it without a listener.
         */
        private void setupActionButton(ViewHolder holder, @StringRes int iconId, @Nullable View.OnClickListener listener) {
            boolean hasIcon = (iconId != 0);
            holder.actionButton.setVisibility(hasIcon ? View.VISIBLE : View.GONE);
            holder.actionButton.setOnClickListener(null);

            if (!hasIcon) {
                return;
            }

            holder.actionButton.setIcon(iconId);
            if (listener != null) {
                holder.actionButton.setOnClickListener(listener);
            }
        }

        @Override
        public int getItemCount() {
            // One extra row for the header, so an empty list still shows the header.
            return data.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_HEADER : TYPE_ITEM;
        }

        private static final int TYPE_HEADER = 0;
        private static final int TYPE_ITEM = 1;

        static class ViewHolder extends RecyclerView.ViewHolder {
            ViewGroup itemContainer, buttonContainer;
            MaterialGlyphView statusIcon;
            LinearLayout customerIconsLayout;
            TextView customerText, serviceText, providerText, timeText, totalText;
            MaterialGlyphButton actionButton;
            FA6GlyphButton checkoutNowButton, addToCartButton;
            FrameLayout bookingStatusContainer;
            View typeIndicator;
            /**
             * Last color applied to the status icon, letting updateTextColorForDarkBackground skip
             * identical updates.
             */
            int lastTextColor = 0;

            public void updateTextColorForDarkBackground(boolean darkColor) {
                // Chooses between two theme colors by darkness; for example, a dark status
                // background gives the theme background color.
                int textColor = ContextCompat.getColor(statusIcon.getContext(),
                        darkColor ? com.velmeren.isskit.R.color.ic_theme_background_color
                                : com.velmeren.isskit.R.color.ic_theme_default_text_color);

                if (lastTextColor == textColor) {
                    return;
                }
                lastTextColor = textColor;

                statusIcon.setTextColor(textColor);
            }

            ViewHolder(View itemView, int viewType) {
                super(itemView);

                // Header holders leave every field null; binding never reads them for the header
                // type.
                if (viewType == TYPE_HEADER) {
                    return;
                }

                itemContainer = (ViewGroup) itemView.findViewById(R.id.item_container);
                buttonContainer = (ViewGroup) itemView.findViewById(R.id.button_container);
                customerIconsLayout = (LinearLayout) itemView.findViewById(R.id.customer_icons_layout);
                statusIcon = (MaterialGlyphView) itemView.findViewById(R.id.booking_status_icon);
                customerText = (TextView) itemView.findViewById(R.id.customer_text_view);
                serviceText = (TextView) itemView.findViewById(R.id.service_text_view);
                providerText = (TextView) itemView.findViewById(R.id.provider_text_view);
                timeText = (TextView) itemView.findViewById(R.id.time_text_view);
                totalText = (TextView) itemView.findViewById(R.id.total_text);
                actionButton = (MaterialGlyphButton) itemView.findViewById(R.id.action_button);
                addToCartButton = (FA6GlyphButton) itemView.findViewById(R.id.add_to_cart_button);
                checkoutNowButton = (FA6GlyphButton) itemView.findViewById(R.id.check_out_now_button);
                bookingStatusContainer = itemView.findViewById(R.id.booking_status_container);
                typeIndicator = itemView.findViewById(R.id.appointment_type_indicator);
            }
        }
    }

    /**
     * Host callbacks for the whole fragment; getListener casts the inherited listener to this
     * type.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onBookingPressed(DBBooking booking);

        void onDataLoaded(boolean hasBookings);         // called after loading, tells whether any booking was fetched
    }

    /**
     * Actions started from row buttons; each receives the booking of the row it was bound to.
     */
    public interface BookingEventListener {
        void onAccept(DBBooking booking);
        void onCheckIn(DBBooking booking);
        void onStartService(DBBooking booking);
        void onCompleteService(DBBooking booking);
        void onAddToCart(DBBooking booking);
        void onCheckOutNow(DBBooking booking);
        void onResumeCheckout(DBBooking booking, boolean shouldPrintReceiptAtCheckout);
    }

    @Override
    public void onFormItemEndEditing(FormItem formItem) {
    }

    @Override
    public void onFormItemStartEditing(FormItem formItem) {
    }

    @Override
    public void onFormItemVisibilityChanged(FormItem formItem, boolean isItemVisible) {
    }
}
