/*
 * Shows a settings page of booking options, each bound to one form control, reading current values
 * from BookingSettings and writing changes back to it. onCreateView binds the controls, and
 * onViewCreated then calls invalidateView, which loads every control while the form listener is
 * detached and reattaches it afterwards. User edits reach onFormItemValueChanged, which finds the
 * changed control by identity and calls its matching BookingSettings setter. The price and time
 * "from previous" switches also control whether three dependent switches are visible. The provider
 * list for auto-printed slips is read from the database on a background thread, cached in a field
 * and applied on the UI thread.
 */
package com.velmeren.UI.Modules.Settings.Detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.Settings.BookingSettings;
import com.velmeren.UI.Modules.Settings.SettingsSubPageType;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BookingFeaturesFragment extends SettingsSubPageFragment {

    private SwitchFormItem mAdjustBookingOnServiceStartItem;
    private SwitchFormItem mOnlineBookingAudioSoundItem;
    private View mCustomizeRebookFrequencyLayout;
    private NumberInputFormItem mLimitAppointmentsForPrintingItem;
    private OptionFormItem mProvidersForAutoPrintSlipItem;
    private SwitchFormItem mPrintIncludeBookingNotesItem;
    private SwitchFormItem mPrintIncludeBookingAlertsForCustomerItem;
    private SwitchFormItem mPrintIncludeBookingAlertsForMerchantItem;
    private SwitchFormItem mBookingStatisticsItem;
    private SwitchFormItem mAlertsOnlyForThisLocationItem;
    private SwitchFormItem mPriceFromPreviousItem;
    private SwitchFormItem mTimeFromPreviousItem;
    private SwitchFormItem mOnlyForHigherPriceFromPreviousItem;
    private SwitchFormItem mOnlyForLongerTimeFromPreviousItem;
    private SwitchFormItem mServiceProviderMatchRequiredItem;
    private SwitchFormItem mTimeSlotItem;
    private OptionFormItem mFamilyBookingStatusItem;
    private SwitchFormItem mCheckoutNowItem;
    private SwitchFormItem mMandatoryNotesReviewItem;
    private SwitchFormItem mEnableTooltipItem;
    private SwitchFormItem mQuickActionItem;
    private SwitchFormItem mBookingBoardModeItem;

    /**
     * Employees offered as options in the auto-print provider selector. It stays null until the
     * first background load, then is reused by every later invalidateView call on this fragment
     * instance instead of being queried again.
     */
    private List<DBEmployee> mSalesPersonsWithServices;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated without attaching it, because the fragment system attaches the
        // returned view itself.
        View view = inflater.inflate(R.layout.fragment_booking_features, container, false);

        // Each cast assumes the layout declares this id with this widget type. A different type
        // throws ClassCastException, and a missing id leaves the field null, which fails on the
        // first use below.
        mAdjustBookingOnServiceStartItem = (SwitchFormItem) view.findViewById(R.id.adjust_booking_on_service_start);
        mOnlineBookingAudioSoundItem = (SwitchFormItem) view.findViewById(R.id.online_booking_audible_sound);
        mCustomizeRebookFrequencyLayout = view.findViewById(R.id.customize_rebook_frequency_layout);
        mLimitAppointmentsForPrintingItem = (NumberInputFormItem) view.findViewById(R.id.limit_appts_for_print);
        mProvidersForAutoPrintSlipItem = (OptionFormItem)view.findViewById(R.id.print_for_service_providers_item);
        mPrintIncludeBookingNotesItem = (SwitchFormItem) view.findViewById(R.id.print_include_booking_notes_item);
        mPrintIncludeBookingAlertsForCustomerItem = (SwitchFormItem) view.findViewById(R.id.print_include_alerts_for_customer_item);
        mPrintIncludeBookingAlertsForMerchantItem = (SwitchFormItem) view.findViewById(R.id.print_include_alerts_for_merchant_item);
        mBookingStatisticsItem = (SwitchFormItem) view.findViewById(R.id.show_appts_statistic_item);
        mAlertsOnlyForThisLocationItem = (SwitchFormItem) view.findViewById(R.id.alerts_only_current_location_item);
        mPriceFromPreviousItem = (SwitchFormItem)view.findViewById(R.id.price_from_previous_item);
        mTimeFromPreviousItem = (SwitchFormItem)view.findViewById(R.id.time_from_previous_item);
        mServiceProviderMatchRequiredItem = (SwitchFormItem)view.findViewById(R.id.service_provider_match_required_item);
        mOnlyForHigherPriceFromPreviousItem = (SwitchFormItem)view.findViewById(R.id.only_for_higher_price_from_previous_item);
        mOnlyForLongerTimeFromPreviousItem = (SwitchFormItem)view.findViewById(R.id.only_for_longer_time_from_previous_item);
        mTimeSlotItem = (SwitchFormItem) view.findViewById(R.id.time_slot_item);
        mFamilyBookingStatusItem = (OptionFormItem)view.findViewById(R.id.family_booking_status_item);
        mCheckoutNowItem = (SwitchFormItem)view.findViewById(R.id.checkout_now_item);
        mMandatoryNotesReviewItem = (SwitchFormItem)view.findViewById(R.id.notes_review_item);
        mEnableTooltipItem = (SwitchFormItem)view.findViewById(R.id.enable_tooltip_item);
        mQuickActionItem = (SwitchFormItem)view.findViewById(R.id.quick_action_item);
        mBookingBoardModeItem = (SwitchFormItem)view.findViewById(R.id.board_mode_item);

        mAdjustBookingOnServiceStartItem.setTooltipText(LocalizationManager.getString(R.string.booking_adjust_on_service_start_tooltip));
        mPrintIncludeBookingNotesItem.setTooltipText(LocalizationManager.getString(R.string.include_booking_notes_tooltip));
        // The number item is given the fragment manager here, so it has one before invalidateView
        // first sets its value.
        mLimitAppointmentsForPrintingItem.setFragmentManager(getFragmentManager());
        // The options are every FamilyBookingStatusBehavior constant, in declaration order, copied
        // into a raw ArrayList.
        mFamilyBookingStatusItem.setOptionsModels(new ArrayList(Arrays.asList(DBBooking.FamilyBookingStatusBehavior.values())));

        // Rebook frequency is edited on its own sub page rather than on this form. invalidateView
        // disables this row while the page is read-only.
        mCustomizeRebookFrequencyLayout.setOnClickListener(v -> showRebookFrequencyPage());

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Values are loaded only after onCreateView has assigned every control field, so
        // invalidateView never sees them null.
        invalidateView();
    }

    private void showRebookFrequencyPage() {
        // Without a host listener there is nothing to navigate with, so the click does nothing.
        if(getListener() == null) return;

        // Asks the host to open RebookFrequencyFragment under the Booking category, titled with
        // the rebook_frequency string and with no extra arguments.
        getListener().onSettingsSubPageSelected(
                SettingsSubPageType.Booking,
                RebookFrequencyFragment.class,
                R.string.rebook_frequency,
                null
        );
    }

    @Override
    protected boolean hasEditingAccess() {
        return BookingSettings.hasEditAccess();
    }

    @Override
    protected int getEditingAccessPermissionId() {
        // A fixed permission id that this page reports to the base class.
        return 23;
    }

    @Override
    protected int getReadOnlyMessageId() {
        return R.string.booking_settings_readonly;
    }

    @Override
    protected void invalidateView() {
        super.invalidateView();

        Form form = getForm();

        // With no form yet there is nothing to load. A later invalidateView call fills the
        // controls.
        if(form == null) {
            return;
        }

        // The listener is removed so the setValue calls below do not reach onFormItemValueChanged
        // and write the same values straight back to BookingSettings. It is restored at the end.
        form.setListener(null);

        mCustomizeRebookFrequencyLayout.setEnabled(!isReadOnly());

        mAdjustBookingOnServiceStartItem.setValue(BookingSettings.isAdjustBookingOnServiceStart());
        mOnlineBookingAudioSoundItem.setValue(BookingSettings.isOnlineBookingAudibleSoundEnabled());
        mLimitAppointmentsForPrintingItem.setValue(BookingSettings.getAppointmentPrintLimit());
        mPrintIncludeBookingNotesItem.setValue(BookingSettings.isPrintIncludeBookingNotes());
        mPrintIncludeBookingAlertsForCustomerItem.setValue(BookingSettings.isPrintIncludeBookingAlertsForCustomer());
        mPrintIncludeBookingAlertsForMerchantItem.setValue(BookingSettings.isPrintIncludeBookingAlertsForMerchant());
        mBookingStatisticsItem.setValue(BookingSettings.isStatisticsInRequireApprovalDialogEnabled());
        mAlertsOnlyForThisLocationItem.setValue(BookingSettings.forCurrentLocationOnly());
        mPriceFromPreviousItem.setValue(BookingSettings.isPriceFromPrevious());
        mTimeFromPreviousItem.setValue(BookingSettings.isTimeFromPrevious());
        mOnlyForHigherPriceFromPreviousItem.setValue(BookingSettings.isOnlyForHigherPriceFromPrevious());
        mOnlyForLongerTimeFromPreviousItem.setValue(BookingSettings.isOnlyForLongerTimeFromPrevious());
        mServiceProviderMatchRequiredItem.setValue(BookingSettings.isServiceProviderMatchRequired());
        mTimeSlotItem.setValue(BookingSettings.isTimeSlotModeEnabled());
        mFamilyBookingStatusItem.setValue(BookingSettings.getFamilyBookingStatusBehavior());
        mCheckoutNowItem.setValue(BookingSettings.isAlwaysShowCheckoutNow());
        mMandatoryNotesReviewItem.setValue(BookingSettings.isNotesReviewMandatory());
        mEnableTooltipItem.setValue(BookingSettings.isTooltipEnabled());
        mQuickActionItem.setValue(BookingSettings.isQuickActionEnabled());
        mBookingBoardModeItem.setValue(BookingSettings.isBoardModeEnabled());

        // Visibility is computed from the switch values loaded just above, so this call must come
        // after them.
        invalidateFromPreviousItems();
        // This returns before the provider item is filled. That item is updated later on the UI
        // thread, which detaches and reattaches the listener itself.
        updateProvidersForAutoPrintSlipItem();

        form.setListener(this);
    }

    @Override
    protected boolean shouldSetFocusOnForm() {
        return false;
    }

    /**
     * Reads the switches rather than BookingSettings, so visibility follows what is on screen.
     * Example: price on and time off shows the higher-price switch, hides the longer-time switch
     * and shows provider match. With both off, all three are hidden.
     */
    private void invalidateFromPreviousItems() {
        boolean isPriceFromPrevious = mPriceFromPreviousItem.getValue();
        boolean isTimeFromPrevious = mTimeFromPreviousItem.getValue();

        mOnlyForHigherPriceFromPreviousItem.setHidden(!isPriceFromPrevious);
        mOnlyForLongerTimeFromPreviousItem.setHidden(!isTimeFromPrevious);
        mServiceProviderMatchRequiredItem.setHidden(!(isPriceFromPrevious || isTimeFromPrevious));
    }

    private void updateProvidersForAutoPrintSlipItem() {
        // The employee query runs off the UI thread. Only the first call queries the database,
        // because the result is cached in the field.
        ThreadsHelper.runOnBackground(() -> {
            if (mSalesPersonsWithServices == null) {
                mSalesPersonsWithServices = DBEmployee.getSalesPersonsWithServices();
            }
            // If the fragment is no longer resumed when loading ends, the controls are left
            // unchanged. The cached list is applied by the next invalidateView.
            if (!isResumed()) {
                return;
            }
            ThreadsHelper.runOnUiThread(() -> {
                Form form = getForm();
                if (form == null) return;
                // Detaching the listener keeps the restored selection below from triggering
                // saveProvidersForAutoPrintSlip.
                form.setListener(null);

                mProvidersForAutoPrintSlipItem.setMultiSelection(true);
                // The "all" text is shown for an empty selection only when there are providers to
                // choose from. With an empty list, the item keeps its default empty text.
                if (!mSalesPersonsWithServices.isEmpty()) {
                    mProvidersForAutoPrintSlipItem.setEmptyValueText(LocalizationManager.getString(R.string.option_multi_select_all));
                }
                mProvidersForAutoPrintSlipItem.setOptionsModels(mSalesPersonsWithServices);
                // The selection is restored from the providers saved earlier, after the options
                // are set so the saved entries have models to match.
                mProvidersForAutoPrintSlipItem.setValue(DBEmployee.getSavedProvidersForAutoPrintSlip(), true, true, false);

                form.setListener(this);
            });
        });
    }

    private void saveProvidersForAutoPrintSlip() {
        // The multi-selection item's current value, which is null when nothing is selected.
        Object value =  mProvidersForAutoPrintSlipItem.getValue();

        // An empty selection (null) is saved as an empty list. Any other value that is not a List
        // is not saved, and the previously stored providers are kept.
        if (value == null) value = new ArrayList<DBEmployee>();
        if (!(value instanceof List)) return;
        // An unchecked cast. The list elements are assumed to be DBEmployee objects, because those
        // were the option models given to the item.
        BookingSettings.setProvidersForAutoPrintSlip((List<DBEmployee>) value);
    }

    @Override
    public void onFormItemValueChanged(FormItem item, Object value) {

        // Changes that arrive while the fragment is not resumed are dropped. They are neither
        // passed to the base class nor saved.
        if(!isResumed()) {
            return;
        }

        // The base class sees the change before any setting is written.
        super.onFormItemValueChanged(item, value);

        // Each check compares references to the bound controls, so at most one branch handles a
        // given item. The Boolean casts assume switch items always deliver a non-null Boolean,
        // since a null would fail on unboxing.
        if(item == mAdjustBookingOnServiceStartItem) {
            BookingSettings.setAdjustBookingOnServiceStart((Boolean) value);
        }

        if(item == mOnlineBookingAudioSoundItem) {
            BookingSettings.setOnlineBookingAudibleSoundEnabled((Boolean) value);
        }

        if(item == mLimitAppointmentsForPrintingItem) {
            // The setter returns the limit it actually stored, and that value is written back into
            // the item. If the setter changes the number entered, the field shows the stored
            // value.
            int appointmentPrintLimit = BookingSettings.setAppointmentPrintLimit(((Number)value).intValue());
            mLimitAppointmentsForPrintingItem.setValue(appointmentPrintLimit);
        }

        if (item == mProvidersForAutoPrintSlipItem) {
            // The value argument is not used here. The save reads the item directly so it can turn
            // an empty selection into an empty list.
            saveProvidersForAutoPrintSlip();
        }

        if(item == mPrintIncludeBookingNotesItem) {
            BookingSettings.setPrintIncludeBookingNotes((Boolean) value);
        }

        if(item == mPrintIncludeBookingAlertsForCustomerItem) {
            BookingSettings.setPrintIncludeBookingAlertsForCustomer((Boolean) value);
        }

        if(item == mPrintIncludeBookingAlertsForMerchantItem) {
            BookingSettings.setPrintIncludeBookingAlertsForMerchant((Boolean) value);
        }

        if(item == mBookingStatisticsItem) {
            BookingSettings.setStatisticsInRequireApprovalDialogEnabled((Boolean) value);
        }

        if(item == mAlertsOnlyForThisLocationItem) {
            BookingSettings.setForCurrentLocationOnly((Boolean) value);
        }

        if(item == mPriceFromPreviousItem) {
            BookingSettings.setPriceFromPrevious((Boolean)value);
            // Turning price-from-previous on or off immediately shows or hides the dependent
            // switches, without a full reload.
            invalidateFromPreviousItems();
        }

        if(item == mTimeFromPreviousItem) {
            BookingSettings.setTimeFromPrevious((Boolean)value);
            // Same visibility refresh as for the price switch, since provider match depends on
            // both switches.
            invalidateFromPreviousItems();
        }

        if(item == mOnlyForHigherPriceFromPreviousItem) {
            BookingSettings.setOnlyForHigherPriceFromPrevious((Boolean)value);
        }

        if(item == mOnlyForLongerTimeFromPreviousItem) {
            BookingSettings.setOnlyForLongerTimeFromPrevious((Boolean)value);
        }

        if(item == mServiceProviderMatchRequiredItem) {
            BookingSettings.setServiceProviderMatchRequired((Boolean) value);
        }

        if(item == mTimeSlotItem) {
            BookingSettings.setTimeSlotModeEnabled((Boolean) value);
        }

        // The instanceof check skips any value that is not a behavior constant, including null.
        if(item == mFamilyBookingStatusItem && value instanceof DBBooking.FamilyBookingStatusBehavior) {
            BookingSettings.setFamilyBookingStatusBehavior((DBBooking.FamilyBookingStatusBehavior) value);
        }

        if(item == mCheckoutNowItem) {
            BookingSettings.setAlwaysShowCheckoutNow((Boolean) value);
        }

        if(item == mMandatoryNotesReviewItem) {
            BookingSettings.setNotesReviewMandatory((Boolean) value);
        }

        if(item == mEnableTooltipItem) {
            BookingSettings.setTooltipEnabled((Boolean) value);
        }

        if(item == mQuickActionItem) {
            BookingSettings.setQuickActionEnabled((Boolean) value);
        }

        if(item == mBookingBoardModeItem) {
            BookingSettings.setBoardModeEnabled((Boolean) value);
        }
    }

    @Override
    public SettingsSubPageFragment.EventListener getListener() {
        // Narrows the base listener to the settings event type. The cast fails if the host
        // registered a different listener type, and the result may still be null, which is why
        // showRebookFrequencyPage checks it.
        return (SettingsSubPageFragment.EventListener) super.getListener();
    }
}
