/*
 * Builds a dropdown of actions for one customer and reports the pressed action to an
 * EventListener. The constructor inflates the menu once, wires every button to this window's
 * onClick, then hides buttons according to company settings, current-user permissions, whether the
 * customer has a parent, payment and deposit settings, and an optional booking-only mode. Finally
 * it sizes the window to the measured content, capped at 80% of screen height. onClick dismisses
 * first and then maps the pressed button to one listener method by identity comparison. If the
 * inflater or the customer is missing, the window gets no content at all.
 */
package com.velmeren.UI.Modules.Customers.Detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.velmeren.Configuration.Module;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBFormFieldSettings;
import com.velmeren.DB.Models.DBLoyaltyProgram;
import com.velmeren.DB.Models.DBPaymentSettings;
import com.velmeren.Devices.PaymentDevice;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;

public class CustomerMenuPopUpWindow extends PopupWindow implements View.OnClickListener {

    public interface EventListener {
        void onAddMoneyPressed();
        void onAddRewardsPressed();
        void onAddStoreCreditPressed();
        void onAddCardOnFilePressed();
        void onEditProfilePressed();
        void onAddNotePressed();
        void onAddAppointmentPressed(boolean isFamily);
        void onViewSubscriptionPressed();
        void onViewWaiverPressed();
        void onMakeSale();
        void onAddSubContact();
        void onSendMessage();
        void onRegisterPetTagPressed();
        void onDepositHistoryPressed();
        void onAstroProfilePressed();
    }

    private Button mAddMoneyButton;
    private Button mAddRewardsButton;
    private Button mAddStoreCreditButton;
    private Button mAddCardOnFile;
    private Button mEditProfileButton;
    private Button mAddNoteButton;
    private Button mAddAppointmentButton;
    private Button mAddFamilyBookingButton;
    private Button mViewWaiverButton;
    private Button mMakeSaleButton;
    private Button mAddSubContactButton;
    private Button mSendMessageButton;
    private Button mSubscriptionButton;
    private Button mRegisterPetTagButton;
    private Button mDepositHistoryButton;
    private Button mAstroProfileButton;

    /**
     * When true, only the two appointment buttons can stay visible; every other child of the menu
     * container is hidden after the normal rules have run.
     */
    private boolean mBookingOnly;

    private EventListener mListener;

    private DBCustomer mCustomer;

    public EventListener getListener() {
        return mListener;
    }

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    /**
     * Builds the full menu, not the booking-only variant.
     */
    public CustomerMenuPopUpWindow(Context context, DBCustomer customer) {
        this(context, customer, false);
    }

    /**
     * Both fields must be assigned before instanceInitialize, which reads them.
     */
    public CustomerMenuPopUpWindow(Context context, DBCustomer customer, boolean bookingOnly) {
        mCustomer = customer;
        mBookingOnly = bookingOnly;
        instanceInitialize(context);
    }

    private void instanceInitialize(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // These early returns leave the window without content and all button fields null, so
        // onClick cannot be reached.
        if (inflater == null) {
            return;
        }

        if (mCustomer == null) {
            return;
        }

        // Inflated without a parent because the content belongs to a PopupWindow, not to a view in
        // a hierarchy.
        @SuppressLint("InflateParams")
        View popupView = inflater.inflate(R.layout.popup_customer_menu, null, false);

        mAddCardOnFile = popupView.findViewById(R.id.add_card_on_file);
        mAddMoneyButton = popupView.findViewById(R.id.add_money);
        mAddRewardsButton = popupView.findViewById(R.id.add_rewards);
        mAddStoreCreditButton = popupView.findViewById(R.id.add_store_credit);
        mEditProfileButton = popupView.findViewById(R.id.edit_profile);
        mRegisterPetTagButton = popupView.findViewById(R.id.register_pet_tag);
        mAddNoteButton = popupView.findViewById(R.id.add_note);
        mAddAppointmentButton = popupView.findViewById(R.id.add_appointment);
        mAddFamilyBookingButton = popupView.findViewById(R.id.add_family_booking);
        mViewWaiverButton = popupView.findViewById(R.id.view_waiver);
        mMakeSaleButton = popupView.findViewById(R.id.make_sale);
        mAddSubContactButton = popupView.findViewById(R.id.add_sub_contact);
        mSendMessageButton = popupView.findViewById(R.id.send_message);
        mSubscriptionButton = popupView.findViewById(R.id.subscription);
        mDepositHistoryButton = popupView.findViewById(R.id.deposit_history);
        mAstroProfileButton = popupView.findViewById(R.id.astro_profile);

        // All sixteen buttons share the single onClick below, which tells them apart by reference.
        mAddCardOnFile.setOnClickListener(this);
        mAddMoneyButton.setOnClickListener(this);
        mAddRewardsButton.setOnClickListener(this);
        mAddStoreCreditButton.setOnClickListener(this);
        mEditProfileButton.setOnClickListener(this);
        mRegisterPetTagButton.setOnClickListener(this);
        mAddNoteButton.setOnClickListener(this);
        mAddAppointmentButton.setOnClickListener(this);
        mAddFamilyBookingButton.setOnClickListener(this);
        mViewWaiverButton.setOnClickListener(this);
        mMakeSaleButton.setOnClickListener(this);
        mAddSubContactButton.setOnClickListener(this);
        mSendMessageButton.setOnClickListener(this);
        mSubscriptionButton.setOnClickListener(this);
        mDepositHistoryButton.setOnClickListener(this);
        mAstroProfileButton.setOnClickListener(this);

        setContentView(popupView);

        DBCompany company = DBCompany.currentCompany();

        // mCustomer was already checked above, so in practice only a missing current company
        // reaches this dismissal.
        if (company == null || mCustomer == null) {
            dismiss();
            return;
        }

        // The non-short-circuit & evaluates every operand, so the permission and business-type
        // checks run even when booking is off. All four must hold to keep the appointment buttons;
        // for example, a register config with booking enabled and permission granted still hides
        // both buttons for a quick service restaurant.
        boolean togglesValue = Settings.isRegisterAppConfig() & company.bookingEnabled & DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ACCESS_BOOKING_PAGE) & company.getBusinessType() != DBCompany.BusinessType.QuickServiceRestaurant;

        if (!togglesValue) {
            mAddAppointmentButton.setVisibility(View.GONE);
            mAddFamilyBookingButton.setVisibility(View.GONE);
        }

        if (!Module.isMessageModuleAvailable()) {
            mSendMessageButton.setVisibility(View.GONE);
        }

        DBPaymentSettings.DepositSettings depositSettings = DBPaymentSettings.DepositSettings.get();
        // A missing settings object leaves both buttons visible; only an explicit disabled deposit
        // flag hides them.
        if (depositSettings != null && !depositSettings.isTakeDepositEnabled) {
            mAddMoneyButton.setVisibility(View.GONE);
            mDepositHistoryButton.setVisibility(View.GONE);
        }

        // A customer with a parent loses the money, rewards, store credit, sub-contact and card
        // buttons below, and only such a customer can see the pet tag button.
        boolean isTopLevel = !mCustomer.hasParent();

        // Add money can be hidden by this rule or by the deposit rule above; neither rule shows it
        // again.
        if (!isTopLevel || !company.houseAccountEnabled) {
            mAddMoneyButton.setVisibility(View.GONE);
        }

        // Rewards also need a non-null serverId and a built-in loyalty program.
        if (!isTopLevel || mCustomer.serverId == null || !DBLoyaltyProgram.isBuiltIn()) {
            mAddRewardsButton.setVisibility(View.GONE);
        }

        if (!isTopLevel || mCustomer.serverId == null || !company.storeCreditEnabled) {
            mAddStoreCreditButton.setVisibility(View.GONE);
        }

        // Editing needs both the view and the edit customer permissions.
        if (!DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.VIEW_CUSTOMER) || !DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.EDIT_UPDATE_CUSTOMER)) {
            mEditProfileButton.setVisibility(View.GONE);
        }

        // Pet tag registration is offered only for customers with a parent, and only in the pet
        // industry.
        if (isTopLevel || !DBCompany.isPetIndustry()) {
            mRegisterPetTagButton.setVisibility(View.GONE);
        }

        // The label comes from form field settings rather than a fixed string.
        mAddSubContactButton.setText(DBFormFieldSettings.getSubContactsTitle());
        mAddSubContactButton.setVisibility(isTopLevel ? View.VISIBLE : View.GONE);

        PaymentDevice paymentDevice = DeviceManager.getDefaultPaymentDevice();
        // Reuses togglesValue; here && short-circuits, so later checks are skipped once one fails.
        // Card on file needs all four conditions.
        togglesValue = isTopLevel
                && paymentDevice != null
                && company.isTokenCreditCardProcessingEnabled()
                && DBCustomer.isValidSyncedCustomer(mCustomer);
        // Set explicitly both ways, so the result does not depend on the layout's default
        // visibility.
        mAddCardOnFile.setVisibility(togglesValue ? View.VISIBLE : View.GONE);

        mAstroProfileButton.setVisibility(
                DBCompany.AstroConfiguration.isOnlineMode() ? View.VISIBLE : View.GONE
        );

        // Runs after every other rule, so it overrides them by hiding; it never shows an
        // appointment button that was already hidden. If the container id is not found, nothing
        // extra is hidden.
        if (mBookingOnly) {
            ViewGroup group = popupView.findViewById(R.id.menu_items_container);
            if (group != null) {
                for (int i = 0; i < group.getChildCount(); i++) {
                    View groupChild = group.getChildAt(i);
                    if (groupChild != mAddAppointmentButton && groupChild != mAddFamilyBookingButton) {
                        groupChild.setVisibility(View.GONE);
                    }
                }
            }
        }

        // Measuring with no constraints gives the content's natural size after the visibility
        // changes, and GONE buttons take no space.
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example, a 2000 px tall screen gives maxHeight 1600, so content measuring 1800 px
        // gets a 1600 px window.
        int maxHeight = (int) (metrics.heightPixels * 0.8);

        setWidth(popupView.getMeasuredWidth());
        setHeight(Math.min(popupView.getMeasuredHeight(), maxHeight));

        // Focusable and outside-touchable, with a background drawable set, let a tap outside the
        // window close it.
        setFocusable(true);
        setOutsideTouchable(true);

        setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    public void onClick(View v) {
        // Dismisses before dispatching, so the menu closes even without a listener, and the
        // listener's next screen opens with the menu already gone.
        dismiss();

        EventListener listener = getListener();
        if (listener == null) {
            return;
        }

        if (v == mAddCardOnFile) {
            listener.onAddCardOnFilePressed();
        } else if (v == mAddMoneyButton) {
            listener.onAddMoneyPressed();
        } else if (v == mAddRewardsButton) {
            listener.onAddRewardsPressed();
        } else if (v == mDepositHistoryButton) {
            listener.onDepositHistoryPressed();
        } else if (v == mAddStoreCreditButton) {
            listener.onAddStoreCreditPressed();
        } else if (v == mEditProfileButton) {
            listener.onEditProfilePressed();
        } else if (v == mAddNoteButton) {
            listener.onAddNotePressed();
        } else if (v == mAddAppointmentButton) {
            // The plain and family booking buttons share one callback, told apart by the boolean.
            listener.onAddAppointmentPressed(false);
        } else if (v == mAddFamilyBookingButton) {
            listener.onAddAppointmentPressed(true);
        } else if (v == mViewWaiverButton) {
            listener.onViewWaiverPressed();
        } else if (v == mMakeSaleButton) {
            listener.onMakeSale();
        } else if (v == mAddSubContactButton) {
            listener.onAddSubContact();
        } else if (v == mSendMessageButton) {
            listener.onSendMessage();
        } else if (v == mSubscriptionButton) {
            listener.onViewSubscriptionPressed();
        } else if (v == mRegisterPetTagButton) {
            listener.onRegisterPetTagPressed();
        } else if (v == mAstroProfileButton) {
            listener.onAstroProfilePressed();
        }
    }
}
