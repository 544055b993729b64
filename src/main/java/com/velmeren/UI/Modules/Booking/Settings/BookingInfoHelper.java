/*
 * Static helpers that drive appointment actions from the booking screens: they decide which
 * actions a booking offers, run the multi-step check-in flow, and start deposit, waiver, add-on,
 * notification and pet health report card work. Most methods end in one of three ways: an
 * ICAlertDialog or popup is shown, an intent is broadcast to activate another module, or a sync or
 * web task starts. Results therefore arrive through callbacks rather than return values. Check-in
 * chains its checks through Runnables: deleted services, then expiring customer data, then
 * waivers, then the start-service prompt, and each step calls the next only when the user chooses
 * to continue. The only shared state is a static flag recording whether service should start once
 * a requested waiver is signed.
 */
package com.velmeren.UI.Modules.Booking.Settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.android.volley.Request;
import com.google.common.collect.ImmutableList;
import com.velmeren.Configuration.Module;
import com.velmeren.DB.AlertCriteria;
import com.velmeren.DB.ItemSelectionInfo;
import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingAddon;
import com.velmeren.DB.Models.DBBookingStatusAttributes;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBCustomerDisplay;
import com.velmeren.DB.Models.DBCustomerNote;
import com.velmeren.DB.Models.DBCustomerNoteType;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBEmployeeService;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBPetHealthCategory;
import com.velmeren.DB.Models.DBPetReportCard;
import com.velmeren.DB.Models.DBPetReportCardItem;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBRegisterTask;
import com.velmeren.DB.Models.DBWaiverTerms;
import com.velmeren.DB.Models.DBWalkInCustomer;
import com.velmeren.Helpers.Intents.ActivateModuleIntentBuilder;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Helpers.LocaleHelper;
import com.velmeren.Helpers.PrepaidAccountHelper;
import com.velmeren.Helpers.Sockets.Protocol.JSON.CustomerDisplay.CustomerDisplayServer;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.R;
import com.velmeren.Syncronization.Listeners.TaskWithResultCompletionListener;
import com.velmeren.Syncronization.Managers.CustomerSyncManager;
import com.velmeren.Syncronization.Managers.OrdersSyncManager;
import com.velmeren.Syncronization.Managers.WalkInAndBookingSyncManager;
import com.velmeren.Syncronization.Specific.SendMessageTask;
import com.velmeren.UI.Modules.Booking.AddonAttributesPopup;
import com.velmeren.UI.Modules.Booking.BaseBookingFragment;
import com.velmeren.UI.Modules.Booking.Boarding.Rebook.RebookSettingsDialog;
import com.velmeren.UI.Modules.Booking.BookingCancelAppointmentDialog;
import com.velmeren.UI.Modules.Booking.BookingFragment;
import com.velmeren.UI.Modules.Booking.PetHealth.PetHealthOfferBuilder;
import com.velmeren.UI.Modules.Booking.PetHealth.PetHealthOfferPopup;
import com.velmeren.UI.Modules.Booking.PetHealth.PetHealthReportCardPopup;
import com.velmeren.UI.Modules.Booking.Print.AppointmentDetailsPopup;
import com.velmeren.UI.Modules.Booking.SendNotificationPopup.BookingSendNotificationPopup;
import com.velmeren.UI.Modules.CustomerDisplay.Order.ProductOfferInfo;
import com.velmeren.UI.Modules.CustomerDisplay.Order.RelatedProductInfo;
import com.velmeren.UI.Modules.Customers.CustomerDetailPopup;
import com.velmeren.UI.Modules.Customers.CustomerNotesPopup;
import com.velmeren.UI.Modules.Customers.Detail.CustomerDetailFragment;
import com.velmeren.UI.Modules.Customers.Edit.CustomerEditDialog;
import com.velmeren.UI.Modules.Customers.InventoryItemsPopup;
import com.velmeren.UI.Modules.SelfCheckout.Subpages.HouseAccountFragment;
import com.velmeren.UI.RootPage.Info.InfoWebView.ViewAppointmentHistoryDialog;
import com.velmeren.UI.RootPage.Info.InfoWebView.ViewWaiverDialog;
import com.velmeren.UI.Shared.Components.CustomDialogBuilder;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.ICProgressDialog;
import com.velmeren.UI.Shared.Components.PincodeAuth.PincodeDialog;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Synchronization.StandardGetTask;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;
import com.velmeren.isskit.Webservice.ICJsonTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.function.Function;

import org.json.JSONObject;

public class BookingInfoHelper {

    /**
     * Set to true when the user chooses to sign waivers now during check-in, and reset to false if
     * that waiver request fails. It is static, so one value is shared by every screen and booking,
     * and a later call overwrites an earlier one.
     */
    private static boolean sIsShouldCheckInAfterWaiver = false;

    /**
     * Only writes the shared flag. Nothing in this class clears it after a successful signing, so
     * it stays true until a later call here resets it.
     */
    public static void scheduleStartServiceAfterWaiver(boolean shouldCheckIn){
        sIsShouldCheckInAfterWaiver = shouldCheckIn;
    }

    public static boolean shouldStartServiceAfterWaiver()
    {
        return sIsShouldCheckInAfterWaiver;
    }

    /**
     * Chooses the module from the booking itself: boarding-type bookings open in the BOARDING
     * module, all others in BOOKING. A null booking is ignored.
     */
    public static void onEditAppointment(DBBooking booking) {
        if (booking == null) return;
        Module.Type moduleType = booking.isBoardingType() ? Module.Type.BOARDING : Module.Type.BOOKING;
        onEditAppointment(booking, moduleType);
    }

    public static void onEditAppointment(DBBooking booking, Module.Type moduleType) {
        // Activates the company-specific variant of the given module and hands it the booking
        // under the BOOKING_FOR_EDIT key, so the edit itself is carried out by that module, not by
        // this helper.
        IntentBuilder.activateModule(Module.getTypeForCompany(moduleType)).putUserInfo("BOOKING_FOR_EDIT", booking).broadcast();
    }

    /**
     * Runs callback only when the booking needs no kennel. A boarding booking that is not also
     * daycare and has no resource instead gets a confirmation, and choosing yes opens it for
     * editing. Callback is not run in that case, so the caller's next step stops there. A null
     * booking does nothing, also without calling callback.
     */
    public static void ensureBoardingKennelAssigned(DBBooking booking, Runnable callback) {
        if (booking == null) return;
        if (booking.getResource() == null && booking.isBoardingType() && !booking.isDaycareType()) {
            // The title names the customer when one is linked; otherwise a generic
            // missing-resource title is used.
            ICAlertDialog.confirm(
                    booking.getCustomer() == null
                            ? LocalizationManager.getString(R.string.booking_resource_missing)
                            : LocalizationManager.getString(R.string.booking_resource_missing_for, booking.getCustomer().getFullName()),
                    LocalizationManager.getString(R.string.would_you_like_edit_appointment),
                    R.string.app_general_no,
                    R.string.app_general_yes,
                    null,
                    (dialog, which) -> onEditAppointment(booking));
        } else if (callback != null) {
            callback.run();
        }
    }

    /**
     * Builds a receiver that starts service for a walk-in. The intent carries the walk-in's mobile
     * id under WALKIN_CHECKIN_KEY; the id reads as 0 when the extra is absent and must pass
     * isValidEntityId before any lookup.
     */
    public static BroadcastReceiver createWalkinOnStartServiceReceiver(FragmentManager fragmentManager) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long walkInMobileId = intent.getLongExtra("WALKIN_CHECKIN_KEY", 0);
                if (!SyncableEntity.isValidEntityId(walkInMobileId)) return;

                DBWalkInCustomer walkInCustomer = SyncableEntity.findByMobileId(DBWalkInCustomer.class, walkInMobileId);
                if (walkInCustomer == null) return;

                // A walk-in without a linked appointment is ignored, since the booking supplies
                // both the slip and the startService step.
                DBBooking booking = walkInCustomer.getAppointment();
                if (booking == null) return;

                // The slip is printed before service starts, using the Customer layout for this
                // single booking.
                if (booking.shouldAutoPrintSlip()) {
                    AppointmentDetailsPopup.printAppointments(fragmentManager, Collections.singletonList(booking), AppointmentDetailsPopup.Type.Customer);
                }

                // The booking's own startService is handed to the walk-in as its completion step,
                // so the booking changes only after the walk-in has run its start-service
                // handling.
                Runnable callback = booking::startService;
                walkInCustomer.startService(fragmentManager, callback);
            }
        };
    }

    /**
     * Accepting either asks for a service change or moves the booking to NotCheckedIn; a null
     * booking is ignored.
     */
    public static void onAccept(DBBooking booking) {
        if (booking == null) return;

        DBBooking.BookingStatus status = booking.getStatus();
        DBProductService productService = booking.getProductService();
        boolean isApprovalRequired = status == DBBooking.BookingStatus.RequiresApproval;
        boolean isNotForSaleService = productService != null && productService.isNotForSale;

        // A booking awaiting approval whose service is marked not-for-sale is not accepted here. A
        // BOOKING_REQUEST_CHANGE_NOT_FOR_SALE_SERVICE broadcast carrying the booking's mobile id
        // is sent instead, and the status is left unchanged.
        if (isApprovalRequired && isNotForSaleService) {
            Intent intent = new Intent("BOOKING_REQUEST_CHANGE_NOT_FOR_SALE_SERVICE");
            intent.putExtra("BOOKING_EXTRA", booking.mobileId);
            BroadcastManager.sendBroadcast(intent);
        } else {
            booking.processBookingStatus(DBBooking.BookingStatus.NotCheckedIn);
            // The kennel check runs with no follow-up step, so for an unassigned boarding booking
            // the user is only offered the edit screen.
            ensureBoardingKennelAssigned(booking, null);
        }
    }

    /**
     * Boarding bookings skip the prompt and go straight to InService. For other bookings the user
     * chooses between start later, which sets CheckedIn, and start now, which sets InService. The
     * booking must not be null.
     */
    public static void showCheckInDialogConfirmIfNeeded(DBBooking booking) {
        if (booking.isBoardingType()) {
            booking.processBookingStatus(DBBooking.BookingStatus.InService);
            return;
        }

        // Captured before the dialog so checkAndProcessFamilyBookings receives the status from
        // before the change, which processBookingStatus would otherwise have overwritten by the
        // time a button runs.
        Integer oldStatus = booking.statusId;
        ICAlertDialog.confirm(
                booking.getCustomer() == null
                        ? LocalizationManager.getString(R.string.check_in_start_service)
                        : LocalizationManager.getString(R.string.check_in_start_service_for, booking.getCustomer().getFullName()),
                LocalizationManager.getString(R.string.would_you_like_start_service),
                R.string.start_later,
                R.string.start_now,
                (dialog, which) -> {
                    booking.processBookingStatus(DBBooking.BookingStatus.CheckedIn, false);
                    booking.checkAndProcessFamilyBookings(oldStatus, DBBooking.BookingStatus.CheckedIn);
                },
                (dialog, which) -> {
                    booking.processBookingStatus(DBBooking.BookingStatus.InService, false);
                    booking.checkAndProcessFamilyBookings(oldStatus, DBBooking.BookingStatus.InService);
                });
    }

    /**
     * Shows a wait dialog while a waiver is signed on the customer display and returns it so the
     * caller can dismiss it when signing ends. Cancel is its only button.
     */
    public static AlertDialog showWaitingSignatureDialog(Activity activity) {
        CustomDialogBuilder builder = new CustomDialogBuilder(activity);
        builder.setTitle(R.string.please_wait);
        builder.setMessage(R.string.waiting_waiver_signature);
        builder.setPositiveButton(R.string.app_general_cancel, (dialog, which) -> {
            // Pops the customer display only while it still shows the waiver, so cancelling after
            // the display has moved on does not remove some other state.
            if (CustomerDisplayServer.getInstance().getState() == CustomerDisplayServer.State.WAIVER) {
                CustomerDisplayServer.getInstance().popState();
            }
        });

        AlertDialog dialog = builder.create();
        // Touch-outside and back cancellation are both disabled, leaving the Cancel button or the
        // caller's dismiss as the only ways to close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * Overload for the normal screen, equal to passing false for limited space availability.
     */
    public static List<BaseBookingFragment.BookingAction> getBookingActions(
            DBBooking selectedBooking,
            Set<DBBooking> checkOutBookings) {

        return getBookingActions(
                selectedBooking,
                checkOutBookings,
                false
        );
    }

    /**
     * Builds the action menu for a booking from its status, order, deposit and company settings.
     * The order in which actions are added does not matter because the list is sorted by display
     * order at the end. An empty list comes back for a null booking, a missing current company or
     * a booking without a status.
     */
    public static List<BaseBookingFragment.BookingAction> getBookingActions(
            DBBooking selectedBooking,
            Set<DBBooking> checkOutBookings,
            boolean isLimitedSpaceAvailability) {
        DBCompany company = DBCompany.currentCompany();
        List<BaseBookingFragment.BookingAction> result = new ArrayList<>();

        if (selectedBooking == null || company == null || selectedBooking.statusId == null) {
            return result;
        }

        // getOrRestoreOrder may yield null; an on-hold order only suppresses EDIT_AS_FAMILY.
        DBOrder appointmentOrder = selectedBooking.getOrRestoreOrder();
        boolean isOrderOnHold = appointmentOrder != null && appointmentOrder.isOnHold();

        boolean isBoardingType = selectedBooking.isBoardingType();

        boolean isCheckedIn = selectedBooking.statusId == DBBooking.BookingStatus.CheckedIn.getId();
        boolean isInService = selectedBooking.statusId == DBBooking.BookingStatus.InService.getId();
        boolean isCheckedOut = selectedBooking.statusId == DBBooking.BookingStatus.CheckedOut.getId();
        boolean isBlocked = selectedBooking.statusId == DBBooking.BookingStatus.Blocked.getId();
        boolean isCanceledOrNoShow = selectedBooking.statusId == DBBooking.BookingStatus.Canceled.getId() ||
                selectedBooking.statusId == DBBooking.BookingStatus.NoShow.getId();
        // Refunds are offered only for a checked-out, booking-type appointment whose order is
        // finalized.
        boolean shouldShowManageRefunds = appointmentOrder != null &&
                appointmentOrder.isFinalized() &&
                isCheckedOut &&
                selectedBooking.isBookingType();
        boolean isCheckingOut = selectedBooking.statusId == DBBooking.BookingStatus.CheckingOut.getId();

        // A blocked booking gets none of the deposit, status, check-out, rebook, waiver or history
        // actions, though it can still reach EDIT, CANCEL and the print actions below.
        if (!isBlocked) {
            if (!isCheckedOut && !isCheckingOut && !isCanceledOrNoShow) {
                // A deposit can be charged only while neither the server nor the mobile order id
                // is valid, no deposit is held yet and the company allows a deposit for this
                // booking.
                boolean shouldShowChargeDeposit =
                        !SyncableEntity.isValidEntityId(selectedBooking.orderId)
                                && !SyncableEntity.isValidEntityId(selectedBooking.orderMId)
                                && !selectedBooking.hasDeposit()
                                && company.isDepositAvailable(selectedBooking);

                if (shouldShowChargeDeposit) {
                    result.add(BaseBookingFragment.BookingAction.CHARGE_DEPOSIT);
                }

                // Undo is offered only for CheckedIn, not InService, and never in limited space
                // mode.
                if (isCheckedIn && !isLimitedSpaceAvailability) {
                    result.add(BaseBookingFragment.BookingAction.UNDO_CHECK_IN);
                }

                result.add(BaseBookingFragment.BookingAction.APPOINTMENT_STATUS);
            }

            // checkOutBookings is matched against the booking's first part, so any part of a
            // multi-part booking finds it. The set must not be null whenever this condition is
            // reached.
            if (!isCheckedOut && !isCanceledOrNoShow && !isLimitedSpaceAvailability && checkOutBookings.contains(selectedBooking.getFirstPart())) {
                result.add(BaseBookingFragment.BookingAction.REMOVE_FROM_CHECK_OUT);
            }

            result.add(BaseBookingFragment.BookingAction.REBOOK);

            if (!isLimitedSpaceAvailability) {
                result.add(BaseBookingFragment.BookingAction.WAIVER);
                result.add(BaseBookingFragment.BookingAction.APPOINTMENT_HISTORY);
            }
        }
        // Bookings that are not checked out, checking out, canceled or no-show can be edited and
        // cancelled; a held deposit turns CANCEL into CANCEL_AND_REFUND.
        if (!isCheckedOut && !isCanceledOrNoShow && !isCheckingOut) {
            if (!isOrderOnHold && !isLimitedSpaceAvailability && !selectedBooking.getEditableFamilyBookings().isEmpty()) {
                result.add(BaseBookingFragment.BookingAction.EDIT_AS_FAMILY);
            }

            result.add(BaseBookingFragment.BookingAction.EDIT);

            if (!isBlocked && !isLimitedSpaceAvailability) {
                result.add(BaseBookingFragment.BookingAction.WAIVER_ON_DEMAND);
            }
            // A boarding booking already in service cannot be cancelled; every other booking
            // reaching this point gets one of the two cancel actions.
            if (!isBoardingType || !isInService) {
                if (selectedBooking.hasDeposit()) {
                    result.add(BaseBookingFragment.BookingAction.CANCEL_AND_REFUND);
                } else {
                    result.add(BaseBookingFragment.BookingAction.CANCEL);
                }
            }
        }

        if (isBoardingType) {
            result.add(BaseBookingFragment.BookingAction.PRINT_RESERVATION);
            result.add(BaseBookingFragment.BookingAction.PRINT_CARE_LOGS);
        }

        if (selectedBooking.shouldAutoPrintSlip() && !isLimitedSpaceAvailability) {
            result.add(BaseBookingFragment.BookingAction.PRINT_APPOINTMENT_SLIP);
        }

        // Limited space mode adds ADD_NOTE, while removing most other actions above.
        if (isLimitedSpaceAvailability) {
            result.add(BaseBookingFragment.BookingAction.ADD_NOTE);
        }

        if (shouldShowManageRefunds) {
            result.add(BaseBookingFragment.BookingAction.REFUND);
        }

        // Report card actions apply only to non-boarding bookings that are not blocked, canceled
        // or no-show, and only with the pet health prompt enabled. An existing card, looked up by
        // the booking's server id, offers viewing. Without a card, completion is offered only when
        // PetHealthReportCardPopup.shouldPrompt agrees.
        if (!isBlocked && !isCanceledOrNoShow && !isBoardingType && !isLimitedSpaceAvailability && DBCompany.isPetHealthPromptEnabled()) {
            DBPetReportCard existingCard = DBPetReportCard.findByBookingId(selectedBooking.serverId);

            if (existingCard != null) {
                result.add(BaseBookingFragment.BookingAction.VIEW_PET_REPORT_CARD);
            } else if (PetHealthReportCardPopup.shouldPrompt(selectedBooking)) {
                result.add(BaseBookingFragment.BookingAction.COMPLETE_PET_REPORT_CARD);
            }
        }

        // Example: a checked-in, non-boarding booking with no order or deposit, deposits enabled
        // and not in checkout gets CHARGE_DEPOSIT, UNDO_CHECK_IN, APPOINTMENT_STATUS, REBOOK,
        // WAIVER, APPOINTMENT_HISTORY, EDIT, WAIVER_ON_DEMAND and CANCEL. EDIT_AS_FAMILY, slip or
        // report card actions are added when their conditions hold, and the whole list is then
        // reordered by getDisplayOrder.
        result.sort(Comparator.comparingInt(BaseBookingFragment.BookingAction::getDisplayOrder));
        return result;
    }

    /**
     * Entry point of check-in. The kennel check runs first, and a booking that starts on a later
     * day needs an early check-in confirmation before the remaining steps. Example: a start
     * tomorrow at 09:00 prompts. A start later today does not prompt, because a same-day start
     * skips the question whatever the time.
     */
    public static void onCheckIn(DBBooking booking, Callback<Void> callback, FragmentManager fragmentManager) {
        ensureBoardingKennelAssigned(booking, () -> {
            if (!DateUtil.isOnTheSameDay(booking.getStartDate(), new Date()) && booking.getStartDate().after(new Date())) {
                String message = LocalizationManager.getString(
                        R.string.would_you_like_check_in_early_service,
                        LocalizationManager.getFormattedDate(booking.getStartDate()));
                ICAlertDialog.confirm(
                        LocalizationManager.getString(R.string.early_check_in),
                        message, R.string.app_general_no, R.string.app_general_yes,
                        null,
                        (dialog, which) -> proceedCheckIn(booking, fragmentManager, callback));
            } else {
                proceedCheckIn(booking, fragmentManager, callback);
            }
        });
    }

    /**
     * Runs the checks in a fixed order, each continuing to the next through its Runnable: deleted
     * services, expiring customer data, waivers, then the start-service prompt. callback is passed
     * only to the waiver step, where it receives the outcome of a signing request.
     */
    private static void proceedCheckIn(DBBooking booking, FragmentManager fragmentManager, Callback<Void> callback) {
        checkDeletedProductServices(booking, () -> checkExpiringDates(booking, fragmentManager, () ->
                checkWaivers(booking, callback, () -> showCheckInDialogConfirmIfNeeded(booking))));
    }

    /**
     * Warns about customer data that is expired as of the booking's start date, continuing at once
     * when there is no customer or no alert. Otherwise Dismiss stops the chain and proceed without
     * updating continues it. Update now opens the customer editor, and the check-in chain does not
     * resume from there.
     */
    private static void checkExpiringDates(DBBooking booking, FragmentManager fragmentManager, Runnable callback) {
        DBCustomer customer = booking.getCustomer();
        if (customer == null) {
            callback.run();
            return;
        }

        List<DBCustomer.AlertInfo> expiringData = customer.getAlerts(
                new AlertCriteria()
                        .includeExpiredDate(booking.startDate)
                        .forCurrentLocationOnly(BookingSettings.forCurrentLocationOnly()));

        if (expiringData.isEmpty()) {
            callback.run();
        } else {
            // The first getFullName argument is true when the current employee lacks VIEW_CUSTOMER
            // permission.
            boolean currentUserHasShowSensitivePermission = DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.VIEW_CUSTOMER);
            ICAlertDialog.confirm(
                    LocalizationManager.getString(R.string.expired_required_fields),
                    LocalizationManager.getString(
                            R.string.expired_required_fields_message,
                            customer.getFullName(!currentUserHasShowSensitivePermission, true),
                            getAlertMessage(expiringData)),
                    R.string.app_general_dismiss,
                    R.string.proceed_without_updating,
                    R.string.update_now,
                    null,
                    (dialog, which) -> callback.run(),
                    (dialog, which) -> CustomerEditDialog.show(customer, fragmentManager));
        }
    }

    /**
     * Holds back continuation when the booking references deleted services. The alert lists them
     * one per line, and its OK button only logs the list, so callback is not run in that case.
     */
    public static void checkDeletedProductServices(DBBooking booking, Runnable callback) {
        List<DBProductService> deletedServices = booking.getDeletedProductServices();
        if (deletedServices.isEmpty()) {
            callback.run();
        } else {
            // A service without a name is listed with the not_provide text, so every deleted
            // service still gets a line.
            String servicesNames = ListHelper.join(
                    ListHelper.select(deletedServices, service -> !TextUtils.isEmpty(service.name)
                            ? service.name
                            : LocalizationManager.getString(R.string.not_provide)), "\n");
            ICAlertDialog.alert(LocalizationManager.getString(R.string.product_services_is_no_longer_available),
                    LocalizationManager.getString(R.string.please_select_replacement_service, servicesNames),
                    null,
                    R.string.app_general_ok,
                    null,
                    null,
                    (dialog, which) -> {
                    LogManager.log("Deleted services found in Booking:\n" + servicesNames);
            }, null);
        }
    }

    /**
     * Applies a status to several family bookings by id. CheckedIn and InService go through the
     * per-member check-in checks one at a time, and any other status is written directly. callback
     * maps each member to the waiver callback used for it.
     */
    public static void processFamilyBatchUpdate(List<Integer> ids, int status, FragmentManager fragmentManager, Function<DBBooking, Callback<Void>> callback) {
        if (status == DBBooking.BookingStatus.CheckedIn.getId() || status == DBBooking.BookingStatus.InService.getId()) {
            // Copied into a queue so members are taken in the given order and each one starts only
            // after the previous member's dialogs continue.
            Queue<Integer> itemToProcess = new LinkedList<>(ids);
            BookingInfoHelper.processNextFamilyMember(itemToProcess, status, fragmentManager, callback);
        } else {
            BookingInfoHelper.updateBatchStatuses(ids, status);
        }
    }

    /**
     * Null ids and ids with no local booking are skipped. The rest get the status without the
     * dialogs the check-in path shows.
     */
    private static void updateBatchStatuses(List<Integer> ids, int status) {
        for (Integer id : ids) {
            if (id == null) {
                continue;
            }

            DBBooking nextPart = SyncableEntity.findById(DBBooking.class, id);
            if (nextPart != null) {
                nextPart.processBookingStatus(DBBooking.BookingStatus.getBookingStatusWithId(status), false);
            }
        }
    }

    /**
     * Processes one member, then recurses for the next. Members not found, or not currently
     * NotCheckedIn, are skipped at once. Otherwise expiring data and waivers are checked, and only
     * after both continue is the status set and the next member taken. If the user stops at either
     * dialog or chooses to sign waivers, the rest of the queue is not processed.
     */
    private static void processNextFamilyMember(Queue<Integer> itemsToProcess, int status, FragmentManager fragmentManager, Function<DBBooking, Callback<Void>> callback) {
        Integer nextPartId = itemsToProcess.poll();
        if (nextPartId == null) {
            return;
        }

        DBBooking nextPart = SyncableEntity.findById(DBBooking.class, nextPartId);
        if (nextPart == null || !Objects.equals(nextPart.statusId, DBBooking.BookingStatus.NotCheckedIn.getId())) {
            processNextFamilyMember(itemsToProcess, status, fragmentManager, callback);
            return;
        }

        // callback.apply builds the waiver callback for this particular member, so each member
        // reports its own signing result.
        checkExpiringDates(nextPart, fragmentManager, () -> checkWaivers(nextPart, callback.apply(nextPart), () -> {
            nextPart.processBookingStatus(DBBooking.BookingStatus.getBookingStatusWithId(status), false);
            processNextFamilyMember(itemsToProcess, status, fragmentManager, callback);
        }));
    }

    /**
     * Builds the body text for expiring data: each alert type on its own line, followed by its
     * fields as '- ' items. Example: Vaccines with Rabies and Bordetella, then Documents with
     * License, gives five lines: Vaccines, - Rabies, - Bordetella, Documents, - License. Null or
     * empty input gives an empty string.
     */
    private static String getAlertMessage(List<DBCustomer.AlertInfo> expiredData) {
        if(expiredData == null || expiredData.isEmpty()) return "";
        StringBuilder sb = new StringBuilder();
        for(DBCustomer.AlertInfo alertInfo : expiredData){
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append(alertInfo.getAlertType());
            for(String field : alertInfo.getFields()){
                sb.append("\n- ").append(field);
            }
        }
        return sb.toString();
    }

    /**
     * Prompts only when isInfoCompleted is exactly Boolean.FALSE; null or TRUE runs runnable at
     * once. The message names the service type when it is boarding-related, and otherwise uses the
     * generic appointment word, lowercased in both cases.
     */
    private static void checkWaivers(DBBooking booking, Callback<Void> callback, Runnable runnable) {
        boolean isIncomplete = Boolean.FALSE.equals(booking.isInfoCompleted);
        if (!isIncomplete) {
            runnable.run();
            return;
        }

        DBProductService productService = booking.getProductService();
        String customerPart = LocalizationManager.getString(R.string.booking_appointment);

        if (productService != null) {
            DBProductService.ServiceType serviceType =
                    DBProductService.ServiceType.fromId(productService.serviceTypeId);

            if (DBProductService.ServiceType.getBoardingRelatedTypes().contains(serviceType)) {
                customerPart = serviceType.getName();
            }
        }
        // Dismiss stops the flow and proceed incomplete runs runnable. Sign now requests
        // signatures instead of running runnable.
        ICAlertDialog.alert(LocalizationManager.getString(R.string.waiver_incomplete),
                LocalizationManager.getString(R.string.booking_waiver_incomplete, customerPart.toLowerCase()),
                R.string.app_general_dismiss,
                R.string.waiver_proceed_incomplete,
                R.string.waiver_sign_now,
                null, (dialog, which) -> {
            runnable.run();
        }, (dialog, which) -> {
            // Set before the request so shouldStartServiceAfterWaiver reads true while signing is
            // pending; the wrapper below resets it if the request fails.
            scheduleStartServiceAfterWaiver(true);
            // Wraps the caller's callback so an error also clears the flag. callback may be null,
            // and a success is passed through unchanged.
            Callback<Void> newCallback = new Callback<Void>() {
                @Override
                public void onSuccess(Void v) {
                    if (callback != null) {
                        callback.onSuccess(v);
                    }
                }

                @Override
                public void onError(Exception e) {
                    scheduleStartServiceAfterWaiver(false);
                    if (callback != null) {
                        callback.onError(e);
                    }
                }
            };
            booking.requestSignWaivers(newCallback);
        });
    }

    /**
     * Asks to replace a not-for-sale service: the edit button runs changeService, and cancel does
     * nothing. A booking without a service shows nothing.
     */
    public static void requestChangeNotForSaleService(DBBooking booking, Runnable changeService) {
        DBProductService productService = booking.getProductService();
        if (productService == null) {
            return;
        }

        ICAlertDialog.confirm(LocalizationManager.getString(R.string.early_check_in),
                LocalizationManager.getString(R.string.change_not_for_sale_service, productService.toString()),
                R.string.app_general_cancel,
                R.string.app_general_edit,
                null,
                (dialog, which) -> {
            changeService.run();
        });
    }

    /**
     * Reads a booking by the mobile id stored in the given extra.
     */
    public static DBBooking getBookingFromIntent(Intent intent, String extra) {
        return getEntityFromIntent(intent, extra, DBBooking.class);
    }

    public static DBCustomer getCustomerFromIntent(Intent intent, String extra) {
        return getEntityFromIntent(intent, extra, DBCustomer.class);
    }

    /**
     * Looks the entity up by mobile id, not server id. A missing extra reads as 0, and any id
     * failing isValidEntityId returns null without a lookup.
     */
    private static <T extends SyncableEntity> T getEntityFromIntent(Intent intent, String extra, Class<T> clazz) {
        long entityId = intent.getLongExtra(extra, 0);
        if (!SyncableEntity.isValidEntityId(entityId)) {
            return null;
        }

        return SyncableEntity.findByMobileId(clazz, entityId);
    }

    /**
     * Starts a deposit charge for a booking through the customer's prepaid account. It goes on
     * only for a DBBooking with shouldChargeDeposit set or with isDepositCharge true, and it also
     * needs a current company, a non-zero deposit and a customer. The amount is read once, so the
     * register gets the same figure this check used.
     */
    public static void proceedWithChargingDepositIfNeeded(ICFragment fragment, SyncableEntity entity, boolean isDepositCharge) {
        if (!(entity instanceof DBBooking)) return;

        DBBooking booking = (DBBooking) entity;
        DBCompany company = DBCompany.currentCompany();
        if ((!booking.shouldChargeDeposit && !isDepositCharge) || company == null) return;

        final double depositAmount = company.getDepositAmountFor(booking);
        if (depositAmount == 0.0) return;

        final DBCustomer bookingCustomer = booking.getCustomer();
        if (bookingCustomer == null) return;

        // PrepaidAccountHelper runs a LoadMoney operation. Its listener shows a missing cell phone
        // or a non-null error as an alert, and a created order item is passed on to the register.
        new PrepaidAccountHelper(bookingCustomer, new PrepaidAccountHelper.EventListener() {
            @Override
            public void onCustomerPhoneMissing(DBCustomer bookingCustomer) {
                ICAlertDialog.error(R.string.deposit_no_cellphone_error);
            }
            @Override
            public void onError(Exception e) {
                if (e != null) {
                    ICAlertDialog.error(e.getMessage());
                }
            }

            @Override
            public void onAccountOrderItemCreated(DBCustomer bookingCustomer, DBOrderItem orderItem) {
                // If the fragment is no longer attached to an activity, the result is dropped
                // without opening the register.
                if (fragment.getActivity() == null) return;
                // The register receives a single BookingDepositInfo under bookingForDepositCharge,
                // tying the booking, amount, customer and new order item together.
                IntentBuilder.activateModule(Module.getTypeForCompany(Module.Type.REGISTER))
                        .putUserInfo("bookingForDepositCharge",
                                Collections.singletonList(new BookingFragment.BookingDepositInfo(booking, depositAmount, bookingCustomer, orderItem)))
                        .broadcast();
            }
        }).performAccountOperation(HouseAccountFragment.FormMode.LoadMoney);
    }

    /**
     * Opens the waiver viewer for the booking's customer; without a customer nothing is shown. The
     * tag separates the on-demand variant from plain viewing.
     */
    public static void showWaiverDialog(FragmentManager fragmentManager, final DBBooking booking, boolean isOnDemandWaiver) {
        final DBCustomer bookingCustomer = booking.getCustomer();
        if (bookingCustomer == null) return;

        // When the dialog picks a waiver for a booking, both are reloaded by server id. Null ids
        // are logged and ignored, and a missing entity ends the callback without any message.
        ViewWaiverDialog.WaiverDialogCallback callback = (bookingId, waiverTermsId) -> {
            if (bookingId == null || waiverTermsId == null) {
                LogManager.log("BookingFragment", "bookingId or waiverTermsId is null.");
                return;
            }

            final DBBooking selectBooking = SyncableEntity.findById(DBBooking.class, bookingId);
            final DBWaiverTerms selectWaiver = SyncableEntity.findById(DBWaiverTerms.class, waiverTermsId);

            if (selectBooking != null && selectWaiver != null) {
                // The booking's waivers-to-sign list is cleared and given just the chosen waiver
                // before the sign request is broadcast, so only that waiver is requested.
                selectBooking.getWaiverTermsForSign().clear();
                selectBooking.getWaiverTermsForSign().add(selectWaiver);

                // The request carries the booking's mobile id under BOOKING_EXTRA, the same key
                // and id kind that getBookingFromIntent reads.
                Intent intent = new Intent("BOOKING_REQUEST_FOR_SIGN_WAIVER");
                intent.putExtra("BOOKING_EXTRA", selectBooking.mobileId);
                BroadcastManager.sendBroadcast(intent);
            }
        };

        ViewWaiverDialog viewWaiverDialog = new ViewWaiverDialog();
        viewWaiverDialog.setCustomerId(bookingCustomer.serverId);
        viewWaiverDialog.setBookingId(booking.serverId);
        viewWaiverDialog.setOnDemand(isOnDemandWaiver);
        viewWaiverDialog.setCallback(callback);

        viewWaiverDialog.show(fragmentManager, isOnDemandWaiver ? "WAIVER_ON_DEMAND" : "VIEW_WAIVER");
    }

    /**
     * A customer is required to open the history, though only the booking's oneServiceUId is
     * passed to the dialog.
     */
    public static void showAppointmentHistory(FragmentManager fragmentManager, final DBBooking booking) {
        final DBCustomer bookingCustomer = booking.getCustomer();
        if (bookingCustomer == null) return;

        ViewAppointmentHistoryDialog viewHistoryDialog = new ViewAppointmentHistoryDialog();
        viewHistoryDialog.setOneServiceId(booking.oneServiceUId);

        viewHistoryDialog.show(fragmentManager, "APPOINTMENT_HISTORY");
    }

    /**
     * Lets staff text the parent of the booking's customer; nothing happens without a booking, a
     * customer and a parent customer. With no message given, the text comes from the status
     * notification template when the status has one, and otherwise starts empty.
     */
    public static void showPromptToNotifyMainCustomer(FragmentManager fragmentManager, DBBooking booking, String message) {
        if (booking == null) return;

        DBCustomer bookingCustomer = booking.getCustomer();
        if (bookingCustomer == null) return;

        final DBCustomer parentCustomer = bookingCustomer.getParentCustomer();
        if (parentCustomer == null) return;

        if(message == null || TextUtils.isEmpty(message)) {
            DBBookingStatusAttributes statusAttributes = DBBookingStatusAttributes.getStatusAttributes(booking.getStatus());
            if (statusAttributes != null && statusAttributes.hasNotificationTemplate()) {
                message = statusAttributes.getNotificationText(booking);
            } else {
                message = "";
            }
        }

        // The parent's cell phone, when present, is put at the front of the alternative phone list
        // and also marked as preferred. Its label masks the number when the current employee lacks
        // VIEW_CUSTOMER permission and appends the parent's name in parentheses.
        List<DBCustomer.PhoneInfo> phoneList = parentCustomer.getAlternativePhones();

        DBCustomer.PhoneInfo preferredPhone = null;
        if (!TextUtils.isEmpty(parentCustomer.cellPhone)) {
            boolean shouldHidePhoneNumbers = !DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.VIEW_CUSTOMER);
            preferredPhone = new DBCustomer.PhoneInfo(
                    String.format("%s (%s)", parentCustomer.getCellPhone(shouldHidePhoneNumbers), parentCustomer.getFullName()),
                    parentCustomer.cellPhone, parentCustomer.getPhoneCountryTwoLetterIsoCode());
            phoneList.add(0, preferredPhone);
        }

        final BookingSendNotificationPopup sendNotificationPopup = new BookingSendNotificationPopup();
        sendNotificationPopup.setPhoneList(phoneList);
        sendNotificationPopup.setMessage(message);
        sendNotificationPopup.setPreferredPhone(preferredPhone);
        sendNotificationPopup.setBooking(booking);

        sendNotificationPopup.setEventListener(new BookingSendNotificationPopup.EventListener() {
            @Override
            public void onSendButtonPressed(String contact, String text) {
                // Sending is delegated to sendNotifyParentRequest with the contact and text the
                // popup returns.
                BookingInfoHelper.sendNotifyParentRequest(contact, text, parentCustomer);
            }
        });

        sendNotificationPopup.show(fragmentManager, "BookingSendNotificationPopup");
    }

    /**
     * Sends one cell phone message request, assigned to the parent only when the parent has a
     * valid server id. A processing dialog stays up until the task completes, and a cancelled task
     * only closes it.
     */
    public static void sendNotifyParentRequest(String contact, String text, DBCustomer parentCustomer) {
        Map<String, Object> data = new HashMap<>();
        data.put("Contact", contact);
        data.put("ContactType", SendMessageTask.ContactType.CellPhone.getId());
        data.put("Text", text);

        if (SyncableEntity.isValidEntityId(parentCustomer.serverId)) {
            data.put("AssignToCustomerId", parentCustomer.serverId);
        }

        ICProgressDialog.processing();

        SendMessageTask task = new SendMessageTask(data, new TaskWithResultCompletionListener<SendMessageTask.MessageSendResult>() {
            @Override
            public void onCompleted(final ICJsonTask task, boolean cancelled, String error, SendMessageTask.MessageSendResult result) {
                ICProgressDialog.dismiss();

                if (cancelled) { return; }

                // When the server reports that sending can be forced, the user confirms, and send
                // anyway runs the same task again in force mode.
                if (result != null && result.canForceSend) {
                    ICAlertDialog.confirm(
                            LocalizationManager.getString(R.string.app_general_please_confirm),
                            LocalizationManager.getString(R.string.server_response, result.errorMessage),
                            R.string.send_anyway,
                            R.string.app_general_cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ((SendMessageTask) task).forceSend().execute();
                                }
                            }, null);
                } else {
                    // For unsubscribed errors the Server error: prefix is stripped, so the warning
                    // shows only the server's reason.
                    if (error != null && error.contains("unsubscribed")) {
                        error = error.replace("Server error: ", "");
                    }

                    ICAlertDialog.warning(error == null ? LocaleHelper.ERROR : error);
                }
            }
        });
        task.execute();
    }

    /**
     * Shows the stored cancellation reason, or an empty body when none is recorded.
     */
    public static void showCancelReason(final DBBooking booking) {
        if (booking == null) return;
        String title = LocalizationManager.getString(R.string.booking_cancel_reason);
        String msg = TextUtils.isEmpty(booking.cancellationReason) ? "" : booking.cancellationReason;
        ICAlertDialog.notify(title, msg);
    }

    /**
     * Builds a note for the booking's customer, with the default note type when one exists, and
     * opens it in the notes popup together with the booking. No save is made here.
     */
    public static void addNewNotes(final FragmentManager fragmentManager, DBBooking booking) {
        if (booking == null) return;

        DBCustomer bookingCustomer = booking.getCustomer();
        if (bookingCustomer == null) return;

        DBCustomerNote customerNote = new DBCustomerNote();

        DBCustomerNoteType noteType =  DBCustomerNoteType.getDefaultNoteType();
        if (noteType != null) {
            customerNote.setType(noteType);
        }
        customerNote.setCustomer(bookingCustomer);

        CustomerNotesPopup.show(fragmentManager, customerNote, booking, R.string.new_note);
    }

    /**
     * Without a fragment manager nothing is shown. The dialog receives
     * DBBooking::cancelAppointment as its listener, so cancellation is carried out by that method
     * when the dialog invokes it.
     */
    public static void onCancelAppointmentDialog(FragmentManager fragmentManager, DBBooking booking) {
        if (fragmentManager == null) return;

        BookingCancelAppointmentDialog cancelAppointmentDialog = new BookingCancelAppointmentDialog();
        cancelAppointmentDialog.setBooking(booking);
        cancelAppointmentDialog.setListener(DBBooking::cancelAppointment);
        cancelAppointmentDialog.show(fragmentManager, "CANCEL_APPOINTMENT");
    }


    public static void showCustomerNotes(final FragmentManager fragmentManager, final DBBooking booking) {
        showCustomerNotes(fragmentManager, booking, false);
    }

    /**
     * Opens the customer's notes page. In check-in mode it also passes a BookingOperation so the
     * page can offer complete service or check out now. If no operation can be built, because the
     * booking has no status or there is no current company, nothing is shown.
     */
    public static void showCustomerNotes(final FragmentManager fragmentManager, final DBBooking booking, final boolean isForCheckIn) {
        if (booking == null) return;
        DBCustomer bookingCustomer = booking.getCustomer();
        if (bookingCustomer == null) return;

        if (isForCheckIn) {
            BookingInfoHelper.BookingOperation operation = BookingInfoHelper.BookingOperation.createFromBooking(booking);
            if (operation != null) {
                CustomerDetailPopup.show(fragmentManager, bookingCustomer, CustomerDetailFragment.Subpage.Notes, operation);
            }
        } else {
            CustomerDetailPopup.show(fragmentManager, bookingCustomer, CustomerDetailFragment.Subpage.Notes);
        }
    }

    /**
     * Downloads the customer again, using the given customer or else the booking's. A customer
     * that is not a valid synced one is skipped. If any family member has local changes, a toast
     * error is shown instead of downloading. completionCallback is not called on either of these
     * paths.
     */
    public static void onReloadParent(DBBooking booking, DBCustomer bookingCustomer, Callback<Void> completionCallback) {
        if (booking == null) return;

        DBCustomer reloadingCustomer = bookingCustomer != null
                ? bookingCustomer
                : booking.getCustomer();

        if (!DBCustomer.isValidSyncedCustomer(reloadingCustomer)) return;

        if (reloadingCustomer.anyChangedFamilyMembers(false)) {
            ICAlertDialog.toastError(LocalizationManager.getString(R.string.error_customer_is_updated));
        } else {
            ImmutableList<Integer> customerIds = ImmutableList.of(reloadingCustomer.serverId);

            CustomerSyncManager.downloadCustomers(customerIds, completionCallback);
        }
    }

    /**
     * Opens the messages module for the parent customer, or for the customer itself when it has no
     * parent, provided it is a valid synced customer.
     */
    public static void onSendMessage(DBBooking booking) {
        if (booking == null) return;

        DBCustomer bookingCustomer = booking.getCustomer();
        if (bookingCustomer == null) return;

        DBCustomer parentCustomer = bookingCustomer.getParentOrSelf();

        if (DBCustomer.isValidSyncedCustomer(parentCustomer)) {
            IntentBuilder.activateModule(Module.getTypeForCompany(Module.Type.MESSAGES))
                    .putUserInfo("customer", parentCustomer)
                    .broadcast();
        }
    }

    /**
     * Refreshes every part of a multi-part booking from the server. Both arguments are required;
     * without them nothing runs and no callback fires.
     */
    public static void onReloadBooking(DBBooking startBooking, Callback<Void> completionCallback) {
        if (startBooking == null || completionCallback == null) return;

        final List<DBBooking> bookingList = startBooking.getAllParts();

        List<Integer> bookingServerIds = new ArrayList<>();
        for (DBBooking booking : bookingList) {
            bookingServerIds.add(booking.serverId);
        }

        // On success each part gets a data-change broadcast by mobile id before completionCallback
        // hears of success. On error the callback is told and no broadcasts are sent.
        WalkInAndBookingSyncManager.refreshBookings(bookingServerIds, new Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                for (DBBooking reloadBooking : bookingList) {
                    IntentBuilder.dataDidChange(SyncableEntity.getDataDidChangeEventName(DBBooking.class), reloadBooking.mobileId).broadcast();
                }
                completionCallback.onSuccess(result);
            }

            @Override
            public void onError(Exception e) {
                completionCallback.onError(e);
            }
        });
    }

    /**
     * Builds a multi-line summary of the family's other appointments. It returns null when there
     * is no booking, no customer or no other family appointment. Each distinct oneServiceUId other
     * than the booking's own appears once, using the first booking returned for it.
     */
    public static String getFamilyAlert(final DBBooking booking) {
        if (booking == null) return null;

        DBCustomer bookingCustomer = booking.getCustomer();
        if (bookingCustomer == null) return null;

        final DBCustomer parentCustomer = bookingCustomer.getParentOrSelf();
        final List<DBBooking> familyBookings =
                DBBooking.getFamilyAppointments(new DBBooking.FamilyAppointmentsParams(parentCustomer, true, booking));

        if (familyBookings == null || familyBookings.isEmpty()) return null;

        Map<String, DBBooking> memberBookings = new HashMap<>();
        for (DBBooking familyBooking: familyBookings) {
            if (familyBooking.oneServiceUId.equals(booking.oneServiceUId)) continue;

            if (!memberBookings.containsKey(familyBooking.oneServiceUId)) {
                memberBookings.put(familyBooking.oneServiceUId, familyBooking);
            }
        }

        if (memberBookings.isEmpty()) return null;

        // Lines follow HashMap iteration order, not the order getFamilyAppointments returned.
        List<DBBooking> uniqueFamilyBookings = new ArrayList<>(memberBookings.values());

        List<String> bookingsDescription = new ArrayList<>();
        for (DBBooking familyBooking: uniqueFamilyBookings) {
            DBCustomer bookingCustomerItem = familyBooking.getCustomer();
            if (bookingCustomerItem == null) continue;

            // Each line is the member's name, then the relationship when the member has a parent
            // and a description, then the upper-cased status, joined by ' - '. Example: a child
            // with relationship Daughter whose status prints as Checked In gives 'Name - Daughter
            // - CHECKED IN'. Members whose booking has no customer are left out.
            StringBuilder familyRecordDescription = new StringBuilder();
            familyRecordDescription.append(bookingCustomerItem.fullName);
            DBCustomer parent = bookingCustomerItem.getParentCustomer();
            if (parent != null) {
                String childRelationship = bookingCustomerItem.getChildCustomerDescription();
                if (!TextUtils.isEmpty(childRelationship)) {
                    familyRecordDescription.append(String.format(" - %s", childRelationship));
                }
            }

            familyRecordDescription.append(String.format(" - %s", familyBooking.getStatus().toString().toUpperCase()));

            bookingsDescription.add(familyRecordDescription.toString());
        }

        return ListHelper.join(bookingsDescription, "\n");
    }

    /**
     * Offers to resend the waiver link for a booking that has a server id and a customer. Cancel
     * closes the dialog and send posts sendWaiverSms for the booking. The third button, sign now,
     * calls the caller's declineListener.
     */
    public static void onResendWaiver(DBBooking booking, DialogInterface.OnClickListener declineListener) {
        if (booking == null || booking.serverId == null) return;

        final DBCustomer bookingCustomer = booking.getCustomer();
        if (bookingCustomer == null) return;

        AlertDialog dialog = ICAlertDialog.alert(LocalizationManager.getString(R.string.waiver_incomplete),
                LocalizationManager.getString(R.string.waiver_resend, bookingCustomer.fullName),
                R.string.app_general_cancel,
                R.string.send,
                R.string.waiver_sign_now,
                null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The booking's server id is placed in the query string of the request
                        // path.
                        String path = String.format("sendWaiverSms?bookingId=%s", booking.serverId);
                        // 1 is the POST request method
                        final AuthenticatedJsonTask task = new AuthenticatedJsonTask(Request.Method.POST, path, null) {
                            @Override
                            protected void onReceivedValidJson(JSONObject json) {
                                // On success a confirmation alert is shown and the processing
                                // dialog closed. An error also closes the dialog and shows the
                                // exception's localized message.
                                ICAlertDialog.success(R.string.waiver_send);
                                super.onReceivedValidJson(json);
                                ICProgressDialog.dismiss();
                            }

                            @Override
                            protected void onError(Exception e) {
                                ICProgressDialog.dismiss();
                                ICAlertDialog.error(e.getLocalizedMessage());
                            }
                        };
                        ICProgressDialog.processing();
                        task.execute();
                    }
                }, declineListener);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).requestFocus();
        dialog.show();
    }

    /**
     * Fills alertListView with the customer's alerts for this booking. Expiry is checked against
     * the end date for boarding bookings and the start date for others, and without that date
     * nothing changes. The criteria include booking alert notes and parent data, limited to the
     * current location when the booking settings say so, and boarding adds boarding mode.
     */
    public static void buildAlertsView(DBBooking booking,
                                       DBCustomer bookingCustomer,
                                       FragmentManager fragmentManager,
                                       Context context,
                                       LinearLayout alertListView) {
        DBCompany company = DBCompany.currentCompany();

        if (alertListView == null || bookingCustomer == null || booking == null || company == null) {
            return;
        }

        boolean isBoardingType = booking.isBoardingType();

        java.sql.Date appointmentBaseDate = isBoardingType ? booking.endDate : booking.startDate;
        if (appointmentBaseDate == null) {
            return;
        }

        // Cleared before loading so old rows never mix with new ones. When no alerts are found,
        // the method returns with the list empty and its visibility as the caller left it.
        alertListView.removeAllViews();

        AlertCriteria criteria = new AlertCriteria()
                .includeBookingAlertNotes()
                .includeExpiredDate(appointmentBaseDate)
                .includeParentData()
                .forCurrentLocationOnly(BookingSettings.forCurrentLocationOnly());

        List<DBCustomer.AlertInfo> alerts = bookingCustomer.getAlerts(
                isBoardingType ? criteria.enableBoardingMode() : criteria
        );

        if (alerts == null || alerts.isEmpty()) {
            return;
        }

        // Each alert adds a header row with its type, followed by one '- ' row per field, all in
        // the same list.
        for (DBCustomer.AlertInfo alert : alerts) {
            TextView parentTv = buildAlertsChildView(context, alertListView);
            parentTv.setText(alert.getAlertType());

            for (String value : alert.getFields()) {
                TextView valueTv = buildAlertsChildView(context, alertListView);
                valueTv.setText(String.format("- %s", value));

                // A field mentioning Rabies is shown with that word underlined and becomes
                // clickable. A click opens the parent-notification prompt, filled with the
                // certificate message built from the customer and company names.
                if (value.contains("Rabies")) {
                    valueTv.setText(Html.fromHtml(String.format("- %s", value.replace("Rabies", "<u>Rabies</u>"))));

                    String message = String.format(LocalizationManager.getString(R.string.rabies_certificate_message), bookingCustomer.fullName, company.name);
                    valueTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BookingInfoHelper.showPromptToNotifyMainCustomer(fragmentManager, booking, message);
                        }
                    });
                }
            }
        }

        // Reaching this point means alerts was non-empty, so the list is made visible.
        alertListView.setVisibility(alerts.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Each row uses the warning color at text size 16 and is added to the list before being
     * returned, so the caller only sets its text.
     */
    private static TextView buildAlertsChildView(Context context, LinearLayout alertListView) {
        TextView textView = new TextView(context);
        textView.setTextColor(context.getResources().getColor(com.velmeren.isskit.R.color.ic_theme_default_warning_color));
        textView.setTextSize(16);

        alertListView.addView(textView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        return textView;
    }

    /**
     * Opens the add-on picker only after the current employee, or a manager entering a pincode,
     * passes the ALLOW_ADD_BOOKING_ADDON check.
     */
    public static void onShowAddons(final FragmentManager fragmentManager, final DBBooking booking) {
        // 397 is the permission to add addons to appointments
        PincodeDialog.runActionWithPermission(
                DBEmployee.getCurrentUser(),
                DBAccessPermissionRules.ALLOW_ADD_BOOKING_ADDON,
                R.string.enter_managers_pincode_to_add_addon,
                R.string.user_has_no_permissions_for_add_addon,
                new Callback<DBEmployee>() {
                    @Override
                    public void onSuccess(DBEmployee result) {
                        BookingInfoHelper.showAddons(fragmentManager, booking);
                    }
                },
                fragmentManager);
    }

    /**
     * Lists inventory items for the booking's employee and service type, in the recommended order
     * for its service. Selections that require attributes, and every selection for a boarding
     * booking, go through the attribute popup first. There, a selection without a product service
     * is dropped.
     */
    private static void showAddons(FragmentManager fragmentManager, DBBooking booking) {
        InventoryItemsPopup.show(
                fragmentManager,
                booking.getEmployee(),
                null,
                DBProductService.getRecommendedOrderBy(booking.getProductService()),
                booking.getServiceType(),
                (selectionInfo, requiresAttributes) -> {
                    if (requiresAttributes || booking.isBoardingType()) {
                        DBProductService productService = selectionInfo.getProductService();
                        if (productService == null) return;

                        AddonAttributesPopup.show(
                                fragmentManager,
                                productService,
                                booking.getEmployee(),
                                selectionInfo1 -> addAddons(booking, selectionInfo1));
                    } else {
                        addAddons(booking, selectionInfo);
                    }
                });
    }

    /**
     * Saves the selected add-on plus copies for any extra quantity, then updates the booking. The
     * price comes from the selection; without one it falls back to the product price, or 0 when
     * that is null. For services, the employee-specific price is used when that employee has one.
     * Example: service price 20.0, employee price 25.0, no selection price: saved at 25.0.
     */
    private static void addAddons(DBBooking booking, ItemSelectionInfo selectionInfo) {
        if (booking == null) {
            return;
        }

        DBBookingAddon selfAddon = selectionInfo.getBookingAddon();
        DBProductService productService = selectionInfo.getProductService();

        DBEmployeeService employeeService = DBEmployeeService.findBy(productService, booking.getEmployee());
        Double price = selectionInfo.getPrice();
        boolean isBoardingType = booking.isBoardingType();

        if (price == null) {
            price = productService.price == null ? 0.0d : productService.price;
            if (productService.isService) {
                price = employeeService == null
                        ? price
                        : employeeService.price;
            }
        }

        // A missing quantity counts as 1.
        double quantity = selectionInfo.getQuantity() == null ? 1 : selectionInfo.getQuantity();

        // The selected add-on is saved as the first unit. The loop then adds quantity minus one
        // copies with the same product, price and provider, so quantity 3 saves the selection plus
        // two copies.
        selfAddon.setBooking(booking);
        selfAddon.price = price;
        selfAddon.saveWithRelations();

        for (int i = 1; i < quantity; i++) {
            DBBookingAddon nextAddon = new DBBookingAddon();
            nextAddon.setBooking(booking);
            nextAddon.productId = productService.serverId;
            nextAddon.price = price;
            nextAddon.providerId = selfAddon.providerId;
            nextAddon.saveWithRelations();
        }

        // Non-boarding bookings are extended by the add-on duration times the whole-number
        // quantity while the start stays put. Example: a 15-minute add-on with quantity 3 moves
        // the end 45 minutes later. Boarding bookings keep their dates.
        if (!isBoardingType) {
            Date endDate = DateUtil.addMinutesToDate(booking.getEndDate(), selfAddon.getDuration() * (int) quantity);
            booking.setTimeInterval(new java.sql.Date(booking.getStartDate().getTime()), new java.sql.Date(endDate.getTime()));
        }

        // Marked updated and saved before uploadBookingChanges runs. A data-change broadcast then
        // goes out for every part of the booking by mobile id.
        booking.markAsUpdated();
        booking.saveWithoutRelations();

        WalkInAndBookingSyncManager.uploadBookingChanges();
        for (DBBooking updatedBooking : booking.getAllParts()) {
            IntentBuilder.dataDidChange(SyncableEntity.getDataDidChangeEventName(DBBooking.class), updatedBooking.mobileId).broadcast();
        }
    }

    /**
     * Receiver that opens the notes page in check-in mode for the booking named by the
     * BOOKING_EXTRA mobile id.
     */
    public static BroadcastReceiver createShowCustomerNotesReceiver(final FragmentManager fragmentManager) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DBBooking booking = BookingInfoHelper.getBookingFromIntent(intent, "BOOKING_EXTRA");
                if (booking == null) return;

                BookingInfoHelper.showCustomerNotes(fragmentManager, booking, true);
            }
        };
    }

    /**
     * Receiver that opens an editable report card, set to complete the service on finish, for the
     * booking in BOOKING_EXTRA.
     */
    public static BroadcastReceiver createShowPetHealthReportCardReceiver(final FragmentManager fragmentManager) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DBBooking booking = BookingInfoHelper.getBookingFromIntent(intent, "BOOKING_EXTRA");
                if (booking == null) return;

                showPetHealthReportCard(fragmentManager, booking, false, true);
            }
        };
    }

    /**
     * Refresh with no completion step.
     */
    public static void refreshPetHealthReportCardData() {
        downloadPetHealthReportCardData(null);
    }

    /**
     * Downloads report cards and then, once that task finishes, their items, running completion on
     * the UI thread at the end. When the pet health prompt is disabled nothing is downloaded and
     * completion is never run. Both requests ask only for page 0.
     */
    public static void downloadPetHealthReportCardData(Runnable completion) {
        if (!DBCompany.isPetHealthPromptEnabled()) {
            return;
        }
        Map<String, Object> query = new HashMap<>();
        query.put("page", 0);
        StandardGetTask task = new StandardGetTask("pethealth/reportcards", query, DBPetReportCard.class) {
            @Override
            protected void notifyListenerOfFinish() {
                super.notifyListenerOfFinish();
                // Called after the base finish handling, so the items request starts only once the
                // cards task has finished.
                downloadPetHealthReportCardItems(completion);
            }
        };
        task.execute();
    }

    private static void downloadPetHealthReportCardItems(Runnable completion) {
        Map<String, Object> query = new HashMap<>();
        query.put("page", 0);
        StandardGetTask task = new StandardGetTask("pethealth/reportcarditems", query, DBPetReportCardItem.class) {
            @Override
            protected void notifyListenerOfFinish() {
                super.notifyListenerOfFinish();
                if (completion != null) {
                    ThreadsHelper.runOnUiThread(completion);
                }
            }
        };
        task.execute();
    }

    /**
     * Either requests a report card first or sets ServiceComplete directly. When a card should be
     * prompted, the status is left as is and a BOOKING_REQUEST_FOR_PET_HEALTH_REPORT_CARD
     * broadcast with the booking's mobile id is sent instead.
     */
    public static void completeServiceWithPetHealthCheck(DBBooking booking) {
        if (PetHealthReportCardPopup.shouldPrompt(booking)) {
            Intent intent = new Intent("BOOKING_REQUEST_FOR_PET_HEALTH_REPORT_CARD");
            intent.putExtra("BOOKING_EXTRA", booking.mobileId);
            BroadcastManager.sendBroadcast(intent);
        } else {
            booking.processBookingStatus(DBBooking.BookingStatus.ServiceComplete);
        }
    }

    /**
     * Opens the report card popup. When the popup reports completion, the booking is set to
     * ServiceComplete here. Any returned recommendations are then offered as products.
     */
    public static void showPetHealthReportCard(FragmentManager fragmentManager, DBBooking booking, boolean isReadOnly, boolean shouldCompleteService) {
        PetHealthReportCardPopup popup = new PetHealthReportCardPopup();
        popup.setBooking(booking);
        popup.setReadOnly(isReadOnly);
        popup.setCompleteServiceOnFinish(shouldCompleteService);
        popup.setEventListener((completed, recommendations) -> {
            if (completed) {
                booking.processBookingStatus(DBBooking.BookingStatus.ServiceComplete);
            }
            if (recommendations != null && !recommendations.isEmpty()) {
                showPetHealthRecommendations(fragmentManager, booking, recommendations);
            }
        });
        popup.show(fragmentManager, popup.getClass().getSimpleName());
    }

    /**
     * Offers products at checkout based on the booking's report card. Nothing is shown without an
     * order, or when the order already contains a pet-health-offer item. The same holds without a
     * synced card or when the scores produce no offers.
     */
    public static void showPetHealthOfferForCheckout(FragmentManager fragmentManager, DBBooking booking, DBOrder order) {
        if (order == null) return;

        for (DBOrderItem orderItem : order.getItems()) {
            if (orderItem.itemSource == DBOrderItem.ItemSource.PetHealthOffer.getValue()) {
                return;
            }
        }

        DBPetReportCard card = DBPetReportCard.findByBookingId(booking.serverId);
        if (card == null || card.serverId == null) return;

        List<PetHealthOfferBuilder.ScoredCategory> scoredCategories = new ArrayList<>();
        // Items without a category or score, and categories that are missing or deleted, are
        // skipped; scores are truncated to int.
        for (DBPetReportCardItem item : DBPetReportCardItem.findByCardId(card.serverId)) {
            if (item.petHealthCategoryId == null || item.score == null) continue;
            DBPetHealthCategory category = SyncableEntity.findById(DBPetHealthCategory.class, item.petHealthCategoryId);
            if (category == null || category.isDeleted) continue;
            scoredCategories.add(new PetHealthOfferBuilder.ScoredCategory(category, item.score.intValue()));
        }

        List<RelatedProductInfo> offerItems = PetHealthOfferBuilder.build(scoredCategories);
        if (!offerItems.isEmpty()) {
            showPetHealthOffer(fragmentManager, booking, offerItems);
        }
    }

    private static void showPetHealthRecommendations(FragmentManager fragmentManager, DBBooking booking, List<RelatedProductInfo> recommendations) {
        ProductOfferInfo offerInfo = buildOfferInfo(booking, recommendations);
        PetHealthOfferPopup.show(fragmentManager, offerInfo, true);
    }

    /**
     * When a customer display is available, the offer is also pushed to it as the PRODUCT_OFFER
     * state, and the popup is told whether that happened.
     */
    private static void showPetHealthOffer(FragmentManager fragmentManager, DBBooking booking, List<RelatedProductInfo> offerItems) {
        ProductOfferInfo offerInfo = buildOfferInfo(booking, offerItems);

        boolean displayShown = false;
        if (DBCustomerDisplay.isAvailable()) {
            CustomerDisplayServer server = CustomerDisplayServer.getInstance();
            server.setProductOfferInfo(offerInfo);
            server.pushState(CustomerDisplayServer.State.PRODUCT_OFFER);
            displayShown = true;
        }

        PetHealthOfferPopup.show(fragmentManager, offerInfo, false, displayShown);
    }

    /**
     * A booking without a customer gets an empty customer name in the offer.
     */
    private static ProductOfferInfo buildOfferInfo(DBBooking booking, List<RelatedProductInfo> offerItems) {
        DBCustomer customer = booking.getCustomer();
        String customerName = customer != null ? customer.getFullName() : "";
        return new ProductOfferInfo(customerName, offerItems);
    }

    /**
     * Decides which rebook settings to reuse. A null source or the Never option reports null, and
     * Always reports default RebookSettings. Any other option asks the user in
     * RebookSettingsDialog, which reports through the same completion.
     */
    public static void showBoardingReuseDetailsDialog(FragmentManager fragmentManager, DBBooking sourceBooking, RebookSettingsDialog.EventListener completion) {
        if (sourceBooking == null) {
            completion.onDone(null);
            return;
        }

        DBBooking.RebookSettings.Option option = DBBooking.RebookSettings.Option.getCurrentOption();

        if (option == DBBooking.RebookSettings.Option.Never) {
            completion.onDone(null);
        } else if (option == DBBooking.RebookSettings.Option.Always) {
            completion.onDone(new DBBooking.RebookSettings());
        } else {
            RebookSettingsDialog.show(fragmentManager, sourceBooking, completion);
        }
    }

    /**
     * Receiver that opens the deposit choice for the booking in BOOKING_EXTRA.
     */
    public static BroadcastReceiver createBookingConfirmDepositActionReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DBBooking booking = BookingInfoHelper.getBookingFromIntent(intent, "BOOKING_EXTRA");
                if (booking == null) return;

                BookingInfoHelper.confirmDepositAction(booking);
            }
        };
    }

    /**
     * Asks what to do with a booking's deposit. Keep appears only when house accounts are enabled
     * (otherwise its label is null), and its handler does nothing; refund and charge go to
     * processDeposit.
     */
    public static void confirmDepositAction(final DBBooking booking) {
        DBCompany company = DBCompany.currentCompany();
        if (company == null) return;

        int messageResId = company.houseAccountEnabled
                ? R.string.deposit_action_confirmation
                : R.string.deposit_action_confirmation_no_keep;
        Integer postiveResId = company.houseAccountEnabled
                ? R.string.app_general_keep
                : null;

        ICAlertDialog.confirm(
                LocalizationManager.getString(R.string.app_general_confirm),
                LocalizationManager.getString(messageResId),
                postiveResId,
                R.string.app_general_refund,
                R.string.app_general_charge,
                (dialog, which) -> {

                }, (dialog, which) -> {
                    processDeposit(booking, DBBooking.DepositAction.Refund);
                }, (dialog, which) -> {
                    processDeposit(booking, DBBooking.DepositAction.Charge);
                });
    }

    /**
     * Charging needs only the booking. Refunding needs the deposit order, which is used at once
     * when found locally by server or mobile id. An order known only by server id is downloaded,
     * with the loading dialog left up; processBookingWithDepositOrder(Intent, action) dismisses it
     * when it runs. A mobile id with no local order does nothing.
     */
    private static void processDeposit(DBBooking booking, DBBooking.DepositAction action) {
        if (action == DBBooking.DepositAction.Charge) {
            processBookingWithDepositOrder(booking, null, action);
        } else {
            if (SyncableEntity.isValidEntityId(booking.depositOrderId)) {
                DBOrder order = SyncableEntity.findById(DBOrder.class, booking.depositOrderId);
                if (order != null) {
                    processBookingWithDepositOrder(booking, order, action);
                } else {
                    ICProgressDialog.loading();
                    DBRegisterTask.createDownloadOrderTask(
                            booking.depositOrderId,
                            "booking deposit",
                            "DEPOSIT_ORDER_FOR_REFUND_DOWNLOADED"
                    );
                }
            } else if (SyncableEntity.isValidEntityId(booking.depositOrderMId)) {
                DBOrder order = SyncableEntity.findByMobileId(DBOrder.class, booking.depositOrderMId);
                if (order != null) {
                    processBookingWithDepositOrder(booking, order, action);
                }
            }
        }
    }

    /**
     * Continues a refund from a download result: the first id in ENTITIES_IDS is looked up, and a
     * missing order shows an error toast. The booking is passed as null, so no order item is
     * preselected.
     */
    public static void processBookingWithDepositOrder(Intent intent, DBBooking.DepositAction action) {
        ICProgressDialog.dismiss();

        ArrayList<Integer> entityIds = intent.getIntegerArrayListExtra("ENTITIES_IDS");
        if (entityIds == null || entityIds.isEmpty()) return;

        DBOrder order = SyncableEntity.findById(DBOrder.class, entityIds.get(0));
        if (order == null) {
            ICAlertDialog.toastError(LocalizationManager.getString(R.string.error_original_order_not_found));
            return;
        }

        processBookingWithDepositOrder(null, order, action);
    }

    /**
     * Dispatches on the action: Charge uses only the booking, and Refund uses the order and
     * tolerates a null booking.
     */
    private static void processBookingWithDepositOrder(DBBooking booking, DBOrder order, DBBooking.DepositAction action) {
        switch (action) {
            case Charge:
                onChargeDepositAction(booking);
                break;
            case Refund:
                onRefundDepositAction(order, booking);
                break;
        }
    }

    /**
     * The register receives the booking under bookingWithDeposit and performs the charge.
     */
    private static void onChargeDepositAction(DBBooking booking) {
        if (booking == null) return;

        IntentBuilder.activateModule(Module.getTypeForCompany(Module.Type.REGISTER))
                .putUserInfo("bookingWithDeposit", booking)
                .broadcast();
    }

    /**
     * Opens the register to refund the order. When the booking is known, the first order item
     * matching it by server or mobile id is preselected. Deposit orders are then fetched if
     * needed. Success adds them under depositOrders, and an error still opens the register without
     * them.
     */
    private static void onRefundDepositAction(DBOrder order, DBBooking booking) {
        if (order == null) return;

        ICProgressDialog.loading(R.string.checking_refunded_items);

        ActivateModuleIntentBuilder builder = IntentBuilder.activateModule(Module.getTypeForCompany(Module.Type.REGISTER))
                .putUserInfo("refundOrderMobileId", order.getId());

        if (booking != null) {
            for (DBOrderItem orderItem : order.getItems()) {
                if (Objects.equals(orderItem.serverId, booking.orderItemId)
                        || Objects.equals(orderItem.mobileId, booking.orderItemMId)) {
                    builder.putUserInfo("orderItemsForRefund", Collections.singletonList(orderItem));
                    break;
                }
            }
        }

        OrdersSyncManager.downloadDepositOrdersIfNeeded(order, new Callback<List<DBOrder>>() {
            @Override
            public void onSuccess(List<DBOrder> list) {
                ICProgressDialog.dismiss();
                builder.putUserInfo("depositOrders", list).broadcast();
            }

            @Override
            public void onError(Exception ex) {
                ICProgressDialog.dismiss();
                builder.broadcast();
            }
        });
    }

    public static void openRelatedAppointment(DBOrder order) {
        openRelatedAppointment(order, null);
    }

    /**
     * Opens the order's first booking in the boarding or booking module according to its type.
     * preAction runs only when such a booking exists, just before the module is activated.
     */
    public static void openRelatedAppointment(DBOrder order, Runnable preAction) {
        if (order == null) return;

        DBBooking appointmentToOpen = order.getFirstBooking();
        if (appointmentToOpen == null) return;

        if(preAction != null) {
            preAction.run();
        }

        Module.Type moduleType = appointmentToOpen.isBoardingType() ? Module.Type.BOARDING : Module.Type.BOOKING;
        IntentBuilder.activateModule(Module.getTypeForCompany(moduleType))
                .putUserInfo("bookingForInfoPopup", appointmentToOpen)
                .broadcast();
    }

    /**
     * Pairs a button title with the action it runs; a BookingOperation is passed to the customer
     * notes page to offer a booking's next step.
     */
    public static class BookingOperation {
        private final String mTitle;
        private final Runnable mRunnable;

        public BookingOperation(String title, Runnable runnable) {
            mTitle = title;
            mRunnable = runnable;
        }

        public String getTitle() {
            return mTitle;
        }

        public Runnable getRunnable() {
            return mRunnable;
        }

        /**
         * Gives complete service for an InService booking when the company uses a complete step,
         * and check out now in every other case. Null comes back when the booking has no status or
         * there is no current company.
         */
        public static BookingOperation createFromBooking(final DBBooking booking) {
            DBBooking.BookingStatus bookingStatus = booking.getStatus();
            DBCompany company = DBCompany.currentCompany();
            if (bookingStatus == null || company == null) return null;

            boolean isCompleteServiceEnabled = company.isCompleteStepForAppointmentEnabled;
            boolean canComplete = bookingStatus == DBBooking.BookingStatus.InService;

            if (isCompleteServiceEnabled && canComplete) {
                String title = LocalizationManager.getString(R.string.complete_service);
                Runnable runnable = () -> completeServiceWithPetHealthCheck(booking);
                return new BookingOperation(title, runnable);
            }

            String title = LocalizationManager.getString(R.string.check_out_now);
            Runnable runnable = booking::onCheckOutNow;
            return new BookingOperation(title, runnable);
        }
    }
}
