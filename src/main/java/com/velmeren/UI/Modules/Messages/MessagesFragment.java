/*
 * Shows SMS conversations as a list beside a detail pane, each hosted in its own embedded
 * navigation stack. Choosing a row in the list calls back into this fragment, which loads that
 * conversation into the detail pane. On phones it also reveals the detail pane and installs a root
 * back button that hides it again. Pause and resume save, clear and restore the open conversation.
 * When the view is first built, the store's SMS number is fetched and broadcast for other screens
 * to pick up.
 */
package com.velmeren.UI.Modules.Messages;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.Configuration.Module;
import com.velmeren.DB.Models.DBConversation;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Helpers.LocaleHelper;
import com.velmeren.R;
import com.velmeren.Syncronization.Listeners.TaskWithResultCompletionListener;
import com.velmeren.Syncronization.Specific.SmsStoreNumberGetTask;
import com.velmeren.UI.Modules.Customers.Detail.Messages.MessagesDetailFragment;
import com.velmeren.UI.Modules.Customers.Detail.Messages.MessagesListFragment;
import com.velmeren.UI.Modules.ModuleDetailFragment;
import com.velmeren.UI.RootPage.RootActivity;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;
import com.velmeren.isskit.Webservice.ICJsonTask;

import java.util.Map;

public class MessagesFragment extends ModuleDetailFragment implements MessagesListFragment.EventListener, ICFragment.EventListener {
    /**
     * Intent action broadcast when the store SMS number arrives; the number travels under
     * SMS_STORE_NUMBER_KEY.
     */
    public static final String SMS_STORE_NUMBER_RECEIVED = "SMS_STORE_NUMBER_RECEIVED";
    public static final String SMS_STORE_NUMBER_KEY = "SMS_STORE_NUMBER_KEY";

    private final NavigationFragment messagesListNavigation = new NavigationFragment();
    private final NavigationFragment messagesDetailNavigation = new NavigationFragment();

    private MessagesListFragment mMessagesListFragment;
    private MessagesDetailFragment mMessagesDetailFragment;
    private DBConversation mConversation;
    private View messagesDetailContainer;

    /**
     * Holds the running number request so a new request can stop the previous one; set back to
     * null once a result is handled.
     */
    private SmsStoreNumberGetTask mSmsStoreNumberGetTask = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused, so the child fragments and their transactions are not
        // created twice.
        if (view != null) {
            return view;
        }

        view = inflater.inflate(R.layout.fragment_messages, container, false);
        messagesDetailContainer = view.findViewById(R.id.messages_detail_container);

        // Info glyph that shows the messages tip as a tooltip anchored to itself when tapped.
        MaterialGlyphButton infoButton = new MaterialGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_infobutton_style);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ICAlertDialog.showTooltip(infoButton, LocalizationManager.getString(R.string.messages_tip), R.style.ICToolTipLightStyle);
            }
        });

        mMessagesListFragment = new MessagesListFragment();
        mMessagesListFragment.setListener(this);
        mMessagesListFragment.getNavigationItem().setTitle(R.string.conversations);
        mMessagesListFragment.getNavigationItem().setLeftButton(infoButton);

        mMessagesDetailFragment = new MessagesDetailFragment();
        // The detail fragment's own navigation bar is hidden.
        mMessagesDetailFragment.getNavigationItem().setVisible(false);
        mMessagesDetailFragment.setListener(this);

        messagesListNavigation.setType(NavigationFragment.NavigationType.EMBEDDED);
        messagesDetailNavigation.setType(NavigationFragment.NavigationType.EMBEDDED);

        // Each pane gets its root fragment without animation before the navigation fragments are
        // attached.
        messagesListNavigation.pushFragmentAnimated(mMessagesListFragment, false);
        messagesDetailNavigation.pushFragmentAnimated(mMessagesDetailFragment, false);

        getParentFragmentManager().beginTransaction()
                .replace(R.id.messages_list_container, messagesListNavigation)
                .replace(R.id.messages_detail_container, messagesDetailNavigation)
                .commit();

        // Started only when the view is first built; the reused-view path returns before reaching
        // this.
        requestSmsStoreNumber();

        return view;
    }

    /**
     * Makes the detail pane visible and registers a back handler under the customers module type;
     * pressing back removes that handler and hides the pane again.
     */
    private void showDetailFragment() {
        messagesDetailContainer.setVisibility(View.VISIBLE);

        final RootActivity rootActivity = (RootActivity)getActivity();
        final Module.Type customersModuleType = Module.getTypeForCompany(Module.Type.CUSTOMERS);
        rootActivity.setUpBackButton(customersModuleType, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rootActivity.setUpBackButton(customersModuleType, null);
                messagesDetailContainer.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onConversationListConversationSelected(MessagesListFragment messagesList, Integer conversationId) {
        // On phones a null id is ignored and the list row is deselected before the detail pane
        // opens; on tablets both panes stay visible and any id, null included, goes straight to
        // the detail fragment.
        if (!ICDevice.isTablet()) {
            if (conversationId == null) {
                return;
            }
            if (messagesList != null) {
                // De-select currently selected conversation when the detail fragment is opened
                messagesList.selectConversation(null);
            }
            showDetailFragment();
        }

        // Pops anything pushed above the detail root so the conversation loads into the visible
        // root fragment.
        messagesDetailNavigation.popToRootFragmentAnimated(false);

        if (mMessagesDetailFragment == null) {
            return;
        }

        mMessagesDetailFragment.setConversation(conversationId, true);
    }

    @Override
    public void onConversationPinningUpdated() {
        mMessagesDetailFragment.invalidateConversationPinning();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The open conversation is remembered, then both the list selection and the detail pane
        // are cleared while paused.
        if (mMessagesListFragment != null && mMessagesDetailFragment != null) {
            mConversation = mMessagesDetailFragment.getConversation();
            mMessagesListFragment.selectConversation(null); // This will deselect previously selected conversation
            mMessagesDetailFragment.setConversation(null, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, even when no conversation was saved.
        mMessagesDetailFragment.updateInputFilter();

        if (mConversation == null) {
            return;
        }

        // Reloads the saved conversation by its server id.
        mMessagesDetailFragment.setConversation(mConversation.serverId, false);
    }

    @Override
    public void processInfoForPage(final Map<String, Object> infoForPage) {
        // Posted to a Handler so the work runs in a later message-loop pass instead of inside the
        // caller.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Only a "customer" entry is handled; a present but null value is ignored.
                if (infoForPage.containsKey("customer")) {
                    DBCustomer customer = (DBCustomer)infoForPage.get("customer");
                    if (customer == null) {
                        return;
                    }

                    // After popping to root, the first fragment in the stack is the detail
                    // fragment, and it receives the customer's server id.
                    messagesDetailNavigation.popToRootFragmentAnimated(false);
                    ((MessagesDetailFragment)messagesDetailNavigation.getFragments().firstElement()).setConversation(customer.serverId, false);
                }
            }
        });
    }

    /**
     * Posts the total unread message count for the messages module; IS_INCREMENTAL false marks the
     * value as an absolute count, not a delta.
     */
    public static void invalidateModuleBadge() {
        Module.Type type = Module.Type.MESSAGES;
        long totalCount = DBConversation.getUnreadMessagesCount();
        IntentBuilder.moduleBadgeCountDidChange(type, totalCount).putExtra("IS_INCREMENTAL", false).broadcast();
    }

    private void requestSmsStoreNumber() {
        if (mSmsStoreNumberGetTask != null) {
            mSmsStoreNumberGetTask.stop();
            mSmsStoreNumberGetTask = null;
        }

        mSmsStoreNumberGetTask = new SmsStoreNumberGetTask(new TaskWithResultCompletionListener<String>() {
            @Override
            public void onCompleted(ICJsonTask task, boolean success, String errorMessage, String result) {
                // Results that arrive after the view is gone or while not resumed are dropped.
                if (getView() == null || !isResumed()) {
                    return;
                }

                mSmsStoreNumberGetTask = null;

                if (!success) {
                    // Falls back to the generic error text when the task gives no message.
                    ICAlertDialog.error((errorMessage == null) ? LocaleHelper.ERROR : errorMessage);
                    return;
                }

                // A blank number is not broadcast.
                if (!TextUtils.isEmpty(result)) {
                    Intent storeNumberIntent = new Intent(SMS_STORE_NUMBER_RECEIVED);
                    storeNumberIntent.putExtra(SMS_STORE_NUMBER_KEY, result);
                    BroadcastManager.sendBroadcast(storeNumberIntent);
                }
            }
        });
        mSmsStoreNumberGetTask.execute();
    }
}
