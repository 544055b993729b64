/*
 * Hosts the walk-in check-in flow inside an embedded NavigationFragment and acts as listener for
 * every page it pushes. Each page event reaches one handler here, which picks the next page from
 * the current walk-in's flags (terms, sub-contacts, services or providers) and pushes it through
 * pushPage. The flow ends in one of two places: onServiceProvidersSelected, which replaces earlier
 * check-ins of the same customers and saves the new ones, or startOver, which pops back to the
 * start page. invalidateView refreshes the slider, status line and info button from the walk-in
 * and the local sync client. It runs on view creation, resume, start over and after a server
 * search.
 */
package com.velmeren.UI.Modules.Walkin;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBWalkIn;
import com.velmeren.DB.Models.DBWalkInCustomer;
import com.velmeren.Helpers.Sockets.Protocol.JSON.LocalSync.LocalSyncClient;
import com.velmeren.Helpers.Sockets.Protocol.JSON.LocalSync.LocalSyncManager;
import com.velmeren.R;
import com.velmeren.UI.Modules.ModuleDetailFragment;
import com.velmeren.UI.Modules.Walkin.Subpages.CustomersList.WalkInCustomerSearchPage;
import com.velmeren.UI.Modules.Walkin.Subpages.CustomersList.WalkInCustomersListPage;
import com.velmeren.UI.Modules.Walkin.Subpages.ServiceProvider.WalkInSelectServiceProviderPage;
import com.velmeren.UI.Modules.Walkin.Subpages.Start.WalkInStartPage;
import com.velmeren.UI.Modules.Walkin.Subpages.Start.WalkInTermsPage;
import com.velmeren.UI.Modules.Walkin.Subpages.Subcontacts.WalkInSubContactsPage;
import com.velmeren.UI.Modules.Walkin.Subpages.WalkInCustomerEditPage;
import com.velmeren.UI.Modules.Walkin.Subpages.WalkInFinalPage;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Controls.ImageAutoSlider;
import com.velmeren.databinding.FragmentWalkInBinding;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The walk-in kiosk: start page, terms of service (when asked for), guest search by phone, the
 * guest's record (new guests fill it in, returning guests only when required fields are
 * missing), sub-contacts, services and providers, then a thank-you page. Each check-in is saved
 * as a DBWalkInCustomer and shared with the register over local sync; cancelling or a page timeout
 * starts over.
 */
public class WalkInModuleFragment extends ModuleDetailFragment implements
        WalkInStartPage.EventListener,
        WalkInTermsPage.EventListener,
        WalkInCustomerSearchPage.EventListener,
        WalkInCustomersListPage.EventListener,
        WalkInSubContactsPage.EventListener,
        WalkInSelectServiceProviderPage.EventListener,
        WalkInFinalPage.EventListener {

    /**
     * Lets showCustomerForm pass on which step follows a saved form.
     */
    private interface CustomerSavedListener {
        void onCustomerSaved(DBCustomer customer);
    }

    /**
     * Kept across view recreations, so its stack survives; onCreateView only seeds the start page
     * when the stack is empty.
     */
    private final NavigationFragment mNavigationFragment = new NavigationFragment();
    private FragmentWalkInBinding mBinding;

    /**
     * Looked up through DBWalkIn.currentWalkIn on every call rather than cached in a field.
     */
    private DBWalkIn getWalkIn() {
        return DBWalkIn.currentWalkIn();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentWalkInBinding.inflate(inflater, container, false);
        view = mBinding.getRoot();

        // Seeding only an empty stack keeps a check-in that is in progress when the view is
        // recreated.
        if (mNavigationFragment.getFragments().isEmpty()) {
            WalkInStartPage startPage = new WalkInStartPage();
            startPage.setListener(this);
            startPage.setNavigationBarVisible(false);
            mNavigationFragment.setType(NavigationFragment.NavigationType.EMBEDDED);
            mNavigationFragment.pushFragmentAnimated(startPage, false);
        }
        // The same NavigationFragment instance is attached to the new container each time the view
        // is created.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.embeddedNavigationContainer, mNavigationFragment)
                .commit();

        mBinding.infoButton.setOnClickListener(v -> searchForServer());
        invalidateView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        invalidateView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBinding = null;
    }

    private void invalidateView() {
        if (mBinding == null) {
            return;
        }
        DBWalkIn walkIn = getWalkIn();

        List<String> slides = new ArrayList<>();
        if (walkIn != null) {
            // Up to three slides, kept in order, with empty urls skipped. For example, with urls 1
            // and 3 set the slider gets two slides.
            for (String url : new String[]{walkIn.slideImageUrl1, walkIn.slideImageUrl2, walkIn.slideImageUrl3}) {
                if (!TextUtils.isEmpty(url)) {
                    slides.add(url);
                }
            }
        }
        mBinding.imageSlider.setSlides(ImageAutoSlider.toSlides(slides.toArray(new String[0])));
        // With no slides the slider is hidden.
        mBinding.imageSlider.setVisibility(slides.isEmpty() ? View.GONE : View.VISIBLE);

        String status = null;
        // The checks run in order and the first match wins: no walk-in; check-in disabled; then
        // local sync enabled while the client is not waiting for updates from the server. If none
        // applies, status stays null and the line is hidden.
        if (walkIn == null) {
            status = getString(R.string.walkin_no_data);
        } else if (!walkIn.enableCheckIn) {
            status = getString(R.string.walkin_module_disabled);
        } else if (walkIn.enableLocalSync && !LocalSyncClient.getInstance().isWaitingForUpdatesFromServer()) {
            status = getString(R.string.walkin_please_connect_to_server);
        }
        mBinding.statusTextView.setText(status);
        mBinding.statusTextView.setVisibility(status == null ? View.GONE : View.VISIBLE);
        // The info button looks for the register that shares the check-ins.
        mBinding.infoButton.setVisibility(walkIn != null && walkIn.enableLocalSync ? View.VISIBLE : View.GONE);
    }

    private void searchForServer() {
        if (mBinding != null) {
            mBinding.statusTextView.setText(R.string.walkin_connecting_to_server);
            mBinding.statusTextView.setVisibility(View.VISIBLE);
        }
        // On success the update channel is reopened and the view refreshed. On failure the status
        // shows the failure text until the next invalidateView.
        LocalSyncClient.getInstance().searchForServer(new Callback() {
            @Override
            public void onSuccess(Object data) {
                LocalSyncClient.getInstance().reopenGettingUpdatesCommunication();
                // invalidateView returns early when the view is gone, so an answer that arrives
                // late does nothing.
                invalidateView();
            }

            @Override
            public void onError(Exception exception) {
                LogManager.log("Walk-in local sync server search failed: %s", exception.getMessage());
                if (mBinding != null) {
                    mBinding.statusTextView.setText(R.string.walkin_server_search_failed);
                }
            }
        });
    }

    // region Navigation

    private void pushPage(WalkInBasePageFragment page) {
        // Every page reports to this fragment and hides its own navigation bar, as the start page
        // does.
        page.setListener(this);
        page.setNavigationBarVisible(false);
        mNavigationFragment.pushFragmentAnimated(page, true);
    }

    private void startOver() {
        hideKeyboard();
        // Pops to the root, which is the start page seeded in onCreateView, then refreshes the
        // status in case the walk-in settings changed.
        mNavigationFragment.popToRootFragmentAnimated(true);
        invalidateView();
    }

    @Override
    public void onStartButtonPressed(WalkInStartPage page) {
        DBWalkIn walkIn = getWalkIn();
        // Rechecks the walk-in at press time. If the data is gone or check-in is off, only the
        // status line is refreshed and the flow does not move on.
        if (walkIn == null || !walkIn.enableCheckIn) {
            invalidateView();
            return;
        }
        if (walkIn.enableTermsOfService) {
            pushPage(new WalkInTermsPage());
        } else {
            pushPage(new WalkInCustomerSearchPage());
        }
    }

    @Override
    public void onTermsAccepted(WalkInTermsPage page) {
        pushPage(new WalkInCustomerSearchPage());
    }

    @Override
    public void onSearchRequested(String searchText) {
        // The text goes to a new list page, which performs the search that the search page only
        // collects.
        WalkInCustomersListPage listPage = new WalkInCustomersListPage();
        listPage.setStringToSearch(searchText);
        pushPage(listPage);
    }

    @Override
    public void onNewGuestRequested() {
        showNewCustomerForm(null);
    }

    @Override
    public void onNewCustomerWithSearchingPhone(String searchText) {
        showNewCustomerForm(searchText);
    }

    private void showNewCustomerForm(String phone) {
        DBCustomer customer = DBCustomer.createNew();
        // From onNewCustomerWithSearchingPhone the search text becomes the cell phone; from the
        // new-guest button it stays null.
        customer.cellPhone = phone;
        showCustomerForm(customer, DBWalkIn.NEW_GUEST, false, this::onGuestIdentified);
    }

    /**
     * A returning guest passes the form silently unless a required field is missing.
     */
    @Override
    public void onCustomerSelected(DBCustomer customer) {
        showCustomerForm(customer, DBWalkIn.REPEAT_GUEST, true, this::onGuestIdentified);
    }

    /**
     * The flag is passed to setFlagForHiddenCustomField as it stands. submitIfValid lets the edit
     * page pass on at once when the customer is valid. onSaved receives the edit page's result.
     */
    private void showCustomerForm(DBCustomer customer, String hiddenFieldFlag, boolean submitIfValid, CustomerSavedListener onSaved) {
        WalkInCustomerEditPage editPage = new WalkInCustomerEditPage();
        editPage.setCustomer(customer);
        editPage.setFlagForHiddenCustomField(hiddenFieldFlag);
        editPage.setSubmitIfCustomerValid(submitIfValid);
        editPage.setCallback(new Callback() {
            @Override
            public void onSuccess(Object data) {
                // The cast relies on the edit page returning a DBCustomer as its success data.
                onSaved.onCustomerSaved((DBCustomer) data);
            }
        });
        pushPage(editPage);
    }

    private void onGuestIdentified(DBCustomer customer) {
        DBWalkIn walkIn = getWalkIn();
        // With sub-contacts enabled the guest goes to the sub-contacts page. Otherwise the guest
        // goes straight on as a one-person selection.
        if (walkIn != null && walkIn.enableSubContact) {
            WalkInSubContactsPage subContactsPage = new WalkInSubContactsPage();
            subContactsPage.setMainCustomer(customer);
            pushPage(subContactsPage);
        } else {
            onCustomersSelected(Collections.singletonList(customer));
        }
    }

    @Override
    public void onAddSubContact(DBCustomer mainCustomer) {
        DBCustomer contact = DBCustomer.createNew();
        contact.setParentCustomer(mainCustomer);
        // The edit page goes back to the sub-contacts once the contact is saved.
        showCustomerForm(contact, DBWalkIn.NEW_GUEST, false, saved -> { });
    }

    @Override
    public void onEditContact(DBCustomer customer) {
        // Existing contacts open as repeat guests. Unlike onCustomerSelected, they are not
        // submitted automatically even when valid.
        showCustomerForm(customer, DBWalkIn.REPEAT_GUEST, false, saved -> { });
    }

    @Override
    public void onCustomersSelected(List<DBCustomer> selectedCustomers) {
        // With nothing selected the current page stays.
        if (selectedCustomers == null || selectedCustomers.isEmpty()) {
            return;
        }

        DBWalkIn walkIn = getWalkIn();
        // If either services or providers are enabled, the selection page builds the check-ins. It
        // receives its own copy of the list.
        if (walkIn != null && (walkIn.enableService || walkIn.enableServiceProvider)) {
            WalkInSelectServiceProviderPage providerPage = new WalkInSelectServiceProviderPage();
            providerPage.setCustomers(new ArrayList<>(selectedCustomers));
            pushPage(providerPage);
            return;
        }

        List<DBWalkInCustomer> checkIns = new ArrayList<>();
        try {
            for (DBCustomer customer : selectedCustomers) {
                // Each check-in is stamped with sqlNow when it is built. Any failure while
                // building aborts the whole batch before anything is saved.
                checkIns.add(new DBWalkInCustomer(customer, DateUtil.sqlNow()));
            }
        } catch (Exception e) {
            LogManager.log(e);
            ICAlertDialog.error(getString(R.string.walkin_checkin_failed, e.getLocalizedMessage()));
            return;
        }
        // Reuses the save path the provider page calls, so both routes save check-ins the same
        // way.
        onServiceProvidersSelected(checkIns);
    }

    /**
     * Saves the check-ins: a guest keeps one active check-in, so earlier ones (without an
     * appointment) are removed first, and every change goes to the register over local sync.
     */
    @Override
    public void onServiceProvidersSelected(List<DBWalkInCustomer> checkIns) {
        try {
            for (DBWalkInCustomer checkIn : checkIns) {
                DBCustomer customer = checkIn.getCustomer();
                if (customer != null) {
                    // Each check-in returned by deleteCustomerCheckIns is broadcast over local
                    // sync, so the register learns of the removal before the new check-in is
                    // saved.
                    for (DBWalkInCustomer previous : DBWalkInCustomer.deleteCustomerCheckIns(customer, checkIn.appointmentMId)) {
                        LocalSyncManager.getInstance().broadcastEntity(previous);
                    }
                }
                // A check-in counts as a provider preference exactly when an employee is set on
                // it.
                checkIn.employeePreference = checkIn.getEmployee() != null;
                checkIn.saveAndNotifyChanges();
            }
        } catch (Exception e) {
            LogManager.log(e);
            ICAlertDialog.error(R.string.walkin_failed_checkin_notification);
            return;
        }

        pushPage(new WalkInFinalPage());
    }

    @Override
    public void onFinishButtonPressed(WalkInFinalPage fragment) {
        startOver();
    }

    @Override
    public void onCancelButtonPressed(WalkInBasePageFragment fragment) {
        // An edit page that is not the root goes back one step, so a contact form returns to the
        // sub-contacts page. Every other page starts over.
        if (fragment instanceof WalkInCustomerEditPage && fragment != mNavigationFragment.getFragments().firstElement()) {
            // Leaving the guest form goes back one step, the rest of the flow starts over.
            hideKeyboard();
            mNavigationFragment.popFragmentAnimated(true);
            return;
        }
        startOver();
    }

    @Override
    public void onTimeOut() {
        // A page timeout abandons the check-in in progress.
        startOver();
    }

    // endregion
}
