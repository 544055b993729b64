/*
 * Shows one booking in a popup: its time, service, add-ons, staff, notes, deposit, customer and
 * parent details, membership status, alerts, waiver warning, and the action buttons that fit the
 * booking's status. setBooking stores the booking and calls invalidateView, which first rebuilds
 * the attribute rows and then sets the buttons, quick actions, customer views and parent views.
 * invalidateView does nothing until the view exists, so onViewCreated calls it again. Clicks and
 * quick actions go either to the host through BookingEventListener or to BookingInfoHelper
 * dialogs. Broadcast receivers and the refresh button reload or redraw the same booking in place.
 */
package com.velmeren.UI.Modules.Booking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.velmeren.Configuration.Module;
import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingResources;
import com.velmeren.DB.Models.DBBookingRetentionType;
import com.velmeren.DB.Models.DBBookingStatusAttributes;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomIcon;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBCustomerCustomIcon;
import com.velmeren.DB.Models.DBCustomerNote;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBMembershipInfo;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Helpers.CustomIconHelper;
import com.velmeren.Helpers.Extensions.SpannableKt;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.OrderReloadingHelper;
import com.velmeren.Helpers.ProgressCallback;
import com.velmeren.R;
import com.velmeren.Syncronization.Managers.CustomerNotesSyncManager;
import com.velmeren.UI.Modules.Booking.Print.AppointmentDetailsPopup;
import com.velmeren.UI.Modules.Booking.Questionnaire.CustomerAnswersPopupFragment;
import com.velmeren.UI.Modules.Booking.Settings.BookingInfoHelper;
import com.velmeren.UI.Modules.Booking.Settings.BookingSettings;
import com.velmeren.UI.Modules.Customers.CustomerDetailPopup;
import com.velmeren.UI.Modules.Orders.Subpages.RefundDialogHelper;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.FA6GlyphView;
import com.velmeren.UI.Shared.Controls.FontAwesomeGlyphView;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.Image.ImageLoadingManager;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.ImageTextPlaceholderView;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

/**
 * Also acts as the more-options dialog's EventListener, so a status or action picked in that
 * dialog comes back through updateBookingStatus and onClickBookingAction.
 */
public class BookingInfoPopup extends PopupFragment implements View.OnClickListener, BookingMoreOptionsDialogFragment.EventListener {
    /**
     * Host callbacks for the actions this popup hands off. The popup does not perform these
     * actions itself. onClick ignores every click while no listener is set.
     */
    public interface BookingEventListener {
        void onAccept(DBBooking booking);
        void onCheckIn(DBBooking booking);
        void onEditAppointment(DBBooking booking);
        void onEditAppointmentAsFamily(DBBooking booking);
        void onRebook(DBBooking booking);
        void onCheckOutNow(DBBooking booking);
        void onCancelCheckout(DBBooking booking);
        void onAddToCart(DBBooking booking);
        void onStartService(DBBooking booking);
        /**
         * rebook is false when the Resume Checkout button is tapped. It is true when an edit or
         * add-on request hits a booking whose order is on hold (see handleEditAppointment).
         */
        void onResumeCheckout(DBBooking booking, boolean rebook);
        void onCompleteService(DBBooking booking);
        void requestSignWaiversNow(DBBooking booking);
    }

    /**
     * The booking on display. Every handler reads it through getBooking at call time. setBooking,
     * the broadcast receivers and the reload callbacks replace it, so listeners created earlier
     * act on the newest instance.
     */
    private DBBooking mBooking;
    private BookingEventListener mEventListener;
    /**
     * The last more-options dialog opened, either from the More button or from the
     * APPOINTMENT_STATUS quick action. The EventListener callbacks use it to dismiss that dialog.
     */
    private BookingMoreOptionsDialog mBookingMoreOptionsDialog;

    /**
     * Holds the rows built by addToBookingAttrsIfNotNull and invalidateAddonsDescription.
     * invalidateView empties it first so that a redraw does not append duplicate rows.
     */
    protected LinearLayout mBookingParametersLayout;
    protected TextView mBookingStartTextView;
    protected MaterialGlyphView mBookingStatusMaterialIcon;
    protected TextView mBookingStatusTextView;
    private TextView mBookingEmployeePreferenceTextView;
    private MaterialGlyphView mBookingEmployeePreferenceIcon;
    private LinearLayout mCustomerAnswersContainer;
    private LinearLayout mWaiverLayout;
    private LinearLayout mParentInfoLayout;
    private ViewGroup mCustomerInfoLayout;
    private LinearLayout mChildLayout;
    private LinearLayout mAlertsLayout;
    private Button mCancelReasonButton;
    private MaterialGlyphView mCustomerNotesButton;

    // Buttons
    private View mMoreOptionsButton;
    /**
     * A running rotation on this button marks a reload in progress. stopAnimation cancels it when
     * a reload finishes.
     */
    private Button mRefreshButton;
    private LinearLayout mButtonsContainer;
    protected View mAddToCartButton;
    private View mCheckOutNowButton;
    private View mAcceptButton;
    private View mCheckInButton;
    private View mStartServiceButton;
    private View mResumeCheckoutButton;
    private View mCompleteServiceButton;
    private AppCompatButton mCancelCheckoutButton;
    private TextView mDepositTextView;

    // Quick actions
    private HorizontalScrollView mQuickActionsScrollView;
    private LinearLayout mQuickActionsContainer;

    // Customer
    private LinearLayout mCustomIconsLayout;
    private ImageTextPlaceholderView mCustomerIcon;
    private Button mCustomerNameButton;
    private Button mParentCustomerNameButton;
    private Button mNotifyParentButton;
    private TextView mCustomerContactTextView;
    private TextView mChildTextView;
    private TextView mParentContactTextView;
    private TextView mParentDescriptionTextView;
    private ProgressBar mRefreshParentProgressBar;
    private LinearLayout mParentIconsLayout;
    private Button mAddNotesButton;

    // Product/Service 
    private TextView mTotalPriceTextView;
    private LinearLayout mTotalLayout;
    private RelativeLayout mFamilyAlertLayout;
    private TextView mFamilyAlertTextView;

    // Waiver
    private FontAwesomeGlyphView mWaiverIcon;
    private FontAwesomeGlyphView mSendMessageButton;
    private Button mWaiverButton;
    /**
     * The left and right containers and the divider are shown or hidden as groups by
     * invalidateButtonsView, based on which buttons it decides to show.
     */
    private ViewGroup mLeftButtonContainer;
    private ViewGroup mRightButtonContainer;
    private View mButtonsDivider;

    private FA6GlyphView mCustomerUnsubscribeIconView;
    private FA6GlyphView mParentUnsubscribeIconView;

    /**
     * Passed to ProgressCallback while customer alerts sync in requestAlertsUpdate.
     */
    private View mAlertsProgress;
    /**
     * Until a listener is set, onClick returns without acting or dismissing.
     */
    public void setEventListener(BookingEventListener eventListener) {
        mEventListener = eventListener;
    }

    public DBBooking getBooking() {
        return mBooking;
    }

    /**
     * If the view is not created yet, invalidateView returns early, and onViewCreated draws this
     * booking later.
     */
    public void setBooking(DBBooking booking) {
        mBooking = booking;
        invalidateView();
    }

    @Override
    protected void observeBroadcasts(boolean subscribe) {
        // The same receivers and event names are used to subscribe and unsubscribe, so the two
        // calls stay paired.
        super.observeBroadcasts(subscribe);
        BroadcastManager.observeBroadcasts(subscribe, mNotesChangesReceiver, SyncableEntity.getDataDidChangeEventName(DBCustomerNote.class));
        BroadcastManager.observeBroadcasts(subscribe, mBookingDataDidChangeReceiver, SyncableEntity.getDataDidChangeEventName(DBBooking.class));
        // Both sync events go to one receiver, which reads a BOOKING_IDS list from the intent and
        // reloads only when that list holds this booking's server id.
        BroadcastManager.observeBroadcasts(subscribe, mBookingSyncScenarioDidFinishReceiver, "BOOKING_DID_DOWNLOAD", "BOOKING_ADDONS_DID_DOWNLOAD");

        BroadcastManager.observeBroadcasts(subscribe,
                mCustomIconDataChangeReceiver,
                SyncableEntity.getDataDidChangeEventName(DBCustomIcon.class),
                SyncableEntity.getDataDidChangeEventName(DBCustomerCustomIcon.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds every view to a field and wires the click listeners. Content is filled later by
        // invalidateView from onViewCreated.
        View view = inflater.inflate(R.layout.fragment_booking_info, container, false);

        mBookingStartTextView = (TextView) view.findViewById(R.id.booking_start_text_view);
        mBookingStatusTextView = (TextView) view.findViewById(R.id.booking_status_text_view);
        mBookingStatusMaterialIcon = (MaterialGlyphView) view.findViewById(R.id.booking_status_material_icon);
        mBookingEmployeePreferenceTextView = (TextView) view.findViewById(R.id.employee_preference_text_view);
        mBookingEmployeePreferenceIcon = (MaterialGlyphView) view.findViewById(R.id.employee_preference_icon);
        mBookingParametersLayout = (LinearLayout) view.findViewById(R.id.booking_parameters_layout);
        mCustomerAnswersContainer = (LinearLayout) view.findViewById(R.id.customer_answers_container);
        mWaiverLayout = (LinearLayout) view.findViewById(R.id.waiver_layout);
        mParentInfoLayout = (LinearLayout) view.findViewById(R.id.parent_info_layout);
        mFamilyAlertLayout = (RelativeLayout) view.findViewById(R.id.family_alert_layout);
        mTotalLayout = (LinearLayout) view.findViewById(R.id.total_layout);
        mFamilyAlertTextView = (TextView) view.findViewById(R.id.family_alert_text_view);
        mChildLayout = (LinearLayout) view.findViewById(R.id.subcontact_layout);
        mAlertsLayout = (LinearLayout) view.findViewById(R.id.alerts_layout);
        mWaiverIcon = (FontAwesomeGlyphView) view.findViewById(R.id.waiver_icon);
        mSendMessageButton = (FontAwesomeGlyphView) view.findViewById(R.id.send_message_button);
        mWaiverButton = (Button) view.findViewById(R.id.waiver_button);
        mCustomerInfoLayout = (ViewGroup) view.findViewById(R.id.customer_info_layout);
        mCustomerIcon = (ImageTextPlaceholderView) view.findViewById(R.id.customer_icon);
        mChildTextView = (TextView) view.findViewById(R.id.subcontact_text_view);
        mParentContactTextView = view.findViewById(R.id.parent_contact_text_view);
        mCustomerUnsubscribeIconView = view.findViewById(R.id.customer_unsubscribe_icon_view);
        mParentUnsubscribeIconView = view.findViewById(R.id.parent_unsubscribe_icon_view);

        mCustomerContactTextView = (TextView) view.findViewById(R.id.customer_contact_text_view);
        mCustomerNameButton = (Button) view.findViewById(R.id.customer_name_button);
        mParentCustomerNameButton = view.findViewById(R.id.parent_customer_name_button);
        mNotifyParentButton = view.findViewById(R.id.notify_parent_button);
        mCancelReasonButton = view.findViewById(R.id.cancel_reason_button);
        mCustomerNotesButton = view.findViewById(R.id.customer_notes_button);
        mAddNotesButton = view.findViewById(R.id.add_note_button);
        mAlertsProgress = view.findViewById(R.id.alerts_progress);
        mRefreshButton = (Button) view.findViewById(R.id.refresh_button);

        mAcceptButton = view.findViewById(R.id.accept_button);
        mCheckInButton = view.findViewById(R.id.check_in_button);
        mStartServiceButton = view.findViewById(R.id.start_service_button);
        mResumeCheckoutButton = view.findViewById(R.id.resume_checkout_button);
        mCompleteServiceButton = view.findViewById(R.id.complete_service_button);
        mCheckOutNowButton = view.findViewById(R.id.check_out_now_button);
        mAddToCartButton = view.findViewById(R.id.add_to_cart_button);
        mTotalPriceTextView = (TextView) view.findViewById(R.id.total_price_text_view);
        mDepositTextView = view.findViewById(R.id.deposit_text_view);

        mButtonsContainer = view.findViewById(R.id.buttons_container_layout);
        mRefreshParentProgressBar = view.findViewById(R.id.refresh_parent_progressBar);
        mParentDescriptionTextView = view.findViewById(R.id.parent_description_text_view);
        mCustomIconsLayout = view.findViewById(R.id.custom_icons_layout);
        mParentIconsLayout = view.findViewById(R.id.parent_icons_layout);
        mLeftButtonContainer = view.findViewById(R.id.left_button_container);
        mRightButtonContainer = view.findViewById(R.id.right_button_container);
        mButtonsDivider = view.findViewById(R.id.buttons_divider);
        mQuickActionsScrollView = view.findViewById(R.id.quick_actions_scroll_view);
        mQuickActionsContainer = view.findViewById(R.id.quick_actions_container);
        mCancelCheckoutButton = view.findViewById(R.id.cancel_checkout_button);

        // The close button matches no branch in onClick, so shouldDismiss stays true and the tap
        // simply dismisses, provided a listener and a booking are present.
        View closeButton = view.findViewById(R.id.close_button);

        mMoreOptionsButton = view.findViewById(R.id.more_button);

        closeButton.setOnClickListener(this);
        mMoreOptionsButton.setOnClickListener(this);

        mAcceptButton.setOnClickListener(this);
        mCheckInButton.setOnClickListener(this);
        mStartServiceButton.setOnClickListener(this);
        mResumeCheckoutButton.setOnClickListener(this);
        mCompleteServiceButton.setOnClickListener(this);
        mCheckOutNowButton.setOnClickListener(this);
        mAddToCartButton.setOnClickListener(this);
        mCustomerAnswersContainer.setOnClickListener(this);
        mWaiverButton.setOnClickListener(this);
        mSendMessageButton.setOnClickListener(this);
        mRefreshButton.setOnClickListener(this);
        mAddNotesButton.setOnClickListener(this);
        mCancelCheckoutButton.setOnClickListener(this);

        // Lets a long family alert scroll inside its own text view instead of stretching the
        // popup.
        mFamilyAlertTextView.setMovementMethod(new ScrollingMovementMethod());

        // These three listeners read getBooking when tapped, not when created, so they follow
        // later setBooking calls.
        if (mNotifyParentButton != null) {
            mNotifyParentButton.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookingInfoHelper.showPromptToNotifyMainCustomer(getChildFragmentManager(), getBooking(), null);
                }
            });
        }

        if (mCancelReasonButton != null) {
            mCancelReasonButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookingInfoHelper.showCancelReason(getBooking());
                }
            });
        }

        if(mCustomerNotesButton != null) {
            mCustomerNotesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookingInfoHelper.showCustomerNotes(getChildFragmentManager(), getBooking());
                }
            });
        }

        // Runs once per view creation, whichever booking is shown.
        BookingInfoHelper.refreshPetHealthReportCardData();

        return view;
    }

    /**
     * No action runs, and the popup is not dismissed, while either the listener or the booking is
     * null. Every other click dismisses the popup afterwards, except More, Refresh, Add Notes and
     * the customer answers (shown in this popup's own fragment manager), which clear shouldDismiss.
     */
    @Override
    public void onClick(View v) {
        DBBooking booking = getBooking();

        if (mEventListener == null || booking == null) {
            return;
        }

        boolean shouldDismiss = true;

        // The branches are independent ifs, each comparing v with a single view, so at most one
        // matches a given click.
        if (v == mMoreOptionsButton) {
            onMoreOptionsShow(booking);
            shouldDismiss = false;
        }

        if (v == mAcceptButton) {
            mEventListener.onAccept(booking);
        }

        if (v == mCheckInButton) {
            mEventListener.onCheckIn(booking);
        }

        if (v == mStartServiceButton) {
            mEventListener.onStartService(booking);
        }

        if (v == mResumeCheckoutButton) {
            mEventListener.onResumeCheckout(booking, false);
        }

        if (v == mCompleteServiceButton) {
            mEventListener.onCompleteService(booking);
        }

        if (v == mCheckOutNowButton) {
            mEventListener.onCheckOutNow(booking);
        }

        if (v == mCancelCheckoutButton) {
            mEventListener.onCancelCheckout(booking);
        }

        if (v == mAddToCartButton) {
            mEventListener.onAddToCart(booking);
        }

        // Opened in this popup's child fragment manager, so the popup must stay open for the
        // answers popup to remain.
        if (v == mCustomerAnswersContainer) {
            CustomerAnswersPopupFragment fragmentPopup = new CustomerAnswersPopupFragment();
            fragmentPopup.setBooking(getBooking());
            PopupFragment.show(getChildFragmentManager(), fragmentPopup);
            shouldDismiss = false;
        }

        // The popup is dismissed right after onResendWaiver is called. The lambda that asks the
        // host to sign waivers now runs only if the helper invokes it later.
        if (v == mWaiverButton) {
            BookingInfoHelper.onResendWaiver(getBooking(), (dialog, data) ->
                    mEventListener.requestSignWaiversNow(booking));
        }

        if (v == mSendMessageButton) {
            BookingInfoHelper.onSendMessage(getBooking());
        }

        // Both reloads run at once. The first callback to finish cancels the rotation that both of
        // them started on the refresh button.
        if (v == mRefreshButton && getBooking() != null) {
            mRefreshButton.startAnimation(OrderReloadingHelper.getRotateAnimation());
            shouldDismiss = false;
            reloadParent();
            reloadBooking();
        }

        if (v == mAddNotesButton) {
            BookingInfoHelper.addNewNotes(getChildFragmentManager(), getBooking());
            shouldDismiss = false;
        }

        if (shouldDismiss) {
            dismiss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        invalidateView();
    }

    /**
     * Needs an attached view, a booking and a current company; otherwise it changes nothing. Rows
     * are added in order: service, add-ons, original and current time, provider, retention type,
     * notes, resource, then booked-by. After that come the buttons, quick actions, employee
     * preference, waiver, and finally the customer and parent sections.
     */
    public void invalidateView() {
        DBBooking booking = getBooking();
        DBCompany company = DBCompany.currentCompany();
        if (getView() == null || booking == null || company == null) {
            return;
        }

        DBProductService mainProductService = booking.getProductService();
        DBBooking.BookingStatus bookingStatus = booking.getStatus();

        // Blocked bookings hide the service row, the add-ons row, the retention type row and the
        // family alert.
        boolean isLockedBooking = booking.statusId == DBBooking.BookingStatus.Blocked.getId();

        // A null price is formatted as zero, so the service row still reads "<service name> -
        // <formatted zero>".
        String price = Money.formatCurrency(booking.price == null ? 0 : booking.price);
        String totalPrice = Money.formatCurrency(booking.getTotalPrice());
        String mainProductServiceName = null;

        if (mainProductService != null) {
            mainProductServiceName = mainProductService.name + " - " + price;
        }

        mBookingParametersLayout.removeAllViews();

        addToBookingAttrsIfNotNull(R.string.service, mainProductServiceName, !isLockedBooking);

        if (!isLockedBooking) {
            //service addons
            invalidateAddonsDescription(booking);
        }

        mTotalPriceTextView.setText(totalPrice);

        // The deposit text is cleared when there is no deposit, so text from an earlier booking
        // does not linger after setBooking.
        if (booking.hasDeposit()) {
            String depositPrice = Money.formatCurrency(booking.depositAmount);
            String formattedString = LocalizationManager.getString(R.string.deposit_amount_info, depositPrice);
            mDepositTextView.setText(formattedString);
        } else {
            mDepositTextView.setText(null);
        }

        invalidateBookingAttrsViews(booking);

        DBEmployee salesPerson = booking.getSalesPerson();
        // The booked-by row appears only when a sales person with a full name exists. It joins
        // that name and the formatted creation date with a space.
        if (salesPerson != null && salesPerson.fullName != null) {
            String bookedDate = LocalizationManager.formatDate(booking.creationDate, 131092);
            addToBookingAttrsIfNotNull(R.string.booked_by, String.format("%s %s", salesPerson.fullName, bookedDate));
        }

        invalidateButtonsView(booking);

        setupQuickActions(booking);

        // employeePreference is a nullable Boolean. Null hides both views. True shows the filled
        // favorite icon with the preference text. False shows the outlined icon with the
        // no-preference text.
        boolean hasEmployeePreference = booking.employeePreference != null;
        if (hasEmployeePreference) {
            int employeeIconId = booking.employeePreference ? com.velmeren.isskit.R.string.ic_favorite : com.velmeren.isskit.R.string.ic_favorite_border;
            int idStringEmployee = booking.employeePreference ? R.string.booking_info_employee_preference : R.string.booking_info_employee_no_preference;
            mBookingEmployeePreferenceIcon.setIcon(employeeIconId);
            mBookingEmployeePreferenceTextView.setText(idStringEmployee);
        }
        mBookingEmployeePreferenceIcon.setVisibility(hasEmployeePreference ? View.VISIBLE : View.GONE);
        mBookingEmployeePreferenceTextView.setVisibility(hasEmployeePreference ? View.VISIBLE : View.GONE);

        mCustomerAnswersContainer.setVisibility(booking.hasCustomerAnswers() ? View.VISIBLE : View.GONE);

        mWaiverIcon.setIcon(com.velmeren.isskit.R.string.icon_exclamation_triangle);
        // The waiver warning shows only when isInfoCompleted is Boolean.FALSE. Both TRUE and null
        // hide it.
        mWaiverLayout.setVisibility(booking.isInfoCompleted == Boolean.FALSE ? View.VISIBLE : View.GONE);

        // With no customer, the customer and alert sections are hidden and the method stops.
        // Parent and family views keep whatever an earlier redraw gave them.
        final DBCustomer customer = booking.getCustomer();
        if (customer == null) {
            mCustomerInfoLayout.setVisibility(View.GONE);
            mAlertsLayout.setVisibility(View.GONE);

            return;
        }
        mCustomerInfoLayout.setVisibility(View.VISIBLE);
        mCustomerIcon.setPlaceholderText(customer.getInitials());
        if (customer.imageUrl != null) {
            mCustomerIcon.getImageView().setImageUrl(customer.imageUrl, ImageLoadingManager.getImageLoader());
        }

        // When the current user lacks VIEW_CUSTOMER permission, names and contact lines are built
        // with private data hidden.
        boolean shouldHidePrivateData = !DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.VIEW_CUSTOMER);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerDetailPopup.show(getChildFragmentManager(), customer);
            }
        };
        mCustomerIcon.setOnClickListener(listener);
        mCustomerNameButton.setOnClickListener(listener);

        // Alerts are drawn at once from local data, then drawn again when the alert sync succeeds.
        invalidateAlerts(customer);
        requestAlertsUpdate(customer);

        final DBCustomer parent = customer.getParentCustomer();
        final boolean hasParent = parent != null;
        String customerFullName = customer.getFullName(shouldHidePrivateData, false);

        // When the customer has a membership status, its colored label follows the name after a
        // space on the same button. Otherwise the button shows the plain name.
        CharSequence membershipStatus = buildMembershipStatusSpan(customer);

        if (membershipStatus != null) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(customerFullName);
            spannableStringBuilder.append(" ").append(membershipStatus);
            mCustomerNameButton.setText(spannableStringBuilder);
        } else {
            mCustomerNameButton.setText(customerFullName);
        }

        boolean isInService = bookingStatus == DBBooking.BookingStatus.InService;
        boolean isComplete = bookingStatus == DBBooking.BookingStatus.ServiceComplete;
        DBBookingStatusAttributes bookingStatusAttributes = DBBookingStatusAttributes.getStatusAttributes(booking.getStatus());
        boolean hasNotificationTemplate = bookingStatusAttributes != null && bookingStatusAttributes.hasNotificationTemplate();
        // Notify Parent needs a parent and one of three conditions: the booking is in service, the
        // service is complete, or the status attributes have a notification template. For example,
        // a child's checked-in booking whose status has no template hides the button.
        boolean isShowNotifyParent = hasParent && (isInService || isComplete || hasNotificationTemplate);
        boolean hasFamilyBooking = booking.isFamilyBooking();

        mCustomerContactTextView.setText(customer.getContactInfo(shouldHidePrivateData));
        // A child customer's own contact line is hidden, and the parent's contact line is shown in
        // the parent section instead.
        mCustomerContactTextView.setVisibility(hasParent ? View.GONE : View.VISIBLE);

        mParentInfoLayout.setVisibility(hasParent ? View.VISIBLE : View.GONE);
        mChildLayout.setVisibility(hasParent ? View.VISIBLE : View.GONE);

        mNotifyParentButton.setVisibility(isShowNotifyParent ? View.VISIBLE : View.GONE);
        mCustomerUnsubscribeIconView.setVisibility(customer.automatedMarketingSmsUnsubscribed ? View.VISIBLE : View.GONE);

        setupContactTextView(mCustomerContactTextView, customer, shouldHidePrivateData);

        CustomIconHelper.setupIconsLayout(mCustomIconsLayout, customer);

        // Alert text is set only for family bookings. The layout is also hidden for blocked
        // bookings even when they are family bookings.
        if (hasFamilyBooking) {
            mFamilyAlertTextView.setText(BookingInfoHelper.getFamilyAlert(booking));
        }
        mFamilyAlertLayout.setVisibility(!isLockedBooking && hasFamilyBooking ? View.VISIBLE : View.GONE);

        // mChildLayout was made visible above for any child. It is shown only if the child
        // description below is not empty.
        if (hasParent) {
            CustomIconHelper.setupIconsLayout(mParentIconsLayout, parent);
            mParentCustomerNameButton.setText(parent.getFullName(shouldHidePrivateData));
            mParentCustomerNameButton.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomerDetailPopup.show(getChildFragmentManager(), parent);
                }
            });

            setupContactTextView(mParentContactTextView, parent, shouldHidePrivateData);

            CharSequence parentDescription = buildMembershipStatusSpan(parent);
            mParentDescriptionTextView.setText(parentDescription);
            mParentDescriptionTextView.setVisibility(parentDescription != null ? View.VISIBLE : View.GONE);

            mParentUnsubscribeIconView.setVisibility(parent.automatedMarketingSmsUnsubscribed ? View.VISIBLE : View.GONE);
            // This runs after invalidateButtonsView, so for a child customer it replaces the
            // permission-based visibility set there. The button then depends on the send-messages
            // permission, the messaging module and whether the parent has unsubscribed from automated SMS.
            mSendMessageButton.setVisibility(DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ACCESS_COMMUNICATION_PAGE) && Module.isMessageModuleAvailable() && !parent.automatedMarketingSmsUnsubscribed ? View.VISIBLE : View.GONE);

            final String childInfo = customer.getChildCustomerDescription();
            mChildTextView.setText(childInfo);
            mChildLayout.setVisibility(TextUtils.isEmpty(childInfo) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Returns null when the customer has no membership status, which tells callers to show no
     * label. Otherwise returns the localized status description in the status color.
     */
    private CharSequence buildMembershipStatusSpan(DBCustomer customer) {
        DBMembershipInfo.Status status = DBMembershipInfo.getStatus(customer);
        if (status == null) {
            return null;
        }

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        SpannableKt.appendColoredText(
                spannableStringBuilder,
                LocalizationManager.getString(status.getDescriptionId()),
                status.getColor(getContext()),
                true,
                "",
                16);

        return spannableStringBuilder;
    }

    /**
     * For an SMS-unsubscribed customer, the localized "unsubscribed" word is appended and the
     * whole text turns red. If that customer has no parent, tapping the text runs reloadParent for
     * them. In any other case the click listener is cleared, so a listener from an earlier redraw
     * cannot linger.
     */
    private void setupContactTextView(TextView textView, DBCustomer customer, boolean shouldHidePrivateData) {
        String customerContacts = customer.getContactInfo(shouldHidePrivateData);

        if (customer.automatedMarketingSmsUnsubscribed) {
            SpannableString spannableString = new SpannableString(
                    String.format("%s %s", customerContacts, LocalizationManager.getString(R.string.unsubscribed)));
            spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);

            if (!customer.hasParent()) {
                textView.setOnClickListener(v -> reloadParent(customer));
            }
        } else {
            textView.setText(customerContacts);
            textView.setOnClickListener(null);
        }
    }

    /**
     * The time row is titled "service time" when an original time row was added above it, and
     * plain "time" otherwise. Example: a moved booking gets "Original time: 9:00 - 10:00", then
     * "Service time: 10:00 - 11:00 (duration)". The provider, notes and resource rows are skipped
     * when their values are empty.
     */
    protected void invalidateBookingAttrsViews(DBBooking booking) {
        if (booking == null) {
            return;
        }

        Date originalStartDate = booking.originalStartDate;
        Date originalEndDate = booking.originalEndDate;

        String timeLabel = null;
        if (originalStartDate != null && originalEndDate != null) {
            timeLabel = String.format("%s - %s", LocalizationManager.formatDate(booking.originalStartDate, DateUtils.FORMAT_SHOW_TIME),
                    LocalizationManager.formatDate(booking.originalEndDate, DateUtils.FORMAT_SHOW_TIME));
        }

        DBEmployee mainEmployee = booking.getEmployee();
        DBBookingRetentionType retentionType = booking.getRetentionType();
        DBBookingResources resource = booking.getResource();
        DBCustomerNote customerNote = booking.getCustomerNote();

        String employeeFullName = mainEmployee != null ? mainEmployee.fullName : null;
        String retentionTypeName = retentionType != null ? retentionType.bookingTypeName : null;
        String resourceName = resource != null ? resource.name : null;
        String customerNoteValue = customerNote != null ? customerNote.note : null;
        // Unlike invalidateView, this check tolerates a null statusId.
        boolean isLockedBooking = booking.statusId != null && booking.statusId == DBBooking.BookingStatus.Blocked.getId();

        if (timeLabel != null) {
            addToBookingAttrsIfNotNull(R.string.booking_info_original_time, timeLabel);
        }

        int bookingStartEndTimeTitle = timeLabel != null ? R.string.booking_info_service_time : R.string.booking_info_time;
        String bookingStartEndDate = String.format("%s - %s (%s)", LocalizationManager.formatDate(booking.startDate, DateUtils.FORMAT_SHOW_TIME),
                LocalizationManager.formatDate(booking.endDate, DateUtils.FORMAT_SHOW_TIME), booking.getFormattingDuration());
        addToBookingAttrsIfNotNull(bookingStartEndTimeTitle, bookingStartEndDate);

        addToBookingAttrsIfNotNull(R.string.booking_info_service_provider, employeeFullName);

        // Retention type is hidden for blocked bookings, like the service row.
        addToBookingAttrsIfNotNull(R.string.booking_info_retention_type, retentionTypeName, !isLockedBooking);

        addToBookingAttrsIfNotNull(R.string.notes, customerNoteValue);

        addToBookingAttrsIfNotNull(R.string.booking_resource, resourceName);

        String startTime = LocalizationManager.formatDate(booking.startDate, 23);
        mBookingStartTextView.setText(startTime);
    }

    /**
     * Returns early, leaving earlier visibility in place, when the booking, the company or the
     * status is null. Each button gets a flag built from the status, whether the order is on hold,
     * and permissions. The visibility of each container follows from those flags.
     */
    protected void invalidateButtonsView(DBBooking booking) {
        DBCompany company = DBCompany.currentCompany();
        if (booking == null || company == null) {
            return;
        }

        DBBooking.BookingStatus status = booking.getStatus();
        if (status == null) {
            return;
        }

        // An order on hold hides Accept, Check In, Start Service, Complete Service, Add to Cart
        // and Check Out Now. It shows Resume Checkout instead when the booking is eligible for
        // checkout.
        DBOrder order = booking.getOrRestoreOrder();
        boolean isOrderOnHold = order != null && order.isOnHold();
        boolean isInService = status == DBBooking.BookingStatus.InService;
        boolean isLockedBooking = status == DBBooking.BookingStatus.Blocked;
        boolean isComplete = status == DBBooking.BookingStatus.ServiceComplete;
        boolean isEligibleForCheckout = booking.isEligibleForCheckOut();
        boolean hasCancelReason = booking.cancelDates != null;
        boolean isNoShow = status == DBBooking.BookingStatus.NoShow;
        boolean isCheckingOut = status == DBBooking.BookingStatus.CheckingOut;
        boolean isShowAcceptButton = status == DBBooking.BookingStatus.RequiresApproval && !isOrderOnHold;

        mBookingStatusMaterialIcon.setIcon(status.getIconId());
        mBookingStatusTextView.setText(status.toString());

        // Check In shows for any status not listed here. For example, a plain booked status with
        // no order on hold shows it.
        boolean isShowCheckInButton = status != DBBooking.BookingStatus.CheckedIn &&
                                      status != DBBooking.BookingStatus.CheckedOut &&
                                      status != DBBooking.BookingStatus.RequiresApproval &&
                                      !isNoShow &&
                                      !isCheckingOut &&
                                      !isInService &&
                                      !isComplete &&
                                      !isLockedBooking &&
                                      !isOrderOnHold;

        boolean isEditAppointmentsAllowed = DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ACCESS_REGISTER_PAGE);
        boolean isSendMessagesAllowed = DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ACCESS_COMMUNICATION_PAGE);
        boolean isShowStartServiceButton = status == DBBooking.BookingStatus.CheckedIn && !isOrderOnHold;
        boolean isCompleteStepForAppointmentEnabled = company.isCompleteStepForAppointmentEnabled;
        // Add to Cart also needs the register-page permission. Without the complete step it shows
        // for both InService and ServiceComplete.
        boolean isAddToCartAvailable = (isInService || isComplete) && !isOrderOnHold && isEditAppointmentsAllowed;
        boolean isCheckoutNowAvailable = BookingSettings.isAlwaysShowCheckoutNow() &&
                                         status != DBBooking.BookingStatus.CheckedOut &&
                                         status != DBBooking.BookingStatus.Canceled &&
                                         !isNoShow &&
                                         !isLockedBooking &&
                                         !isCheckingOut &&
                                         !isOrderOnHold;

        // With the company's complete step on, an InService booking gets Complete Service instead
        // of Add to Cart. Add to Cart then waits for ServiceComplete. Example: InService, not on
        // hold, permitted: step off shows Add to Cart; step on shows Complete Service.
        boolean isCompleteServiceAvailable = false;
        if (isCompleteStepForAppointmentEnabled) {
            isAddToCartAvailable = isComplete && !isOrderOnHold && isEditAppointmentsAllowed;
            isCompleteServiceAvailable = isInService && !isOrderOnHold;
        }

        // isShowBottomBody covers Check Out Now, Add to Cart and Cancel Checkout.
        // isShowBottomButtons covers the status-step buttons. The divider shows if either group
        // shows.
        boolean isShowBottomBody = isCheckoutNowAvailable || isAddToCartAvailable || isCheckingOut;
        boolean isShowBottomButtons = isCompleteServiceAvailable || isAddToCartAvailable ||
                                      isShowAcceptButton || isShowCheckInButton ||
                                      isShowStartServiceButton || (isOrderOnHold && isEligibleForCheckout);

        // With no order, the button offers to remove the booking from checkout; with an order, it
        // offers to cancel the checkout.
        if (isCheckingOut) {
            String buttonText = LocalizationManager.getString(order == null ?
                    R.string.booking_remove_from_checkout :
                    R.string.cancel_checkout);

            mCancelCheckoutButton.setText(buttonText);
        }

        mLeftButtonContainer.setVisibility(isShowBottomBody ? View.VISIBLE : View.GONE);
        mRightButtonContainer.setVisibility(isShowBottomButtons ? View.VISIBLE : View.GONE);
        mButtonsDivider.setVisibility(isShowBottomBody || isShowBottomButtons ? View.VISIBLE : View.GONE);

        // Check Out Now also appears whenever Add to Cart does, even when the always-show setting
        // is off.
        mCheckOutNowButton.setVisibility(isCheckoutNowAvailable || isAddToCartAvailable ? View.VISIBLE : View.GONE);
        mCancelCheckoutButton.setVisibility(isCheckingOut ? View.VISIBLE : View.GONE);
        mCompleteServiceButton.setVisibility(isCompleteServiceAvailable ? View.VISIBLE : View.GONE);
        mAddToCartButton.setVisibility(isAddToCartAvailable ? View.VISIBLE : View.GONE);
        mAcceptButton.setVisibility(isShowAcceptButton ? View.VISIBLE : View.GONE);
        mCheckInButton.setVisibility(isShowCheckInButton ? View.VISIBLE : View.GONE);
        mStartServiceButton.setVisibility(isShowStartServiceButton ? View.VISIBLE : View.GONE);
        mResumeCheckoutButton.setVisibility(isOrderOnHold && isEligibleForCheckout ? View.VISIBLE : View.GONE);

        mTotalLayout.setVisibility(isLockedBooking ? View.GONE : View.VISIBLE);
        mSendMessageButton.setVisibility(isSendMessagesAllowed ? View.VISIBLE : View.GONE);

        // A booking with cancel dates shows the cancel-reason button and hides the whole buttons
        // container, whatever the flags above say.
        mCancelReasonButton.setVisibility(hasCancelReason ? View.VISIBLE : View.GONE);
        mButtonsContainer.setVisibility(hasCancelReason ? View.GONE : View.VISIBLE);
    }

    /**
     * Quick actions need a tablet, the quick-action setting, a booking without cancel dates, and
     * at least one action; otherwise the row is hidden. When shown, the container is emptied and
     * one button per action is inflated with the action's short name.
     */
    void setupQuickActions(DBBooking booking) {
        if (mQuickActionsScrollView == null) {
            return;
        }

        boolean canShowQuickActions = booking != null
                && booking.cancelDates == null
                && ICDevice.isTablet()
                && BookingSettings.isQuickActionEnabled();

        if (!canShowQuickActions) {
            mQuickActionsScrollView.setVisibility(View.GONE);
            return;
        }

        List<BaseBookingFragment.BookingAction> actions = BookingInfoHelper.getBookingActions(
                booking,
                DBBooking.getCheckOutBookings(),
                true);

        if (actions.isEmpty()) {
            mQuickActionsScrollView.setVisibility(View.GONE);
            return;
        }

        mQuickActionsContainer.removeAllViews();
        mQuickActionsScrollView.setVisibility(View.VISIBLE);

        LayoutInflater inflater = LayoutInflater.from(getContext());

        for (BaseBookingFragment.BookingAction action: actions) {
            AppCompatButton actionButton = (AppCompatButton) inflater.inflate(R.layout.item_quick_action_button, mQuickActionsContainer, false);
            actionButton.setText(action.getShortName());
            // Each button keeps its own action. The booking is read again by performAction when
            // tapped.
            actionButton.setOnClickListener(view -> performAction(action));

            mQuickActionsContainer.addView(actionButton);
        }
    }

    /**
     * Edit, rebook, cancel, refund and charge deposit dismiss the popup after starting. Add Note
     * and Appointment Status keep it open, because they show dialogs in this popup's child
     * fragment manager. Actions with no case do nothing.
     */
    private void performAction(BaseBookingFragment.BookingAction action) {
        final DBBooking booking = getBooking();
        if (booking == null) {
            return;
        }

        boolean shouldDismissDialog = false;

        switch (action) {
            case EDIT:
                shouldDismissDialog = true;
                handleEditAppointment(booking, () -> mEventListener.onEditAppointment(booking));
                break;
            case REBOOK:
                shouldDismissDialog = true;
                mEventListener.onRebook(booking);
                break;
            case CANCEL:
            case CANCEL_AND_REFUND:
                shouldDismissDialog = true;
                onCancelAppointment(booking);
                break;
            case ADD_NOTE:
                BookingInfoHelper.addNewNotes(getChildFragmentManager(), booking);
                break;
            case REFUND:
                shouldDismissDialog = true;
                showRefundDialogForOrder(booking);
                break;
            case CHARGE_DEPOSIT:
                shouldDismissDialog = true;
                booking.chargeDeposit();
                break;
            case APPOINTMENT_STATUS:
                // Reuses the more-options dialog, so a status chosen there comes back through
                // updateBookingStatus.
                List<BaseBookingFragment.BookingAction> bookingActions = BookingInfoHelper.getBookingActions(booking, DBBooking.getCheckOutBookings());
                mBookingMoreOptionsDialog = new BookingMoreOptionsDialog();
                mBookingMoreOptionsDialog.show(getChildFragmentManager(), booking, bookingActions, this, true);
                break;
        }

        if (shouldDismissDialog) {
            dismiss();
        }
    }

    /**
     * When the booking's order is on hold, the host is asked to resume checkout with rebook set to
     * true, and the runnable is skipped. Otherwise the runnable runs. Both the edit action and the
     * add-on button go through here.
     */
    private void handleEditAppointment(DBBooking booking, Runnable runnable) {
        DBOrder order = booking.getOrRestoreOrder();
        boolean onHold = order != null && order.isOnHold();

        if (onHold) {
            mEventListener.onResumeCheckout(booking, true);
        } else {
            if (runnable != null)
                runnable.run();
        }
    }

    /**
     * Adds one add-ons row each time the view is redrawn. The add-on button is hidden for
     * checked-out, checking-out and cancelled bookings. The label is hidden when the description
     * is empty, but the row itself is still added.
     */
    private void invalidateAddonsDescription(DBBooking booking) {
        String addonsDescription = booking.getAddonsDescription(false);
        View addonsLayout = LayoutInflater.from(getActivity()).inflate(R.layout.item_booking_addons, null);
        TextView addonsTextView = addonsLayout.findViewById(R.id.addons_label);
        Button addonsButton = addonsLayout.findViewById(R.id.add_addon_button);

        if (addonsButton != null) {
            addonsButton.setOnClickListener(view ->
                    handleEditAppointment(booking, () -> BookingInfoHelper.onShowAddons(getChildFragmentManager(), booking)));

            DBBooking.BookingStatus status = booking.getStatus();

            boolean shouldShow = status != DBBooking.BookingStatus.CheckedOut &&
                                 status != DBBooking.BookingStatus.CheckingOut &&
                                 booking.cancelDates == null;

            addonsButton.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        }

        addonsTextView.setVisibility(TextUtils.isEmpty(addonsDescription) ? View.GONE : View.VISIBLE);
        addonsTextView.setText(addonsDescription);

        mBookingParametersLayout.addView(addonsLayout);
    }

    /**
     * ProgressCallback is given mAlertsProgress for the duration of the sync. On success only the
     * alerts are redrawn for this customer. On failure the exception is reported and the existing
     * alerts stay.
     */
    private void requestAlertsUpdate(DBCustomer customer) {
        Callback<Unit> callback = new Callback<Unit>() {
            @Override
            public void onSuccess(Unit data) {
                invalidateAlerts(customer);
            }

            @Override
            public void onError(Exception ex) {
                ICAlertDialog.reportException(ex);
            }
        };

        ProgressCallback<Unit> progressCallback = new ProgressCallback<>(callback, mAlertsProgress);
        CustomerNotesSyncManager.Companion.syncCustomerAlerts(customer, progressCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the customer notes sync manager, which requestAlertsUpdate may have left running.
        CustomerNotesSyncManager.Companion.getCustomerNotesSyncManager().stop();
    }

    /**
     * Builds the alerts into mAlertsLayout for the current booking and the given customer.
     */
    private void invalidateAlerts(DBCustomer customer) {
        BookingInfoHelper.buildAlertsView(getBooking(), customer, getChildFragmentManager(), getActivity(), mAlertsLayout);
    }

    /**
     * Row is always visible and skipped when the value is empty.
     */
    protected void addToBookingAttrsIfNotNull(int titleId, String value) {
        addToBookingAttrsIfNotNull(LocalizationManager.getString(titleId), value, false, true, null, null, null);
    }

    /**
     * Like the two-argument form, but isVisible false drops the row even when it has a value.
     */
    private void addToBookingAttrsIfNotNull(int titleId, String value, boolean isVisible) {
        addToBookingAttrsIfNotNull(LocalizationManager.getString(titleId), value, false, isVisible, null, null, null);
    }

    /**
     * Both overloads pass showAttributeAlways as false, so empty values add no row. When a value
     * exists, the title gets a trailing colon. For example, ("Notes", "Call first") shows "Notes:"
     * over "Call first". Null colors and style keep the layout's defaults.
     */
    private void addToBookingAttrsIfNotNull(String title,
                                            String value,
                                            boolean showAttributeAlways,
                                            boolean isVisible,
                                            Integer titleColor,
                                            Integer attributeColor,
                                            Integer titleStyle) {

        if (!showAttributeAlways && TextUtils.isEmpty(value)) {
            return;
        }

        if (!isVisible) {
            return;
        }

        View itemLayout = LayoutInflater.from(getActivity()).inflate(R.layout.item_booking_attirute, null);
        TextView titleTv = (TextView) itemLayout.findViewById(R.id.title_text_view);
        TextView attrTv = (TextView) itemLayout.findViewById(R.id.attribute_text_view);

        titleTv.setText(title + (!TextUtils.isEmpty(value) ? ":" : ""));

        if (titleColor != null) {
            titleTv.setTextColor(titleColor);
        }

        if (titleStyle != null) {
            titleTv.setTypeface(null, titleStyle);
        }

        attrTv.setVisibility(!TextUtils.isEmpty(value) ? View.VISIBLE : View.GONE);
        attrTv.setText(value);

        if (attributeColor != null) {
            attrTv.setTextColor(attributeColor);
        }

        mBookingParametersLayout.addView(itemLayout);
    }

    /**
     * After a successful reload, the booking is loaded again from the database by its local id and
     * passed to setBooking, which redraws. Both callbacks return if the view is gone, so views are
     * never touched after destruction.
     */
    private void reloadBooking() {
        final DBBooking booking = getBooking();
        if (booking == null) {
            stopAnimation(mRefreshButton);
            return;
        }

        BookingInfoHelper.onReloadBooking(getBooking(), new Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
                if (getView() == null) {
                    return;
                }

                setBooking(SyncableEntity.load(DBBooking.class, booking.getId()));

                stopAnimation(mRefreshButton);
            }

            @Override
            public void onError(Exception ex) {
                if (getView() == null) {
                    return;
                }

                ICAlertDialog.reportException(ex);

                stopAnimation(mRefreshButton);
            }
        });
    }

    private void reloadParent() {
        reloadParent(null);
    }

    /**
     * Starts the refresh rotation itself, so tapping an unsubscribed contact line also spins the
     * refresh button. On success, a customer data-change broadcast is sent before the view check,
     * so other screens hear of the change even after this popup closes.
     */
    private void reloadParent(DBCustomer customer) {
        Callback<Void> callback = new Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
                IntentBuilder.dataDidChange(DBCustomer.class)
                        .broadcast();

                if (getView() == null) {
                    return;
                }

                stopAnimation(mRefreshButton);
                invalidateView();
            }

            @Override
            public void onError(Exception ex) {
                if (getView() == null) {
                    return;
                }

                stopAnimation(mRefreshButton);
                ICAlertDialog.reportException(ex);
            }
        };

        mRefreshButton.startAnimation(OrderReloadingHelper.getRotateAnimation());
        BookingInfoHelper.onReloadParent(getBooking(), customer, callback);
    }

    /**
     * Null-safe; has no effect when the button has no running animation.
     */
    private void stopAnimation(Button button) {
        if (button != null && button.getAnimation() != null) {
            button.getAnimation().cancel();
        }
    }

    /**
     * Actions are computed from the booking and the bookings being checked out. Results come back
     * through this class's EventListener methods.
     */
    private void onMoreOptionsShow(DBBooking booking) {
        List<BaseBookingFragment.BookingAction> actions = BookingInfoHelper.getBookingActions(booking, DBBooking.getCheckOutBookings());
        mBookingMoreOptionsDialog = new BookingMoreOptionsDialog();
        mBookingMoreOptionsDialog.show(getChildFragmentManager(), booking, actions, this);
    }

    /**
     * Uses the parent fragment manager, so the dialog does not depend on this popup, which is
     * usually dismissed right after.
     */
    private void showRefundDialogForOrder(DBBooking booking) {
        RefundDialogHelper.showRefundDialogForOrder(getParentFragmentManager(), booking);
    }

    /**
     * Without the cancel-appointments permission, a warning is shown instead of the cancel dialog.
     */
    private void onCancelAppointment(DBBooking booking) {
        if (DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.CANCEL_APPOINTMENTS)) {
            BookingInfoHelper.onCancelAppointmentDialog(getParentFragmentManager(), booking);
        } else {
            ICAlertDialog.warning(R.string.check_access_cancel_appointments);
        }
    }

    // Broadcast Receivers
    private final BroadcastReceiver mNotesChangesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // invalidateView also rebuilds the alerts when the booking has a customer.
            DBBooking booking = getBooking();
            if (booking == null) {
                return;
            }

            invalidateAlerts(booking.getCustomer());
            invalidateView();
        }
    };

    private final BroadcastReceiver mBookingDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing mobileId extra reads as 0, and that broadcast is ignored.
            final long bookingMobileId = intent.getLongExtra("mobileId", 0);
            if (bookingMobileId == 0) {
                return;
            }

            final DBBooking savedBooking = SyncableEntity.findByMobileId(DBBooking.class, bookingMobileId);
            // Only a change to the booking shown here is applied, matched by mobile id. Changes to
            // other bookings are ignored.
            if (savedBooking == null || getBooking() == null || !savedBooking.mobileId.equals(getBooking().mobileId)){
                return;
            }

            setBooking(savedBooking);
            invalidateView();
        }
    };

    public BroadcastReceiver mBookingSyncScenarioDidFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DBBooking booking = getBooking();
            // Matches on the server id. The booking is then loaded again by its local id.
            ArrayList<Integer> updatedBookingIds = intent.getIntegerArrayListExtra("BOOKING_IDS");

            if (booking == null || updatedBookingIds.isEmpty() || !updatedBookingIds.contains(booking.serverId)) {
                return;
            }

            setBooking(SyncableEntity.load(DBBooking.class, booking.getId()));
            invalidateView();
        }
    };

    private final BroadcastReceiver mCustomIconDataChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any custom icon change redraws the whole view, which rebuilds both the customer and
            // parent icon rows.
            invalidateView();
        }
    };

    @Override
    public void updateBookingStatus(DBBooking booking, DBBooking.BookingStatus status) {
        // The status is processed even when no dialog reference exists. The popup itself is not
        // dismissed here.
        if (mBookingMoreOptionsDialog != null) {
            mBookingMoreOptionsDialog.dismiss();
        }

        booking.processBookingStatus(status);
    }

    @Override
    public void onClickBookingAction(final DBBooking booking, BaseBookingFragment.BookingAction action) {
        // The popup is dismissed together with the more-options dialog, so the dialogs below use
        // the parent fragment manager to outlive it.
        if (mBookingMoreOptionsDialog != null) {
            mBookingMoreOptionsDialog.dismiss();
            dismiss();
        }

        switch (action) {
            case EDIT:
                handleEditAppointment(booking, () -> mEventListener.onEditAppointment(booking));
                break;
            case REBOOK:
                mEventListener.onRebook(booking);
                break;
            case CANCEL:
            case CANCEL_AND_REFUND:
                onCancelAppointment(booking);
                break;
            case REFUND:
                showRefundDialogForOrder(booking);
                break;
            case EDIT_AS_FAMILY:
                mEventListener.onEditAppointmentAsFamily(booking);
                break;
            case APPOINTMENT_HISTORY:
                BookingInfoHelper.showAppointmentHistory(getParentFragmentManager(), booking);
                break;
            case WAIVER:
                BookingInfoHelper.showWaiverDialog(getParentFragmentManager(), booking, false);
                break;
            case WAIVER_ON_DEMAND:
                BookingInfoHelper.showWaiverDialog(getParentFragmentManager(), booking, true);
                break;
            case PRINT_APPOINTMENT_SLIP:
                AppointmentDetailsPopup.printAppointments(getParentFragmentManager(), Collections.singletonList(booking), AppointmentDetailsPopup.Type.Customer);
                break;
            case COMPLETE_PET_REPORT_CARD:
            case VIEW_PET_REPORT_CARD:
                // Pet report cards need a synced booking. Without a server id, an error toast is
                // shown and nothing opens.
                if (booking.serverId == null) {
                    ICAlertDialog.toastError(LocalizationManager.getString(R.string.pet_health_booking_not_synced));
                    return;
                }
                BookingInfoHelper.showPetHealthReportCard(getParentFragmentManager(),
                        booking, 
                        action == BaseBookingFragment.BookingAction.VIEW_PET_REPORT_CARD,
                        false);
                break;
        }
    }

    @Override
    protected float getDisplayWidthPercent() {
        // The popup takes 70% of the display in each dimension.
        return 0.7f;
    }

    @Override
    protected float getDisplayHeightPercent() {
        return 0.7f;
    }
}
