/*
 * Shows one order in a popup and also drives every way an order gets printed, sent to the kitchen
 * display or turned into slips. On the instance side, setOrder must come first;
 * performAdditionalSetup then hands the order to the embedded OrderDetailsFragment and builds the
 * header with its title, action menu button and reload button. The action menu maps each action's
 * display name back to a DBOrder.Action through mMenuItemsActions, and onMenuItemSelected
 * dispatches it to TicketActionHelper, the listener or the static print path. The static
 * printReceiptForOrder filters items, notifies the kitchen display server, picks printers and
 * shows one fresh dialog for each receipt to print. Two broadcast receivers stop the reload
 * animation when a sync finishes or fails.
 */
package com.velmeren.UI.Modules.Register.Subpages.Orders.Detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBCategory;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Devices.Printer.Printer;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.Diagnostics;
import com.velmeren.Helpers.OrderReloadingHelper;
import com.velmeren.Helpers.Sockets.Protocol.JSON.KitchenDisplay.KitchenDisplayServer;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.Settings.BookingInfoHelper;
import com.velmeren.UI.Modules.Customers.CustomerDetailPopup;
import com.velmeren.UI.Modules.Orders.TicketActionHelper;
import com.velmeren.UI.Modules.Register.Subpages.Orders.Invoice.InvoiceDetailsDialog;
import com.velmeren.UI.Modules.Register.Subpages.Orders.SpecialReceipt.SpecialReceiptDialog;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.PrintableFormFragment;
import com.velmeren.UI.Shared.Components.PrintablePopupFragment;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.ICActionMenuBuilder;
import com.joanzapata.iconify.widget.IconButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class OrderDetailsDialog extends PrintablePopupFragment implements ICActionMenuBuilder.ActionMenuListener {
    /**
     * Supplies a new dialog for each receipt that printReceiptForOrder prints, since each rendered
     * receipt is shown as its own fragment.
     */
    public interface OrderReceiptDialogBuilder {
        OrderDetailsDialog createReceiptDialogFragment();
    }

    /**
     * Receives order changes after void, delete, shipping or reference edits, and refund requests,
     * which this dialog hands off instead of running itself.
     */
    public interface EventListener {
        void onOrderChanged();
        void onOrderRefundRequested(DBOrder order);
    }

    /**
     * Null until setOrder; replaced by refreshOrder and by the delayed reload after a
     * searched-order sync.
     */
    private DBOrder mOrder;

    /**
     * Built each time the action menu opens and set back to null when the menu is dismissed;
     * onMenuItemSelected ignores selections while it is null.
     */
    private Map<String,DBOrder.Action> mMenuItemsActions = null;

    /**
     * Initialised while the object is being constructed, so an override of
     * createOrderDetailsFragment runs before any subclass field initialisers and must not rely on
     * them.
     */
    protected final OrderDetailsFragment mOrderDetailsFragment = createOrderDetailsFragment();

    /**
     * Stays null until setupReloadButton runs for an order that has a serverId.
     */
    private IconButton mReloadButton;

    /**
     * When false, setupHeader shows the "order from another company" title and adds no action
     * button.
     */
    private boolean mShowActionButton = true;

    public EventListener getListener() {
        return mListener;
    }

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    private EventListener mListener;

    /**
     * Must be called before the view is set up, because performAdditionalSetup and setupHeader
     * dereference mOrder.
     */
    public void setOrder(DBOrder order) {
        mOrder = order;
    }

    protected OrderDetailsFragment createOrderDetailsFragment() {
        return new OrderDetailsFragment();
    }

    /**
     * Registers or unregisters both receivers together with whatever the superclass observes, so
     * they follow the same lifecycle.
     */
    @Override
    protected void observeBroadcasts(boolean observe) {
        super.observeBroadcasts(observe);

        BroadcastManager.observeBroadcast(observe, "SEARCHED_ORDER_DETAILS_DID_SYNC", mSearchedOrderDataDidSyncListener);
        BroadcastManager.observeBroadcasts(observe, mErrorSyncListener, "SYNC_TASK_DID_FAIL", "SYNC_DID_STOP");
    }

    /**
     * Runs when a searched order finishes syncing: it ends the spinner unless this order is still
     * reloading, and rebuilds the header when the order has no items yet.
     */
    protected BroadcastReceiver mSearchedOrderDataDidSyncListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null order also ends the animation, since there is no serverId to check.
            if (mOrder == null || !OrderReloadingHelper.isReloading(mOrder.serverId)) {
                OrderReloadingHelper.stopAnimation(mReloadButton);
            }
            // An empty order is taken again from the details fragment 100 ms later and the header
            // rebuilt, so the title and buttons reflect the synced data.
            if (mOrder == null || mOrder.getItems().size() <= 0) {
                new Handler().postDelayed(() -> {
                    mOrder = mOrderDetailsFragment.getOrder();
                    setupHeader();
                }, 100);
            }
        }
    };

    /**
     * Any failed sync task or stopped sync ends the spinner, whichever order was being reloaded.
     */
    private final BroadcastReceiver mErrorSyncListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            OrderReloadingHelper.stopAnimation(mReloadButton);
        }
    };

    /**
     * Kitchen prints show "sending to kitchen" for food businesses and the expeditor text
     * otherwise; every other render mode uses the superclass text.
     */
    @Override
    protected int getLoadingTextRes() {
        boolean kitchenPrint = mSettings.getRenderMode() == ReceiptSettings.RenderMode.KITCHEN_PRINT;
        boolean isFoodBusiness = DBCompany.getCurrentBusinessType().isFoodBusiness();

        return kitchenPrint ? isFoodBusiness ? R.string.sending_to_kitchen : R.string.sending_expeditor_receipt_to_printer : super.getLoadingTextRes();
    }

    @Override
    protected PrintableFormFragment getPrintableFragment() {
        return mOrderDetailsFragment;
    }

    /**
     * Print-mode instances only render a receipt, so they get no header. The order action button
     * is shown only when mShowActionButton is true and the order is refundable or from the current
     * company.
     */
    private void setupHeader() {
        if (isPrintMode()) {
            return;
        }

        String title = mOrder.getDisplayOrderId();

        boolean isFromCurrentCompany = mOrder.isFromCurrentCompany();
        // Example: with mShowActionButton true, an order from another company that isn't
        // refundable gets a title naming that company, or the generic "another" text if the
        // company isn't found locally.
        if (!mShowActionButton || (!mOrder.isRefundable() && !isFromCurrentCompany)) {
            DBCompany company = SyncableEntity.findById(DBCompany.class, mOrder.companyId);
            String companyName = company != null ? company.name : LocalizationManager.getString(R.string.another_cid);
            title = LocalizationManager.getString(R.string.order_from_another_cid_with_name, mOrder.getDisplayOrderId(), companyName);
        } else {
            MaterialGlyphButton orderActionsButton = new MaterialGlyphButton(ActivityManagerBase.getActivity(), null,
                    com.velmeren.isskit.R.attr.ic_theme_actionbutton_style);
            orderActionsButton.setIcon(com.velmeren.isskit.R.string.ic_more_vert);
            orderActionsButton.setOnClickListener(this::orderActionButtonPressed);
            mOrderDetailsFragment.getNavigationItem().setRightButton(orderActionsButton);
        }

        // Orders from the current company render as RECEIPT_DISPLAY; others as RECEIPT_PREVIEW.
        ReceiptSettings.RenderMode renderMode = isFromCurrentCompany ? ReceiptSettings.RenderMode.RECEIPT_DISPLAY : ReceiptSettings.RenderMode.RECEIPT_PREVIEW;
        mOrderDetailsFragment.setReceiptSettings(new ReceiptSettings(renderMode));

        mOrderDetailsFragment.getNavigationItem().setTitle(title);

        setupReloadButton();
    }

    /**
     * Orders without a serverId can't be reloaded, so they get no button. Reload state is kept per
     * serverId in OrderReloadingHelper, so a new button resumes the spinner if a reload is already
     * running.
     */
    private void setupReloadButton() {
        if (mOrder.serverId == null) {
            return;
        }

        mReloadButton = OrderReloadingHelper.createButton(ActivityManagerBase.getActivity(), com.velmeren.isskit.R.color.ic_theme_highlighted_text_color);
        mReloadButton.setOnClickListener(this::onReloadOrder);

        mOrderDetailsFragment.getNavigationItem().setTitleButton(mReloadButton);

        if (OrderReloadingHelper.isReloading(mOrder.serverId)) {
            OrderReloadingHelper.starAnimation(mReloadButton);
        }
    }

    /**
     * Ignores taps while a reload for this serverId is already running, so only one reload per
     * order is in flight.
     */
    private void onReloadOrder(View view) {
        if (mOrder.serverId == null) {
            return;
        }

        if (OrderReloadingHelper.isReloading(mOrder.serverId)) {
            return;
        }

        OrderReloadingHelper.reload(mReloadButton, mOrder.serverId);
    }

    /**
     * Passes the order to the details fragment before building the header, as setupHeader's title
     * and reload button read the same order.
     */
    @Override
    protected void performAdditionalSetup(View view) {
        mOrderDetailsFragment.setOrder(mOrder);

        setupHeader();
    }

    /**
     * Decides which items and printers a receipt uses, then prints it. Invoice copies go to
     * InvoiceDetailsDialog. Kitchen prints also notify the kitchen display server. Gift card
     * slips, card slips and checks each print several receipts.
     */
    public static void printReceiptForOrder(DBOrder order, ReceiptSettings settings, FragmentManager fm, OrderReceiptDialogBuilder dialogBuilder) {
        LogManager.log("Printing order %s with settings %s", order, settings.toString());

        ReceiptSettings.ReceiptType receiptType = settings.getReceiptType();

        if (receiptType == ReceiptSettings.ReceiptType.INVOICE_COPY) {
            InvoiceDetailsDialog.print(fm, order);
            return;
        }

        ReceiptSettings.RenderMode renderMode = settings.getRenderMode();

        boolean kitchenPrint = renderMode == ReceiptSettings.RenderMode.KITCHEN_PRINT;
        boolean qrPrint = renderMode == ReceiptSettings.RenderMode.QR_PRINT;
        boolean starterReceiptType = receiptType == ReceiptSettings.ReceiptType.STARTER_COPY;
        // Example: a kitchen print given two items, both with isDeleted set, keeps printTheseOnly
        // true; if either item is live the loop clears it.
        boolean printTheseOnly = kitchenPrint && settings.getOrderItems() != null && !settings.getOrderItems().isEmpty();

        // Items chosen in settings take priority over the whole order.
        List<DBOrderItem> allItems = settings.getOrderItems() != null ? settings.getOrderItems() : order.getItems();

        // Only a list made up entirely of deleted items is sent as-is
        if (printTheseOnly) {
            for(DBOrderItem item : settings.getOrderItems()) {
                if(!item.isDeleted) {
                    printTheseOnly = false;
                    break;
                }
            }
        }

        // Appends to whichever list allItems refers to; when settings carried items, that is the
        // settings' own list.
        allItems.addAll(order.restoreAccountReceivableItems());

        boolean finalQrPrint = qrPrint;
        boolean finalStarterReceiptType = starterReceiptType;
        // Keeps every item for ordinary receipts; a kitchen print keeps items printable to the
        // kitchen, a QR print keeps items with QR info, and a starter copy keeps starter items.
        // Example: for a starter copy an item that is not printable on a starter receipt is
        // dropped.
        List<DBOrderItem> itemsToPrint = ListHelper.filter(allItems, new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
            @Override
            public Boolean getItem(DBOrderItem orderItem) {
                // The flag tells the item whether the caller picked items explicitly.
                boolean printableToKitchen = orderItem.isPrintableToKitchen(settings.getOrderItems() != null);
                boolean hasQR = orderItem.getQrCodeInfoOrNull() != null;
                return (!kitchenPrint && !finalStarterReceiptType)
                        || (kitchenPrint && printableToKitchen)
                        || (finalQrPrint && hasQR)
                        || (finalStarterReceiptType && orderItem.isPrintableOnStarterReceipt());
            }
        });

        boolean isEmptyKitchenItemList = itemsToPrint.isEmpty() && kitchenPrint;

        boolean printableInFuture = false;

        // A non-forced kitchen print of an order printable in the future is deferred: it is
        // treated as empty and the kitchen display is not notified.
        if (kitchenPrint && !isEmptyKitchenItemList && !settings.isForcePrint()) {
            printableInFuture = order.isPrintableInFuture();
        }

        isEmptyKitchenItemList = printableInFuture || isEmptyKitchenItemList;

        // Kitchen display clients get the full order items when only deleted items were chosen,
        // else allItems. Exceptions are logged so a display failure never stops printing.
        if (kitchenPrint && !printableInFuture && order.isSaved()) {
            try {
                KitchenDisplayServer.getInstance().notifyClientsAboutUpdate(order, printTheseOnly ? order.getItems() : allItems, settings.isForcePrint());
                KitchenDisplayServer.getInstance().notifyExpeditorsAboutUpdate(order);
            } catch(Exception e) {
                LogManager.logWithPrefix("[KDS Logging] OrderDetailsDialog", "Error sending order to KDS: %s", e.getMessage());
            }
        }

        // Render modes that isPrintMode rejects end here, after the kitchen display step.
        if (!ReceiptSettings.RenderMode.isPrintMode(renderMode)) {
            return;
        }

        // Checks allItems, not the filtered list, so a kitchen print whose filter left nothing
        // continues to the per-printer checks.
        if (allItems.isEmpty()) {
            ICAlertDialog.toastError(R.string.no_items_to_print);
            return;
        }

        HashSet<Printer> printers = new HashSet<>();
        HashSet<Printer> summaryReceiptPrinters = new HashSet<>();

        Printer specifiedPrinter = settings.getPrinter();
        List<DBOrderItem> unassignedItems = new ArrayList<>();

        // A printer given in settings replaces all enabled kitchen printers. Each printer must
        // accept the order's source and type to take part.
        if (kitchenPrint) {
            List<Printer> kitchenPrinters = specifiedPrinter != null ? Collections.singletonList(specifiedPrinter) : DeviceManager.getEnabledKitchenPrinters();
            List<Printer> enabledSummaryReceiptPrinters = DeviceManager.getEnabledSummaryReceiptPrinters();
            HashSet<String> assignedCategories = new HashSet<>();

            for (final Printer printer : kitchenPrinters) {
                if (!printer.isOrderSourcePrintable(order.orderSourceId) ||
                        !printer.isOrderTypePrintable(order.orderTypeId))
                    continue;

                // A printer with no category list covers every active category. The union across
                // eligible printers decides later which items have no printer.
                if(printer.getCategories() == null) {
                    for (DBCategory category : DBCategory.getAllActiveCategories()) {
                        assignedCategories.add(category.serverId.toString());
                    }
                } else {
                    assignedCategories.addAll(printer.getCategories());
                }

                List<DBOrderItem> printerItems = itemsToPrint;

                // Barcode and QR printers always get the whole order
                if(printer.getKitchenReceiptLayoutOption() == Printer.KitchenReceiptLayoutOption.OrderBarcode || printer.isQRPrinter()) {
                    isEmptyKitchenItemList = false;
                    printerItems = allItems;
                }

                if(printer.getCategories() != null) {
                    printerItems = ListHelper.filter(printerItems, new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
                        @Override
                        public Boolean getItem(DBOrderItem orderItem) {
                            return orderItem.isPrintableToKitchen(printer);
                        }
                    });
                }

                // A printer joins the set only if some item survives its category filter, though
                // its categories were already counted as assigned.
                if (!printerItems.isEmpty()) {
                    printers.add(printer);
                }
            }

            // Summary printers are chosen by their selected tags over all items.
            for (final Printer printer : enabledSummaryReceiptPrinters) {
                List<String> printerTags = printer.getSelectedTags();

                List<DBOrderItem> printerItems = ListHelper.filter(allItems, (item) -> item.isPrintableOnSummaryReceipt(printerTags));
                if (!printerItems.isEmpty()) {
                    summaryReceiptPrinters.add(printer);
                }
            }

            // Summary receipts always use the order's own items and force printing. They are sent
            // before the empty-kitchen check, so they print even when the kitchen gets nothing.
            if (!summaryReceiptPrinters.isEmpty()) {
                ReceiptSettings summarySettings = new ReceiptSettings(ReceiptSettings.RenderMode.SUMMARY_PRINT, order.getItems());
                summarySettings.setForcePrint(true);
                renderAndPrintReceipt(order, summarySettings, fm, summaryReceiptPrinters, dialogBuilder.createReceiptDialogFragment());
            }

            if (isEmptyKitchenItemList) {
                ICAlertDialog.toastError(DBCompany.getCurrentBusinessType().isFoodBusiness() ? R.string.no_items_to_send_to_kitchen : R.string.no_items_to_send_to_expeditor);
                return;
            }

            // Items whose category no eligible printer covers are collected for the warning below;
            // items without a category never count.
            for (DBOrderItem orderItem : itemsToPrint) {
                DBCategory category = orderItem.getCategory();
                if (category != null && !assignedCategories.contains(category.serverId.toString())) {
                    unassignedItems.add(orderItem);
                }
            }
        } else if (qrPrint) {
            List<Printer> enabledQRPrinters = DeviceManager.getEnabledQRPrinters();
            if (!enabledQRPrinters.isEmpty()) {
                printers.addAll(enabledQRPrinters);
            }
        } else {
            Printer printer = specifiedPrinter != null ? specifiedPrinter : DeviceManager.getDefaultPrinter();
            if (printer != null) {
                printers.add(printer);
            }
        }

        // Warns when no printer was found or some kitchen items have no printer. Only a missing
        // printer stops printing; with printers present, the covered items still print after the
        // warning.
        final boolean noPrintersAssigned = printers.isEmpty();
        if (noPrintersAssigned || !unassignedItems.isEmpty()) {
            final String error =  LocalizationManager.getString(kitchenPrint ? R.string.no_assigned_kitchen_printers : R.string.no_default_printer);
            // Non-kitchen failures refresh and log the printer list and record an analytics event.
            if (!kitchenPrint) {
                DeviceManager.refreshPrinters();
                DeviceManager.logPrinters();
                DeviceManager.recordAnalyticsEvent("printer_no_default");
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // A kitchen print with no printers shows no toast while a kitchen display
                    // device is connected, since the order can still reach that screen.
                    if (!kitchenPrint || !noPrintersAssigned ||
                            KitchenDisplayServer.getInstance().getConnectedDevices().size() <= 0) {
                        ICAlertDialog.toastError(error);
                    }
                }
            });
            if (noPrintersAssigned) {
                return;
            }
        }

        // Checked only after printer selection, so the warnings above still appear without a
        // fragment manager.
        if (fm == null) {
            ICAlertDialog.toastError("Error: unable to send order to printer");
            return;
        }

        // Every later branch sees the filtered item list.
        settings.setOrderItems(itemsToPrint);

        // One slip per item that has a gift card code and isn't a prepaid account. Example: two
        // such items print with indices 1 and 2, in fragments tagged orderDetailsPrintReceipt_1
        // and _2.
        if (settings.getReceiptType() == ReceiptSettings.ReceiptType.GIFT_CARD_SLIP) {
            List<DBOrderItem> giftCardItems = ListHelper.filter(itemsToPrint, new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
                @Override
                public Boolean getItem(DBOrderItem orderItem) {
                    return !TextUtils.isEmpty(orderItem.getGiftCardCode()) && !orderItem.isPrepaidAccount();
                }
            });
            for (int i = 0; i < giftCardItems.size(); i++) {
                ReceiptSettings giftCardSettings = new ReceiptSettings(settings.getRenderMode(), settings.getReceiptType());
                giftCardSettings.setPrintIndex(i + 1);
                giftCardSettings.setOrderItems(Collections.singletonList(giftCardItems.get(i)));

                renderAndPrintReceipt(order, giftCardSettings, fm, printers, dialogBuilder.createReceiptDialogFragment());
            }
        } else if (settings.getReceiptType() == ReceiptSettings.ReceiptType.CREDIT_CARD_SLIP) {
            for (int i = 0; i < order.getPayments().size(); i++) {
                ReceiptSettings creditCardSettings = new ReceiptSettings(settings.getRenderMode(), settings.getReceiptType());
                creditCardSettings.setPrintIndex(i + 1);
                creditCardSettings.setOrderItems(new ArrayList<>());

                renderAndPrintReceipt(order, creditCardSettings, fm, printers, dialogBuilder.createReceiptDialogFragment());
            }
        } else if (settings.getRenderMode() == ReceiptSettings.RenderMode.CHECK_PRINT) {
            for (int i = 0; i < order.getCheckSplitCount(); i++) {
                ReceiptSettings checkSettings = new ReceiptSettings(settings.getRenderMode(), settings.getReceiptType());
                checkSettings.setPrintIndex(i + 1);
                checkSettings.setOrderItems(itemsToPrint);

                renderAndPrintReceipt(order, checkSettings, fm, printers, dialogBuilder.createReceiptDialogFragment());
            }
        } else {
            renderAndPrintReceipt(order, settings, fm, printers, dialogBuilder.createReceiptDialogFragment());
        }

        printSpecialReceiptsIfNeeded(order, settings, fm, printers);
    }

    /**
     * Only customer copies trigger special receipts. The first loop stops once the total copy
     * count passes 1, so the receipts are numbered only when more than one prints.
     */
    private static void printSpecialReceiptsIfNeeded(DBOrder order, ReceiptSettings settings, FragmentManager fm, HashSet<Printer> printers) {
        if (settings.getReceiptType() == ReceiptSettings.ReceiptType.CUSTOMER_COPY) {
            int copies = 0;
            Map<DBProductService, Integer> specialReceipts = order.getSpecialReceipts();
            if (!specialReceipts.isEmpty()) {
                boolean useIndex = false;
                for (Map.Entry<DBProductService, Integer> receipt : specialReceipts.entrySet()) {
                    copies += receipt.getValue();
                    if (copies > 1) {
                        useIndex = true;
                        break;
                    }
                }

                // Numbering runs across all special receipts when more than one is printed
                int printIndex = useIndex ? 1 : 0;
                for (Map.Entry<DBProductService, Integer> receipt : specialReceipts.entrySet()) {
                    for (int i = 0; i < receipt.getValue(); i++) {
                        SpecialReceiptDialog.renderAndPrintReceipt(receipt.getKey(), fm, printers, printIndex);
                        printIndex++;
                    }
                }
            }
        }
    }

    /**
     * Each receipt gets its own dialog with the order, settings and printers. The tag is built
     * from the settings' print index.
     */
    private static void renderAndPrintReceipt(DBOrder order, ReceiptSettings settings, FragmentManager fm, HashSet<Printer> printers, OrderDetailsDialog fragment) {
        fragment.setOrder(order);
        fragment.setReceiptSettings(settings);
        fragment.setPrinters(new ArrayList<>(printers));

        fragment.show(fm, String.format("orderDetailsPrintReceipt_%s", settings.getPrintIndex()));
    }

    /**
     * Uses plain OrderDetailsDialog instances to render receipts.
     */
    public static void printReceiptForOrder(DBOrder order, ReceiptSettings settings, final FragmentManager fm) {
        printReceiptForOrder(order, settings, fm, new OrderReceiptDialogBuilder() {
            @Override
            public OrderDetailsDialog createReceiptDialogFragment() {
                return new OrderDetailsDialog();
            }
        });
    }

    /**
     * Builds settings from the render mode alone, so no receipt type or chosen items are set.
     */
    public static void printReceiptForOrder(DBOrder order, ReceiptSettings.RenderMode renderMode, FragmentManager fm) {
        ReceiptSettings settings = new ReceiptSettings(renderMode);
        printReceiptForOrder(order, settings, fm);
    }

    /**
     * Action names come from Action.toString and are also the keys of mMenuItemsActions; two
     * actions with the same name would map to the later one.
     */
    private void orderActionButtonPressed(View sender) {
        List<DBOrder.Action> applicableActions = mOrder.getApplicableActions();
        String[] actionNames = new String[applicableActions.size()];
        mMenuItemsActions = new HashMap<>(applicableActions.size());

        for (int i = 0; i < actionNames.length; i++) {
            DBOrder.Action action = applicableActions.get(i);
            actionNames[i] = action.toString();
            mMenuItemsActions.put(actionNames[i], action);
        }

        ICActionMenuBuilder builder = new ICActionMenuBuilder(getActivity());
        builder.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mMenuItemsActions = null;
            }
        });
        builder.showActionsMenu(sender, actionNames, this);
    }

    /**
     * Names not found in the map are ignored. The checks below are independent ifs, not an else
     * chain, so each matching branch runs.
     */
    @Override
    public void onMenuItemSelected(String item) {
        if (mMenuItemsActions == null) {
            return;
        }

        DBOrder.Action action = mMenuItemsActions.get(item);
        if (action == null) {
            return;
        }

        if (action == DBOrder.Action.Email) {
            TicketActionHelper.requestEmailOrPhone(getActivity(), mOrder, true);
        }

        // A print action not matched below prints a merchant copy. An invoice copy is later routed
        // to InvoiceDetailsDialog by printReceiptForOrder.
        if (action.isPrintAction()) {
            ReceiptSettings.ReceiptType receiptType = ReceiptSettings.ReceiptType.MERCHANT_COPY;

            if (action == DBOrder.Action.PrintCustomerCopy) {
                receiptType = ReceiptSettings.ReceiptType.CUSTOMER_COPY;
            }
            if (action == DBOrder.Action.PrintGiftCopy) {
                receiptType = ReceiptSettings.ReceiptType.GIFT_COPY;
            }
            if (action == DBOrder.Action.PrintStarterCopy) {
                receiptType = ReceiptSettings.ReceiptType.STARTER_COPY;
            }
            if (action == DBOrder.Action.PrintPreviewCopy) {
                receiptType = ReceiptSettings.ReceiptType.PREVIEW_COPY;
            }
            if (action == DBOrder.Action.PrintCreditCardSlips) {
                receiptType = ReceiptSettings.ReceiptType.CREDIT_CARD_SLIP;
            }
            if (action == DBOrder.Action.PrintGiftCardSlips) {
                receiptType = ReceiptSettings.ReceiptType.GIFT_CARD_SLIP;
            }
            if (action == DBOrder.Action.PrintInvoiceCopy) {
                receiptType = ReceiptSettings.ReceiptType.INVOICE_COPY;
            }

            printOrderReceipts(ReceiptSettings.RenderMode.RECEIPT_PRINT, receiptType);
        }

        if (action == DBOrder.Action.SendToKitchen) {
            TicketActionHelper.sendOrderToKitchen(mOrder, getParentFragmentManager());
        }

        if (action == DBOrder.Action.UpdateRewards) {
            TicketActionHelper.updateSynergyRewards(mOrder, getChildFragmentManager(), dialog -> refreshOrder());
        }

        if (action == DBOrder.Action.ShippingCancel) {
            onShippingCancelRequested(mOrder);
        }

        if (action == DBOrder.Action.ShippingStatus) {
            onShippingStatusUpdateRequested(mOrder);
        }

        if (action == DBOrder.Action.Void) {
            onVoidOrder();
        }

        if (action == DBOrder.Action.Text) {
            TicketActionHelper.requestEmailOrPhone(getActivity(), mOrder, false);
        }

        if (action == DBOrder.Action.Refund) {
            onRefund();
        }

        if (action == DBOrder.Action.Delete) {
            onDeleteOrder();
        }

        // Marks the order and its children as inserted, then closes the dialog.
        if (action == DBOrder.Action.ResendOrder) {
            Diagnostics.markOrderWithChildrenAsInserted(mOrder);
            dismiss();
        }

        // A split order opens the split-bill screen instead of printing one check directly.
        if (action == DBOrder.Action.PrintCheck) {
            if (mOrder.isSplit) {
                showSplitBill(mOrder);
            } else {
                printOrderReceipts(ReceiptSettings.RenderMode.CHECK_PRINT, null);
            }
        }

        if (action == DBOrder.Action.PrintQRCodeSlips) {
            printOrderReceipts(ReceiptSettings.RenderMode.QR_PRINT, null);
        }

        if (action == DBOrder.Action.PrintSummarySlip) {
            printOrderReceipts(ReceiptSettings.RenderMode.SUMMARY_PRINT, null);
        }

        if (action == DBOrder.Action.SplitBill) {
            showSplitBill(mOrder);
        }

        if (action == DBOrder.Action.OrderReference) {
            showOrderReferencePrompt(mOrder);
        }

        if (action == DBOrder.Action.AdjustTip) {
            TicketActionHelper.showTipAdjustDialog(mOrder, getChildFragmentManager());
        }

        if (action == DBOrder.Action.CancelRefund) {
            TicketActionHelper.onCancelRefund(mOrder);
        }

        if (action == DBOrder.Action.OpenCustomerProfile) {
            DBCustomer customer = mOrder.getCustomer();
            if (DBCustomer.isValidCustomer(customer)) {
                CustomerDetailPopup.show(getChildFragmentManager(), customer);
            }
        }

        if (action == DBOrder.Action.OpenAppointment) {
            BookingInfoHelper.openRelatedAppointment(mOrder, this::dismiss);
        }
    }

    /**
     * Notifies the listener and closes only after the cancellation succeeds.
     */
    public void onShippingCancelRequested(DBOrder order) {
        TicketActionHelper.onShippingCancelRequested(getActivity(), order, new Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                if (getListener() != null) {
                    getListener().onOrderChanged();
                }
                dismiss();
            }
        });
    }

    /**
     * Closes at once. The status dialog's callback later notifies the listener unless the change
     * was cancelled.
     */
    public void onShippingStatusUpdateRequested(DBOrder order) {
        TicketActionHelper.showChangeStatusDialog(getActivity(), order, cancelled -> {

            if(cancelled) {
                return;
            }

            if (getListener() != null) {
                getListener().onOrderChanged();
            }
        });

        dismiss();
    }

    /**
     * Prints through the parent fragment manager so the print dialogs aren't hosted by this
     * dialog, which is dismissed right after.
     */
    private void printOrderReceipts(ReceiptSettings.RenderMode renderMode, ReceiptSettings.ReceiptType receiptType) {
        ReceiptSettings settings = new ReceiptSettings(renderMode, receiptType);
        printReceiptForOrder(mOrder, settings, getParentFragmentManager());

        dismiss();
    }

    private void showSplitBill(DBOrder order) {
        TicketActionHelper.showSplitBill(order, getChildFragmentManager(), this::refreshOrder);
    }

    protected void showOrderReferencePrompt(DBOrder order) {
        TicketActionHelper.showOrderReferencePrompt(order, new Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                refreshOrder();
            }
        });
    }

    /**
     * Drops the order and its relations from the cache and loads it again by mobileId, so the
     * fields reflect the database. The listener is told even when no order was set. The header and
     * details fragment aren't rebuilt here.
     */
    public void refreshOrder() {
        if (mOrder != null) {
            mOrder.removeFromCacheWithRelations();
            setOrder(SyncableEntity.findByMobileId(DBOrder.class, mOrder.mobileId));
        }

        if (getListener() != null) {
            getListener().onOrderChanged();
        }
    }

    /**
     * Hands the refund to the listener and closes even when no listener is set.
     */
    private void onRefund() {
        if (getListener() != null) {
            getListener().onOrderRefundRequested(mOrder);
        }

        dismiss();
    }

    /**
     * Closes and notifies the listener only from the void helper's completion callback.
     */
    private void onVoidOrder() {
        TicketActionHelper.onVoidOrderRequested(mOrder, getChildFragmentManager(), () -> {
            dismiss();

            if (getListener() != null) {
                getListener().onOrderChanged();
            }
        });
    }

    /**
     * Notifies the listener and closes only after the delete succeeds.
     */
    private void onDeleteOrder() {
        TicketActionHelper.onDeleteOrder(mOrder, getChildFragmentManager(), new Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                if (getListener() != null) {
                    getListener().onOrderChanged();
                }
                dismiss();
            }
        });
    }

    /**
     * Takes effect only if set before setupHeader runs, since the header reads it once.
     */
    public void showActionButton(boolean show) {
        mShowActionButton = show;
    }
}
