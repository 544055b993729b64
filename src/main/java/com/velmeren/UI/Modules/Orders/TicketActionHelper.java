/*
 * Runs the actions that the order screens offer on a single order, all as static methods with no
 * shared state: sending an email or SMS receipt, printing to the kitchen, voiding, deleting,
 * splitting the bill, setting the order reference, adjusting tips, cancelling a card refund and
 * changing shipping status. Most entry points return silently when the order or the
 * FragmentManager is null, and put PIN checks or confirmation dialogs in front of the real change.
 * Shipping changes take one path: showChangeStatusDialog or onShippingCancelRequested calls
 * updateShippingStatus, then validateShippingStatusChange, which may ask for a driver or a
 * confirmation, then changeOrderShippingDetails, which either saves locally or runs a server task,
 * and finally updateFromRequestAndReload. Every step after a dialog continues only through
 * callbacks, so results arrive later and never as return values.
 */
package com.velmeren.UI.Modules.Orders;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.velmeren.Configuration.Module;
import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderEmailReceipt;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBOrderSmsReceipt;
import com.velmeren.DB.Models.DBRegisterTask;
import com.velmeren.DB.Models.Restaurant.DBSentToKitchen;
import com.velmeren.Devices.PaymentDevice;
import com.velmeren.Devices.PaymentDeviceController;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.Extensions.SpannableKt;
import com.velmeren.Helpers.Intents.ActivateModuleIntentBuilder;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Helpers.ProgressCallback;
import com.velmeren.Helpers.RegisterTasksManager;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Shipping;
import com.velmeren.Helpers.Sockets.Protocol.JSON.KitchenDisplay.OrderReadyBoardController;
import com.velmeren.Helpers.Sockets.Protocol.JSON.LocalSync.LocalSyncManager;
import com.velmeren.R;
import com.velmeren.Syncronization.Managers.OrdersSyncManager;
import com.velmeren.Syncronization.Specific.Orders.CancelOrderTask;
import com.velmeren.Syncronization.Specific.Shipping.UpdateShippingDetailsTask;
import com.velmeren.UI.Modules.Orders.TipAdjustment.TipAdjustmentDialog;
import com.velmeren.UI.Modules.Register.Payments.PostProcessing.SynergyBonusesPopup;
import com.velmeren.UI.Modules.Register.Subpages.Orders.Detail.OrderDetailsDialog;
import com.velmeren.UI.Modules.Restaurant.ReasonPicker.Base.VoidReasonDialog;
import com.velmeren.UI.Modules.Restaurant.SplitBill.SplitBillPopup;
import com.velmeren.UI.Shared.Components.CustomDialogBuilder;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.ICProgressDialog;
import com.velmeren.UI.Shared.Components.PincodeAuth.PincodeDialog;
import com.velmeren.UI.Shared.Forms.DateFormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Webservice.ICJsonTask;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;

public class TicketActionHelper {
    /**
     * Shows the email or phone prompt and sends the entered text to the email or phone handler,
     * chosen by isEmail.
     */
    public static void requestEmailOrPhone(@NonNull Context context,
                                           @NonNull DBOrder order,
                                           boolean isEmail) {
        ICAlertDialog.requestEmailOrPhone(context, order, isEmail, new Callback<String>() {
            @Override
            public void onSuccess(String entity) {
                // The handler runs in a later turn of the message loop of the thread that created
                // this Handler, after the dialog callback has returned, not inside it.
                new Handler().post(() -> {
                    if (isEmail) {
                        onEmailEntered(order, entity);
                    } else {
                        onPhoneNumberEntered(order, entity);
                    }
                });
            }
        });
    }

    /**
     * A badly formed address stops here with a toast and nothing is scheduled. A valid one is
     * handed to DBOrderEmailReceipt.sendReceipt.
     */
    private static void onEmailEntered(@NonNull DBOrder order, String email) {
        if (!LocalizationManager.validateEmail(email)) {
            ICAlertDialog.toastMessage(R.string.email_format_incorrect);
            return;
        }
        DBOrderEmailReceipt.sendReceipt(order, email);
        ICAlertDialog.toastMessage(R.string.receipt_sending_scheduled);
    }

    private static void onPhoneNumberEntered(@NonNull DBOrder order, String phone) {
        // checkPhone returns either null, which counts as an invalid number, or the value that is
        // then stored, which replaces what the user typed.
        phone = DBOrderSmsReceipt.checkPhone(phone);

        if (phone == null) {
            ICAlertDialog.toastMessage(R.string.phone_format_incorrect);
            return;
        }

        // Saves a receipt record that holds both the server id and the mobile id of the order. The
        // toast only says that sending is scheduled, because this method does no sending itself.
        DBOrderSmsReceipt smsReceipt = new DBOrderSmsReceipt();
        smsReceipt.phoneNumber = phone;
        smsReceipt.orderId = order.serverId;
        smsReceipt.orderMobileId = order.mobileId;

        smsReceipt.saveWithoutRelations();
        ICAlertDialog.toastMessage(R.string.receipt_sending_scheduled);
    }

    /**
     * Prints the kitchen copy of the whole order and records each item that is printable to the
     * kitchen as sent.
     */
    public static void sendOrderToKitchen(DBOrder order, FragmentManager fragmentManager) {
        if (order == null) return;

        // The processing state of the items is reset before the FragmentManager check, so it still
        // happens when there is no FragmentManager to print with.
        order.resetItemsProcessing();

        if (fragmentManager == null) return;

        ReceiptSettings receiptSettings = new ReceiptSettings(ReceiptSettings.RenderMode.KITCHEN_PRINT, order.getItems());
        // Forcing the print makes the kitchen receipt go out for every item passed in above,
        // including items that may have been sent earlier.
        receiptSettings.setForcePrint(true);
        OrderDetailsDialog.printReceiptForOrder(order, receiptSettings, fragmentManager);

        // Records are created only for items that pass isPrintableToKitchen(true), so items the
        // kitchen does not handle get no DBSentToKitchen entry.
        for (DBOrderItem orderItem : order.getItems()) {
            if (orderItem.isPrintableToKitchen(true)) {
                DBSentToKitchen.createForOrderItem(orderItem);
            }
        }
    }

    /**
     * Opens the synergy bonuses popup for the order. The listener passed in is called when that
     * popup is dismissed.
     */
    public static void updateSynergyRewards(DBOrder order, FragmentManager fragmentManager, DialogInterface.OnDismissListener dismissListener) {
        if (order == null || fragmentManager == null) return;

        SynergyBonusesPopup synergyPopup = new SynergyBonusesPopup();
        synergyPopup.setOrder(order);
        synergyPopup.setDismissListener(dismissListener);
        synergyPopup.show(fragmentManager, "SynergyBonusesUpdatePopup");
    }

    /**
     * Checks run in this order: the local sync role, then the order lock, then the PIN permission
     * for the current user. Only the employee who passes the PIN check is passed on as the
     * approver of the void.
     */
    public static void onVoidOrderRequested(@Nullable DBOrder order, FragmentManager fragmentManager, VoidReasonDialog.EventListener listener) {
        if (order == null || fragmentManager == null) return;

        // When local sync is enabled, only the device acting as the sync server may void. Any
        // client device is refused with an error.
        if (LocalSyncManager.isLocalSyncEnabled() && !LocalSyncManager.isServer()) {
            ICAlertDialog.error(R.string.voiding_on_hold_is_not_permitted_error);
            return;
        }

        if (order.isLocked()) {
            ICAlertDialog.toastError(R.string.order_is_locked_for_editing);
            return;
        }

        PincodeDialog.runActionWithPermission(
            DBEmployee.getCurrentUser(),
            208,
            R.string.enter_pin_code_for_void_item,
            R.string.user_has_no_permissions_to_void,
            new Callback<DBEmployee>() {
                @Override
                public void onSuccess(DBEmployee entity) {
                    TicketActionHelper.voidOrder(order, entity, fragmentManager, listener);
                }
            },
            fragmentManager
        );
    }

    /**
     * The void itself happens inside VoidReasonDialog once a reason is picked. This method only
     * wires up the approver and what follows the void.
     */
    private static void voidOrder(DBOrder order,
                                  DBEmployee approvedBy,
                                  FragmentManager fragmentManager,
                                  VoidReasonDialog.EventListener listener) {

        VoidReasonDialog dlg = new VoidReasonDialog();
        dlg.setOrder(order);
        dlg.setApprovedBy(approvedBy);
        dlg.setEventListener(() -> {
            // The voided order is broadcast to local sync peers before the caller's listener runs,
            // so other devices are told even when the listener is null.
            LocalSyncManager.getInstance().broadcastEntity(order);
            if (listener != null) {
                listener.onVoided();
            }
        });

        dlg.show(fragmentManager, "voidReasonDialogTag");
    }
    /**
     * onAction runs after each split. When every split bill has been paid, the popup closes
     * itself.
     */
    public static void showSplitBill(DBOrder order, FragmentManager fragmentManager, Runnable onAction) {
        if (order == null || fragmentManager == null) return;

        final SplitBillPopup splitBillPopup = new SplitBillPopup();
        splitBillPopup.setOrder(order);
        splitBillPopup.setEventListener(new SplitBillPopup.EventListener() {
            @Override
            public void onBillSplit() {
                if (onAction != null) {
                    onAction.run();
                }
            }

            @Override
            public void onAllBillsPaid() {
                splitBillPopup.dismiss();
                DBCompany company = DBCompany.currentCompany();
                // A company set to lock out after every sale gets a sign-out request broadcast
                // once the last split bill is paid.
                if (company != null && company.shouldLockOutAfterEverySale()) {
                    BroadcastManager.sendBroadcast(new Intent("SIGN_OUT_REQUEST"));
                }
            }
        });
        splitBillPopup.show(fragmentManager, SplitBillPopup.class.getName());
    }

    /**
     * Deleting takes three steps in order: a confirmation dialog, then the PIN permission check,
     * then deleteWithRelations and a local sync broadcast. Cancelling at either dialog leaves the
     * order untouched and the callback uncalled.
     */
    public static void onDeleteOrder(DBOrder order, FragmentManager fragmentManager, final Callback<Void> callback) {
        if (order == null) return;

        if (order.isLocked()) {
            ICAlertDialog.toastError(R.string.order_is_locked_for_editing);
            return;
        }

        String transactionId = Settings.getString("CURRENT_TRANSACTION_ID");
        // An order that is open as the current transaction cannot be deleted from here. With no
        // current transaction id, nothing counts as a match.
        if (transactionId != null && Objects.equals(order.temporaryOrderId, transactionId)) {
            ICAlertDialog.toastError(R.string.remove_order_to_delete);
            return;
        }

        // This listener is built here but runs only when the user presses OK in the confirmation
        // dialog below.
        DialogInterface.OnClickListener success = (dialog, which) ->
            PincodeDialog.runActionWithPermission(
                DBEmployee.getCurrentUser(),
                208,
                R.string.enter_pin_code_for_delete_order,
                R.string.user_has_no_permissions_to_delete_order,
                new Callback<DBEmployee>() {
                    @Override
                    public void onSuccess(DBEmployee entity) {
                        // The deleted order is still broadcast to local sync peers, so they see
                        // the change. The callback receives null because it carries no data.
                        order.deleteWithRelations();
                        LocalSyncManager.getInstance().broadcastEntity(order);
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }
                },
                fragmentManager
            );

        ICAlertDialog.confirm(R.string.order_delete, R.string.order_delete_confirmation,
            R.string.app_general_cancel, R.string.app_general_ok,
            (dialog, which) -> dialog.cancel(), success);
    }

    /**
     * The prompt is pre-filled with the order's current reference or, when it has none, with
     * DBOrder.getNextDefaultOrderNumber(), and it accepts numeric input only.
     */
    public static void showOrderReferencePrompt(@Nullable final DBOrder order, @Nullable final Callback<Void> callback) {
        if (order == null) return;

        String defaultValue = order.getOrderReference() != null ? order.getOrderReference() : DBOrder.getNextDefaultOrderNumber();
        ICAlertDialog.prompt(LocalizationManager.getString(R.string.register_table_number_prompt),
            defaultValue, InputType.TYPE_CLASS_NUMBER,
            (reference, which) -> {
                // Saving without relations stores only the order row. The local data-change
                // broadcast and the local sync broadcast then tell other screens and devices.
                order.setOrderReference(reference);
                order.saveWithoutRelations();

                IntentBuilder.dataDidChange(DBOrder.class).broadcast();
                LocalSyncManager.getInstance().broadcastEntity(order);

                if (callback != null) {
                    callback.onSuccess(null);
                }
            });
    }

    /**
     * Tips can be adjusted only on the device that finalized the order. Any other device gets an
     * error, which names that register and device when both are known.
     */
    public static void showTipAdjustDialog(DBOrder order, FragmentManager fragmentManager) {
        if (order == null || fragmentManager == null) return;

        if (!order.isFinalizedOnThisDevice()) {
            if (!TextUtils.isEmpty(order.finalizedRegisterName) && !TextUtils.isEmpty(order.finalizedDeviceName)) {
                // The register and device names are joined as "register (device)" for the error
                // text. If either name is empty, the generic no-finalized-device error is shown
                // instead.
                String device = String.format("%s (%s)", order.finalizedRegisterName, order.finalizedDeviceName);
                ICAlertDialog.error(LocalizationManager.getString(R.string.tips_should_be_adjusted_on_another_register, device));
            } else {
                ICAlertDialog.error(R.string.no_finalized_device_in_order);
            }
            return;
        }

        final TipAdjustmentDialog tipDialog = new TipAdjustmentDialog();
        tipDialog.setOrder(order);
        tipDialog.show(fragmentManager, "tipAdjustmentDialog");
    }

    /**
     * Guards run in order: an order must exist, it must not be locked, and it must have at least
     * one credit card payment. Only then is the user asked to confirm.
     */
    public static void onCancelRefund(final DBOrder order) {
        if (order == null) {
            ICAlertDialog.toastError(R.string.no_current_order);
        } else if (order.isLocked()) {
            ICAlertDialog.toastError(R.string.order_is_locked_for_editing);
        } else if (order.getPaymentsOfType(PaymentMethod.Type.CreditCard).isEmpty()) {
            ICAlertDialog.toastError(R.string.no_credit_card_payments);
        } else {
            ICAlertDialog.confirm(R.string.order_cancel_refund,
                R.string.order_cancel_refund_confirmation,
                R.string.app_general_dismiss, R.string.proceed,
                null,
                (dialog, which) -> {
                    // The default payment device is looked up only after the user confirms, so a
                    // device that changed while the dialog was open is still picked up.
                    PaymentDevice defaultDevice = DeviceManager.getDefaultPaymentDevice();
                    if (defaultDevice == null) {
                        ICAlertDialog.toastError(R.string.no_default_payment_device);
                    } else if (!defaultDevice.isOperationSupported(PaymentDeviceController.DeviceOperation.VOID_RETURN)) {
                        ICAlertDialog.toastError(R.string.payment_device_does_not_support_cancel_refund);
                    } else {
                        ICProgressDialog.show(R.string.please_wait, R.string.pinpad_processing_void);

                        // The listener is set before performOperation so the result of this
                        // VOID_RETURN reaches it. The progress dialog is dismissed whatever the
                        // outcome.
                        defaultDevice.setOperationListener((success, error, data) -> {
                            ICProgressDialog.dismiss();

                            if (success) {
                                // A successful void return removes the order and its relations
                                // locally. A failure leaves the order and shows the device's
                                // error.
                                order.deleteWithRelations();
                            } else {
                                ICAlertDialog.error(error);
                            }
                        });

                        defaultDevice.performOperation(PaymentDeviceController.DeviceOperation.VOID_RETURN, order);
                    }
                });
        }
    }

    /**
     * Only an order still NotYetShipped can be cancelled, and only when a current user exists. Its
     * status first moves to Canceled, keeping the existing shipping date, with a "changed by"
     * note, and the server cancellation runs only after that update reports success.
     */
    public static void onShippingCancelRequested(@NonNull Context context, @Nullable final DBOrder order, final Callback<Void> callback) {
        DBEmployee employee = DBEmployee.getCurrentUser();
        if (order == null || employee == null) return;

        if (order.getShippingStatus() != Shipping.Status.NotYetShipped) return;

        String changedByLabel = LocalizationManager.getString(R.string.changed_by_format, employee.fullName);
        updateShippingStatus(context, order, Shipping.Status.Canceled, order.shippingDate, changedByLabel, new Callback<Unit>() {
            @Override
            public void onSuccess(Unit entity) {
                cancelOrder(order, callback);
            }
        }, null);
    }

    private static void cancelOrder(final DBOrder order, final Callback<Void> callback) {
        // An order without a server id is never sent to the server to cancel, and in that case the
        // callback is not called.
        if (order.serverId == null) return;

        // The progress dialog opened below stays up until this completion handler dismisses it.
        // The caller's callback then fires on success and failure alike.
        CancelOrderTask task = new CancelOrderTask(order.serverId, (task1, success, error) -> {
            ICProgressDialog.dismiss();

            if (success) {
                // On success the order is marked as deleted and saved with its relations, rather
                // than removed from the database.
                order.markAsDeleted();
                order.saveWithRelations();
            } else if (task1.getResponseStatus() == ICJsonTask.ResponseStatus.ValidationError && order.isRefundable()) {
                    ICAlertDialog.alert(R.string.cancellation_failed,
                        R.string.auto_cancel_not_available,
                            R.string.app_general_dismiss, R.string.proceed_with_refund,
                                null, null,
                                    (dialog, which) -> proceedOrderWithRefund(order),
                                null
                    );
            } else {
                ICAlertDialog.error(error);
            }

            if (callback != null) {
                callback.onSuccess(null);
            }
        });

        ICProgressDialog.loading(R.string.canceling_order);
        task.execute();
    }

    /**
     * Opens the register module for a refund of this order. The deposit orders are attached when
     * the download succeeds, and the module still opens without them when it fails.
     */
    private static void proceedOrderWithRefund(final DBOrder order) {
        ICProgressDialog.loading(R.string.checking_refunded_items);
        // The refund is identified by the order's local id under "refundOrderMobileId". The same
        // builder is broadcast from both callback branches.
        final ActivateModuleIntentBuilder activateModuleIntent = IntentBuilder.activateModule(Module.getTypeForCompany(Module.Type.REGISTER))
            .putUserInfo("refundOrderMobileId", order.getId());
        OrdersSyncManager.downloadDepositOrdersIfNeeded(order, new Callback<List<DBOrder>>() {
            @Override
            public void onSuccess(List<DBOrder> entity) {
                ICProgressDialog.dismiss();
                activateModuleIntent.putUserInfo("depositOrders", entity).broadcast();
            }

            @Override
            public void onError(Exception e) {
                ICProgressDialog.dismiss();
                activateModuleIntent.broadcast();
            }
        });
    }

    /**
     * Builds a dialog with a status picker, a notes field and a date field, all pre-filled from
     * the order. Done passes the chosen values to updateShippingStatus with no callback and the
     * caller's listener.
     */
    public static void showChangeStatusDialog(final @NonNull Context context, final @Nullable DBOrder order, final OnChangeShippingStatusListener listener) {
        if (order == null) return;

        Integer statusId = order.shippingStatusId;
        Integer typeId = order.shippingOptionId;

        final Shipping.Status oldStatus = Shipping.Status.withId(statusId);
        final Shipping.Type shippingType = Shipping.Type.withId(typeId);
        final Date oldDate = order.shippingDate;

        // ShippingNotRequired is removed from the statuses of this shipping type, so it can never
        // be chosen here.
        List<Shipping.Status> statuses = ListHelper.filter(shippingType.getShippingStatuses(), status -> status != Shipping.Status.ShippingNotRequired);

        CustomDialogBuilder dlgBuilder = new CustomDialogBuilder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        View dialogView = inflater.inflate(R.layout.dialog_shipping_status_edit, null, false);

        OptionFormItem statusItem = dialogView.findViewById(R.id.status_item);
        final TextInputFormItem notesItem = dialogView.findViewById(R.id.notes_item);
        final DateFormItem dateItem = dialogView.findViewById(R.id.date_item);

        // Status labels depend on the shipping type, so the same status can read differently for
        // shipping and for delivery.
        statusItem.setItemTextConverter(value -> {
            if (!(value instanceof Shipping.Status)) return null;
            return ((Shipping.Status)value).toString(shippingType);
        });
        statusItem.setOptionsModels(statuses);
        statusItem.setValue(oldStatus);

        dateItem.setValue(oldDate);
        // Plain shipping is scheduled by day, so the hours are hidden for Ship and shown for every
        // other type.
        dateItem.setShowHours(shippingType != Shipping.Type.Ship);

        dlgBuilder.setTitle(LocalizationManager.getString(R.string.current_shipping_status_format, oldStatus.toString(shippingType)));
        dlgBuilder.setView(dialogView);
        dlgBuilder.setPositiveButton(com.velmeren.isskit.R.string.action_done, (dialog, which) -> {
            Shipping.Status newStatus = (Shipping.Status) statusItem.getValue();

            notesItem.clearFocus();
            String newNotes = notesItem.getValue();
            java.util.Date newDate = dateItem.getValue();

            if (shippingType == Shipping.Type.Ship) {
                // For Ship the picked date is moved to the end of that day, to match the day-only
                // picker.
                newDate = DateUtil.endOfDay(newDate);
            }

            updateShippingStatus(context, order, newStatus, newDate, newNotes, null, listener);
        });
        dlgBuilder.setNegativeButton(com.velmeren.isskit.R.string.action_cancel, null);
        dlgBuilder.create().show();
    }

    /**
     * Packs the old and new values into a validation request. Once validation succeeds it builds
     * the server request data and applies the change. Validation failures never reach
     * changeOrderShippingDetails.
     */
    public static void updateShippingStatus(Context context, final DBOrder order,
                                            Shipping.Status newStatus,
                                            java.util.Date newDate, String notes,
                                            final Callback<Unit> callback,
                                            final OnChangeShippingStatusListener listener) {

        ShippingStatusValidationRequest request = new ShippingStatusValidationRequest();
        request.order = order;
        request.newStatus = newStatus;
        request.oldStatus = order.getShippingStatus();
        request.shippingType = order.getShippingOption();
        request.newDate = newDate;
        request.oldDate = order.shippingDate;
        request.notes = notes;

        validateShippingStatusChange(context, request, new Callback<ShippingStatusValidationResult>() {
            @Override
            public void onSuccess(ShippingStatusValidationResult entity) {
                if (entity != null && entity.isSuccess) {
                    UpdateShippingDetailsTask.RequestData requestData = new UpdateShippingDetailsTask.RequestData(order);
                    // A delivery option exists only when the validation step picked a driver or
                    // provider. Without one, the provider id and employee id are sent as null.
                    Shipping.DeliveryProvider deliveryProvider = entity.deliveryOption == null ? null : entity.deliveryOption.provider;
                    DBEmployee deliveryEmployee = entity.deliveryOption == null ? null : entity.deliveryOption.employee;

                    requestData.setShippingStatusId(newStatus.getId());
                    // The notes come from the validation result, not from the caller, because
                    // confirmation can add a "changed by" label to them.
                    requestData.setNotes(entity.notes);
                    requestData.setDeliveryProviderId(deliveryProvider == null ? null : deliveryProvider.getId());
                    requestData.setDeliveryEmployeeId(deliveryEmployee == null ? null : deliveryEmployee.serverId);

                    java.sql.Date oldDate = order.shippingDate;
                    java.sql.Date newSqlDate = newDate == null ? null : DateUtil.toSqlDate(newDate);

                    // The date is sent only when a new date exists and differs from the stored one
                    // to the millisecond. For example, a stored date at the same instant is left
                    // out of the request.
                    boolean shouldUpdateDate = newSqlDate != null &&
                        (oldDate == null || newSqlDate.getTime() != oldDate.getTime());

                    if (shouldUpdateDate) {
                        requestData.setShippingDate(newSqlDate);
                    }

                    changeOrderShippingDetails(requestData, callback, listener);
                }
            }
        });
    }

    /**
     * Decides whether the change may go ahead and collects any extra input. Each branch ends in
     * exactly one callback call, onSuccess with the result or onError(null), and some only after a
     * dialog is answered.
     */
    private static void validateShippingStatusChange(Context context, final ShippingStatusValidationRequest request, final Callback<ShippingStatusValidationResult> callback) {
        final ShippingStatusValidationResult result = new ShippingStatusValidationResult();
        result.notes = request.notes;

        boolean statusChanged = request.oldStatus.getId() != request.newStatus.getId();
        // Any non-empty note counts as a change, even if it matches the old notes, because the old
        // notes are never compared.
        boolean notesChanged = !TextUtils.isEmpty(request.notes);
        // Both dates null gives no change, and the same instant gives no change. A stored date
        // with a null new date counts as changed. For example, an old date with newDate null makes
        // Objects.equals false, so dateChanged is true.
        boolean dateChanged = !(Objects.equals(request.oldDate, request.newDate) && (request.oldDate == null || request.oldDate.getTime() == request.newDate.getTime()));
        // A request with no new status, no notes and no new date is rejected with onError(null)
        // and no message.
        result.isSuccess = statusChanged  || notesChanged || dateChanged;

        if (!result.isSuccess) {
            callback.onError(null);
            return;
        }

        // Notes are required for the "Undeliverable" status
        if (statusChanged && request.newStatus == Shipping.Status.Undeliverable && !notesChanged) {
            ICAlertDialog.error(R.string.shipping_notes_are_required);
            callback.onError(null);
            return;
        }

        // No further actions required when not using the Delivery Shipping Option
        if (request.shippingType != Shipping.Type.Deliver) {
            callback.onSuccess(result);
            return;
        }

        Shipping.DeliveryProvider deliveryProvider = request.order.getDeliveryProvider();
        // Extra actions for Delivery (with Built-In Driver or Uber Driver)
        boolean isBuiltInDelivery = deliveryProvider == null || deliveryProvider == Shipping.DeliveryProvider.BuiltIn;
        // Ask for the Driver Name when changing status to "Ready to Deliver"
        if (statusChanged && request.newStatus == Shipping.Status.ReadyToDeliver && isBuiltInDelivery) {
            // With no options the change is refused. With exactly one, it is used without asking.
            // With several, the user picks one in a dialog.
            List<DeliveryOption> options = getDeliveryOptions(request.order);
            if (options.isEmpty()) {
                ICAlertDialog.error(R.string.no_delivery_options_available);
                callback.onError(null);
            } else if (options.size() == 1) {
                showChangeShippingStatusConfirmationIfNeeded(options.get(0), request, result, callback);
            } else {
                showChangeDeliveryEmployeeDialog(context, request.order, options, new Callback<DeliveryOption>() {
                    @Override
                    public void onSuccess(DeliveryOption selectedDeliveryOption) {
                        showChangeShippingStatusConfirmationIfNeeded(selectedDeliveryOption, request, result, callback);
                    }
                });
            }

            return;
        }

        // An Uber delivery moving to ReadyToDeliver skips driver selection and may only need the
        // pickup-date confirmation.
        boolean isUberDelivery = deliveryProvider == Shipping.DeliveryProvider.Uber;
        if (statusChanged && request.newStatus == Shipping.Status.ReadyToDeliver && isUberDelivery) {
            showChangeShippingStatusConfirmation(request, result, callback);
            return;
        }

        // Ask for confirmation when the status moves into or out of the statuses assignable by a delivery employee
        boolean wasAssignableByDriver = request.oldStatus.isAssignableByDeliveryEmployee();
        boolean becomeAssignableByDriver = request.newStatus.isAssignableByDeliveryEmployee();
        // Confirmation is skipped when assignability is unchanged and either the status is the
        // same or the new status is not assignable. For example, a change between two assignable
        // statuses is still confirmed, and so is any move that flips assignability.
        if (wasAssignableByDriver == becomeAssignableByDriver && (!statusChanged || !becomeAssignableByDriver)) {
            callback.onSuccess(result);
            return;
        }

        ICAlertDialog.confirm(R.string.app_general_please_confirm, R.string.status_change_delivery_employee_warning,
            R.string.app_general_cancel, R.string.app_general_confirm,
            (dialog, which) -> callback.onError(null),
            (dialog, which) -> {
                // On confirm, the current user's "changed by" label is added to the notes with a
                // comma, or becomes the notes when they are empty.
                String newNotes = request.notes;
                DBEmployee currentEmployee = DBEmployee.getCurrentUser();
                if (currentEmployee != null) {
                    String changedByLabel = LocalizationManager.getString(R.string.changed_by_format, currentEmployee.fullName);
                    if (!TextUtils.isEmpty(newNotes)) {
                        newNotes += ", " + changedByLabel;
                    } else {
                        newNotes = changedByLabel;
                    }
                }

                result.notes = newNotes;
                callback.onSuccess(result);
            }
        );
    }

    /**
     * Stores the chosen option in the result. Only an Uber option can lead to a confirmation, and
     * every other option succeeds straight away.
     */
    private static void showChangeShippingStatusConfirmationIfNeeded(DeliveryOption deliveryOption, final ShippingStatusValidationRequest request,
                                                                     final ShippingStatusValidationResult result, final Callback<ShippingStatusValidationResult> callback) {
        result.deliveryOption = deliveryOption;

        if (result.deliveryOption != null && deliveryOption.provider == Shipping.DeliveryProvider.Uber) {
            showChangeShippingStatusConfirmation(request, result, callback);
        } else {
            callback.onSuccess(result);
        }
    }

    /**
     * Asks for confirmation only when the new date falls on a later day than today. A null date, a
     * date not after now, or a later time today succeeds without a dialog.
     */
    private static void showChangeShippingStatusConfirmation(final ShippingStatusValidationRequest request, final ShippingStatusValidationResult result,
                                                        final Callback<ShippingStatusValidationResult> callback) {
        java.util.Date now = DateUtil.now();
        if (request.newDate == null || !request.newDate.after(now) || DateUtil.isOnTheSameDay(now, request.newDate)) {
            callback.onSuccess(result);
            return;
        }

        String arriveTime = LocalizationManager.getString(R.string.request_uber_driver_arrive_time);
        // The arrival-time text is placed inside the message and then shown in bold within it.
        String message = LocalizationManager.getString(R.string.request_uber_for_pickup_message, arriveTime);

        ICAlertDialog.confirm(
                LocalizationManager.getString(R.string.request_uber_for_pickup_title),
                SpannableKt.createBoldSpanText(message, arriveTime),
                R.string.app_general_cancel,
                R.string.request_uber,
                (dialog, which) -> callback.onError(null),
                (dialog, which) -> callback.onSuccess(result));
    }

    /**
     * Shows a picker of delivery options, pre-selecting the one that matches the order's current
     * provider and delivery employee id. Done with nothing selected reports onError(null), while
     * Cancel reports nothing.
     */
    private static void showChangeDeliveryEmployeeDialog(@NonNull Context context, @Nullable DBOrder order, final List<DeliveryOption> deliveryOptions, final Callback<DeliveryOption> callback) {
        if (order == null) return;

        DeliveryOption selectedDeliveryOption = null;

        Shipping.DeliveryProvider deliveryProvider = order.getDeliveryProvider();
        if (deliveryProvider != null) {
            // Provider-only options have a null employeeId, so they match only orders whose
            // deliveryEmployeeId is also null.
            selectedDeliveryOption = ListHelper.firstOrDefault(deliveryOptions, option -> deliveryProvider.getId() == option.provider.getId() && Objects.equals(order.deliveryEmployeeId, option.employeeId));
        }

        CustomDialogBuilder dlgBuilder = new CustomDialogBuilder(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @SuppressLint("InflateParams")
        View dialogView = inflater.inflate(R.layout.dialog_delivery_employee, null, false);
        OptionFormItem employeeItem = dialogView.findViewById(R.id.delivery_employee_item);

        employeeItem.setOptionsModels(deliveryOptions);
        employeeItem.setValue(selectedDeliveryOption);

        dlgBuilder.setTitle(LocalizationManager.getString(R.string.select_delivery_employee));
        dlgBuilder.setView(dialogView);
        dlgBuilder.setPositiveButton(com.velmeren.isskit.R.string.action_done, (dialog, which) -> {
            DeliveryOption deliveryOption = (DeliveryOption) employeeItem.getValue();
            if (deliveryOption == null) {
                callback.onError(null);
            } else {
                callback.onSuccess(deliveryOption);
            }
        });
        dlgBuilder.setNegativeButton(com.velmeren.isskit.R.string.action_cancel, null);
        dlgBuilder.create().show();
    }

    /**
     * A Deliverect order gets that single option. Otherwise the list holds one BuiltIn option per
     * delivery employee when self-delivery is on, plus the company's third-party provider when it
     * has one. With no current company the list is empty.
     */
    private static List<DeliveryOption> getDeliveryOptions(@Nullable DBOrder order) {
        List<DeliveryOption> result = new ArrayList<>();

        if (order != null && order.getDeliveryProvider() == Shipping.DeliveryProvider.Deliverect) {
            result.add(new DeliveryOption(Shipping.DeliveryProvider.Deliverect, null));
        } else {
            DBCompany company = DBCompany.currentCompany();
            if (company == null) return result;

            if (company.enableSelfDelivery) {
                for (DBEmployee employee : DBEmployee.getDeliveryEmployees()) {
                    result.add(new DeliveryOption(Shipping.DeliveryProvider.BuiltIn, employee));
                }
            }

            Shipping.DeliveryProvider thirdPartyProvider = company.getThirdPartyDeliveryProvider();
            if (thirdPartyProvider != null && thirdPartyProvider.isThirdParty()) {
                result.add(new DeliveryOption(thirdPartyProvider, null));
            }
        }
        return result;
    }

    /**
     * Orders never synced, with neither a server id nor a mobile id, are updated locally and
     * report success at once. All others wait for UpdateShippingDetailsTask and apply the change
     * locally only after it succeeds.
     */
    private static void changeOrderShippingDetails(final UpdateShippingDetailsTask.RequestData requestData, final Callback<Unit> callback,
                                                  final OnChangeShippingStatusListener listener) {
        //can update local order if it is not synced with web-service
        if ((requestData.getOrder().serverId == null) && (requestData.getOrder().mobileId == null)) {
            updateFromRequestAndReload(requestData, listener);
            if (callback != null) callback.onSuccess(null);
            return;
        }

        UpdateShippingDetailsTask task = new UpdateShippingDetailsTask(requestData,
                new ProgressCallback<Unit>(callback, ICProgressDialog.loading(R.string.updating_status)) {
                    @Override
                    public void onSuccess(Unit entity) {
                        super.onSuccess(entity);
                        updateFromRequestAndReload(requestData, listener);
                    }

                    @Override
                    public void onError(Exception e) {
                        super.onError(e);
                        // A failing task shows the exception message as a toast when there is one,
                        // then passes the exception to the caller's callback.
                        if (e != null) {
                            ICAlertDialog.toastError(e.getMessage());
                        }
                        if (callback != null) callback.onError(e);
                    }
        });
        task.execute();
    }

    /**
     * Applies the request to the local order, saves it with its relations and tells the
     * order-ready board. The listener is called with false before the kitchen step and with true
     * after it.
     */
    private static void updateFromRequestAndReload(final UpdateShippingDetailsTask.RequestData requestData, final OnChangeShippingStatusListener listener) {
        DBOrder order = requestData.getOrder();
        order.updateOrderShippingDetails(requestData);
        order.saveWithRelations();
        OrderReadyBoardController.getInstance().onShippingStatusChanged(order);

        if (listener != null) listener.onStatusChanged(false);

        // The kitchen task is queued only when this request set a status, the order is now
        // Preparing and kitchen devices are connected. It is then run at once rather than waiting
        // for the task queue.
        if (requestData.getShippingStatusId() != null) {
            if (order.getShippingStatus() == Shipping.Status.Preparing) {
                if (DeviceManager.hasConnectedKitchenDevices()) {
                    DBRegisterTask.createSendToKitchenTask(order.mobileId, null);
                    RegisterTasksManager.executeNow();
                }
            }
        }

        if (listener != null) listener.onStatusChanged(true);

        IntentBuilder.dataDidChange("SHIPPING_INFO_CHANGED", order.mobileId).broadcast();

        // The Orders badge gets the full count of unprocessed online orders, so IS_INCREMENTAL is
        // false and the count replaces the old one.
        long unprocessedOrdersCount = DBOrder.getNotProcessedOnlineOrdersCount();
        IntentBuilder.moduleBadgeCountDidChange(Module.Type.ORDERS, unprocessedOrdersCount)
                .putExtra("IS_INCREMENTAL", false)
                .broadcast();
    }

    /**
     * Told about a finished shipping change twice from updateFromRequestAndReload: first with
     * false, then with true.
     */
    public interface OnChangeShippingStatusListener {
        void onStatusChanged(boolean isSuccess);
    }

    /**
     * One choice in the driver picker: a provider, plus an employee for built-in delivery.
     */
    private static class DeliveryOption {
        Shipping.DeliveryProvider provider;
        DBEmployee employee;
        /**
         * Copied from the employee's server id. It stays null for provider-only options and is
         * used to match the order's deliveryEmployeeId.
         */
        Integer employeeId;

        DeliveryOption(Shipping.DeliveryProvider provider, DBEmployee employee) {
            this.provider = provider;
            this.employee = employee;
            if (employee != null) {
                this.employeeId = employee.serverId;
            }
        }

        /**
         * Text for the option: a built-in driver's full name when there is one, otherwise the
         * provider's own text.
         */
        @Override
        public String toString() {
            if (provider == Shipping.DeliveryProvider.BuiltIn && employee != null && !TextUtils.isEmpty(employee.fullName)) {
                return this.employee.fullName;
            } else {
                return provider.toString();
            }
        }
    }

    /**
     * Carries the values a shipping change is checked against, with the old status and old date
     * taken from the order before any change.
     */
    private static class ShippingStatusValidationRequest {
        DBOrder order;
        Shipping.Status newStatus;
        Shipping.Status oldStatus;
        Shipping.Type shippingType;
        java.util.Date newDate;
        java.util.Date oldDate;
        String notes;
    }

    /**
     * Filled in during validation: isSuccess is set first, notes may gain a "changed by" label,
     * and deliveryOption is set only when a driver or provider is chosen.
     */
    private static class ShippingStatusValidationResult {
        DeliveryOption deliveryOption;
        String notes;
        boolean isSuccess;
    }
}
