/*
 * Shows special orders as a four-column board (new, ordered, ready to pickup, completed), each
 * column a RecyclerView backed by its own SpecialOrderAdapter. reloadData reads every order on a
 * single background thread, sorts them by status into DisplaySpecialOrder rows and posts the four
 * lists back to the main thread, where the adapters are refilled and the headers recounted. A
 * reload runs on view creation, on each resume and on a "SPECIAL_ORDER_DID_REFRESH" broadcast.
 * Saves from the edit dialog come back through mActionDelegate, which moves one row into the
 * column for its new status and out of the others without a full reload. Section views, titles and
 * counts are matched by child index, so they must all stay in the same order.
 */
package com.velmeren.UI.Modules.SpecialOrders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBSpecialOrder;
import com.velmeren.DB.Models.DBSpecialOrderItem;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.UI.Modules.Customers.SpecialOrders.SpecialOrderActionDelegate;
import com.velmeren.UI.Modules.ModuleDetailFragment;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SpecialOrdersFragment extends ModuleDetailFragment {

    /**
     * Holds the four section views in board order; the tablet width pass and updateSectionTitles
     * both walk its children by index.
     */
    private LinearLayout mSectionsContainer;

    /**
     * One adapter per column; all four stay null until setupSections runs in onCreateView, which
     * the delegate and updateSectionTitles check for.
     */
    private SpecialOrderAdapter mNewAdapter;
    private SpecialOrderAdapter mInProgressAdapter;
    private SpecialOrderAdapter mReadyToPickupAdapter;
    private SpecialOrderAdapter mCompletedAdapter;
    private ProgressBar mProgressBar;

    /**
     * A single thread runs reloads one after another instead of in parallel; not final because
     * reloadData replaces it once it has been shut down.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Finished results are posted through this handler because adapters and views may only be
     * touched on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Gets the saved order and its status from the edit dialog. Because DisplaySpecialOrder
     * equality uses the server id or mobile id, a freshly built row matches the stale copy on
     * screen, so that copy is replaced in the target column and removed from the other three.
     * Example: an order moving from NEW to ORDERED is inserted at the top of the in-progress
     * column and removed from the new column.
     */
    private final SpecialOrderActionDelegate mActionDelegate = new SpecialOrderActionDelegate((updatedOrder, updatedOrderStatus) ->
    {
        DisplaySpecialOrder displayOrder = new DisplaySpecialOrder(updatedOrder);
        // getAdapterForStatus returns null for statuses that have no column; then no adapter
        // matches and the row is removed from all four.
        SpecialOrderAdapter targetAdapter = getAdapterForStatus(updatedOrderStatus);
        SpecialOrderAdapter[] adapters = {
                mNewAdapter,
                mInProgressAdapter,
                mReadyToPickupAdapter,
                mCompletedAdapter
        };

        for (SpecialOrderAdapter adapter : adapters) {
            if (adapter != null) {
                if (adapter == targetAdapter) {
                    adapter.updateOrInsertItem(displayOrder);
                } else {
                    adapter.removeItem(displayOrder);
                }
            }
        }

        // Counts changed without setData, so the headers have to be refreshed here.
        updateSectionTitles();
    });

    private final BroadcastReceiver mSpecialOrderDataChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any refresh broadcast triggers a full reload rather than a single-row patch.
            reloadData();
        }
    };

    @Override
    protected void observeBroadcasts(boolean start) {
        super.observeBroadcasts(start);
        // Passes the start flag through, so this receiver starts and stops together with the base
        // class's own broadcasts.
        BroadcastManager.observeBroadcasts(start, mSpecialOrderDataChangeReceiver, "SPECIAL_ORDER_DID_REFRESH");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_special_orders, container, false);

        mSectionsContainer = rootView.findViewById(R.id.sections_container);
        mProgressBar = rootView.findViewById(R.id.progress_bar);

        ((FloatingActionButton) rootView.findViewById(R.id.add_special_order_fab)).setOnClickListener(v -> showSpecialOrderEditDialog(null));

        // On tablets the four columns split the parent width instead of using the fixed phone
        // column width.
        if (ICDevice.isTablet()) {
            // Deferred with post because the parent has not been measured yet while onCreateView
            // runs; by the time this runs, setupSections has already added all four sections.
            mSectionsContainer.post(() -> {
                View parent = (View) mSectionsContainer.getParent();
                if (parent != null) {
                    int parentWidth = parent.getWidth();

                    ViewGroup.LayoutParams containerParams = mSectionsContainer.getLayoutParams();
                    containerParams.width = parentWidth;
                    mSectionsContainer.setLayoutParams(containerParams);

                    int columns = 4;
                    // Integer division: a 1000-pixel parent gives 250-pixel columns, and with
                    // 8-pixel margins on each side every section gets 234 pixels.
                    int columnWidth = parentWidth / columns;

                    for (int i = 0; i < mSectionsContainer.getChildCount(); i++) {
                        View section = mSectionsContainer.getChildAt(i);
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) section.getLayoutParams();
                        lp.width = columnWidth - lp.leftMargin - lp.rightMargin;
                        // Weight 0 so the explicit width is used as is and not redistributed by
                        // weight.
                        lp.weight = 0;
                        section.setLayoutParams(lp);
                    }
                }
            });
        }

        // Sections and adapters must exist before reloadData, whose main-thread callback fills the
        // adapters.
        setupSections(inflater);
        reloadData();

        return rootView;
    }

    private void setupSections(LayoutInflater inflater) {
        // One listener is shared by all four columns. Rows with neither id are ignored; otherwise
        // the order is looked up again so the dialog gets the stored record rather than the
        // display snapshot, and a lookup that returns null does nothing.
        SpecialOrderAdapter.OnSpecialOrderClickListener clickListener = displaySpecialOrder -> {
            if (displaySpecialOrder.orderId == null && displaySpecialOrder.orderMId == null) {
                return;
            }
            DBSpecialOrder order = SyncableEntity.findByIdOrMobileId(
                    DBSpecialOrder.class,
                    displaySpecialOrder.orderId,
                    displaySpecialOrder.orderMId
            );
            if (order == null) return;
            showSpecialOrderEditDialog(order);
        };
        mNewAdapter = new SpecialOrderAdapter(clickListener);
        mInProgressAdapter = new SpecialOrderAdapter(clickListener);
        mReadyToPickupAdapter = new SpecialOrderAdapter(clickListener);
        mCompletedAdapter = new SpecialOrderAdapter(clickListener);

        // The order of these calls fixes the column order and must match the title order in
        // updateSectionTitles.
        addSection(inflater, mNewAdapter);
        addSection(inflater, mInProgressAdapter);
        addSection(inflater, mReadyToPickupAdapter);
        addSection(inflater, mCompletedAdapter);

        updateSectionTitles();
    }

    private void showSpecialOrderEditDialog(DBSpecialOrder specialOrder) {
        FragmentManager fm = getChildFragmentManager();
        // Skips opening a second dialog while one is already attached, for example after a double
        // tap.
        if (fm.findFragmentByTag(SpecialOrderEditDialog.TAG) != null) return;

        // The add button passes null here and a row click passes the looked-up order; the result
        // comes back through mActionDelegate.
        SpecialOrderEditDialog.show(fm, mActionDelegate, specialOrder);
    }

    private void addSection(LayoutInflater inflater, SpecialOrderAdapter adapter) {
        View sectionView = inflater.inflate(R.layout.special_order_section, mSectionsContainer, false);
        RecyclerView recyclerView = sectionView.findViewById(R.id.section_recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        LinearLayout.LayoutParams params;
        // Tablet sections start as wrap-content and get their real width from the post in
        // onCreateView; phones use a fixed column width with weight 0.
        if (ICDevice.isTablet()) {
            params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );
        } else {
            int columnWidth = getResources().getDimensionPixelSize(R.dimen.board_column_width);
            params = new LinearLayout.LayoutParams(
                    columnWidth,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    0f
            );
        }
        // The tablet width pass subtracts these left and right margins from each column width.
        params.setMargins(8, 8, 8, 8);
        sectionView.setLayoutParams(params);

        mSectionsContainer.addView(sectionView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also reloads on every resume, so a first display starts two loads; the single-thread
        // executor runs them in turn and the later result is shown last.
        reloadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown lets an already queued load finish; its posted callback is then skipped by the
        // isAdded check.
        executor.shutdown();
    }

    private void reloadData() {
        // Shown before the background work starts and hidden again in the main-thread callback.
        mProgressBar.setVisibility(View.VISIBLE);
        // The module keeps this page and shows it again after onDestroy shut the executor down.
        if (executor.isShutdown()) executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            // Runs on the worker thread, so the database read stays off the UI thread.
            List<DBSpecialOrder> specialOrders = DBSpecialOrder.getSpecialOrders(true);
            List<DisplaySpecialOrder> newOrders = new ArrayList<>();
            List<DisplaySpecialOrder> inProgress = new ArrayList<>();
            List<DisplaySpecialOrder> readyToPickup = new ArrayList<>();
            List<DisplaySpecialOrder> completed = new ArrayList<>();

            for (DBSpecialOrder order : specialOrders) {
                // Orders without a status are left off the board entirely.
                if (order.statusId == null) {
                    continue;
                }
                order.resetItemsCaches();
                DisplaySpecialOrder displayOrder = new DisplaySpecialOrder(order);
                DBSpecialOrder.SpecialOrderStatus status = DBSpecialOrder.SpecialOrderStatus.fromId(order.statusId);
                List<DisplaySpecialOrder> list = null;
                // This mapping must stay in step with getAdapterForStatus, or a dialog save would
                // put a row in a different column than a reload would. Example: CHARGED_CUSTOMER
                // goes to ready to pickup.
                switch (status) {
                    case REQUIRES_REVIEW:
                    case NEW:
                        list = newOrders;
                        break;
                    case ORDERED:
                        list = inProgress;
                        break;
                    case RECEIVED:
                    case NOTIFIED_CUSTOMER:
                    case CHARGED_CUSTOMER:
                        list = readyToPickup;
                        break;
                    case CLOSED:
                        list = completed;
                        break;
                    // Statuses not listed above get no column and are dropped.
                    default:
                        break;
                }
                if (list != null) list.add(displayOrder);
            }

            mainHandler.post(() -> {
                // The fragment may have been detached while the query ran; in that case the views
                // are not touched.
                if (!isAdded()) return;

                mProgressBar.setVisibility(View.GONE);
                mNewAdapter.setData(newOrders);
                mInProgressAdapter.setData(inProgress);
                mReadyToPickupAdapter.setData(readyToPickup);
                mCompletedAdapter.setData(completed);
                updateSectionTitles();
            });
        });
    }

    private void updateSectionTitles() {
        // Can be reached before setupSections has run; checking mNewAdapter is enough because all
        // four adapters are created together.
        if (mSectionsContainer == null || mNewAdapter == null) return;

        String[] baseTitles = {
                LocalizationManager.getString(R.string.app_general_new),
                LocalizationManager.getString(R.string.app_general_ordered),
                LocalizationManager.getString(R.string.ready_to_pickup),
                LocalizationManager.getString(R.string.completed)
        };
        int[] counts = {
                mNewAdapter.getItemCount(),
                mInProgressAdapter.getItemCount(),
                mReadyToPickupAdapter.getItemCount(),
                mCompletedAdapter.getItemCount()
        };

        // Bounded by both the child count and the four titles, so only the first four sections are
        // labelled, e.g. "New (3)".
        for (int i = 0; i < mSectionsContainer.getChildCount() && i < baseTitles.length; i++) {
            View sectionView = mSectionsContainer.getChildAt(i);
            TextView titleView = sectionView.findViewById(R.id.section_header_title);
            if (titleView != null) {
                // Locale.US keeps the count in ASCII digits whatever the device locale is.
                titleView.setText(String.format(Locale.US, "%s (%d)", baseTitles[i], counts[i]));
            }
        }
    }

    /**
     * Returns null for any status not listed, which the delegate treats as removal from every
     * column.
     */
    private SpecialOrderAdapter getAdapterForStatus(DBSpecialOrder.SpecialOrderStatus status) {
        switch (status) {
            case REQUIRES_REVIEW:
            case NEW:
                return mNewAdapter;
            case ORDERED:
                return mInProgressAdapter;
            case RECEIVED:
            case NOTIFIED_CUSTOMER:
            case CHARGED_CUSTOMER:
                return mReadyToPickupAdapter;
            case CLOSED:
                return mCompletedAdapter;
            default:
                return null;
        }
    }

    /**
     * Keeps its own list of rows: setData replaces them all, while updateOrInsertItem and
     * removeItem patch single rows with item-level notifications.
     */
    public static class SpecialOrderAdapter extends RecyclerView.Adapter<SpecialOrderAdapter.ViewHolder> {
        private final List<DisplaySpecialOrder> mOrders = new ArrayList<>();
        private final OnSpecialOrderClickListener mClickListener;

        public SpecialOrderAdapter(OnSpecialOrderClickListener clickListener) {
            mClickListener = clickListener;
        }

        /**
         * Copies the elements into the adapter's own list, then redraws the whole column.
         */
        public void setData(List<DisplaySpecialOrder> newOrders) {
            mOrders.clear();
            mOrders.addAll(newOrders);
            notifyDataSetChanged();
        }

        public void updateOrInsertItem(DisplaySpecialOrder item) {
            if (item == null) return;

            // indexOf relies on DisplaySpecialOrder.equals, so the lookup is by server id or
            // mobile id, not by object identity.
            int position = mOrders.indexOf(item);
            if (position != -1) {
                mOrders.set(position, item);
                notifyItemChanged(position);
            } else {
                // A row not yet in this column is added at the top.
                mOrders.add(0, item);
                notifyItemInserted(0);
            }
        }

        /**
         * A row that is not in this column is a no-op, so the delegate can call this on every
         * non-target adapter.
         */
        public void removeItem(DisplaySpecialOrder item) {
            int position = mOrders.indexOf(item);
            if (position == -1) return;

            mOrders.remove(position);
            notifyItemRemoved(position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.special_order_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final DisplaySpecialOrder order = mOrders.get(position);

            holder.mIdTextView.setText(order.specialOrderId);
            holder.mTotalTextView.setText(order.total);
            holder.mDatesTextView.setText(order.dates);
            holder.mCustomerInfoTextView.setText(order.customerInfo);

            // Four fixed product lines; lines past the end of productNames get null and are hidden
            // by bindProductLine.
            TextView[] productNameViews = new TextView[] { holder.mProduct1, holder.mProduct2, holder.mProduct3, holder.mProduct4 };
            for (int i = 0; i < productNameViews.length; i++) {
                String itemName = (order.productNames != null && i < order.productNames.size()) ? order.productNames.get(i) : null;
                bindProductLine(productNameViews[i], itemName);
            }

            // The alert strip is only visible for orders that need review.
            holder.mAlertLayout.setVisibility(order.isRequiresReview ? View.VISIBLE : View.GONE);

            // Set the click listener on the entire item view.
            holder.itemView.setOnClickListener(v -> {
                if (mClickListener != null) {
                    mClickListener.onSpecialOrderClick(order);
                }
            });
        }

        private void bindProductLine(TextView view, String value) {
            // Null or empty hides the line, so an order with two products shows two lines.
            if (!TextUtils.isEmpty(value)) {
                view.setVisibility(View.VISIBLE);
                view.setText(value);
            } else {
                view.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return mOrders.size();
        }

        /**
         * Looks up the row's views once per inflation so binding does not search the view tree
         * again.
         */
        public static class ViewHolder extends RecyclerView.ViewHolder {
            TextView mIdTextView;
            TextView mTotalTextView;
            TextView mDatesTextView;
            TextView mCustomerInfoTextView;
            TextView mProduct1, mProduct2, mProduct3, mProduct4;
            ViewGroup mAlertLayout;

            ViewHolder(View itemView) {
                super(itemView);
                mIdTextView = itemView.findViewById(R.id.special_order_id_text_view);
                mTotalTextView = itemView.findViewById(R.id.total_text_view);
                mDatesTextView = itemView.findViewById(R.id.special_order_dates_text_view);
                mCustomerInfoTextView = itemView.findViewById(R.id.special_order_customer_info_text_view);
                mProduct1 = itemView.findViewById(R.id.product_1);
                mProduct2 = itemView.findViewById(R.id.product_2);
                mProduct3 = itemView.findViewById(R.id.product_3);
                mProduct4 = itemView.findViewById(R.id.product_4);
                mAlertLayout = itemView.findViewById(R.id.alert_layout);
            }
        }

        public interface OnSpecialOrderClickListener {
            void onSpecialOrderClick(DisplaySpecialOrder order);
        }
    }

    /**
     * Snapshot of one order with every display string already formatted, built on the worker
     * thread so binding only sets text. Its identity is the server id or mobile id, which lets the
     * adapters match a rebuilt row to the one on screen.
     */
    public static class DisplaySpecialOrder {
        /**
         * Caps the product names collected per order; matches the four product views in a row.
         */
        public static int PRODUCT_ROWS = 4;

        /**
         * Fallback text for items with no product name.
         */
        private final String unknown = LocalizationManager.getString(R.string.app_general_unknown);

        public Integer orderId;
        public Long orderMId;
        public String specialOrderId;
        public String total;
        public String dates;
        public String customerInfo;
        public boolean isRequiresReview;
        public List<String> productNames;

        public DisplaySpecialOrder(DBSpecialOrder specialOrder) {
            // A null order leaves every field null, and such a row equals only itself.
            if (specialOrder == null) return;

            orderId = specialOrder.serverId;
            orderMId = specialOrder.mobileId;

            String notAvailable = LocalizationManager.getString(R.string.not_available);
            String createdDate = specialOrder.createdDate != null ? LocalizationManager.getFormattedDate(specialOrder.createdDate) : notAvailable;
            String dueDate = specialOrder.dueDate != null ? LocalizationManager.getFormattedDate(specialOrder.dueDate) : notAvailable;
            // Example: server id 42 gives "SO #42"; an order without a server id shows the
            // not-available text after "SO #".
            Object serverId = specialOrder.serverId != null ? specialOrder.serverId : notAvailable;

            specialOrderId = String.format("SO #%s", serverId);
            total = Money.formatCurrency(specialOrder.getTotal());
            dates = LocalizationManager.getString(R.string.special_order_dates, createdDate, dueDate);
            isRequiresReview = specialOrder.isRequiresReview();

            DBCustomer customer = specialOrder.getCustomer();
            // customerInfo stays null without a valid customer; a missing name or phone becomes an
            // empty string, so a name without a phone ends with a space.
            if (DBCustomer.isValidCustomer(customer)) {
                String customerName = customer.getFullName();
                String cellPhone = customer.getCellPhone();
                customerInfo = String.format("%s %s", !TextUtils.isEmpty(customerName) ? customerName : "", !TextUtils.isEmpty(cellPhone) ? cellPhone : "");
            }

            productNames = new ArrayList<>();
            List<DBSpecialOrderItem> items = specialOrder.getItems();
            if (!items.isEmpty()) {
                // An order with six items lists only the first four.
                int count = Math.min(items.size(), PRODUCT_ROWS);
                for (int i = 0; i < count; i++) {
                    productNames.add(getSafeProductName(items.get(i)));
                }
            }
        }

        private String getSafeProductName(DBSpecialOrderItem item) {
            // Names get a leading "- "; empty names fall back to the unknown text with no dash.
            return !TextUtils.isEmpty(item.productName) ? String.format("- %s", item.productName) : unknown;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            DisplaySpecialOrder that = (DisplaySpecialOrder) obj;
            // Two rows are equal if they share a non-null server id or a non-null mobile id; rows
            // with neither match only themselves.
            boolean hasOrderId = orderId != null && orderId.equals(that.orderId);
            boolean hasOrderMId = orderMId != null && orderMId.equals(that.orderMId);
            return hasOrderId || hasOrderMId;
        }

        @Override
        public int hashCode() {
            // Uses the server id first, then the mobile id, and falls back to identity when both
            // are null.
            if (orderId != null) return orderId.hashCode();
            if (orderMId != null) return orderMId.hashCode();
            return super.hashCode();
        }
    }
}
