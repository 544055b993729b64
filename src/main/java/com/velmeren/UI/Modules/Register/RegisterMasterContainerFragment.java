package com.velmeren.UI.Modules.Register;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingAddon;
import com.velmeren.DB.Models.DBCartRestriction;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBCustomerNote;
import com.velmeren.DB.Models.DBDiscount;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBGiftCard;
import com.velmeren.DB.Models.DBMembershipInfo;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBOrderPackageItem;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBQuestionnaireAnswer;
import com.velmeren.DB.Models.DBQuestionnaireQuestion;
import com.velmeren.DB.Models.DBReceiptDesignerSettings;
import com.velmeren.DB.Models.DBTax;
import com.velmeren.DB.Models.DBWalkInCustomer;
import com.velmeren.Devices.Printer.PrintableAdapter;
import com.velmeren.Devices.Printer.Printer;
import com.velmeren.Devices.Printer.ReceiptBuilder;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.Helpers.ICAppearanceManager;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.LocaleHelper;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.Helpers.ViewHelper;
import com.velmeren.R;
import com.velmeren.Syncronization.Enablers.NetworkCommunicationSetup;
import com.velmeren.Syncronization.Listeners.TaskWithResultCompletionListener;
import com.velmeren.Syncronization.Specific.GetDiscountSalesTask;
import com.velmeren.Syncronization.Specific.Membership.GetMembershipsTask;
import com.velmeren.Syncronization.Specific.PrepaidPackages.GetPrepaidPackageItemsTask;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.UI.Shared.Controls.ICButton;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;
import com.velmeren.UI.Shared.Images.ViewImagesDialog;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.Webservice.ICJsonTask;

import it.sephiroth.android.library.xtooltip.Tooltip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class RegisterMasterContainerFragment extends BaseShoppingCartFragment {

    /**
     * Broadcast action sent after an order item tied to an appointment has been selected. It is
     * sent both from a click on an appointment header row and from the BOOKING_FOR_EDIT receiver
     * path, and the intent carries no extras.
     */
    public static final String ORDER_ITEM_EDIT_APPOINTMENT = "ORDER_ITEM_EDIT_APPOINTMENT";

    /**
     * Callbacks the hosting screen handles for cart actions. getListener casts the base listener
     * to this type, so the host must implement this interface rather than only the base one.
     */
    public interface EventListener extends BaseShoppingCartFragment.EventListener {
        void onCustomerButtonPressed();

        void onCustomerClearButtonPressed();

        @Override
        void onShowOrderOptions(View view, int position);

        void onCustomerPackagesButtonPressed();

        void onCustomerSalesDownloaded();

        void onCustomerMembershipsDownloaded();

        void onRainCheckButtonPressed();

        void onPrintOptionSelected(ReceiptSettings.RenderMode renderMode);

        void onShippingButtonPressed();
    }

    /**
     * Adapter for the totals list under the items. It reads the fragment's mTotals, which
     * invalidateView refreshes before notifying, so the rows reflect the last getOrderTotals call.
     * The order passed in is used only for the toggle states and the Avalara check.
     */
    public class OrderTotalsAdapter extends BaseAdapter {
        /**
         * Holds the row views looked up once in inflateViews and stored as the row tag, so
         * recycled rows skip findViewById.
         */
        protected class ViewHolder {
            public TextView totalNameTextView;
            public TextView totalSumTextView;
            public SwitchCompat toggleSwitch;
            public MaterialGlyphButton infoButton;
            public MaterialGlyphButton refreshButton;
        }

        private final DBOrder mOrder;

        /**
         * Starts collapsed and is flipped only through setExpanded by the expand button.
         */
        private boolean isTotalsExpanded = false;

        public DBOrder getOrder() {
            return mOrder;
        }

        public OrderTotalsAdapter(DBOrder order) {
            mOrder = order;
        }

        @Override
        public int getCount() {
            // Collapsed, the list has no rows; expanded, it shows every total except the last one.
            // Example: four totals give three rows at positions 0 to 2, one total gives zero rows,
            // and an empty list gives max(-1, 0) = 0, so the count never goes negative.
            return this.isTotalsExpanded || mTotals.size() == 0
                ? Math.max(mTotals.size() - 1, 0)
                : 0;
        }

        @Override
        public DBOrder.OrderTotal getItem(int position) {
            // When expanded, the position maps straight into mTotals; the collapsed branch is not
            // reached by the list, because getCount is then 0.
            return this.isTotalsExpanded
                    ? mTotals.get(position)
                    : mTotals.get(mTotals.size() - 1);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflateViews(parent);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();

            DBCompany.currentCompany();

            DBOrder.OrderTotal orderTotal = getItem(position);

            String orderTotalName = orderTotal.getTitle();
            String orderTotalValue = Money.formatCurrency(orderTotal.getValue());

            holder.totalNameTextView.setText(orderTotalName);
            holder.totalSumTextView.setText(orderTotalValue);

            // Tax rows get the tax-exempt toggle, checked when the order is not exempt. Discount
            // rows get the automated-discount toggle only when isDiscountToggleEnabled allows it.
            // Tax rows also get a refresh button when Avalara tax applies to the order, and CDP
            // rows get the CDP toggle.
            final boolean isTaxRow = orderTotal.getType() == DBOrder.OrderTotal.Type.TAX;
            final boolean isDiscount = orderTotal.getType() == DBOrder.OrderTotal.Type.DISCOUNT && isDiscountToggleEnabled();
            final boolean showRefreshButton = isTaxRow && DBCompany.isAvalaraTaxApplicable(getOrder());
            final boolean isCdpOrderTotal = orderTotal.getType() == DBOrder.OrderTotal.Type.CDP;

            if (isTaxRow) {
                final boolean isTaxExempt = getOrder().isTaxExempt();
                setupToggleSwitch(!isTaxExempt, holder.toggleSwitch, mTaxExemptStateChangeListener);
            }

            if (isDiscount) {
                final boolean isAutomatedDiscountsDisabled = getOrder().isDisableAutomatedDiscounts();
                setupToggleSwitch(!isAutomatedDiscountsDisabled, holder.toggleSwitch, mDisableAutomatedDiscountsStateChangeListener);
            }

            if (showRefreshButton) {
                holder.refreshButton.setOnClickListener(refreshAvalaraTaxListener);
            }

            if (isCdpOrderTotal) {
                final boolean isCdpEnabled = getOrder().cdpEnabled;

                setupToggleSwitch(isCdpEnabled, holder.toggleSwitch, mCdpStateChangeListener);
            }

            DBEmployee currentEmployee = DBEmployee.getCurrentUser();
            // The CDP switch is shown only when the total reports itself enabled and the current
            // employee holds the permission to remove the convenience fee. With no current
            // employee it stays hidden, even though its state was set above.
            boolean canDisableCdp = currentEmployee != null && currentEmployee.hasPermission(DBAccessPermissionRules.ALLOW_REMOVE_CONVENIENCE_FEE);

            boolean enableTotalToggle =
                isCdpOrderTotal && orderTotal.isEnabled() && canDisableCdp;

            holder.toggleSwitch.setVisibility((isTaxRow || isDiscount || enableTotalToggle) ? View.VISIBLE : View.GONE);
            holder.infoButton.setVisibility(isDiscount ? View.VISIBLE : View.GONE);
            holder.refreshButton.setVisibility(showRefreshButton ? View.VISIBLE : View.GONE);

            return convertView;
        }

        /**
         * Shorthand that leaves the switch enabled.
         */
        private void setupToggleSwitch(boolean state, SwitchCompat toggleSwitch, CompoundButton.OnCheckedChangeListener listener) {
            setupToggleSwitch(state, toggleSwitch, listener, true);
        }

        private void setupToggleSwitch(boolean state,
                                       SwitchCompat toggleSwitch,
                                       CompoundButton.OnCheckedChangeListener listener,
                                       boolean enabled) {
            // The listener is detached before setChecked and attached again afterwards. Setting
            // the state of a freshly bound row therefore does not fire a listener as if the user
            // had flipped it, and a recycled switch does not call the previous row's listener.
            toggleSwitch.setOnCheckedChangeListener(null);
            toggleSwitch.setChecked(state);
            toggleSwitch.setOnCheckedChangeListener(listener);
            toggleSwitch.setEnabled(enabled);
        }

        /**
         * The discount toggle is offered when the order already has discount automation disabled.
         * Otherwise it is offered only when at least one item carries an automated discount, so an
         * order with no items returns false.
         */
        private boolean isDiscountToggleEnabled() {
            if (getOrder().isDiscountsAutomationDisabled) {
                return true;
            }
            DBOrderItem firstDiscountedItem = ListHelper
                    .<DBOrderItem>firstOrDefault(getOrder().getItems(), new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
                        @Override
                        public Boolean getItem(DBOrderItem item) {
                            return item.getAutomatedOrderDiscount() != null;
                        }
                    });
            return firstDiscountedItem != null;
        }

        public boolean isExpanded() {
            return isTotalsExpanded;
        }

        /**
         * A tooltip opened from the info button is hidden and dropped first, because its anchor
         * row may disappear when the list collapses. The adapter attached to the totals list is
         * then notified, so the list asks getCount again under the new state.
         */
        private void setExpanded(boolean isTotalsExpanded) {
            this.isTotalsExpanded = isTotalsExpanded;

            if (mToolTipView != null && mToolTipView.isShowing()) {
                mToolTipView.hide();
                mToolTipView = null;
            }

            if (mOrderTotalsListView.getAdapter() instanceof BaseAdapter) {
                ((BaseAdapter) mOrderTotalsListView.getAdapter()).notifyDataSetChanged();
            }
        }

        /**
         * Returning false for every position makes the total rows themselves non-clickable; only
         * their switches and buttons react to taps.
         */
        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        /**
         * Inflates a total row, creates its holder and wires the info button once per inflated
         * view. The tooltip is kept in mToolTipView so setExpanded can hide it later.
         */
        private View inflateViews(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View convertView = inflater.inflate(R.layout.item_of_orders_total, parent, false);
            ViewHolder holder = new ViewHolder();

            holder.totalNameTextView = (TextView) convertView.findViewById(R.id.totalNameTextView);
            holder.totalSumTextView = (TextView) convertView.findViewById(R.id.totalSumTextView);
            holder.toggleSwitch = convertView.findViewById(R.id.switch_control);
            holder.infoButton = convertView.findViewById(R.id.info_button);
            holder.refreshButton = convertView.findViewById(R.id.refresh_control);

            holder.infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String infoMessage = "This toggle affects only automated discounts";
                    mToolTipView = ICAlertDialog.showTooltip(v, infoMessage);
                }
            });

            convertView.setTag(holder);
            return convertView;
        }
    }

    /**
     * Adapter for the cart's item list and for receipts printed through PrintableAdapter. Its rows
     * are ReceiptBuilder's arrangement of the order, regrouped by booking when
     * mShouldGroupAppointments is set and then filtered for discount lines. Each row is rendered
     * according to the ReceiptSettings render mode and receipt type. The class is static, so it
     * reaches the fragment only through mParent.
     */
    public static class OrderItemsAdapter extends BaseAdapter implements PrintableAdapter {
        public List<DBOrderItem> getOrderItems() {
            return mOrderItems;
        }

        /**
         * Current rows in display order. updateOrderItems replaces the whole list, so positions
         * are valid only until the next notifyDataSetChanged.
         */
        protected List<DBOrderItem> mOrderItems = new ArrayList<>();
        protected final DBOrder mOrder;
        protected final ICFragment mParent;
        protected final ReceiptSettings mSettings;
        /**
         * Cached from the current company at construction; the fragment's company-change receiver
         * overwrites it when company data changes.
         */
        private boolean mCompanyPreparationEnabled;
        /**
         * Position of the highlighted row, or -1 for none. It is a plain position and is not moved
         * when the rows are rebuilt.
         */
        private int mSelectedItemPosition = -1;
        /**
         * Set only through the three-argument constructor. When true, rows are grouped by booking
         * and one extra view type is reported.
         */
        private boolean mShouldGroupAppointments;

        public DBOrder getOrder() {
            return mOrder;
        }

        /**
         * Builds the row list at once, so the order and settings must be ready when the adapter is
         * created.
         */
        public OrderItemsAdapter(ICFragment parent, DBOrder order, ReceiptSettings settings) {
            mOrder = order;
            mParent = parent;
            DBCompany company = DBCompany.currentCompany();
            mCompanyPreparationEnabled = company != null && company.isOrderProcessingEnabled();
            mSettings = settings;

            updateOrderItems();
        }

        /**
         * Uses default ReceiptSettings. The grouping flag is assigned after the delegated
         * constructor has already built the rows, so that first build is ungrouped and grouping
         * appears from the next notifyDataSetChanged on.
         */
        public OrderItemsAdapter(ICFragment parent, DBOrder order, boolean shouldGroupAppointments) {
            this(parent, order, new ReceiptSettings());
            this.mShouldGroupAppointments = shouldGroupAppointments;
        }

        protected int getItemLayoutResId() {
            return R.layout.item_of_order;
        }

        @Override
        public boolean isItemPrintable(int position, Printer printer) {
            boolean isKitchenPrint = mSettings.getRenderMode() == ReceiptSettings.RenderMode.KITCHEN_PRINT;
            boolean itemMatchesPrinterType = true;

            if (isKitchenPrint && position >= 0 && position < getCount()) {
                DBOrderItem item = getItem(position);
                itemMatchesPrinterType = item.isPrintableToKitchen(printer) && item.isPrintableToKitchen(mSettings.getOrderItems() != null);
            }

            return itemMatchesPrinterType;
        }

        @Override
        public void notifyDataSetChanged() {
            updateOrderItems();
            super.notifyDataSetChanged();
        }

        protected void updateOrderItems() {
            // The order of steps matters. Grouping and filtering both read and replace
            // mOrderItems, so the arranged list must be stored first, and filtering runs last, on
            // the grouped list.
            final List<DBOrderItem> orderItems = new ReceiptBuilder(mOrder, mSettings).getArrangedOrderItems();
            mOrderItems = orderItems;
            if (mShouldGroupAppointments) {
                groupItemsByAppointment();
            }
            mOrderItems = getFilterDiscountItemsIfNeeded();
        }

        protected List<DBOrderItem> getFilterDiscountItemsIfNeeded() {
            // Every non-discount row is kept. A discount row is dropped on any printed receipt
            // whose ItemDiscount field is hidden. Otherwise it stays when not printing or on a
            // merchant copy, and on other printed copies only when the item says it is visible on
            // receipts. Example: a printed customer copy with the discount field on keeps only the
            // discount items marked visible, while the on-screen cart keeps them all.
            return ListHelper.filter(mOrderItems, item -> {
                if (item.itemType != DBOrderItem.DISCOUNT) return true;
                boolean isPrint = ReceiptSettings.RenderMode.isPrintMode(mSettings.getRenderMode());
                if (isPrint
                        && !mSettings.isReceiptFieldVisible(DBReceiptDesignerSettings.ReceiptFieldType.ItemDiscount)) {
                    return false;
                }
                boolean merchantCopy = mSettings.getReceiptType() == ReceiptSettings.ReceiptType.MERCHANT_COPY;
                return !(isPrint && !merchantCopy) || item.isVisibleOnReceipt();
            });
        }

        /**
         * Rebuilds mOrderItemToBookingMap and reorders the rows so that each booking's items come
         * first, followed by one header row per booking and then the items that belong to no
         * booking.
         */
        protected void groupItemsByAppointment() {
            // Cleared first so that entries from an earlier pass never survive. With no order or
            // no bookings the method returns with the map empty and the rows untouched, and
            // showGroupIndicator then draws nothing.
            mOrderItemToBookingMap.clear();

            DBOrder order = getOrder();
            if (order == null) return;
            List<DBBooking> appointments = order.getBookings();
            if (appointments.isEmpty()) return;

            List<DBOrderItem> bookingOrderItems = new ArrayList<>();
            List<DBOrderItem> otherOrderItems = new ArrayList<>();
            Map<Long, Integer> mobileIdToServerIdMap = new HashMap<>();

            // Two maps are built from the bookings. The first maps mobile id to server id, only
            // for bookings that have both, and is used later for late checkout fees. The second
            // maps an order item's mobile id to the server id of the booking that points at it. A
            // linked booking without a server id stores null, so its item falls through to the
            // later checks.
            for (DBBooking appointment : appointments) {
                if (appointment.mobileId != null && appointment.serverId != null) {
                    mobileIdToServerIdMap.put(appointment.mobileId, appointment.serverId);
                }
                if (appointment.orderItemMId == null) continue;
                mOrderItemToBookingMap.put(appointment.orderItemMId, appointment.serverId);
            }

            // Each item is matched in order of precedence. First comes a booking that links to it
            // directly, then an addon with the same order item id and a booking id, and, for late
            // checkout fees only, the fee's booking mobile id translated through the first map.
            // Matched items are recorded in the map and collected; the rest keep their relative
            // order in otherOrderItems.
            for (DBOrderItem orderItem : mOrderItems) {
                Integer serverId = mOrderItemToBookingMap.get(orderItem.mobileId);
                if (serverId != null) {
                    bookingOrderItems.add(orderItem);
                } else {
                    for (DBBookingAddon addon : order.getAddons()) {
                        if (Objects.equals(orderItem.mobileId, addon.orderItemMId) && addon.bookingId != null) {
                            mOrderItemToBookingMap.put(orderItem.mobileId, addon.bookingId);
                            bookingOrderItems.add(orderItem);
                            serverId = addon.bookingId;
                            break;
                        }
                    }
                }
                if (serverId == null && orderItem.isLateCheckoutFee() && orderItem.bookingMId != null) {
                    Integer bookingMId = mobileIdToServerIdMap.get(orderItem.bookingMId);
                    if (bookingMId != null) {
                        mOrderItemToBookingMap.put(orderItem.mobileId, bookingMId);
                        bookingOrderItems.add(orderItem);
                        serverId = bookingMId;
                    }
                }
                if (serverId == null) {
                    otherOrderItems.add(orderItem);
                }
            }

            List<DBOrderItem> result = new ArrayList<>();
            Set<Integer> processedBookingIds = new HashSet<>();

            // Booking items keep their arranged order and are not sorted by booking. A header
            // follows the last item of each run that shares one booking id, and
            // processedBookingIds allows one header per booking. Example: A(b1), B(b2), C(b1)
            // becomes A, header b1, B, header b2, C, with no second header for b1.
            for (int i = 0; i < bookingOrderItems.size(); i++) {
                DBOrderItem orderItem = bookingOrderItems.get(i);
                result.add(orderItem);

                Integer currentBookingId = mOrderItemToBookingMap.get(orderItem.mobileId);

                boolean isLastOfBooking = i == bookingOrderItems.size() - 1
                        || !Objects.equals(currentBookingId, mOrderItemToBookingMap.get(bookingOrderItems.get(i + 1).mobileId));

                if (currentBookingId != null && isLastOfBooking && processedBookingIds.add(currentBookingId)) {
                    // The header carries the booking's server id in serverId, which getView uses
                    // to load the booking for the header's label.
                    DBOrderItem groupHeader = new DBOrderItem(4);
                    groupHeader.serverId = currentBookingId;
                    result.add(groupHeader);
                }
            }

            // Items tied to no booking follow all grouped items and headers.
            result.addAll(otherOrderItems);
            mOrderItems = result;
        }

        /**
         * Overridable hook; the base returns the stored quantity unchanged.
         */
        protected double getItemQuantity(DBOrderItem orderItem) {
            return orderItem.quantity;
        }

        protected double getItemSubtotal(DBOrderItem orderItem) {
            return getItemSubtotal(orderItem, false);
        }

        /**
         * Adds the item's service discount back onto its visible total and rounds to cents.
         * Example: a visible total of 9.5 and a service discount of 0.5 give 10.0, which becomes
         * the row's line total.
         */
        protected double getItemSubtotal(DBOrderItem orderItem, boolean isCdp) {
            return Money.roundToCents(orderItem.getVisibleTotal(isCdp) + orderItem.getServiceDiscount().doubleValue());
        }

        public int getCount() {
            return mOrderItems.size();
        }

        public DBOrderItem getItem(int position) {
            return mOrderItems.get(position);
        }

        public long getItemId(int position) {
            // Ids are item mobile ids, matching the stable-id promise in hasStableIds.
            return getItem(position).mobileId;
        }

        @Override
        public int getViewTypeCount() {
            // ListView needs every value returned by getItemViewType to lie below this count.
            // Grouping adds the header type 4, so five types are reported then and four otherwise.
            return mShouldGroupAppointments ? 5 : 4;
        }

        @Override
        public int getItemViewType(int position) {
            // The item's own type doubles as the view type, and inflateViews also uses it to
            // choose the layout.
            return getItem(position).itemType;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused only if its tag is this adapter's holder; any other view
            // is inflated afresh.
            if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
                convertView = inflateViews(parent, position);
            }
            boolean isKitchen = mSettings.getRenderMode() == ReceiptSettings.RenderMode.KITCHEN_PRINT;
            boolean isDisplay = mSettings.getRenderMode() == ReceiptSettings.RenderMode.DISPLAY;

            DBOrderItem item = getItem(position);

            int itemViewType = getItemViewType(position);
            boolean isDiscountItem = itemViewType == DBOrderItem.DISCOUNT;
            boolean isPlaceholderItem = itemViewType == 2;
            boolean isBundleItem =  itemViewType == 3;
            boolean isAppointmentHeader = itemViewType == 4;

            ViewHolder holder = (ViewHolder)convertView.getTag();

            int leftPadding = 0;

            // Bundle items are indented by 20, or by 30 on kitchen receipts, and the value is
            // converted from dp to pixels. When the bundle name is not shown, the indent is 0 for
            // every row.
            if (isBundleItem) {
                leftPadding = isKitchen ? 30 : 20;
            }

            if (mSettings.shouldDisplayBundleName()) {
                // NOTE: Add the padding for the bundled item only in the case when the bundle name should be shown.
                leftPadding = ViewHelper.dpToPx(leftPadding);
            } else {
                leftPadding = 0;
            }

            // Layouts with an item container indent only the container. Otherwise the row's left
            // padding is rebuilt from its right padding plus the indent, so repeated binds of a
            // recycled view do not pile up. Example: a right padding of 16 px and an indent of 40
            // px give a left padding of 56 px.
            if (holder.itemContainer != null) {
                holder.itemContainer.setPadding(leftPadding, 0, 0, 0);
            } else {
                convertView.setPadding(convertView.getPaddingRight() + leftPadding,
                    convertView.getPaddingTop(),
                    convertView.getPaddingRight(),
                    convertView.getPaddingBottom());
            }

            if (isDiscountItem) {
                bindAsDiscount(holder, item);
                return convertView;
            }

            // The appointment header shows an edit label built with the booking customer's first
            // name and last initial; a missing booking or customer leaves an empty name in the
            // format.
            if (isAppointmentHeader) {
                DBBooking booking = SyncableEntity.findById(DBBooking.class, item.serverId);
                String customerName = "";
                if (booking != null && booking.getCustomer() != null) {
                    customerName = booking.getCustomer().getFirstNameWithLastInitial();
                }
                String buttonText = LocalizationManager.getString(R.string.edit_appointment_for, customerName);
                holder.groupActionButton.setText(buttonText);
                return convertView;
            }

            boolean isPureDisplayMode = ReceiptSettings.RenderMode.isPureDisplayMode(mSettings.getRenderMode());
            boolean isDisplayMode = ReceiptSettings.RenderMode.isDisplayMode(mSettings.getRenderMode());

            boolean isGiftCopy = mSettings.getReceiptType() == ReceiptSettings.ReceiptType.GIFT_COPY;
            boolean isGiftCard = mSettings.getReceiptType() == ReceiptSettings.ReceiptType.GIFT_CARD_SLIP;
            boolean isGiftCardItem = item.getGiftCard() != null;

            String lineItemDescription = null;

            boolean isPrintMode = ReceiptSettings.RenderMode.isPrintMode(mSettings.getRenderMode());
            boolean isMerchantCopy = mSettings.getReceiptType() == ReceiptSettings.ReceiptType.MERCHANT_COPY;
            // showPrices is true only for printed copies that are not the merchant copy, and it is
            // passed on to the price, subtotal and discount helpers.
            boolean showPrices = isPrintMode && !isMerchantCopy;

            // In print mode the printed description is tried first. It is null except on gift
            // copies and kitchen receipts, and in that case the display description below fills
            // in.
            if (isPrintMode) {
                lineItemDescription = getPrintedItemDescription(item);

                // Line total is hidden on kitchen, gift copy and gift card slip receipts.
                final int lineItemTotalVisibility =
                    isKitchen || isGiftCopy || isGiftCard
                        ? View.INVISIBLE
                        : View.VISIBLE;

                holder.totalTextView.setVisibility(lineItemTotalVisibility);

                // Kitchen receipts drop the price, the multiply sign and the quantity column
                // entirely, while the line total is only made invisible so it keeps its space.
                final int priceVisibility = isKitchen ? View.GONE : View.VISIBLE;
                holder.priceTextView.setVisibility(priceVisibility);
                holder.multiplyTextView.setVisibility(priceVisibility);
                holder.quantityTextView.setVisibility(priceVisibility);
            }

            // Fallback for display modes and for printed receipts that getPrintedItemDescription
            // does not handle.
            if (lineItemDescription == null) {
                lineItemDescription = getDisplayItemDescription(item, showPrices);
            }

            applyFontSizeForRenderMode(convertView, holder, mSettings.getRenderMode());

            // Kitchen rows fold the quantity into the name as quantity, " x " and kitchen name,
            // and leave the quantity column empty; placeholder rows keep their plain name.
            String lineItemQuantity = isKitchen ? "" : item.getDisplayQuantity(getItemQuantity(item));
            String lineItemName = isKitchen && !isPlaceholderItem
                    ? String.format("%s x %s", item.formatQuantity(), item.getKitchenName())
                    : item.name;

            // Gift copies blank the price of every item except gift card items.
            String lineItemPrice = isGiftCopy && !isGiftCardItem ? "" : item.getDisplayPrice(showPrices);
            holder.lineItemNameTextView.setAllCaps(!isKitchen);
            holder.lineItemNameTextView.setText(lineItemName);
            holder.priceTextView.setText(lineItemPrice);
            holder.quantityTextView.setText(lineItemQuantity);

            // An item whose total is zero is recalculated in place before its subtotal is read,
            // which changes the item object itself and not just the row.
            if (item.total == 0) {
                item.recalculateTotal(true);
            }

            double subtotal = getItemSubtotal(item, showPrices);
            String lineItemTotal = Money.formatCurrency(subtotal);

            holder.canceledItemIndicatorTextView.setVisibility(isKitchen && item.isDeleted ? View.VISIBLE : View.GONE);
            holder.totalTextView.setText(lineItemTotal);

            // Kitchen descriptions are built as HTML with <br/> breaks by
            // getPrintedItemDescription, so they are parsed. Other descriptions are plain text
            // with membership status words coloured by prepareDescription.
            CharSequence displayDescription = isKitchen
                    ? Html.fromHtml(lineItemDescription)
                    : prepareDescription(lineItemDescription);

            holder.descriptionTextView.setText(displayDescription);
            holder.descriptionTextView.setVisibility(TextUtils.isEmpty(lineItemDescription) ? View.GONE : View.VISIBLE);

            List<DBCartRestriction> cartRestrictions = item.getAppliedRestrictions();

            // Applied restrictions, required actions or a conflicting shipping option colour the
            // name with the warning colour, but only in pure display mode. Every other case resets
            // the colour, which recycled rows need.
            boolean hasCartRestrictions = cartRestrictions.size() > 0 || item.actionsRequired || item.hasConflictingShippingOption();
            boolean displayAlertColor = isPureDisplayMode && hasCartRestrictions;

            if(displayAlertColor) {
                holder.lineItemNameTextView.setTextColor(ICAppearanceManager.WARNING_COLOR);
            } else {
                holder.lineItemNameTextView.setTextColor(ICAppearanceManager.REGISTER_ITEM_TEXT_COLOR_STATE_LIST);
            }

            // Background precedence: the selected row first, then, in pure display mode, an item
            // with a positive ad id, then transparent. The last branch clears a recycled row's
            // earlier highlight.
            if (position == mSelectedItemPosition) {
                convertView.setBackgroundColor(ICAppearanceManager.getColor(com.velmeren.isskit.R.color.ic_theme_colored_background_light_color));
            } else if (item.getAdId() != null && item.getAdId() > 0 && isPureDisplayMode) {
                convertView.setBackgroundColor(ICAppearanceManager.getColor(com.velmeren.isskit.R.color.ic_theme_attention_color));
            } else {
                convertView.setBackgroundColor(Color.TRANSPARENT);
            }

            // In display modes the item name is always visible; when printing it follows the
            // receipt's ItemName field.
            boolean itemNameVisible = isDisplayMode || mSettings.isReceiptFieldVisible(DBReceiptDesignerSettings.ReceiptFieldType.ItemName);
            holder.lineItemNameTextView.setVisibility(itemNameVisible ? View.VISIBLE : View.GONE);

            if (holder.astroProductImageView != null) {
                holder.astroProductImageView.setVisibility(isPureDisplayMode && item.isAstroProduct() ? View.VISIBLE : View.GONE);
            }

            // The offer badge shows for non-placeholder items that take part in an automated
            // discount. A tap opens the item's first available automated discount with its image,
            // if it has one, and an Apply button that closes the dialog and, when the parent is a
            // cart fragment, opens the order discounts popup for that discount's name. The
            // listener is set even when the badge is hidden.
            if (isPureDisplayMode && holder.offerAvailableTextView != null) {
                holder.offerAvailableTextView.setVisibility(!isPlaceholderItem && item.isPartOfAutomatedDiscount() ? View.VISIBLE : View.GONE);
                holder.offerAvailableTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mParent == null) {
                            return;
                        }

                        final DBDiscount discount = item.getFirstAvailableAutomatedDiscount();
                        if (discount == null) {
                            return;
                        }

                        List<String> discountImages = new ArrayList<>();
                        if (!TextUtils.isEmpty(discount.imageUrl)) {
                            discountImages.add(discount.imageUrl);
                        }

                        final ViewImagesDialog imageViewDialog = new ViewImagesDialog();
                        FontRobotoMediumGlyphButton applyButton = new FontRobotoMediumGlyphButton(mParent.getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_navigationdonebutton_style);
                        applyButton.setText(R.string.app_general_apply);
                        applyButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                imageViewDialog.dismiss();
                                if (mParent instanceof BaseShoppingCartFragment) {
                                    ((BaseShoppingCartFragment) mParent).showOrderDiscountsPopup(discount.discountName);
                                }
                            }
                        });

                        imageViewDialog.setRightButton(applyButton);
                        imageViewDialog.setTitle(discount.discountName);
                        imageViewDialog.setImages(discountImages);
                        imageViewDialog.show(mParent.getChildFragmentManager(), "IMAGE_VIEW_DIALOG");
                    }
                });
            }

            // The waiver line appears when a waiver is required or already signed. A completed
            // waiver takes precedence, then a declined one, then a required one, each with its own
            // colour. Layouts without a waiver view skip the whole block.
            if (holder.waiverTextView != null
                    && (item.waiverRequired() || item.getCustomAttributes().waiverSigned)) {

                int completedStringResId;
                int textResId;

                if (item.waiverCompleted()) {
                    completedStringResId = R.string.waiver_completed;
                    textResId = R.color.waiver_completed;
                } else {
                    completedStringResId = item.getCustomAttributes().waiverDeclined
                        ? R.string.waiver_declined
                        : R.string.waiver_required;
                    textResId = R.color.request_waiver;
                }

                holder.waiverTextView.setText(LocalizationManager.getString(completedStringResId));
                holder.waiverTextView.setTextColor(ICAppearanceManager.getColor(textResId));
                holder.waiverTextView.setVisibility(View.VISIBLE);

            } else if (holder.waiverTextView != null) {
                holder.waiverTextView.setVisibility(View.GONE);
            }

            if (holder.stockQuantityAlertTextView != null) {
                // The stock alert appears only in the exact DISPLAY render mode, and only when the
                // quantity-on-hand check fails. Employees allowed to see stock get the stock count
                // as an integer; others get a generic message.
                boolean showQOHAlert = isDisplay && !item.validateQuantityOnHand(false);

                if (showQOHAlert) {
                    boolean viewCountValue = DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ALLOW_TO_SEE_STOCK_QUANTITY);

                    String quantityOnHandAlertMessage = viewCountValue
                            ? LocalizationManager.getString(R.string.qoh_warning_message_with_quantity, item.getStock().intValue())
                            : LocalizationManager.getString(R.string.qoh_warning_message);

                    holder.stockQuantityAlertTextView.setText(quantityOnHandAlertMessage);
                    holder.stockQuantityAlertTextView.setVisibility(View.VISIBLE);
                } else {
                    holder.stockQuantityAlertTextView.setVisibility(View.GONE);
                }
            }

            // In pure display mode a disposition hint marks items that need refund details.
            if (isPureDisplayMode && holder.dispositionTextView != null) {
                holder.dispositionTextView.setVisibility(item.refundDetailsRequired() ? View.VISIBLE : View.GONE);
            }

            // Placeholder rows show only their name. Price, quantity, total, description and
            // cancel marker are hidden after the bindings above have run.
            if (isPlaceholderItem) {
                holder.totalTextView.setVisibility(View.GONE);
                holder.priceTextView.setVisibility(View.GONE);
                holder.multiplyTextView.setVisibility(View.GONE);
                holder.quantityTextView.setVisibility(View.GONE);
                holder.descriptionTextView.setVisibility(View.GONE);
                holder.canceledItemIndicatorTextView.setVisibility(View.GONE);
            }

            // Only grouped lists draw the booking lines beside the rows.
            if (mShouldGroupAppointments) {
                showGroupIndicator(holder, position);
            }

            return convertView;
        }

        /**
         * Discount rows show only the item name and its raw total as currency.
         */
        protected void bindAsDiscount(ViewHolder holder, DBOrderItem item) {
            holder.lineItemNameTextView.setText(item.name);
            holder.totalTextView.setText(Money.formatCurrency(item.total));
        }

        /**
         * Indicators are reset to GONE first so that recycled rows do not keep a previous group's
         * lines. The line above is shown only when the previous row belongs to the same booking;
         * the centre and lower lines are always shown for grouped items. The method returns early
         * if the layout has no indicator views, and after the reset if grouping found nothing.
         */
        protected void showGroupIndicator(ViewHolder holder, int position) {
            if (holder.centerGroupIndicator == null
                    || holder.aboveGroupIndicator == null
                    || holder.belowGroupIndicator == null) return;

            holder.centerGroupIndicator.setVisibility(View.GONE);
            holder.aboveGroupIndicator.setVisibility(View.GONE);
            holder.belowGroupIndicator.setVisibility(View.GONE);

            if (mOrderItemToBookingMap.isEmpty()) return;

            DBOrderItem currentItem = getItem(position);
            Integer currentBookingId = mOrderItemToBookingMap.get(currentItem.mobileId);

            if (currentBookingId == null) return;

            // Row 0 has no row above it, so its upper line always stays hidden.
            DBOrderItem itemAbove = position > 0 ? getItem(position - 1) : null;
            boolean isPartOfGroupAbove = itemAbove != null
                    && Objects.equals(currentBookingId, mOrderItemToBookingMap.get(itemAbove.mobileId));

            holder.aboveGroupIndicator.setVisibility(isPartOfGroupAbove ? View.VISIBLE : View.GONE);
            holder.centerGroupIndicator.setVisibility(View.VISIBLE);
            holder.belowGroupIndicator.setVisibility(View.VISIBLE);
        }

        /**
         * Builds the description for printed receipts. It returns newline-joined text for gift
         * copies, unless the gift card is a prepaid account, and HTML joined with <br/> for
         * kitchen receipts. Every other case returns null, so getView falls back to
         * getDisplayItemDescription.
         */
        private String getPrintedItemDescription(DBOrderItem item) {
            ReceiptSettings.RenderMode renderMode = mSettings.getRenderMode();
            boolean isKitchen = renderMode == ReceiptSettings.RenderMode.KITCHEN_PRINT;
            boolean isGiftCopy = mSettings.getReceiptType() == ReceiptSettings.ReceiptType.GIFT_COPY;

            boolean isPureDisplayMode = ReceiptSettings.RenderMode.isPureDisplayMode(renderMode);

            DBGiftCard giftCard = item.getGiftCard();
            boolean isGiftcard = giftCard != null;
            boolean isPrepaidAccount = DBGiftCard.isPrepaidAccount(giftCard);

            boolean isFoodOrService = DBCompany.getCurrentBusinessType().isFoodBusiness();
            String itemDescription = item.getOrderItemDescriptionForReceiptSettings(mSettings).trim();
            boolean displaySKU = !TextUtils.isEmpty(item.sku) && !isGiftcard && !isFoodOrService;


            List<String> descriptionParts = new ArrayList<>();

            // An Astro reward item gets its label on every receipt except kitchen ones, and it
            // suppresses the program progress line below.
            boolean isAstroReward = item.isAstroReward();

            // The Astro reward label is not shown on kitchen receipts.
            if (!isKitchen && isAstroReward) {
                descriptionParts.add(LocalizationManager.getString(R.string.astro_reward));
            }

            String astroProgramProgress = item.getAstroProgramProgress();

            // AstroReward gets displayed in place of AstroProgram Item.
            if (!isAstroReward && isPureDisplayMode && !TextUtils.isEmpty(astroProgramProgress)) {
                descriptionParts.add(LocalizationManager.getString(R.string.frequent_feeder) + " " + astroProgramProgress);
            }

            // On a gift copy, the item identifier line precedes the description only when a SKU
            // may be shown and the ItemSku field is visible. SKUs are never shown for gift cards,
            // food businesses or items without a SKU.
            if (isGiftCopy && !isPrepaidAccount) {
                if (displaySKU && mSettings.isReceiptFieldVisible(DBReceiptDesignerSettings.ReceiptFieldType.ItemSku)) {
                    descriptionParts.add(String.format("%s\n%s", item.getItemIdentifierDescription(), itemDescription));
                } else {
                    descriptionParts.add(itemDescription);
                }
                return ListHelper.join(descriptionParts, "\n");
            } else if (isKitchen) {
                DBProductService prod = item.getProductService();
                String binNumber = prod != null ? prod.binNumber : null;
                // On kitchen receipts a bin number line comes first for non-food businesses, when
                // the product has a bin number and the row is not a placeholder.
                if (!isFoodOrService && !TextUtils.isEmpty(binNumber) && (item.itemType != 2)) {
                    descriptionParts.add(LocalizationManager.getString(R.string.kitchen_receipt_bin_format, binNumber));
                }
                descriptionParts.add(itemDescription);
                // Newlines inside the parts also become <br/>, because Html.fromHtml in getView
                // would otherwise render them as spaces.
                return ListHelper.join(descriptionParts, "<br/>").replace("\n", "<br/>");
            }

            return null;
        }

        /**
         * Colours the first occurrence of the localized active membership text with the success
         * colour. If that text is absent, it colours the failed text with the error colour. Active
         * takes precedence when both appear, and at most one span is added. Example: if the active
         * text starts at index 5 and is 6 characters long, the span covers 5 to 11.
         */
        private Spannable prepareDescription(String description) {
            Spannable spanCusDesc = new SpannableString(description);
            String keyText = null;
            int color = 0;
            String activeText = LocalizationManager.getString(R.string.membership_active);
            String failedText = LocalizationManager.getString(R.string.membership_failed);
            if (description.contains(activeText)) {
                keyText = activeText;
                color = ICAppearanceManager.getColor(R.color.success);
            } else if (description.contains(failedText)) {
                keyText = failedText;
                color = ICAppearanceManager.getColor(R.color.status_error);
            }
            if (keyText != null) {
                int startIndex = description.indexOf(keyText);
                int offset = keyText.length();
                spanCusDesc.setSpan(new ForegroundColorSpan(color), startIndex, startIndex + offset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return spanCusDesc;
        }

        /**
         * Variant without price-dependent discount text.
         */
        protected String getDisplayItemDescription(DBOrderItem item) {
            return getDisplayItemDescription(item, false);
        }

        /**
         * Builds the on-screen, and default printed, description as lines joined with newlines.
         * The lines come in this order: an EBT marker, the SKU, the shipping option, the item's
         * own description, the discount text, fee and tax amounts, and then questionnaire answers.
         */
        protected String getDisplayItemDescription(DBOrderItem item, boolean showPrices) {
            DBCompany currentCompany = DBCompany.currentCompany();
            DBProductService service = item.getProductService();
            DBOrder order = item.getOrder();
            ReceiptSettings.RenderMode renderMode = mSettings.getRenderMode();
            boolean isPureDisplayMode = ReceiptSettings.RenderMode.isPureDisplayMode(renderMode);
            boolean isDisplayMode = ReceiptSettings.RenderMode.isDisplayMode(renderMode);
            boolean isPrintMode = ReceiptSettings.RenderMode.isPrintMode(renderMode);

            DBGiftCard giftCard = item.getGiftCard();
            boolean isGiftCard = giftCard != null;
            boolean isPrepaidAccount = DBGiftCard.isPrepaidAccount(giftCard);

            boolean isFoodBusinessType = currentCompany != null && currentCompany.getBusinessType().isFoodBusiness();

            double feeAmount = item.getTaxAmount(DBTax.Type.Fee);
            double taxAmount = item.getTaxAmount(DBTax.Type.Tax);

            String itemDescription = item.getOrderItemDescriptionForReceiptSettings(mSettings).trim();

            final boolean displaySKU = !TextUtils.isEmpty(item.sku) && !isPureDisplayMode && !isGiftCard && !isFoodBusinessType;

            final boolean displayShippingOption = !isPureDisplayMode && mCompanyPreparationEnabled
                    && !isFoodBusinessType && !isPrepaidAccount;

            List<String> descriptionParts = new ArrayList<>();

            // The EBT marker needs all four conditions: an EBT-qualified product, EBT enabled for
            // the company, a known order, and EBT payments on that order.
            if (service != null && service.ebtQualified && currentCompany != null && currentCompany.ebtEnabled && order != null && order.hasEbtPayments()) {
                descriptionParts.add("EBT");
            }

            // When printing, the SKU appears as the item identifier description; other modes show
            // it as "Sku: " plus the SKU. It is hidden in pure display mode, for gift cards and
            // for food businesses. Any display mode shows it; print modes follow the ItemSku
            // receipt field.
            if (displaySKU) {
                boolean itemSKUVisible = isDisplayMode
                        || mSettings.isReceiptFieldVisible(DBReceiptDesignerSettings.ReceiptFieldType.ItemSku);

                if (itemSKUVisible) {
                    String fieldValue = isPrintMode
                            ? item.getItemIdentifierDescription()
                            : String.format("Sku: %s", item.sku);

                    descriptionParts.add(fieldValue);
                }
            }

            // The shipping option line needs the company's preparation flag cached in this
            // adapter. It is left out in pure display mode, for food businesses and for prepaid
            // account gift cards.
            if (displayShippingOption) {
                boolean isShippingOptionVisible = isDisplayMode
                        || mSettings.isReceiptFieldVisible(DBReceiptDesignerSettings.ReceiptFieldType.ItemShippingOption);

                if (isShippingOptionVisible) {
                    descriptionParts.add(LocalizationManager.getString(R.string.receipt_shipping_option, item.getShippingOption()));
                }
            }

            if (!TextUtils.isEmpty(itemDescription)) {
                descriptionParts.add(itemDescription);
            }

            String discountDescription = item.getDiscountDescription(showPrices);

            boolean discountSettingVisible = isDisplayMode
                    || mSettings.isReceiptFieldVisible(DBReceiptDesignerSettings.ReceiptFieldType.ItemDiscount);

            boolean discountDescriptionVisible = !TextUtils.isEmpty(discountDescription) &&
                    discountSettingVisible;

            if (discountDescriptionVisible) {
                descriptionParts.add(discountDescription);
            }

            // Tax and fee lines appear when either amount is non-zero, outside pure display mode
            // and outside food businesses. A non-zero fee is always listed. Tax is listed only
            // when the order's prices exclude tax, so a tax-inclusive order shows no tax line.
            boolean taxVisible = (taxAmount != 0 || feeAmount != 0) &&
                    !isPureDisplayMode &&
                    !isFoodBusinessType && (isDisplayMode
                        || mSettings.isReceiptFieldVisible(DBReceiptDesignerSettings.ReceiptFieldType.ItemTax));

            if (taxVisible) {
                if (feeAmount != 0) {
                    descriptionParts.add(String.format("%s: %s",
                            LocalizationManager.getString(R.string.product_fee_amount),
                            Money.formatCurrency(feeAmount)));
                }

                if (taxAmount != 0 && order != null && !order.isPriceIncludeTax()) {
                    descriptionParts.add(String.format("%s: %s",
                            LocalizationManager.getString(R.string.product_tax_amount),
                            Money.formatCurrency(taxAmount)));
                }
            }

            boolean isBookingEnabled = currentCompany != null && currentCompany.bookingEnabled;
            boolean isWalkInEnabled = currentCompany != null && currentCompany.enableWalkIn;

            // Answers come from the item's bookings when booking is enabled and from its walk-in
            // check-ins when walk-in is enabled. Booking answers are looked up by the booking's
            // oneServiceUId and walk-in answers by the check-in server id as text, and each answer
            // is added as "question: answer".
            List<DBQuestionnaireAnswer.CustomerAnswer> customerAnswers = new ArrayList<>();
            List<DBBooking> bookings = isBookingEnabled ? item.getBookings() : Collections.<DBBooking>emptyList();
            List<DBWalkInCustomer> walkIns = isWalkInEnabled ? item.getCheckIns() : Collections.<DBWalkInCustomer>emptyList();

            for (DBBooking booking : bookings) {
                if (!booking.hasCustomerAnswers()) continue;

                customerAnswers.addAll(DBQuestionnaireAnswer.getCustomerAnswers(DBQuestionnaireQuestion.Group.Booking, booking.oneServiceUId, true));
            }

            for (DBWalkInCustomer checkIn : walkIns) {
                if (!checkIn.hasCustomerAnswers()) continue;

                customerAnswers.addAll(DBQuestionnaireAnswer.getCustomerAnswers(DBQuestionnaireQuestion.Group.Walkin, String.valueOf(checkIn.serverId), true));
            }

            for (DBQuestionnaireAnswer.CustomerAnswer customerAnswer : customerAnswers) {
                descriptionParts.add(String.format("%s: %s",
                        customerAnswer.question,
                        customerAnswer.answer));
            }

            return ListHelper.join(descriptionParts, "\n");
        }

        private View inflateViews(ViewGroup parent, int position) {
            // Chooses the layout by view type: the header layout, the discount layout, or the
            // overridable item layout. Only the holder fields that this layout has are filled; the
            // others stay null, and getView's early returns keep header and discount rows away
            // from them.
            boolean isDiscountItem = getItemViewType(position) == DBOrderItem.DISCOUNT;
            boolean isAppointmentItem = getItemViewType(position) == 4;
            int layoutToInflate;
            if (isAppointmentItem) {
               layoutToInflate = R.layout.item_group_action_button;
            } else if (isDiscountItem) {
                layoutToInflate = R.layout.item_of_orders_discount;
            } else {
                layoutToInflate = getItemLayoutResId();
            }

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View convertView = inflater.inflate(layoutToInflate, parent, false);
            ViewHolder holder = new ViewHolder();

            if (isAppointmentItem) {
                holder.groupActionButton = convertView.findViewById(R.id.groupActionButton);
            } else if (isDiscountItem) {
                holder.lineItemNameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
                holder.totalTextView = (TextView) convertView.findViewById(R.id.totalTextView);
                holder.dividerView = convertView.findViewById(R.id.divider);
            } else {
                holder.canceledItemIndicatorTextView = (TextView) convertView.findViewById(R.id.canceledItemIdicatorTextView);
                holder.lineItemNameTextView = (TextView) convertView.findViewById(R.id.productNameTextView);
                holder.priceTextView = (TextView) convertView.findViewById(R.id.priceTextView);
                holder.descriptionTextView = (TextView) convertView.findViewById(R.id.extendedDescriptionTextView);
                holder.quantityTextView = (TextView) convertView.findViewById(R.id.quantityTextView);
                holder.totalTextView = (TextView) convertView.findViewById(R.id.totalTextView);
                holder.multiplyTextView = (TextView) convertView.findViewById(R.id.multiplyTextView);
                holder.offerAvailableTextView = (TextView) convertView.findViewById(R.id.offerAvailableTextView);
                holder.waiverTextView = (TextView) convertView.findViewById(R.id.waiverTextView);
                holder.stockQuantityAlertTextView = (TextView) convertView.findViewById(R.id.stockQuantityAlertTextView);
                holder.dispositionTextView = (TextView) convertView.findViewById(R.id.dispositionTextView);
                holder.itemContainer = convertView.findViewById(R.id.item_container);
                holder.centerGroupIndicator = convertView.findViewById(R.id.center_view);
                holder.aboveGroupIndicator = convertView.findViewById(R.id.above_view);
                holder.belowGroupIndicator = convertView.findViewById(R.id.below_view);
                holder.astroProductImageView = convertView.findViewById(R.id.astroProductImageView);
            }

            convertView.setTag(holder);

            return convertView;
        }

        public void setSelectedItem(int position) {
            // Selecting the same position again does nothing. A new position, including -1 to
            // clear the selection, triggers a full rebuild through notifyDataSetChanged so that
            // the highlight moves.
            if (mSelectedItemPosition == position)
                return;

            mSelectedItemPosition = position;
            notifyDataSetChanged();
        }

        public boolean hasSelectedItem() {
            // -1 is the only value meaning no selection; setSelectedItem is the only writer.
            return mSelectedItemPosition >= 0;
        }

        /**
         * Picks base font sizes for the mode. Print mode uses the receipt dimensions, larger for
         * names and descriptions on kitchen receipts, and sets sizes in DIP units; other modes use
         * SP units, and display modes that are not pure display switch to a larger set. The
         * kitchen check reads the settings' mode while the rest uses the argument; getView passes
         * the same value.
         */
        protected void applyFontSizeForRenderMode(View view, ViewHolder holder, ReceiptSettings.RenderMode renderMode) {
            ReceiptSettings.RenderMode currentRenderMode = mSettings.getRenderMode();
            boolean isKitchenReceipt = currentRenderMode == ReceiptSettings.RenderMode.KITCHEN_PRINT;

            int unit = TypedValue.COMPLEX_UNIT_DIP;

            Resources resources = view.getContext().getResources();

            //noinspection ResourceType
            float name = resources.getDimension(R.dimen.fixed_medium_font_size);
            float description = resources.getDimension(R.dimen.fixed_small_font_size);
            float price = resources.getDimension(R.dimen.fixed_small_font_size);
            float total = resources.getDimension(R.dimen.fixed_medium_font_size);

            if(ReceiptSettings.RenderMode.isPrintMode(renderMode)) {
                name = resources.getDimension(isKitchenReceipt ? R.dimen.fixed_large_kitchen_receipt_font_size_2 : R.dimen.fixed_large_receipt_font_size);
                description = resources.getDimension(isKitchenReceipt ? R.dimen.fixed_small_kitchen_receipt_font_size : R.dimen.fixed_small_receipt_font_size);
                price = resources.getDimension(R.dimen.fixed_small_receipt_font_size);
                total = resources.getDimension(R.dimen.fixed_medium_receipt_font_size);
            } else {
                unit = TypedValue.COMPLEX_UNIT_SP;
            }

            if(ReceiptSettings.RenderMode.isDisplayMode(renderMode) && !ReceiptSettings.RenderMode.isPureDisplayMode(renderMode)) {
                name = resources.getDimension(R.dimen.fixed_large_font_size);
                description = resources.getDimension(R.dimen.fixed_medium_font_size_2);
                price = resources.getDimension(R.dimen.fixed_medium_font_size);
                total = resources.getDimension(R.dimen.fixed_medium_font_size_2);
            }

            // Dimensions are in pixels; dividing by the density gives dp/sp values.
            float density = ICDevice.getScreenDensity();
            description = description / density;
            total = total / density;

            // Name and price are divided inline while the other sizes were divided above. Example:
            // at density 2, a 32 px dimension is applied as 16.
            holder.lineItemNameTextView.setTextSize(unit, name / density);
            //noinspection ResourceType
            holder.descriptionTextView.setTextSize(unit, description);
            holder.priceTextView.setTextSize(unit, price / density);
            //noinspection ResourceType
            holder.multiplyTextView.setTextSize(unit, total);
            //noinspection ResourceType
            holder.quantityTextView.setTextSize(unit, total);
            //noinspection ResourceType
            holder.totalTextView.setTextSize(unit, total);
            //noinspection ResourceType
            holder.canceledItemIndicatorTextView.setTextSize(unit, description);
        }

        @Override
        public boolean hasStableIds() {
            // Ids come from item mobile ids, so the list can keep row identity across rebuilds.
            return true;
        }

        /**
         * Which fields are filled depends on the inflated layout. Discount and header layouts
         * leave most of them null, which is why getView checks the optional views before using
         * them.
         */
        public static class ViewHolder {
            public TextView lineItemNameTextView;
            public TextView canceledItemIndicatorTextView;
            public TextView descriptionTextView;
            public TextView priceTextView;
            public TextView quantityTextView;
            public TextView multiplyTextView;
            public TextView totalTextView;
            public TextView offerAvailableTextView;
            public TextView waiverTextView;
            public TextView stockQuantityAlertTextView;
            public TextView groupActionButton;
            public RelativeLayout itemContainer;
            public TextView dispositionTextView;
            public View centerGroupIndicator;
            public View aboveGroupIndicator;
            public View belowGroupIndicator;
            public ImageView astroProductImageView;

            public View dividerView;

            protected ViewHolder() {}
        }

        /**
         * Maps an order item's mobile id to its booking's server id. Only groupItemsByAppointment
         * fills it, and it is read back there and in showGroupIndicator; it stays empty when
         * grouping is off.
         */
        private final Map<Long, Integer> mOrderItemToBookingMap = new HashMap<>();
    }

    private ListView mOrderItemsListView;
    private TextView mCustomerTextView;
    private ProgressBar mDataLoadingProgressBar;
    private TextView mRewardsTextView;
    private TextView mPackagesTextView;
    private Button mRainCheckRefundButton;
    private Button mClearCustomerButton;

    private AlertDialog mDiscountConfirmationAlertDialog;

    private ProgressBar mChargeButtonProgressBar;

    private LinearLayout mCustomerButton;
    private Button mExpandOrderTotalsButton;
    private TextView mTotalSumTextView;
    private TextViewFormItem mShippingOptionItem;

    /**
     * Tooltip from a total row's info button, kept so that expanding or collapsing the totals can
     * hide it.
     */
    private Tooltip mToolTipView;

    /**
     * Amount shown on the charge button. setOrder and invalidateView update it from the order
     * before invalidateChargeButtonText reads it.
     */
    private double mChargeTotal = 0.0;

    /**
     * Shared with OrderTotalsAdapter, which reads it on every getCount and getView.
     * invalidateTotals replaces it; it is never changed in place.
     */
    private List<DBOrder.OrderTotal> mTotals = new ArrayList<>();

    @Override
    protected void onDataLoadingStateChanged(State state) {
        // The state can change before onCreateView has found the progress bar, so a missing view
        // is skipped.
        if (mDataLoadingProgressBar == null) return;
        mDataLoadingProgressBar.setVisibility(state == State.Loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void cancelAllPendingDataLoadingRequests(DBOrder order) {
        // The packages label is first refreshed from local data, without going online. The base
        // cancellation is then reached only when requests are still pending.
        if (order != null && order.getCustomer() != null) {
            checkPrepaidPackages(order.getCustomer(), false);
        }

        if (!hasPendingDataLoadingRequests()) return;

        super.cancelAllPendingDataLoadingRequests(order);
    }

    /**
     * Finds the first row whose booking matches by server id or by mobile id, reports it to the
     * listener, highlights it and announces the appointment edit. Any missing piece, such as no
     * adapter, no rows or no match, ends the method silently.
     */
    private void selectOrderItemByBooking(DBBooking booking) {
        if (booking == null) return;

        final OrderItemsAdapter orderItemsAdapter = (OrderItemsAdapter) mOrderItemsListView.getAdapter();
        if (orderItemsAdapter == null) return;

        final List<DBOrderItem> orderItems = orderItemsAdapter.getOrderItems();
        if (orderItems == null || orderItems.isEmpty()) return;

        final DBOrderItem orderItemFromBooking = ListHelper.firstOrDefault(orderItems, candidate -> {
            if (candidate == null) return false;

            final DBBooking candidateBooking = candidate.getBooking();
            if (candidateBooking == null) return false;

            final boolean isSameServerId = candidateBooking.serverId != null && candidateBooking.serverId.equals(booking.serverId);
            final boolean isSameMobileId = candidateBooking.mobileId != null && candidateBooking.mobileId.equals(booking.mobileId);

            return isSameServerId || isSameMobileId;
        });
        if (orderItemFromBooking == null) return;

        // The index comes from the adapter's current rows, so it is a valid position for
        // setSelectedItem as long as the rows are not rebuilt in between.
        final int orderItemIndex = orderItems.indexOf(orderItemFromBooking);
        if (orderItemIndex == -1) return;

        if (getListener() != null) {
            getListener().onOrderItemSelected(orderItemFromBooking);
        }

        orderItemsAdapter.setSelectedItem(orderItemIndex);

        BroadcastManager.sendBroadcast(new Intent(ORDER_ITEM_EDIT_APPOINTMENT));
    }

    @Override
    public void setOrder(DBOrder order) {
        // The order must not be null here, because its total to pay is read next. New adapters
        // replace the old ones, so the row selection and the expanded state of the totals are
        // reset.
        super.setOrder(order);

        mChargeTotal = order.getTotalToPay();

        setupAdapters();
        invalidateView();
    }

    @Override
    protected ArrayList<View> getControlsToDisableOnChargeAction() {
        // The rain-check button is disabled along with the base controls while a charge action
        // runs.
        ArrayList<View> controls = super.getControlsToDisableOnChargeAction();
        controls.add(mRainCheckRefundButton);
        return controls;
    }

    public void setupAdapters() {
        if (mOrderItemsListView != null) {
            // Fresh adapters each time: the items list groups by appointment and the totals list
            // starts collapsed.
            mOrderItemsListView.setAdapter(new OrderItemsAdapter(this, getOrder(), true));
        }
        if (mOrderTotalsListView != null) {
            mOrderTotalsListView.setAdapter(new OrderTotalsAdapter(getOrder()));
        }
    }

    public void checkPrepaidPackages(DBCustomer customer, boolean checkOnline) {
        // Without a view there is nowhere to show the result. Local package data decides the
        // label; only when it finds none and checkOnline is set is an online check started.
        if (mPackagesTextView == null) return;

        if (DBOrderPackageItem.isCustomerHasPackages(customer)) {
            mPackagesTextView.setText(R.string.customer_has_packages);
        } else {
            mPackagesTextView.setText("");

            if (checkOnline) {
                checkPrepaidPackagesOnline(customer);
            }
        }
    }

    @Override
    protected void loadOrderRelatedInfo(DBOrder order) {
        // The three lookups each decide on their own whether to run, and each queues at most one
        // task for this customer.
        super.loadOrderRelatedInfo(order);

        DBCustomer customer = order.getCustomer();
        loadCustomerSalesIfNeeded(customer);
        checkPrepaidPackages(customer, true);
        loadCustomerMembershipsIfNeeded(customer);
    }

    public void loadCustomerSalesIfNeeded(final DBCustomer customer) {
        // Sales are fetched only online, only for a synced customer, when no such task is running
        // for this customer and when no sales are cached yet.
        if (NetworkCommunicationSetup.isInOfflineMode()) {
            return;
        }

        final boolean isValidCustomer = DBCustomer.isValidSyncedCustomer(customer);
        if (!isValidCustomer) {
            return;
        }

        // If another task for this customer is already running
        GetDiscountSalesTask existingTask = getCustomerWebTask(customer.serverId, GetDiscountSalesTask.class);
        if (existingTask != null) return;

        if (DBDiscount.containsCachedSales(customer.serverId)) {
            // Sales have already been downloaded
            return;
        }

        DBOrder order = getOrder();
        // The order must be open for changes and hold data that historical-based discounts could
        // use; otherwise the download would not affect anything.
        if (order == null || order.isDisabled() || !order.isChangesAllowed() || !order.anyDataForHistoricalBasedDiscounts(false)) {
            return;
        }

        GetDiscountSalesTask.GetDiscountSalesCompletionListener completionListener =
                new GetDiscountSalesTask.GetDiscountSalesCompletionListener() {
                    @Override
                    public void onGetDiscountSalesCompleted(final GetDiscountSalesTask task, final boolean success, String errorMessage, final Map<String, Map<String, Double>> result) {
                        // The callback is moved to the UI thread. The request is finished first so
                        // the loading state updates, then successful sales are cached for the
                        // customer and the listener is told, while failures only show a toast.
                        ThreadsHelper.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finishDataLoadingRequest(task);
                                if (success) {
                                    DBDiscount.addCachedSales(customer.serverId, result);
                                    if (getListener() != null) {
                                        getListener().onCustomerSalesDownloaded();
                                    }
                                } else {
                                    ICAlertDialog.toastError(R.string.getting_customer_sales_error);
                                }
                            }
                        });
                    }
                };

        // Queued through the base class, which tracks it so getCustomerWebTask can find it and
        // cancelAllPendingDataLoadingRequests can cancel it.
        queueDataLoadingRequest(new GetDiscountSalesTask(customer, completionListener));
    }

    private void checkPrepaidPackagesOnline(final DBCustomer customer) {
        if (NetworkCommunicationSetup.isInOfflineMode()) {
            return;
        }

        final boolean isValidCustomer = DBCustomer.isValidSyncedCustomer(customer);
        if (!isValidCustomer) {
            // An unsynced customer only gets the local check, called with checkOnline false so
            // that it cannot come back here.
            checkPrepaidPackages(customer, false);
            return;
        }

        // If another task for this customer is already running
        GetPrepaidPackageItemsTask existingTask = getCustomerWebTask(customer.serverId, GetPrepaidPackageItemsTask.class);
        if (existingTask != null) return;

        TaskWithResultCompletionListener<List<DBOrderPackageItem>> completionListener =
                new TaskWithResultCompletionListener<List<DBOrderPackageItem>>() {
                    @Override
                    public void onCompleted(final ICJsonTask jsonTask, final boolean success, String error, final List<DBOrderPackageItem> result) {
                        ThreadsHelper.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finishDataLoadingRequest(jsonTask);

                                if (!success) {   //getting prepaid packages failed
                                    ICAlertDialog.toastError(R.string.getting_prepaid_packages_error);
                                }
                            }
                        });
                    }
                };

        queueDataLoadingRequest(new GetPrepaidPackageItemsTask(customer.serverId, customer.parentCustomerId, completionListener));
    }

    public void loadCustomerMembershipsIfNeeded(final DBCustomer customer) {
        // Memberships are fetched only online, for a company with memberships enabled, for a
        // synced customer, on an order open for changes, and when no such task is already running
        // for this customer.
        if (NetworkCommunicationSetup.isInOfflineMode()) {
            return;
        }

        DBCompany company = DBCompany.currentCompany();
        if (company == null || !company.enableMembership) return;

        final DBOrder order = getOrder();
        final boolean isOrderChangesAllowed = order != null && !order.isDisabled() && order.isChangesAllowed();
        final boolean isValidCustomer = DBCustomer.isValidSyncedCustomer(customer);

        if (!isValidCustomer || !isOrderChangesAllowed) {
            return;
        }

        // If another task for this customer is already running
        GetMembershipsTask existingTask = getCustomerWebTask(customer.serverId, GetMembershipsTask.class);
        if (existingTask != null) return;

        TaskWithResultCompletionListener<List<DBMembershipInfo>> completionListener =
                new TaskWithResultCompletionListener<List<DBMembershipInfo>>() {
                    @Override
                    public void onCompleted(final ICJsonTask jsonTask, final boolean success, String error, final List<DBMembershipInfo> result) {
                        // On the UI thread the request is finished first; success only notifies
                        // the listener, and failure shows a toast.
                        ThreadsHelper.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finishDataLoadingRequest(jsonTask);

                                if (success) {
                                    if (getListener() != null) {
                                        getListener().onCustomerMembershipsDownloaded();
                                    }
                                } else {   //getting customer memberships failed
                                    ICAlertDialog.toastError(R.string.getting_customer_memberships_error);
                                }
                            }
                        });
                    }
                };

        queueDataLoadingRequest(new GetMembershipsTask(customer.serverId, completionListener));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_master, container, false);

        mChargeButton = (Button)view.findViewById(R.id.chargeButton);
        mTotalSumTextView = (TextView) view.findViewById(R.id.totalSumTextView);
        mOrderNumberTextView = (TextView)view.findViewById(R.id.orderIdTextView);
        mOrderNumberInfoButton = (MaterialGlyphButton) view.findViewById(R.id.order_number_info_button);
        mCustomerButton = (LinearLayout)view.findViewById(R.id.customerButton);
        mCustomerTextView = (TextView)view.findViewById(R.id.customerTextView);
        mRewardsTextView = (TextView)view.findViewById(R.id.rewardsTextView);
        mPackagesTextView = (TextView) view.findViewById(R.id.packagesTextView);
        mDataLoadingProgressBar  = (ProgressBar)view.findViewById(R.id.packagesProgressBar);
        mOrderItemsListView = (ListView)view.findViewById(R.id.orderItemsListView);
        mOrderTotalsListView = (ListView)view.findViewById(R.id.orderTotalsListView);
        mExpandOrderTotalsButton = (Button) view.findViewById(R.id.expandOrderTotalsButton);
        mAdditionalOrderSubpagesButton = (Button) view.findViewById(R.id.additionalOrderSubpagesButton);
        mOrderDiscountButton = (Button)view.findViewById(R.id.orderDiscountButton);
        mPutOrderOnHoldButton = (ICButton)view.findViewById(R.id.putOrderOnHoldButton);
        mClearOrderButton = (Button)view.findViewById(R.id.clearOrderButton);
        mClearCustomerButton = (Button) view.findViewById(R.id.clearCustomerButton);
        mChargeButtonProgressBar = (ProgressBar)view.findViewById(R.id.chargeButtonProgressBar);
        mRainCheckRefundButton = (Button)view.findViewById(R.id.rainCheckRefundButton);
        mShippingOptionItem = (TextViewFormItem)view.findViewById(R.id.shippingOptionItem);
        // The shipping value is coloured with a button selector so that it reads as tappable.
        mShippingOptionItem.getValueTextView().setTextColor(getResources().getColorStateList(com.velmeren.isskit.R.color.button_selector));

        setupAdapters();

        mChargeButton.setOnClickListener(mChargeButtonClickListener);
        // The total amount text is a second tap target for the charge action.
        mTotalSumTextView.setOnClickListener(mChargeButtonClickListener);
        mCustomerButton.setOnClickListener(mCustomerButtonClickListener);
        mCustomerButton.setOnLongClickListener(mCustomerButtonLongClickListener);
        mClearCustomerButton.setOnClickListener(mClearCustomerButtonClickListener);
        mAdditionalOrderSubpagesButton.setOnClickListener(mAdditionalSubpagesButtonClickListener);
        mOrderDiscountButton.setOnClickListener(mOrderDiscountButtonClickListener);
        mPutOrderOnHoldButton.setOnClickListener(mPutOrderOnHoldButtonClickListener);
        mClearOrderButton.setOnClickListener(mClearOrderButtonClickListener);
        mOrderItemsListView.setOnItemClickListener(mItemsListClickListener);
        mExpandOrderTotalsButton.setOnClickListener(mExpandOrderTotalsListener);
        mRainCheckRefundButton.setOnClickListener(mRainCheckButtonClickListener);
        mPackagesTextView.setOnClickListener(mPackagesTextViewClickListener);
        mShippingOptionItem.setOnClickListener(mShippingOptionClickListener);
        mOrderNumberInfoButton.setOnClickListener(mOrderNumberInfoClickListener);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // A refresh once the activity exists covers an order that was set before the view was
        // created.
        super.onActivityCreated(savedInstanceState);
        invalidateView();
    }

    @Override
    public void invalidateView() {
        DBOrder order = getOrder();
        if (getView() == null || order == null) return;

        LogManager.performanceLog("RMCF.invalidateView START (items=%d)", order.getItems().size());

        if (mClearOrderButton != null) {
            // A saved order is closed from the cart, and an unsaved one is cancelled.
            mClearOrderButton.setText(order.isSaved() ? com.velmeren.isskit.R.string.action_close : com.velmeren.isskit.R.string.action_cancel);
        }

        if (mShippingOptionItem != null) {
            String shippingOptionValue = order.getShippingOption().toString();
            mShippingOptionItem.setValue(shippingOptionValue);
        }

        DBCompany company = DBCompany.currentCompany();

        // Rain check needs both the company setting and a configured custom payment method.
        boolean isRaincheckEnabled = company != null && company.isRaincheckEnabled && company.raincheckCustomPaymentMethodId != null;

        boolean isLoading = getState() == State.Loading;

        mChargeTotal = order.getTotalToPay();

        invalidateTotals();
        LogManager.performanceLog("RMCF.invalidateView after invalidateTotals");

        invalidateChargeButtonText();
        invalidateCustomer();
        LogManager.performanceLog("RMCF.invalidateView after invalidateCustomer");

        invalidateAstroProgramProgress();
        LogManager.performanceLog("RMCF.invalidateView after invalidateAstroProgramProgress");

        if(mOrderItemsListView.getAdapter() instanceof BaseAdapter) {
            ((BaseAdapter)mOrderItemsListView.getAdapter()).notifyDataSetChanged();
        }

        if(mOrderTotalsListView.getAdapter() instanceof BaseAdapter) {
            ((BaseAdapter)mOrderTotalsListView.getAdapter()).notifyDataSetChanged();
        }

        LogManager.performanceLog("RMCF.invalidateView after notifyDataSetChanged on both lists");

        mChargeButton.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
        mChargeButtonProgressBar.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);

        // The rain-check button appears only for negative order totals; otherwise it stays
        // invisible but keeps its space.
        mRainCheckRefundButton.setVisibility(
                isRaincheckEnabled && order.total < 0.0 ? View.VISIBLE : View.INVISIBLE);

        sendUpdatedOrderToCustomerFacingDisplaysIfNeeded();
        LogManager.performanceLog("RMCF.invalidateView after sendUpdatedOrderToCustomerFacingDisplaysIfNeeded");

        if (mOrderNumberTextView != null) {
            int totalItemCount = order.getItemsAbsCount();

            String itemsCountText = LocalizationManager.getQuantityString(com.velmeren.isskit.R.plurals.items_parenthesis_format, totalItemCount, totalItemCount);

            // Only the first four characters of the mobile id are shown here (all of a shorter
            // id); the full id is shown by the order number info button.
            String rowIdString = String.valueOf(order.mobileId);
            rowIdString = rowIdString.substring(0, Math.min(4, rowIdString.length())); // first 4 digits of the id
            String orderIdTextViewValue = LocalizationManager.getString(R.string.cart_order_reference_ellipsis_format,rowIdString , itemsCountText);
            mOrderNumberTextView.setText(orderIdTextViewValue);
        }

        // Runs last, so a dialog is offered after the cart already shows the latest state.
        confirmPendingDiscounts();

        LogManager.performanceLog("RMCF.invalidateView END");
    }

    private void confirmPendingDiscounts() {
        // Shows at most one confirmation dialog at a time, for the first discount awaiting a
        // decision. Either answer records the decision for that discount, clears the field and
        // calls invalidateView, which asks about the next pending discount if the order still
        // reports one. Example: with two pending discounts, Yes on the first applies it and the
        // refresh then asks about the second.
        final DBOrder order = getOrder();
        if (mDiscountConfirmationAlertDialog == null) {
            List<DBDiscount> pendingDiscounts = order.getDecisionPendingDiscounts();
            if (pendingDiscounts.size() > 0) {
                final DBDiscount discount = pendingDiscounts.get(0);
                mDiscountConfirmationAlertDialog = ICAlertDialog.confirm(
                        LocalizationManager.getString(R.string.discount_usage_confirmation),
                        String.format(LocalizationManager.getString(R.string.discount_usage_confirmation_question_format), discount.getName()),
                        R.string.app_general_yes, R.string.app_general_no,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                order.setDiscountApplyDecision(discount.serverId, DBOrder.DiscountApplyDecision.Apply);
                                mDiscountConfirmationAlertDialog = null;
                                invalidateView();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // No stores the discount instead of applying it.
                                order.setDiscountApplyDecision(discount.serverId, DBOrder.DiscountApplyDecision.Store);
                                mDiscountConfirmationAlertDialog = null;
                                invalidateView();
                            }
                        }
                );
            }
        }
    }

    private void invalidateTotals() {
        // getOrder must not be null; invalidateView returns before this point when it is.
        mTotals = getOrder().getOrderTotals();
    }

    public void invalidateChargeButtonText() {
        // Uses the cached mChargeTotal, not the order's live total, so callers must refresh that
        // field first. The title resource depends on both the amount and the order.
        DBOrder order = getOrder();
        if (order == null) {
            return;
        }

        final String buttonText = LocalizationManager.getString(getChargeButtonTitleRes(mChargeTotal, order));
        final String totalText = Money.formatCurrency(mChargeTotal);

        mChargeButton.setText(buttonText);
        mTotalSumTextView.setText(totalText);
    }

    private void invalidateCustomer() {
        // Resolves the name shown in the customer header. The order's customer is used, or the
        // guest customer when there is none; a valid customer supplies its full name, and
        // otherwise the placeholder stays.
        DBOrder order = getOrder();
        if (order == null) {
            return;
        }

        String customerName = LocaleHelper.CUSTOMER_PLACEHOLDER;
        DBCustomer customer = order.getCustomer();

        if (customer == null) {
            customer = DBCustomer.getGuestCustomer();
        }

        if (DBCustomer.isValidCustomer(customer)) {
            customerName = customer.getFullName();
        }

        String loyaltyText = null;

        // Special titles from the base class can override the name when their first part is
        // non-empty. Their second part always becomes the loyalty text, even when it is null.
        final Pair<String, String> specialTitles = getSpecialCustomerTitle();

        if (specialTitles != null) {
            if (!TextUtils.isEmpty(specialTitles.first)) {
                customerName = specialTitles.first;
            }

            loyaltyText = specialTitles.second;
        }

        checkPrepaidPackages(customer, false);
        boolean rewardsVisible =  !TextUtils.isEmpty(loyaltyText);

        mCustomerTextView.setText(customerName);
        mRewardsTextView.setText(loyaltyText);

        mRewardsTextView.setVisibility(rewardsVisible ? View.VISIBLE : View.GONE);

        // Without a rewards line the name may use two lines; with one, the name is limited to one
        // line.
        mCustomerTextView.setLines(rewardsVisible ? 1 : 2);

        // The clear button is hidden while the placeholder is shown, and it is disabled while the
        // order has bookings.
        mClearCustomerButton.setVisibility(LocaleHelper.CUSTOMER_PLACEHOLDER.equals(customerName) ? View.INVISIBLE : View.VISIBLE);
        mClearCustomerButton.setEnabled(!order.hasBookings());

        invalidateVisibilityPosAlertsForCustomer(customer);
    }

    @Override
    public EventListener getListener() {
        return (EventListener) super.getListener();
    }

    @Override
    protected void observeBroadcasts(boolean observe) {
        super.observeBroadcasts(observe);

        BroadcastManager.observeBroadcast(observe, SyncableEntity.getDataDidChangeEventName(DBCustomer.class), mCustomerDataDidChangeReceiver);
        BroadcastManager.observeBroadcasts(observe, mCustomerPosAlertDataChangeReceiver,
                SyncableEntity.getDataDidChangeEventName(DBMembershipInfo.class),
                SyncableEntity.getDataDidChangeEventName(DBCustomerNote.class)
        );
        BroadcastManager.observeBroadcast(observe, SyncableEntity.getDataDidChangeEventName(DBCompany.class), mCompanyDataDidChangeReceiver);
        BroadcastManager.observeBroadcast(observe, "PRODUCT_ATTRIBUTES_CLOSE", mProductAttributesCloseReceiver);
        BroadcastManager.observeBroadcast(observe, SyncableEntity.getDataDidChangeEventName(DBOrderPackageItem.class), mOrderPackagesDataDidChangeReceiver);
        BroadcastManager.observeBroadcasts(observe, mOrderItemAddedReceiver, "ORDER_ITEM_ADDED");
        BroadcastManager.observeBroadcasts(observe, mEditAppointmentReceiver, "BOOKING_FOR_EDIT");
    }

    /**
     * Refreshes the cart after customer data changes. The refresh happens when the order has no
     * customer, or when its customer is synced, not a guest, and one of the updated ids belongs to
     * the customer's synced family members. Guest or unsynced customers are ignored.
     */
    private BroadcastReceiver mCustomerDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DBOrder order = getOrder();

            if(order == null) {
                return;
            }

            DBCustomer customer = order.getCustomer();

            if(customer == null || !customer.isGuest && customer.isSynced()) {
                ArrayList<Integer> updatedCustomerIds = intent.getIntegerArrayListExtra("ENTITIES_IDS");

                if(customer == null ||
                        (updatedCustomerIds != null && ListHelper.containsAny(updatedCustomerIds, customer.getSyncedFamilyMembersIds(true)))) {
                    invalidateView();
                }
            }
        }
    };

    /**
     * Membership or customer note changes only affect the POS alerts, so only those are refreshed,
     * and only for a synced customer.
     */
    private final BroadcastReceiver mCustomerPosAlertDataChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DBOrder order = getOrder();
            if(order == null) {
                return;
            }

            DBCustomer customer = order.getCustomer();
            if(!DBCustomer.isValidSyncedCustomer(customer)) {
                return;
            }

            invalidateVisibilityPosAlertsForCustomer(customer);
        }
    };

    /**
     * Re-reads the packages label from local data only, on the UI thread, when package items
     * change and the order has a customer.
     */
    private BroadcastReceiver mOrderPackagesDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getOrder() == null || getOrder().getCustomer() == null) {
                return;
            }

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    checkPrepaidPackages(getOrder().getCustomer(), false);
                }
            });
        }
    };

    /**
     * Pushes the company's preparation flag into the existing items adapter, which cached it at
     * construction, and then refreshes the cart. Nothing happens when there is no current company.
     */
    private BroadcastReceiver mCompanyDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            OrderItemsAdapter orderItemAdapter = (OrderItemsAdapter) mOrderItemsListView.getAdapter();
            DBCompany company = DBCompany.currentCompany();
            if (company == null) return;
            if (orderItemAdapter != null) {
                orderItemAdapter.mCompanyPreparationEnabled = company.isOrderProcessingEnabled();
            }
            invalidateView();
        }
    };

    /**
     * Orders are matched by mobile id, because the broadcast carries a serialized copy rather than
     * the same object. The list scrolls to its first row only when nothing is selected, the order
     * has started, and the new item came from the register tab.
     */
    private final BroadcastReceiver mOrderItemAddedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final OrderItemsAdapter orderItemsAdapter = (OrderItemsAdapter) mOrderItemsListView.getAdapter();

            final DBOrder currentOrder = getOrder();
            final DBOrder broadcastOrder = intent.hasExtra("ORDER_EXTRA")
                    ? (DBOrder) intent.getSerializableExtra("ORDER_EXTRA")
                    : null;

            if (broadcastOrder == null || currentOrder == null || !Objects.equals(broadcastOrder.mobileId, currentOrder.mobileId))
                return;

            final boolean isOrderStarted = currentOrder.getCustomAttributes().orderStarted;

            final DBOrderItem orderItem = intent.hasExtra("ORDER_ITEM_EXTRA")
                    ? (DBOrderItem) intent.getSerializableExtra("ORDER_ITEM_EXTRA")
                    : null;

            final boolean addedFromRegisterTab = orderItem != null && orderItem.getItemSource() == DBOrderItem.ItemSource.Register;

            if (!orderItemsAdapter.hasSelectedItem() && isOrderStarted && addedFromRegisterTab) {
                mOrderItemsListView.smoothScrollToPosition(0);
            }
        }
    };

    private final BroadcastReceiver mEditAppointmentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 0 is the default for a missing extra, so it means no booking was sent.
            long bookingMobileId = intent.getLongExtra("BOOKING_EXTRA", 0);
            if (bookingMobileId == 0) return;

            DBBooking booking = SyncableEntity.load(DBBooking.class, bookingMobileId);
            selectOrderItemByBooking(booking);
        }
    };

    /**
     * Discount rows ignore clicks. A header row follows the last item of its booking, so a click
     * on it selects the row just above it and then announces the appointment edit. Example: with
     * rows A, B and a header at position 2, B at position 1 is selected. A header at position 0
     * has no row above it and is ignored.
     */
    private final ListView.OnItemClickListener mItemsListClickListener = (parent, view, position, id) -> {
        OrderItemsAdapter orderItemsAdapter = (OrderItemsAdapter) parent.getAdapter();
        int itemViewType = orderItemsAdapter.getItemViewType(position);
        if (itemViewType == DBOrderItem.DISCOUNT) return;
        boolean isAppointmentActions = itemViewType == 4;
        if (isAppointmentActions) {
            if (position == 0) return;
            position = position - 1;
        }
        DBOrderItem orderItem = orderItemsAdapter.getItem(position);
        if (orderItem == null) return;
        if (getListener() != null) {
            getListener().onOrderItemSelected(orderItem);
        }
        orderItemsAdapter.setSelectedItem(position);
        if (isAppointmentActions) {
            BroadcastManager.sendBroadcast(new Intent(ORDER_ITEM_EDIT_APPOINTMENT));
        }
    };

    private View.OnClickListener mPutOrderOnHoldButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(getListener() != null) {
                getListener().onHoldButtonPressed();
            }
        }
    };

    private View.OnClickListener mClearOrderButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogManager.log("Order has been cleared from the cart: %s", getOrder());

            if(getListener() != null) {
                getListener().onClearButtonPressed();
            }
        }
    };

    /**
     * The base class's performChargeButtonAction decides whether the charge callback runs; the tap
     * only forwards to it.
     */
    private View.OnClickListener mChargeButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            performChargeButtonAction(v, new Runnable() {
                @Override
                public void run() {
                    getListener().onChargeButtonPressed();
                }
            });
        }
    };

    /**
     * Shares the charge action guard, then asks the host to start the rain-check flow instead of a
     * charge.
     */
    private View.OnClickListener mRainCheckButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            performChargeButtonAction(v, new Runnable() {
                @Override
                public void run() {
                    getListener().onRainCheckButtonPressed();
                }
            });
        }
    };

    private View.OnClickListener mPackagesTextViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // show prepaid packages
            if (getListener() != null) {
                getListener().onCustomerPackagesButtonPressed();
            }
        }
    };

    private View.OnClickListener mCustomerButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A disabled order cannot change its customer, so a warning is shown instead of the
            // callback.
            if (getOrder() != null && getOrder().isDisabled()) {
                ICAlertDialog.warning(R.string.ticket_error_cannot_edit_order);
                return;
            }

            if(getListener() != null) {
                getListener().onCustomerButtonPressed();
            }
        }
    };

    private View.OnLongClickListener mCustomerButtonLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if(getListener() != null) {
                getListener().onCustomerLongPressed();
            }

            // Returning true consumes the long press, so the normal click listener does not
            // also fire when the touch ends.
            return true;
        }
    };

    private View.OnClickListener mClearCustomerButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(getListener() != null) {
                getListener().onCustomerClearButtonPressed();
            }
        }
    };

    /**
     * Toggles the totals list and swaps the button glyph to match. When expanded, the button shows
     * the expand-more glyph.
     */
    private View.OnClickListener mExpandOrderTotalsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OrderTotalsAdapter orderTotalsAdapter = (OrderTotalsAdapter) mOrderTotalsListView.getAdapter();
            orderTotalsAdapter.setExpanded(!orderTotalsAdapter.isExpanded());

            mExpandOrderTotalsButton.setText(orderTotalsAdapter.isExpanded()
                    ? com.velmeren.isskit.R.string.ic_expand_more
                    : com.velmeren.isskit.R.string.ic_expand_less);

        }
    };

    /**
     * Attached to tax total rows only when Avalara tax applies; the host performs the
     * recalculation.
     */
    private View.OnClickListener refreshAvalaraTaxListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getListener() != null) {
                getListener().refreshAvalaraTaxRequested();
            }
        }
    };
    private View.OnClickListener mShippingOptionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventListener listener = getListener();

            if (listener != null) {
                listener.onShippingButtonPressed();
            }
        }
    };

    /**
     * Shows the full order mobile id, of which the order number text shows only the first four
     * characters.
     */
    private View.OnClickListener mOrderNumberInfoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DBOrder order = getOrder();
            if (order == null) {
                return;
            }

            ICAlertDialog.showTooltip(v, LocalizationManager.getString(R.string.order_id) + order.mobileId);
        }
    };

    /**
     * Clears the row highlight when product attributes close; -1 deselects and rebuilds the rows.
     */
    private BroadcastReceiver mProductAttributesCloseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            OrderItemsAdapter orderItemAdapter = (OrderItemsAdapter)mOrderItemsListView.getAdapter();
            orderItemAdapter.setSelectedItem(-1);
        }
    };
}
