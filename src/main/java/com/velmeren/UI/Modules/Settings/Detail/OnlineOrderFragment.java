/*
 * Manages online-ordering settings at two levels: device options kept in local Settings keys, and
 * account-wide e-commerce and third-party switches sent to the server. invalidateView fills every
 * control from Settings and the current DBCompany. It runs when the view is created, after each
 * handled form change, and whenever a DBCompany data-change broadcast arrives. Device changes are
 * written straight to Settings. The back-office switches first load after a LocationsGetTask
 * succeeds. Changes to them go through UpdateOnlineOrderingTask, and the company record is updated
 * only when that task succeeds.
 */
package com.velmeren.UI.Modules.Settings.Detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Helpers.NotificationManager;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.R;
import com.velmeren.Syncronization.ICSyncScenario;
import com.velmeren.Syncronization.Specific.LocationsGetTask;
import com.velmeren.Syncronization.Specific.UpdateOnlineOrderingTask;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.Specific.StepperNumberInputFromItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Webservice.WebTask;

import java.util.ArrayList;
import java.util.Arrays;

public class OnlineOrderFragment extends SettingsSubPageFragment {
    /**
     * The three permission flags are computed once when the fragment instance is built, so later
     * permission changes are not seen by this instance.
     */
    private final boolean currentUserHasEcommercePermission = DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ACCESS_ECOMMERCE_SETTINGS);
    private final boolean currentUserHasEcommerceBackOfficePermission = DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ACCESS_ECOMMERCE_BACKOFFICE);
    private final boolean currentUserHasThirdPartyOrdersPermission = DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ACCESS_THIRD_PARTY_ORDERS_SETTINGS);
    private SwitchFormItem mDeviceReceiveOnlineOrdersFormItem;
    private SwitchFormItem mAudibleSoundFormItem;
    private LinearLayout mAudibleSoundRepeatContainer;
    private SwitchFormItem mAudibleSoundRepeatFormItem;
    private StepperNumberInputFromItem mAudibleSoundRepeatIntervalFormItem;
    private SwitchFormItem mNotificationSlipFormItem;
    private SwitchFormItem mOrderProcessingFormItem;
    private TextView mOnlineOrderDeviceDisclaimerView;
    private TextView mOnlineOrderBackOfficeDisclaimerView;
    private LinearLayout mOnlineOrderDeviceSettingsDetailsContainer;
    private FrameLayout mOnlineOrderBackOfficeSettingsDetailsContainer;
    private OptionFormItem mNotificationSlipTypeFormItem;
    private TextView mResellerAccountDisclaimerView;
    private ProgressBar mBackOfficeSectionProgressBar;
    private SwitchFormItem mEnableThirdPartyOnlineOrdering;
    private SwitchFormItem mEnableEcommerceOnlineOrdering;
    /**
     * Repopulates the screen whenever DBCompany data changes, including the change this fragment
     * broadcasts itself after saving.
     */
    private final BroadcastReceiver mInvalidateViewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            invalidateView();
        }
    };

    @Override
    protected void observeBroadcasts(boolean doObserve) {
        super.observeBroadcasts(doObserve);
        // The receiver is registered or removed together with the base class's broadcasts,
        // following the doObserve flag.
        BroadcastManager.observeBroadcasts(doObserve,
                mInvalidateViewReceiver, SyncableEntity.getDataDidChangeEventName(DBCompany.class)
        );
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings_online_order, container, false);
        // This initial disclaimer text is replaced in invalidateView by one based on whether
        // online ordering is available.
        int onlineOrderingMessageId = DBCompany.getCurrentBusinessType().isFoodBusiness()
                ? R.string.online_order_disclaimer
                : R.string.ecommerce_disclaimer;

        mOnlineOrderDeviceDisclaimerView = rootView.findViewById(R.id.online_order_disclaimer);
        mOnlineOrderBackOfficeDisclaimerView = rootView.findViewById(R.id.online_order_back_office_account_disclaimer_text_view);
        mOnlineOrderDeviceDisclaimerView.setText(onlineOrderingMessageId);
        mResellerAccountDisclaimerView = rootView.findViewById(R.id.reseller_account_disclaimer);
        mEnableThirdPartyOnlineOrdering = rootView.findViewById(R.id.enable_third_party_online_ordering);
        mEnableEcommerceOnlineOrdering = rootView.findViewById(R.id.enable_ecommerce_online_ordering);
        mBackOfficeSectionProgressBar = rootView.findViewById(R.id.progress_bar);

        mDeviceReceiveOnlineOrdersFormItem = (SwitchFormItem) rootView.findViewById(R.id.receive_online_orders);
        mOnlineOrderDeviceSettingsDetailsContainer = rootView.findViewById(R.id.online_order_settings_details);
        mOnlineOrderBackOfficeSettingsDetailsContainer = rootView.findViewById(R.id.online_order_settings_back_office_container);
        mAudibleSoundFormItem = rootView.findViewById(R.id.audible_sound);
        mAudibleSoundRepeatContainer = rootView.findViewById(R.id.audible_sound_settings);
        mAudibleSoundRepeatFormItem = rootView.findViewById(R.id.audible_sound_repeat);
        mAudibleSoundRepeatIntervalFormItem = rootView.findViewById(R.id.audible_sound_repeat_interval);
        // The minimum of 1 matches the default of 1 that invalidateView uses when no interval is
        // stored.
        mAudibleSoundRepeatIntervalFormItem.setMinValue(1);
        mAudibleSoundRepeatIntervalFormItem.setShouldShowNumpad(true);
        mAudibleSoundRepeatIntervalFormItem.setFragmentManager(getChildFragmentManager());
        mNotificationSlipFormItem = rootView.findViewById(R.id.notification_slip);
        mOrderProcessingFormItem = rootView.findViewById(R.id.order_processing);
        mNotificationSlipTypeFormItem = rootView.findViewById(R.id.notification_slip_type_item);
        mNotificationSlipTypeFormItem.setOptionsModels(new ArrayList<>(Arrays.asList(NotificationSlipType.values())));
        setForm((Form) rootView.findViewById(R.id.form));
        invalidateView();
        // The back-office switches are filled only after the locations sync succeeds. The company
        // is read on the callback thread, and the widgets are then updated on the UI thread.
        new LocationsGetTask(ICSyncScenario.getStandardParams(), new Callback<WebTask>() {
                    @Override
                    public void onSuccess(WebTask result) {
                        DBCompany company = DBCompany.currentCompany();
                        if (company == null) return;
                        ThreadsHelper.runOnUiThread(()->{
                            // The fragment may have lost its view or activity before the task
                            // finished, and then the widgets are left untouched.
                            if (getView() != null && getActivity() != null) {
                                mBackOfficeSectionProgressBar.setVisibility(View.GONE);
                                mEnableEcommerceOnlineOrdering.setInEditableState(currentUserHasEcommerceBackOfficePermission);
                                mEnableThirdPartyOnlineOrdering.setInEditableState(currentUserHasThirdPartyOrdersPermission);
                                mEnableEcommerceOnlineOrdering.setValue(company.onlineOrderingEnabled, true, true, false);
                                mEnableThirdPartyOnlineOrdering.setValue(company.isThirdPartyOrdersEnabled, true, true, false);
                            }

                        });
                    }
                })
                .execute();
        return rootView;
    }

    @Override
    protected int getReadOnlyMessageId() {
        return DBCompany.getCurrentBusinessType().isFoodBusiness() ? R.string.online_order_readonly : R.string.ecommerce_readonly;
    }

    @Override
    protected void invalidateView() {
        super.invalidateView();

        DBCompany company = DBCompany.currentCompany();
        // With no company or no view there is nothing to fill, so only the base class's
        // invalidation has run.
        if (company == null || getView() == null) {
            return;
        }

        //When online Ordering is off, user can't enable
        //Otherwise, the permission will control
        boolean readOnly = !company.onlineOrderingAvailable || !currentUserHasEcommercePermission;
        // The device switch is editable only when online ordering is available and the user has
        // the e-commerce settings permission.
        mDeviceReceiveOnlineOrdersFormItem.setInEditableState(!readOnly);
        mOnlineOrderDeviceDisclaimerView.setVisibility(readOnly ? View.VISIBLE : View.GONE);
        // If ordering is available, the only reason for read-only is the missing permission, so
        // the read-only message is shown. Otherwise the availability disclaimer is shown. For
        // example, available with no permission shows the read-only message, not available shows
        // the disclaimer, and available with permission hides the view.
        mOnlineOrderDeviceDisclaimerView.setText(company.onlineOrderingAvailable ? getReadOnlyMessageId() : R.string.online_order_disclaimer);
        // Shown only when the user has neither back-office permission, meaning both switches stay
        // locked.
        mOnlineOrderBackOfficeDisclaimerView.setVisibility(!currentUserHasEcommerceBackOfficePermission && !currentUserHasThirdPartyOrdersPermission ? View.VISIBLE : View.GONE);
        mResellerAccountDisclaimerView.setVisibility(UserSession.getInstance().isResellerLogin()  ? View.VISIBLE : View.GONE);

        boolean receiveOrders = Settings.getBool("RECEIVE_ONLINE_ORDERS");

        int onlineOrdersDetailsVisibility = receiveOrders ? View.VISIBLE : View.GONE;
        mOnlineOrderDeviceSettingsDetailsContainer.setVisibility(onlineOrdersDetailsVisibility);

        int enableOnlineOrderSettingsTitle = company.getBusinessType().isFoodBusiness()  ? R.string.enable_online_order_device :  R.string.enable_ecommerce;
        mDeviceReceiveOnlineOrdersFormItem.setTitle(LocalizationManager.getString(enableOnlineOrderSettingsTitle));
        mDeviceReceiveOnlineOrdersFormItem.setValue(receiveOrders);

        boolean audibleSound = Settings.getBool("ONLINE_ORDER_AUDIBLE_SOUND");
        boolean repeatSound = Settings.getBool("ONLINE_ORDER_AUDIBLE_SOUND_REPEAT");
        // The interval stepper appears only when both sound and repeat are on. For example, sound
        // on with repeat off shows the repeat switch but hides the interval.
        boolean audibleSoundRepeatInterval = (audibleSound && repeatSound);
        mAudibleSoundFormItem.setValue(audibleSound);
        mAudibleSoundRepeatContainer.setVisibility(audibleSound ? View.VISIBLE : View.GONE);
        mAudibleSoundRepeatFormItem.setValue(Settings.getBool("ONLINE_ORDER_AUDIBLE_SOUND_REPEAT"));
        mAudibleSoundRepeatIntervalFormItem.setValue(Settings.getInt("ONLINE_ORDER_AUDIBLE_SOUND_REPEAT_INTERVAL", 1));
        mAudibleSoundRepeatIntervalFormItem.setVisibility(audibleSoundRepeatInterval ? View.VISIBLE : View.GONE);
        mOrderProcessingFormItem.setValue(Settings.getBool("ONLINE_ORDER_IMMEDIATE_PROCESSING"));
        // Immediate processing is offered only to restaurant business types.
        mOrderProcessingFormItem.setVisibility(DBCompany.getCurrentBusinessType().isRestaurant() ? View.VISIBLE : View.GONE);
        mNotificationSlipFormItem.setValue(Settings.getBool("ONLINE_ORDER_NOTIFICATION_SLIP"));
        // Reads the value back from the switch just set, so slip-type visibility follows what the
        // switch now shows.
        boolean notificationSlip = mNotificationSlipFormItem.getValue();
        // A missing value defaults to Short's id, and fromId maps any unknown id to Short as well.
        NotificationSlipType notificationSlipType = NotificationSlipType.fromId(Settings.getInt("ONLINE_ORDER_NOTIFICATION_SLIP_TYPE", NotificationSlipType.Short.id));
        mNotificationSlipTypeFormItem.setValue(notificationSlipType);
        mNotificationSlipTypeFormItem.setVisibility(notificationSlip ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFormItemValueChanged(FormItem formItem, Object value) {
        // Changes are ignored unless the fragment is resumed, so values set while the view is
        // being built are not written back.
        if(!isResumed()) return;
        super.onFormItemValueChanged(formItem, value);

        DBCompany company = DBCompany.currentCompany();
        if(company == null) return;

        if (formItem == mDeviceReceiveOnlineOrdersFormItem) {
            // The value is cast without a type check, so this switch must report a Boolean.
            Settings.putBool("RECEIVE_ONLINE_ORDERS", (Boolean) value);
            setReceiveOnlineOrdersItemEnabled(false);
            // The switch stays disabled while notifications restart. It is re-enabled on success
            // or on the first progress report.
            NotificationManager.restart(new Callback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    setReceiveOnlineOrdersItemEnabled(true);
                }
                @Override
                public void onProgress(Object progress) {
                    setReceiveOnlineOrdersItemEnabled(true);
                }
            });
            // The broadcast reaches mInvalidateViewReceiver, which redraws the screen.
            IntentBuilder.dataDidChange(DBCompany.class).broadcast();
        }

        // Either switch change sends both current values together, and both switches stay locked
        // behind the progress bar until the task reports back.
        if (formItem == mEnableThirdPartyOnlineOrdering || formItem == mEnableEcommerceOnlineOrdering) {
            setBackOfficeItemsEnabled(false);
            new UpdateOnlineOrderingTask(
                    mEnableEcommerceOnlineOrdering.getValue(),
                    mEnableThirdPartyOnlineOrdering.getValue(),
                    getUpdateOnlineOrderingTaskCallback()
            ).execute();
        }

        if (formItem == mAudibleSoundFormItem && value instanceof Boolean) {
            Settings.putBool("ONLINE_ORDER_AUDIBLE_SOUND", (Boolean) value);
        }

        if (formItem == mAudibleSoundRepeatFormItem && value instanceof Boolean) {
            Settings.putBool("ONLINE_ORDER_AUDIBLE_SOUND_REPEAT", (Boolean) value);
        }

        if (formItem == mAudibleSoundRepeatIntervalFormItem && value instanceof Number) {
            Settings.putInt("ONLINE_ORDER_AUDIBLE_SOUND_REPEAT_INTERVAL", ((Number) value).intValue());
        }

        if (formItem == mNotificationSlipFormItem && value instanceof Boolean) {
            boolean isChecked = (Boolean) value;
            Settings.putBool("ONLINE_ORDER_NOTIFICATION_SLIP", isChecked);
            mNotificationSlipTypeFormItem.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        }
        if (formItem == mOrderProcessingFormItem && value instanceof Boolean) {
            Settings.putBool("ONLINE_ORDER_IMMEDIATE_PROCESSING", (Boolean) value);
        }
        if (formItem == mNotificationSlipTypeFormItem && value instanceof NotificationSlipType) {
            Settings.putInt("ONLINE_ORDER_NOTIFICATION_SLIP_TYPE", ((NotificationSlipType) value).id);
        }
        invalidateView();
    }

    private void setReceiveOnlineOrdersItemEnabled(boolean enabled){
        ThreadsHelper.runOnUiThread(()-> mDeviceReceiveOnlineOrdersFormItem.setInEditableState(enabled));
    }

    private Callback<Boolean> getUpdateOnlineOrderingTaskCallback() {
        // The values are captured when the callback is built, so a success stores exactly the pair
        // that was sent, even if the switches change before it returns.
        boolean currentEnableEcommerceOnlineOrdering = mEnableEcommerceOnlineOrdering.getValue();
        boolean currentEnableThirdPartyOnlineOrdering = mEnableThirdPartyOnlineOrdering.getValue();

        return new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                ThreadsHelper.runOnUiThread(()-> {
                    DBCompany company = DBCompany.currentCompany();
                    if (company != null) {
                        // The company record is updated only after the server accepts the change;
                        // saving and broadcasting then refresh any listening screens.
                        company.onlineOrderingEnabled = currentEnableEcommerceOnlineOrdering;
                        company.isThirdPartyOrdersEnabled = currentEnableThirdPartyOnlineOrdering;
                        company.saveWithRelations();
                        IntentBuilder.dataDidChange(DBCompany.class).broadcast();
                    }
                    setBackOfficeItemsEnabled(true);
                });
                invalidateView();
            }

            @Override
            public void onError(Exception e) {
                ThreadsHelper.runOnUiThread(()-> {
                    DBCompany company = DBCompany.currentCompany();
                    if (company != null) {
                        // On failure, both switches go back to the values still stored on the
                        // company, undoing the user's edit on screen.
                        mEnableEcommerceOnlineOrdering.setValue(company.onlineOrderingEnabled, true, true, false);
                        mEnableThirdPartyOnlineOrdering.setValue(company.isThirdPartyOrdersEnabled, true, true, false);
                    }
                    setBackOfficeItemsEnabled(true);
                });
            }
        };
    }

    private void setBackOfficeItemsEnabled(boolean enabled) {
        ThreadsHelper.runOnUiThread(()-> {
            // Re-enabling still respects each permission, so a switch the user cannot change stays
            // locked after the request ends.
            mEnableEcommerceOnlineOrdering.setInEditableState(enabled && currentUserHasEcommerceBackOfficePermission);
            mEnableThirdPartyOnlineOrdering.setInEditableState(enabled && currentUserHasThirdPartyOrdersPermission);
            mBackOfficeSectionProgressBar.setVisibility(enabled ? View.GONE : View.VISIBLE);
        });
    }

    @Override
    protected boolean shouldSetFocusOnForm() {
        return false;
    }

    public enum NotificationSlipType {
        Short(1, R.string.notification_slip_type_short),
        Full(2, R.string.notification_slip_type_full);

        /**
         * This id is what gets stored in Settings, separate from the constant's ordinal.
         */
        public int id;
        private final int mResId;

        NotificationSlipType(int id, int resId) {
            this.id = id;
            this.mResId = resId;
        }

        /**
         * Matches by the stored id; null and unknown ids fall back to Short. For example, 2 gives
         * Full and 7 gives Short.
         */
        public static NotificationSlipType fromId(Integer id) {
            if(id == null) return Short;

            for (NotificationSlipType type : NotificationSlipType.values()) {
                if(type.id == id) {
                    return type;
                }
            }

            return Short;
        }

        @Override
        public String toString() {
            // Returns the localized label for mResId instead of the constant's name.
            return LocalizationManager.getString(mResId);
        }
    }
}
