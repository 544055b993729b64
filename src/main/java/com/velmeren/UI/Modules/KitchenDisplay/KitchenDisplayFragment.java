/*
 * Runs the kitchen display screen: it finds and connects to order servers, shows connection and
 * update status in a top bar, and hosts a child fragment that shows orders. The child fragment
 * depends on the device role. Three states (DEFAULT, NO_CONNECTION, SEARCHING) drive the layout.
 * Broadcast receivers for connection, server search, order and update events change that state or
 * pass data on, and invalidateView then rebuilds all visibility from the state, the role and the
 * recall flag. Bump-bar keys come in through the content container and go to whichever child
 * fragment is active, so the role must be read before that fragment is attached. Update checks
 * started by the user go through a flag and a single Updater, which together keep at most one
 * update prompt or download running at a time.
 */
package com.velmeren.UI.Modules.KitchenDisplay;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBKitchenDisplay;
import com.velmeren.DB.Models.DBKitchenDisplayDevice;
import com.velmeren.Helpers.Extensions.SpannableKt;
import com.velmeren.Helpers.ICAppearanceManager;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Sockets.Protocol.JSON.KitchenDisplay.KitchenDisplayClient;
import com.velmeren.Helpers.Sockets.Protocol.JSON.KitchenDisplay.KitchenDisplayProtocol;
import com.velmeren.Helpers.Update.UpdateHelper;
import com.velmeren.Helpers.Update.UpdateManager;
import com.velmeren.R;
import com.velmeren.UI.Modules.KitchenDisplay.Order.OrderInfo;
import com.velmeren.UI.Modules.KitchenDisplay.OrderReady.OrderReadyFragment;
import com.velmeren.UI.Modules.ModuleDetailFragment;
import com.velmeren.UI.RootPage.Info.InfoWebView.InfoWebViewDialog;
import com.velmeren.UI.RootPage.Info.Service.ServiceDialog;
import com.velmeren.UI.RootPage.RootActivity;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.ICProgressDialog;
import com.velmeren.UI.Shared.Components.KeyInputReadyFrameLayout;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Helpers.Updater;
import com.velmeren.isskit.UI.Components.ICActionMenuBuilder;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;

/**
 * Takes queue counts from the orders fragment through its EventListener, and raw key events from
 * the content container through KeyInputListener.
 */
public class KitchenDisplayFragment extends ModuleDetailFragment implements KitchenDisplayOrdersFragment.EventListener, KeyInputReadyFrameLayout.KeyInputListener {
    /**
     * Delays in milliseconds for Handler.postDelayed: the download offer closes itself after 5 s,
     * while the "latest version" and error alerts close after 3 s.
     */
    private static final int UPDATE_CONFIRMATION_DISMISS_DELAY = 5000;
    private static final int UPDATE_MESSAGE_DISMISS_DELAY = 3000;

    /**
     * Indexes into MENU_ITEMS. The menu handler finds the chosen action by comparing the chosen
     * label with MENU_ITEMS at these indexes, so the array order must match these numbers.
     */
    public static final int UPDATES_MENU_ITEM = 0;
    public static final int DIAGNOSTICS_MENU_ITEM = 1;
    public static final int CONNECTED_DEVICES_MENU_ITEM = 2;
    public static final int RESTART_MENU_ITEM = 3;
    /**
     * Built once when the class loads, so the labels stay in whatever language LocalizationManager
     * returned at that moment.
     */
    private static final String[] MENU_ITEMS = {
            LocalizationManager.getString(R.string.kitchen_display_check_for_updates),
            LocalizationManager.getString(R.string.info_service),
            LocalizationManager.getString(R.string.kitchen_display_connected_devices),
            LocalizationManager.getString(R.string.restart)
    };

    /**
     * Both colors are read from the theme in onCreateView, after the device style has been
     * applied. mIsTopBarAlertState keeps the last alert flag so invalidateView can show or hide
     * the top bar for the order-ready role.
     */
    private int mBarAlertColor;
    private int mBarNormalColor;
    private boolean mIsTopBarAlertState;

    /**
     * When true, updateConnectionStatus returns early and invalidateView shows the recall title in
     * place of the connection status.
     */
    private boolean mIsRecallMode;

    private View mTopBarContainer;
    private TextView mStatusTextView;
    private TextView mCountTextView;
    private MaterialGlyphButton mRecallModeButton;
    private Button mInfoButton;
    private Button mConnectionResetButton;

    private KeyInputReadyFrameLayout mContentContainer;
    /**
     * Non-null from the moment an update prompt is built until it is cancelled, times out, fails
     * or finishes downloading. installUpdateOnDemand returns early while it is set.
     */
    private Updater mUpdater;
    /**
     * Set only when a user-started check is waiting for its result, so that the next
     * NEW_APP_VER_STATUS_CHANGED broadcast opens the install prompt.
     */
    private boolean mIsUpdateCheckRequestedByUser;

    private View mWarningContainer;
    private ProgressBar mNetworkScanProgressBar;
    private Button mRescanButton;
    private Button mConnectButton;
    private ListView mServerListView;
    private TextView mServerListInstructionTextView;
    private TextView mSearchServerTitleTextView;
    private TextView mTermsAndPrivacyTextView;
    private TextView mDeviceInfoTextView;

    /**
     * Cached from the current display device by refreshOrderReadyRole. It decides which child
     * fragment is attached, where key commands go and how the top bar behaves.
     */
    private boolean mIsOrderReadyRole;
    private Fragment mActiveContentFragment;

    /**
     * Settings key that makes the launcher shortcut get created only once.
     */
    private static final String HOME_SCREEN_SHORTCUT_CREATED = "HOME_SCREEN_SHORTCUT_CREATED";

    /**
     * Only setState changes this value, and it starts in DEFAULT, where the content container is
     * shown.
     */
    private State mState = State.DEFAULT;
    private enum State {
        DEFAULT, NO_CONNECTION, SEARCHING
    }

    /**
     * Created together with this fragment and reused. Attaching it again when the role changes
     * brings back the same instance, with its listener already set.
     */
    private KitchenDisplayOrdersFragment mOrdersFragment = new KitchenDisplayOrdersFragment();

    /**
     * One minute. mAutoRescanHandler has no looper argument, so it runs its callbacks on the
     * looper of the thread that constructs this fragment.
     */
    private static final int SERVER_LIST_REFRESH_INTERVAL = 60000;
    private Handler mAutoRescanHandler = new Handler();

    @Override
    protected void observeBroadcasts(boolean observe) {
        super.observeBroadcasts(observe);

        // The same observe flag registers or unregisters every receiver below, so the pairs stay
        // balanced. Both order-info events are sticky: the last message still arrives when it was
        // posted before registration, and each receiver clears it after reading.
        BroadcastManager.observeBroadcasts(observe, mKitchenDisplayClientConnectionStatusReceiver, "KDC_CONNECTION_SUCCESS", "KDC_CONNECTION_ERROR");
        BroadcastManager.observeBroadcast(observe, "KDC_SEARCH_FOR_SERVERS_SUCCEEDED", mKitchenDisplayClientSearchForServerSucceededReceiver);
        BroadcastManager.observeStickyBroadcast(observe, "KITCHEN_DISPLAY_ORDER_INFO_DID_ARRIVE", mKitchenDisplayOrderInfoDidArriveReceiver);
        BroadcastManager.observeStickyBroadcast(observe, "EXPEDITOR_DISPLAY_ORDER_INFO_DID_ARRIVE", mExpeditorDisplayOrderInfoDidArriveReceiver);
        BroadcastManager.observeBroadcast(observe, SyncableEntity.getDataDidChangeEventName(DBKitchenDisplayDevice.class), mKitchenDisplayClientDataDidChangeReceiver);
        BroadcastManager.observeBroadcast(observe, SyncableEntity.getDataDidChangeEventName(DBCompany.class), mCompanyDataDidChangeReceiver);
        BroadcastManager.observeBroadcast(observe, "DOWNLOAD_PERMISSION_GRANTED", mDownloadPermissionGrantedReceiver);
        BroadcastManager.observeBroadcast(observe, "KDS_PROTOCOL_VERSION_ERROR_EVENT", mProtocolVersionErrorListener);
        BroadcastManager.observeBroadcast(observe, "NEW_APP_VER_STATUS_CHANGED", mNewAppVerStatusReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // State and device data can change while the screen is paused, so the whole layout is
        // rebuilt on each resume.
        invalidateView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The device theme goes onto the activity before inflation and before the colors are read,
        // so that the views and colorFromCurrentTheme both resolve attributes against it.
        int styleResId = DBKitchenDisplayDevice.currentDisplayDevice().getTheme().getStyleId();
        getActivity().getTheme().applyStyle(styleResId, true);

        View rootView = inflater.inflate(R.layout.fragment_kitchen_display, container, false);

        mBarAlertColor = ICAppearanceManager.colorFromCurrentTheme(com.velmeren.isskit.R.attr.ic_theme_kds_attention_color);
        mBarNormalColor = ICAppearanceManager.colorFromCurrentTheme(com.velmeren.isskit.R.attr.ic_theme_kds_background_color);

        mTopBarContainer = rootView.findViewById(R.id.top_bar_container);
        mStatusTextView = (TextView)rootView.findViewById(R.id.status_text_view);
        mCountTextView = (TextView)rootView.findViewById(R.id.count_text_view);
        mRecallModeButton = (MaterialGlyphButton)rootView.findViewById(R.id.recall_mode_button);
        mInfoButton = (Button)rootView.findViewById(R.id.info_button);
        mConnectionResetButton = (Button)rootView.findViewById(R.id.reset_connection_button);

        mContentContainer = (KeyInputReadyFrameLayout)rootView.findViewById(R.id.content_container);
        // The container handles key events itself and passes them to onKeyEvent in this class.
        mContentContainer.setHandleKeyEvents(true);
        mContentContainer.setKeyInputListener(this);

        mWarningContainer = rootView.findViewById(R.id.error_container);
        mNetworkScanProgressBar = (ProgressBar)rootView.findViewById(R.id.progress_bar);
        mRescanButton = (Button)rootView.findViewById(R.id.rescan_button);
        mConnectButton = (Button)rootView.findViewById(R.id.connect_button);
        mServerListView = (ListView)rootView.findViewById(R.id.server_list_view);
        mServerListInstructionTextView = (TextView)rootView.findViewById(R.id.server_list_instruction_text_view);
        mSearchServerTitleTextView = (TextView)rootView.findViewById(R.id.search_server_title_text_view);
        mTermsAndPrivacyTextView = (TextView)rootView.findViewById(R.id.terms_and_privacy_text_view);
        mDeviceInfoTextView = (TextView)rootView.findViewById(R.id.device_info_text_view);

        mRecallModeButton.setOnClickListener(mRecallModeButtonOnClickListener);
        mInfoButton.setOnClickListener(mInfoButtonOnClickListener);
        mConnectionResetButton.setOnClickListener(mConnectionResetOnClickListener);
        mRescanButton.setOnClickListener(mRescanButtonOnClickListener);
        mConnectButton.setOnClickListener(mConnectButtonOnClickListener);
        mServerListView.setOnItemClickListener(mServerListViewOnItemClickListener);

        // Hides the navigation bar of the hosting navigation fragment, if there is one.
        if (getNavigationFragment() != null) {
            getNavigationFragment().setNavigationBarHiddenAnimated(true, false);
        }

        // The listener is set before the orders fragment can be attached, so queue counts reach
        // updateQueueCount from its first update.
        mOrdersFragment.setListener(this);

        // The role must be known first: attachContentFragmentForRole and invalidateView both
        // branch on it.
        refreshOrderReadyRole();
        attachContentFragmentForRole();

        invalidateView();

        createHomeScreenShortcutIfNeeded();

        // The label's links only work with LinkMovementMethod installed, because that method
        // passes touches to the ClickableSpans.
        Spannable text = getTermAndPrivacySpan();
        mTermsAndPrivacyTextView.setText(text);
        mTermsAndPrivacyTextView.setMovementMethod(LinkMovementMethod.getInstance());

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogManager.log("KDS > View created");
        // getView() returns the view here, so updateConnectionStatus gets past its null-view
        // check. The bar is first set to the plain version title and then replaced with the
        // status.
        updateNavigationBarAppearance(false, null);
        updateConnectionStatus(null, null);
    }

    /**
     * Builds the terms label with two clickable phrases. Each phrase opens an InfoWebViewDialog of
     * the matching type, tagged with the type's name, in the child fragment manager.
     */
    private Spannable getTermAndPrivacySpan() {
        String label = getString(R.string.customer_display_terms_and_privacy_label);

        ClickableSpan clickableSpanTermsOfUse = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                InfoWebViewDialog.Type type = InfoWebViewDialog.Type.TermsOfUse;
                new InfoWebViewDialog().setType(type).show(getChildFragmentManager(), type.name());
            }
        };

        ClickableSpan clickableSpanPrivacyPolicy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                InfoWebViewDialog.Type type = InfoWebViewDialog.Type.PrivacyPolicy;
                new InfoWebViewDialog().setType(type).show(getChildFragmentManager(), type.name());
            }
        };

        // Each link covers its words wherever the label, in the app's language, has them; a link
        // whose words the label lacks is left out.
        return SpannableKt.getSpanWithStyles(label, Arrays.asList(
                new Pair<String, Object>(getString(R.string.termsOfUse), clickableSpanTermsOfUse),
                new Pair<String, Object>(getString(R.string.privacyPolicy), clickableSpanPrivacyPolicy)
        ));
    }

    @Override
    protected int getActiveFragmentUiVisibility() {
        return ICDevice.fullScreenUiFlags();
    }

    @Override
    protected int getCheckUiVisibilityFlag() {
        return ICDevice.fullScreenUiCheckFlags();
    }

    @Override
    protected void initialize() {
        // The base class sets up first, then the server connection is restored.
        super.initialize();
        restoreConnections();
    }

    @Override
    public void updateQueueCount(String queueCount) {
        if (mCountTextView != null) {
            mCountTextView.setText(queueCount);
        }
    }

    /**
     * Closes the update channel first so it is never opened twice. With no saved server addresses,
     * a network search starts; otherwise the channel is reopened 1500 ms later on the current
     * thread's looper.
     */
    private void restoreConnections() {
        KitchenDisplayClient.getInstance().closeGettingUpdatesCommunication();

        if (DBKitchenDisplay.getServerIPAddresses().isEmpty()) {
            startSearchingForServers();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    KitchenDisplayClient.getInstance().reopenGettingUpdatesCommunication();
                }
            }, 1500);
        }
    }

    private void restoreFullscreenMode() {
        // Called when dialogs close, because showing a dialog can bring the system bars back.
        if (getView() != null) {
            ICDevice.showDeviceBars(getView(), ICDevice.fullScreenUiFlags(), true, false, null, null);
        }
    }

    private void createHomeScreenShortcutIfNeeded() {
        // Reads the flag and creates the shortcut only when the flag is false, then commits true,
        // so later calls do nothing.
        if (!Settings.getBool(HOME_SCREEN_SHORTCUT_CREATED)) {
            ICAppearanceManager.createHomeScreenShortcut(RootActivity.class, R.mipmap.ic_launcher);
            Settings.commitBool(HOME_SCREEN_SHORTCUT_CREATED, true);
        }
    }

    private void startSearchingForServers() {
        // Order matters here. SEARCHING is set first, which stops the auto-refresh and redraws the
        // view. The status update then sees a state other than DEFAULT, so the bar stays out of
        // alert. Reconnect attempts stop before the scan, and the results arrive through
        // KDC_SEARCH_FOR_SERVERS_SUCCEEDED.
        LogManager.log("KDS > Start searching for server");
        setState(State.SEARCHING);
        updateConnectionStatus(null, null);
        stopReconnecting();
        KitchenDisplayClient.getInstance().searchForAvailableServers();
    }

    /**
     * Schedules one rescan a minute from now. When the runnable fires, the rescan click moves the
     * state to SEARCHING, and setState removes pending callbacks. The recursive call then sees
     * SEARCHING and stops. The chain restarts when the next search result sets NO_CONNECTION
     * again.
     */
    private void startRefreshingServerList() {
        // Auto-refresh runs only in "No Connection" state
        if (getState() != State.NO_CONNECTION) {
            stopRefreshingServerList();
            return;
        }

        mAutoRescanHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRescanButton.callOnClick();
                startRefreshingServerList();
            }
        }, SERVER_LIST_REFRESH_INTERVAL);
    }

    private void stopRefreshingServerList() {
        // A null token removes every pending runnable and message on this handler, not only the
        // last one posted.
        mAutoRescanHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Loops over the saved addresses looking for an exact string match. host must not be null,
     * because equals is called on it.
     */
    private boolean isExistingServerAddress(String host) {
        Set<String> existingAddress = DBKitchenDisplay.getServerIPAddresses();

        for (String address : existingAddress) {
            if (host.equals(address)) {
                return true;
            }
        }

        return false;
    }

    /**
     * True when any row in the current list is already a saved address. This keeps Connect enabled
     * even when no row is checked. Returns false before any adapter has been set.
     */
    private boolean hasExistingServerAddresses() {
        if (mServerListView.getAdapter() == null) {
            return false;
        }

        ArrayAdapter<String> adapter = (ArrayAdapter<String>) mServerListView.getAdapter();

        for (int i = 0; i < adapter.getCount(); ++i) {
            if (isExistingServerAddress(adapter.getItem(i))) {
                return true;
            }
        }

        return false;
    }

    private void onServerListReceived(final List<String> serverAddresses) {
        // The adapter holds the received list. Row checks start from saved addresses once, and
        // getView mirrors the ListView checked state.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_kitchen_display_server_address, R.id.server_ip_address_text_view, serverAddresses) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                AppCompatCheckBox checkBox = (AppCompatCheckBox)view.findViewById(R.id.server_check_box);

                // Each time a row is drawn, its check box follows the ListView checked state.
                // Connect reads the ListView checked state, so both must agree.
                checkBox.setChecked(mServerListView.isItemChecked(position));

                return view;
            }
        };
        // The adapter must be set before setItemChecked is called, so that the positions exist.
        mServerListView.setAdapter(adapter);
        // Seeds each check from the saved addresses. For example, with saved {B} and a received
        // list [A, B], only position 1 starts checked.
        for (int i = 0; i < serverAddresses.size(); ++i) {
            mServerListView.setItemChecked(i, isExistingServerAddress(serverAddresses.get(i)));
        }
        // Redraws the view so the instruction text and the Connect button follow the new row count
        // and checks.
        invalidateView();
    }

    private void onServersFound() {
        // Called after setState(NO_CONNECTION) has already started the one-minute refresh, so the
        // refresh keeps running only when the search found no servers.
        stopRefreshingServerList();
        invalidateView();
    }

    private void onServerAddressesSelected(Set<String> addresses) {
        // Saves the chosen addresses first. Clearing the list and switching to DEFAULT then stop
        // the auto-refresh and show the content before the update channel is reopened.
        DBKitchenDisplay.setServerIPAddresses(addresses);
        clearServerList();
        setState(State.DEFAULT);
        KitchenDisplayClient.getInstance().reopenGettingUpdatesCommunication();
    }

    private void clearServerList() {
        // Uses an empty adapter rather than none, so invalidateView counts zero rows and hides the
        // list instruction.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        mServerListView.setAdapter(adapter);
        invalidateView();
    }

    private void setWallPaperForCurrentCompany() {
        // Does nothing when there is no current company.
        DBCompany company = DBCompany.currentCompany();
        if (company == null) return;
        ICAppearanceManager.setWallPaper(company.getWallpaperId());
    }

    private void updateConnectionStatus(@Nullable Integer expectedConnectionsCount, @Nullable Integer failedConnectionsCount) {
        // Skipped while there is no view or while recall mode owns the bar title.
        if (getView() == null || mIsRecallMode) {
            return;
        }

        // Missing counts are filled from the number of saved server addresses and from the
        // client's current failure count.
        if (expectedConnectionsCount == null) {
            expectedConnectionsCount = DBKitchenDisplay.getServerIPAddresses().size();
        }
        if (failedConnectionsCount == null) {
            failedConnectionsCount = KitchenDisplayClient.getInstance().getFailedConnectionsCount();
        }

        int numberOfExpectedConnections = expectedConnectionsCount;
        int numberOfFailedConnections = failedConnectionsCount;

        // The alert is shown only in DEFAULT when something has failed. For example, 1 failed out
        // of 3 gives "1 out of 3 servers unreachable, reconnecting...". Locale.US keeps the digits
        // Western.
        if (numberOfFailedConnections != 0 && getState() == State.DEFAULT) {
            updateNavigationBarAppearance(true, String.format(Locale.US, "%d out of %d servers unreachable, reconnecting...", numberOfFailedConnections, numberOfExpectedConnections));
        } else {
            updateNavigationBarAppearance(false, null);
        }
    }

    private void updateNavigationBarAppearance(boolean isAlertState, String title) {
        // An empty title falls back to the update-available text when a newer version is known,
        // and to "v" plus the app version otherwise. The alert flag is stored even when the views
        // are null.
        LogManager.log("KDS > Updating navigation bar, alert state: %s, title: %s", isAlertState, title);
        if (TextUtils.isEmpty(title)) {
            if(UpdateManager.isNewVersionAvailable()) {
                title = LocalizationManager.getString(R.string.app_update_available) + ": v" + Settings.getRemoteAppVersionName();
            } else {
                title = String.format("v%s", LocalizationManager.getAppVersion());
            }
        }
        if (mStatusTextView != null) {
            mStatusTextView.setText(title);
        }

        mIsTopBarAlertState = isAlertState;

        if (mTopBarContainer != null) {
            mTopBarContainer.setBackgroundColor(isAlertState ? mBarAlertColor : mBarNormalColor);

            // For the order-ready role, the bar shows only while it is in the alert state.
            if (isOrderReadyRole()) {
                mTopBarContainer.setVisibility(!mIsTopBarAlertState ? View.GONE : View.VISIBLE);
            }
        }
    }

    private State getState() {
        return mState;
    }

    private void setState(State state) {
        // Returning when the state is unchanged stops repeated NO_CONNECTION calls from queuing
        // more than one refresh runnable on mAutoRescanHandler.
        if (mState == state) {
            return;
        }

        mState = state;

        // Entering NO_CONNECTION starts the one-minute rescan; any other state cancels it.
        if (mState == State.NO_CONNECTION) {
            startRefreshingServerList();
        } else {
            stopRefreshingServerList();
        }

        invalidateView();
    }

    private void startReconnecting() {
        // Reconnect only in default state
        if (getState() != State.DEFAULT) {
            return;
        }

        LogManager.log("KDS > Start reconnecting");
        KitchenDisplayClient.getInstance().startReconnecting(new Callback<String>() {
            @Override
            public void onSuccess(String unused) {
                KitchenDisplayClient.getInstance().reopenGettingUpdatesCommunication();
            }
        });
    }

    private void stopReconnecting() {
        LogManager.log("KDS > Stop reconnecting");
        KitchenDisplayClient.getInstance().stopReconnecting();
    }

    /**
     * Reads both counts when the broadcast arrives, then posts the handling 500 ms later. Each new
     * broadcast removes the runnable still pending, so a quick burst of success and error events
     * ends with only the last one applied.
     */
    private BroadcastReceiver mKitchenDisplayClientConnectionStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            final boolean isError = "KDC_CONNECTION_ERROR".equals(action);
            final int failedConnections = KitchenDisplayClient.getInstance().getFailedConnectionsCount();
            final int expectedConnections = DBKitchenDisplay.getServerIPAddresses().size();

            // Status updates may come very fast, add small delay to handle the last one
            mStatusUpdatesHandler.removeCallbacksAndMessages(null);
            mStatusUpdatesHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogManager.log("KDS > Connection status update received: %s, failed connections: %s out of %s",
                            action,
                            failedConnections,
                            expectedConnections);

                    int _failedConnections = failedConnections;

                    // For example, an error with 0 failures reported and 3 saved addresses becomes
                    // 3 failed, so the bar reads "3 out of 3" and reconnecting starts. With no
                    // saved addresses, nothing is retried.
                    if (isError && _failedConnections == 0 && expectedConnections > 0) {
                        // On error with no failed count reported, treat all expected connections as failed
                        _failedConnections = expectedConnections;
                    }

                    updateConnectionStatus(expectedConnections, _failedConnections);

                    if (_failedConnections > 0 || (isError && expectedConnections > 0)) {
                        startReconnecting();
                    }
                }
            }, 500);
        }
    };
    /**
     * Declared after the receiver that uses it, which is safe: it is only read inside onReceive,
     * and all field initializers have run by then.
     */
    private Handler mStatusUpdatesHandler = new Handler(Looper.getMainLooper());

    private BroadcastReceiver mKitchenDisplayClientSearchForServerSucceededReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Undesired state
            if (getState() != State.SEARCHING) {
                return;
            }

            List<String> serverIPAddresses = intent.getStringArrayListExtra("KDC_SERVER_LIST_KEY");

            // The list is filled before the state changes, so the invalidateView call inside
            // setState already sees the new rows.
            onServerListReceived(serverIPAddresses);
            setState(State.NO_CONNECTION);

            // With an empty list the screen stays in NO_CONNECTION and the one-minute rescan keeps
            // running; with servers found the rescan is stopped.
            if(!serverIPAddresses.isEmpty()) {
                onServersFound();
            }
        }
    };

    private BroadcastReceiver mKitchenDisplayOrderInfoDidArriveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Clearing the sticky event first stops the same order list from being delivered again
            // when the receivers are registered again.
            BroadcastManager.clearStickyBroadcast("KITCHEN_DISPLAY_ORDER_INFO_DID_ARRIVE");

            KitchenDisplayProtocol.OrderListMessage orderInfoMessage = (KitchenDisplayProtocol.OrderListMessage)intent.getSerializableExtra("KITCHEN_DISPLAY_ORDER_INFO_KEY");
            onOrderInfoReceived(orderInfoMessage.getOrderInfos());
        }
    };

    private final BroadcastReceiver mExpeditorDisplayOrderInfoDidArriveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Update messages go through the same path as full order lists, using the same extra
            // key.
            BroadcastManager.clearStickyBroadcast("EXPEDITOR_DISPLAY_ORDER_INFO_DID_ARRIVE");

            KitchenDisplayProtocol.OrderUpdateMessage orderInfoMessage = (KitchenDisplayProtocol.OrderUpdateMessage)intent.getSerializableExtra("KITCHEN_DISPLAY_ORDER_INFO_KEY");
            onOrderInfoReceived(orderInfoMessage.getOrderUpdatesInfos());
        }
    };

    private BroadcastReceiver mKitchenDisplayClientDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Device data can change the role, so the role is read again and the matching content
            // fragment is attached before the layout refreshes.
            refreshOrderReadyRole();
            attachContentFragmentForRole();

            // updateLayout is skipped while the orders fragment is detached, which is the case in
            // the order-ready role.
            if (mOrdersFragment.isAdded()) {
                mOrdersFragment.updateLayout();
            }

            invalidateView();
        }
    };

    private BroadcastReceiver mCompanyDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setWallPaperForCurrentCompany();
        }
    };

    private BroadcastReceiver mDownloadPermissionGrantedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Carries on with the download of the pending Updater once permission arrives; does
            // nothing if no prompt is pending.
            if (mUpdater != null) {
                mUpdater.downloadUpdate();
            }
        }
    };

    private View.OnClickListener mConnectButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Takes the checked positions from the ListView, not from the check boxes. The HashSet
            // merges duplicate addresses, and with nothing checked an empty set is saved.
            Set<String> ipAddresses = new HashSet<>();
            SparseBooleanArray checkedItemPositions = mServerListView.getCheckedItemPositions();
            ArrayAdapter<String> adapter = (ArrayAdapter<String>) mServerListView.getAdapter();

            for (int i = 0; i < adapter.getCount(); ++i) {
                if (checkedItemPositions.get(i)) {
                    ipAddresses.add(adapter.getItem(i));
                }
            }

            onServerAddressesSelected(ipAddresses);
        }
    };

    private View.OnClickListener mRescanButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clears the rows first so stale servers are not shown while the new scan runs.
            clearServerList();
            startSearchingForServers();
        }
    };

    private AdapterView.OnItemClickListener mServerListViewOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
            // By the time this runs, the ListView has already toggled the row's checked state. The
            // check box copies it, and invalidateView then works out again whether Connect is
            // enabled.
            AppCompatCheckBox checkBox = (AppCompatCheckBox)view.findViewById(R.id.server_check_box);
            checkBox.setChecked(mServerListView.isItemChecked(position));
            invalidateView();
        }
    };

    private View.OnClickListener mInfoButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Shows the action menu. The dismiss listener restores full screen after any choice.
            // Each label is compared on its own, so the branches do not depend on one another.
            ICActionMenuBuilder builder = new ICActionMenuBuilder(getActivity());
            builder.setDismissListener(mOnAlertDialogDismissListener);
            builder.showActionsMenu(view, MENU_ITEMS, new ICActionMenuBuilder.ActionMenuListener() {
                @Override
                public void onMenuItemSelected(String menuItem) {
                    if (Objects.equals(menuItem, MENU_ITEMS[UPDATES_MENU_ITEM])) {
                        checkForUpdateOnDemand();
                    }

                    if (Objects.equals(menuItem, MENU_ITEMS[DIAGNOSTICS_MENU_ITEM])) {
                        new ServiceDialog().show(getChildFragmentManager(), "serviceDialog");
                    }

                    if (Objects.equals(menuItem, MENU_ITEMS[CONNECTED_DEVICES_MENU_ITEM])) {
                        showConnectedDevices();
                    }

                    if (Objects.equals(menuItem, MENU_ITEMS[RESTART_MENU_ITEM])) {
                        BroadcastManager.sendBroadcast(new Intent("APP_RESTART_REQUEST"));
                    }
                }
            });
        }
    };

    private View.OnClickListener mRecallModeButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Recall is handled entirely by the orders fragment.
            mOrdersFragment.onRecallModeButtonPressed();
        }
    };

    private View.OnClickListener mConnectionResetOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignored while searching or choosing a server; invalidateView also disables the
            // button in those states.
            if (getState() == State.SEARCHING || getState() == State.NO_CONNECTION) {
                return;
            }

            AlertDialog dialog = ICAlertDialog.confirm(R.string.customer_display_connect_to_other_device, null, R.string.app_general_cancel, R.string.app_general_search, null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // After the user confirms, the current channel is closed before the search, so
                    // no old updates arrive during discovery.
                    KitchenDisplayClient.getInstance().closeGettingUpdatesCommunication();
                    startSearchingForServers();
                }
            });
            dialog.setOnDismissListener(mOnAlertDialogDismissListener);
            dialog.show();
        }
    };

    protected BroadcastReceiver mProtocolVersionErrorListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A requested version of 0 combined with a non-empty time zone is skipped with no
            // alert.
            int requestedVersion = intent.getIntExtra("PROTOCOL_INCOMPATIBLE_VERSION_KEY", 0);
            String sender = intent.getStringExtra("PROTOCOL_SENDER_NAME_KEY");
            String time = intent.getStringExtra("PROTOCOL_SENDER_TIME_ZONE_KEY");
            boolean senderProbablyCB = requestedVersion == 0 && !TextUtils.isEmpty(time);
            if (senderProbablyCB) {
                return;
            }
            // The key includes the action, so each event type keeps its own last-alert time. An
            // alert shows only when more than 5 minutes have passed: 3 minutes after the last one
            // nothing happens, while 6 minutes after it the warning appears and the time is saved
            // again.
            String key = intent.getAction() + "_LAST_ALERT_TIME_KEY";
            long lastTimeInterval = Settings.getLong(key);
            long dateDiffInterval = DateUtil.dateDifference(new Date(lastTimeInterval), TimeUnit.MINUTES);
            if (dateDiffInterval > 5) {
                ICAlertDialog.warning(LocalizationManager.getString(R.string.kds_please_update_devices, sender));
                Settings.putLong(key, DateUtil.now().getTime());
            }
        }
    };

    /**
     * Shared by the menu, confirm and info dialogs, so every one of them restores full screen and
     * redraws the layout when it closes.
     */
    private DialogInterface.OnDismissListener mOnAlertDialogDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            restoreFullscreenMode();
            invalidateView();
        }
    };

    private void refreshOrderReadyRole() {
        // Reads the role from the current display device.
        DBKitchenDisplayDevice displayDevice = DBKitchenDisplayDevice.currentDisplayDevice();
        mIsOrderReadyRole = displayDevice.isOrderReadyDisplay();
    }

    private boolean isOrderReadyRole() {
        return mIsOrderReadyRole;
    }

    /**
     * Leaves things alone when the orders fragment is already active for a non-order-ready device.
     * The order-ready role gets a new OrderReadyFragment on every call, which includes every
     * device data change. commitAllowingStateLoss lets a broadcast that arrives after the state
     * has been saved replace the fragment without throwing.
     */
    private void attachContentFragmentForRole() {
        boolean isOrderReadyRole = isOrderReadyRole();

        if (!isOrderReadyRole && mActiveContentFragment == mOrdersFragment) {
            return;
        }

        mActiveContentFragment = isOrderReadyRole ? new OrderReadyFragment() : mOrdersFragment;
        getChildFragmentManager().beginTransaction().replace(R.id.content_container, mActiveContentFragment).commitAllowingStateLoss();
    }

    private void invalidateView() {
        // Visibility is worked out again from scratch on every call. In SEARCHING there is a
        // progress bar and a "searching" title. In NO_CONNECTION with two rows there are the
        // rescan and Connect buttons, the list and the instruction. In NO_CONNECTION with no rows
        // there is the "no servers found" title in place of the instruction.
        if (getView() == null) {
            return;
        }

        boolean isDefaultState = getState() == State.DEFAULT;
        boolean isNoConnectionState = getState() == State.NO_CONNECTION;
        boolean isSearchingState = getState() == State.SEARCHING;
        boolean isNetworkScanningError = isNoConnectionState || isSearchingState;
        boolean isServerListVisible = (mServerListView != null && mServerListView.getAdapter() != null && mServerListView.getAdapter().getCount() > 0);
        boolean isInstructionVisible = isNetworkScanningError && isServerListVisible;
        boolean isSearchServerTitleVisibility = isSearchingState || (isNoConnectionState && !isServerListVisible);
        int titleTextResId = R.string.customer_display_searching_for_server;

        if (!isSearchingState) {
            titleTextResId = R.string.customer_display_no_servers_found;
        }

        mContentContainer.setVisibility(isDefaultState ? View.VISIBLE : View.GONE);
        mWarningContainer.setVisibility(isNetworkScanningError ? View.VISIBLE : View.GONE);
        mNetworkScanProgressBar.setVisibility(isSearchingState ? View.VISIBLE : View.GONE);
        // For the order-ready role the bar follows the alert flag. Otherwise, outside DEFAULT the
        // bar is INVISIBLE rather than GONE, so it keeps its space.
        if (isOrderReadyRole()) {
            mTopBarContainer.setVisibility(mIsTopBarAlertState ? View.VISIBLE : View.GONE);
        } else {
            mTopBarContainer.setVisibility(isDefaultState ? View.VISIBLE : View.INVISIBLE);
        }
        mRescanButton.setVisibility(isNoConnectionState ? View.VISIBLE : View.GONE);
        mServerListInstructionTextView.setVisibility(isInstructionVisible ? View.VISIBLE : View.GONE);

        mConnectButton.setVisibility(isNoConnectionState ? View.VISIBLE : View.GONE);
        // Connect is enabled when at least one row is checked or when the list contains an address
        // that is already saved.
        mConnectButton.setEnabled(mServerListView.getCheckedItemCount() > 0 || hasExistingServerAddresses());

        mServerListView.setEnabled(isNoConnectionState);

        mSearchServerTitleTextView.setVisibility(isSearchServerTitleVisibility ? View.VISIBLE : View.GONE);
        mSearchServerTitleTextView.setText(titleTextResId);

        mDeviceInfoTextView.setText(ICDevice.getDisplayDeviceInfo());
        mDeviceInfoTextView.setVisibility(isDefaultState ? View.GONE : View.VISIBLE);

        mTermsAndPrivacyTextView.setVisibility(isNetworkScanningError ? View.VISIBLE : View.GONE);

        // Focus goes to the content container so that bump-bar keys reach onKeyEvent.
        if (mContentContainer.getVisibility() == View.VISIBLE) {
            mContentContainer.requestFocus();
        }

        mConnectionResetButton.setEnabled(!isNetworkScanningError);
        mConnectionResetButton.setVisibility(mIsRecallMode ? View.GONE : View.VISIBLE);

        mRecallModeButton.setIcon(mIsRecallMode ? com.velmeren.isskit.R.string.ic_home : com.velmeren.isskit.R.string.ic_restore);
        // The recall button is hidden in the orders fragment's expeditor mode and in the
        // order-ready role.
        mRecallModeButton.setVisibility(!mOrdersFragment.isExpeditorMode() && !isOrderReadyRole() ? View.VISIBLE : View.GONE);

        // The bar is updated last: it shows the recall title in recall mode and the connection
        // status otherwise.
        if (mIsRecallMode) {
            updateNavigationBarAppearance(false, LocalizationManager.getString(R.string.kitchen_display_recall_mode_title));
        } else {
            updateConnectionStatus(null, null);
        }
    }

    private void onOrderInfoReceived(List<OrderInfo> orderInfos) {
        // Drops the message when there is no list or the orders fragment is not attached, for
        // example in the order-ready role. The sticky copy has already been cleared, so such a
        // message is not delivered again.
        if (orderInfos == null || !mOrdersFragment.isAdded()) {
            return;
        }

        mOrdersFragment.onOrderInfoReceived(orderInfos);
    }

    private void showConnectedDevices() {
        // Lists the connected device names as of this call. The rows have no click action.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, KitchenDisplayClient.getInstance().getConnectedDevicesNames());
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.kitchen_display_connected_devices)
                .setAdapter(adapter, null)
                .setNeutralButton(R.string.app_general_dismiss, null)
                .show()
                .setOnDismissListener(mOnAlertDialogDismissListener);
    }

    private void checkForUpdateOnDemand() {
        // A repeat request while a user-started check is pending is ignored. A version already
        // known to be newer goes straight to the prompt. Otherwise the check runs, and its result
        // comes back through mNewAppVerStatusReceiver.
        if (mIsUpdateCheckRequestedByUser) {
            return;
        }
        if (UpdateManager.isNewVersionAvailable()) {
            installUpdateOnDemand();
        } else {
            LogManager.log("Checking for update");
            mIsUpdateCheckRequestedByUser = true;
            UpdateHelper.checkForUpdates();
        }
    }

    private void installUpdateOnDemand() {
        // The flag is cleared first so later status broadcasts do not open the prompt again.
        mIsUpdateCheckRequestedByUser = false;

        if (mUpdater != null) {
            LogManager.log("Update download already in progress, ignore");
            return;
        }

        // The Updater is built from the remote file URL, name and version held in Settings.
        mUpdater = new Updater(getActivity(), Settings.getRemoteAppFileUrl(), Settings.getRemoteAppFileName(), Settings.getRemoteAppVersionName());

        Updater.EventListener updaterListener = new Updater.EventListener() {
            @Override
            public void onUpdateError(Updater updater, Exception e) {
                // On error, the progress dialog closes, the guard is released so the user can try
                // again, and the error message closes itself after 3 s.
                ICProgressDialog.dismiss();
                mUpdater = null;
                final AlertDialog dialog = ICAlertDialog.error(e.getMessage());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, UPDATE_MESSAGE_DISMISS_DELAY);
            }

            @Override
            public void onUpdateFileDownloadStarted(Updater updater) {
                // The progress dialog has a maximum of 100, and the updater's progress values go
                // straight into it.
                ICProgressDialog.show(R.string.please_wait, R.string.downloading_update, 100);
            }

            @Override
            public void onUpdateFileDownloadProgress(Updater updater, int progress) {
                ICProgressDialog.updateProgress(progress);
            }

            @Override
            public void onUpdateFileDownloaded(Updater updater, List<Uri> uriList) {
                // The guard is released before the install is handed off.
                ICProgressDialog.dismiss();
                mUpdater = null;
                UpdateHelper.installUpdate(updater, uriList);
            }

            @Override
            public void onStartCheckingForUpdate(Updater updater) {

            }

            @Override
            public void onRemoteVersionReceived(Updater updater, int remoteVersion, String remoteVersionName) {
            }
        };

        mUpdater.setNotificationTitle(Settings.appBuildFlavor().getName());
        mUpdater.setListener(updaterListener);

        // Check if remote version is not newer than local version
        if (Settings.getRemoteAppVersion() <= LocalizationManager.getAppBuild()) {
            final AlertDialog dialog = ICAlertDialog.confirm(LocalizationManager.getString(R.string.latest_version_installed), "",
                    null, R.string.app_general_ok, null, null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // mUpdater is cleared whether the alert ends by OK, by cancel or by
                            // the 3 s timeout, so a new request is never blocked.
                            mUpdater = null;
                        }
                    }, null);
            dialog.setOnDismissListener(mOnAlertDialogDismissListener);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mUpdater = null;
                }
            });
            dialog.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Window window = dialog.getWindow();
                    // Skips the timed dismiss when the dialog's window has already gone.
                    if (window == null || !window.getDecorView().isAttachedToWindow()) return;
                    dialog.dismiss();
                    mUpdater = null;
                }
            }, UPDATE_MESSAGE_DISMISS_DELAY);
        } else {
            // The 5 s auto-close lives on its own handler, so pressing either button can cancel
            // just that timer.
            final Handler autoDismissHandler = new Handler();
            final AlertDialog dialog = ICAlertDialog.confirm(LocalizationManager.getString(R.string.new_version_available),
                    LocalizationManager.getString(R.string.download_update, Settings.getRemoteAppVersionName()),
                    R.string.app_general_cancel, R.string.download_action,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogManager.log("Update on demand cancelled");
                        autoDismissHandler.removeCallbacksAndMessages(null);
                        mUpdater = null;
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        autoDismissHandler.removeCallbacksAndMessages(null);
                        LogManager.log("Installing update on demand");
                        // Pressing Download cancels the timer and starts the download, and
                        // mUpdater stays set until the listener reports the outcome.
                        if (mUpdater != null) {
                            mUpdater.downloadUpdate();
                        }
                    }
                });
            Button okBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            // Focuses the download button so a key press selects it.
            okBtn.requestFocus();
            dialog.setOnDismissListener(mOnAlertDialogDismissListener);
            dialog.show();

            autoDismissHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    // The timeout dismisses the offer and releases the guard; no download starts.
                    mUpdater = null;
                }
            }, UPDATE_CONFIRMATION_DISMISS_DELAY);
        }
    }

    private BroadcastReceiver mNewAppVerStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Refreshes the bar so the "update available" title appears when no alert is showing,
            // then opens the prompt only if the user asked for the check.
            updateConnectionStatus(null, null);
            if (mIsUpdateCheckRequestedByUser) {
                installUpdateOnDemand();
            }
        }
    };

    @Override
    public boolean onKeyEvent(KeyEvent event, String callingProgram) {
        // Keys that map to Unknown are consumed, by returning true, so they go no further.
        DBKitchenDisplay.BumpBarCommand command = DBKitchenDisplay.BumpBarCommand.fromCode(event.getKeyCode());
        if (command == DBKitchenDisplay.BumpBarCommand.Unknown) {
            return true;
        }

        // In the order-ready role every command goes to OrderReadyFragment, and the command is
        // consumed if that fragment is not active. Elsewhere the Mode key starts an update check,
        // and every other command goes to the orders fragment.
        if (isOrderReadyRole()) {
            if (mActiveContentFragment instanceof OrderReadyFragment) {
                return ((OrderReadyFragment)mActiveContentFragment).processBumpBarCommand(command, callingProgram);
            }

            return true;
        } else if (command == DBKitchenDisplay.BumpBarCommand.Mode) {
            LogManager.log("Received key command to check for update...");
            checkForUpdateOnDemand();
            return true;
        }

        return mOrdersFragment.processBumpBarCommand(command, callingProgram);
    }

    @Override
    public void onKeyInputCompleted(String input) {

    }
}
