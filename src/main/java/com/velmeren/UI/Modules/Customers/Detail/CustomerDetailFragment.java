/*
 * Shows one customer's detail screen: a header with name, contacts, avatar, tags, parent link and
 * sync buttons, and a tab strip whose pages are built once as fragments and filtered per customer
 * and company settings. setCustomer pushes the customer into every sub-page and then either just
 * refreshes the view or resets to the Info tab; broadcasts for customer, company, booking and
 * form-setting changes reload it from the database through the same path. The tab tags, the
 * Subpage enum order and the order of the mSubPages list must stay in step, because the pager
 * adapter indexes the list by enum ordinal. Menu, sub-page and dialog callbacks start actions such
 * as card tokenization, adding rewards or store credit, notes, bookings, memberships and deposit
 * history, mostly by launching tasks or broadcasting module-activation intents.
 */
package com.velmeren.UI.Modules.Customers.Detail;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.activeandroid.Model;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.common.collect.ImmutableList;
import com.velmeren.Configuration.Module;
import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingHeader;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCreditCardToken;
import com.velmeren.DB.Models.DBCustomIcon;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBCustomerCustomIcon;
import com.velmeren.DB.Models.DBCustomerNote;
import com.velmeren.DB.Models.DBCustomerNoteType;
import com.velmeren.DB.Models.DBDiscount;
import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBFormFieldSettings;
import com.velmeren.DB.Models.DBMembershipActivation;
import com.velmeren.DB.Models.DBMembershipInfo;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.DB.Models.DBRegisterTask;
import com.velmeren.Devices.PaymentDevice;
import com.velmeren.Devices.PaymentDeviceController;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.Devices.TransactionInfo;
import com.velmeren.Helpers.CustomIconHelper;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.IntentActionsGroup;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Helpers.LocaleHelper;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.PrepaidAccountHelper;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.Syncronization.ICSyncScenario;
import com.velmeren.Syncronization.Listeners.TaskWithResultCompletionListener;
import com.velmeren.Syncronization.Managers.CustomerSyncManager;
import com.velmeren.Syncronization.Specific.Adyen.AdyenManager;
import com.velmeren.Syncronization.Specific.AppointmentStatisticsGetTask;
import com.velmeren.Syncronization.Specific.Astro.AstroHelper;
import com.velmeren.Syncronization.Specific.CreditCardTokenPutTask;
import com.velmeren.Syncronization.Specific.CustomerBonuses.AddBonusAmountTask;
import com.velmeren.Syncronization.Specific.CustomersPutTask;
import com.velmeren.Syncronization.Specific.DepositHistoryTask;
import com.velmeren.Syncronization.Specific.SingleCustomerPutTask;
import com.velmeren.Syncronization.Specific.SpecialMembershipsSyncTask;
import com.velmeren.UI.Modules.Customers.Detail.Subpages.CustomerAppointmentsSubFragment;
import com.velmeren.UI.Modules.Customers.Detail.Subpages.CustomerBoardingSubFragment;
import com.velmeren.UI.Modules.Customers.Detail.Subpages.CustomerDiscountsProgressFragment;
import com.velmeren.UI.Modules.Customers.Detail.Subpages.CustomerInfoFragment;
import com.velmeren.UI.Modules.Customers.Detail.Subpages.CustomerMembershipsSubFragment;
import com.velmeren.UI.Modules.Customers.Detail.Subpages.CustomerNotesFragment;
import com.velmeren.UI.Modules.Customers.Detail.Subpages.CustomerOrderItemsFragment;
import com.velmeren.UI.Modules.Customers.Detail.Subpages.CustomerPrepaidPackagesSubFragment;
import com.velmeren.UI.Modules.Customers.Detail.Subpages.CustomerReceiptsFragment;
import com.velmeren.UI.Modules.Customers.Detail.Subpages.CustomerSpecialOrdersSubFragment;
import com.velmeren.UI.Modules.Customers.Detail.Subpages.CustomerSubPageFragment;
import com.velmeren.UI.Modules.Customers.Edit.CustomIconsEditDialog;
import com.velmeren.UI.Modules.Customers.Edit.CustomerEditDialog;
import com.velmeren.UI.Modules.Customers.Memberships.MembershipEditDialog;
import com.velmeren.UI.Modules.Customers.Memberships.MembershipEditFragment;
import com.velmeren.UI.Modules.Customers.Notes.CustomerNoteEditFragment;
import com.velmeren.UI.Modules.Customers.Notes.CustomerNotesListFragment;
import com.velmeren.UI.Modules.Orders.Subpages.RefundDialogHelper;
import com.velmeren.UI.Modules.Register.Subpages.Customer.CustomerEditFormHelper;
import com.velmeren.UI.Modules.Register.Subpages.Orders.Detail.OrderDetailsDialog;
import com.velmeren.UI.Modules.SelfCheckout.Subpages.HouseAccountFragment;
import com.velmeren.UI.RootPage.Info.InfoWebView.AddCreditCardOnlineDialog;
import com.velmeren.UI.RootPage.Info.InfoWebView.ViewSubscriptionDialog;
import com.velmeren.UI.RootPage.Info.InfoWebView.ViewWaiverDialog;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.ICProgressDialog;
import com.velmeren.UI.Shared.Components.PincodeAuth.PincodeDialog;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.UI.Shared.Controls.FranposCamera;
import com.velmeren.UI.Shared.Controls.ICViewPager;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Scanner.Pet.PetTagScannerDialog;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.AssetManager;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.Image.ImageLoadingManager;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Synchronization.SyncManager;
import com.velmeren.isskit.UI.Components.ImageTextPlaceholderView;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomerDetailFragment extends ICFragment implements CustomerMenuPopUpWindow.EventListener,
        CustomerNotesListFragment.EventListener, CustomerInfoFragment.EventListener,
        AddCreditCardOnlineDialog.AddCreditCardOnlineCallback, FranposCamera.CameraCallback,
        CustomerNoteEditFragment.EventListener, CustomIconsEditDialog.EventListener, OrderDetailsDialog.EventListener {
    /**
     * Event name passed to the order download task in onDepositHistoryItemSelected and observed by
     * mDepositOrderDownloadedReceiver, so a downloaded deposit order comes back to this fragment
     * and is shown.
     */
    public static final String DEPOSIT_ORDER_DOWNLOADED = "DEPOSIT_ORDER_DOWNLOADED";

    private ImageTextPlaceholderView mCustomerIcon;
    private TextView mCustomerNameTextView;
    private Button mParentNameButton;
    private TextView mCustomerPhoneTextView;
    private TextView mPetTagRegisteredTextView;

    private ViewGroup mCustomerCreditLayout;
    private TextView mCustomerCreditTitleTextView;
    private TextView mCustomerCreditTextView;
    private ViewGroup mCustomerRewardLayout;
    private TextView mCustomerRewardTextView;
    private ViewGroup mCustomerApptsStatisticLayout;
    private TextView mCustomerApptsStatisticTextView;

    private TextView mSharedCompanyNameTextView;
    private TextView mCustomerInactiveTextView;

    private Button mReloadButton;
    private View mSaveCustomerView;
    private ProgressBar mSaveCustomerProgressBar;
    private FloatingActionButton mMenuButton;
    private FloatingActionButton mActionFab;
    private LinearLayout mCustomIconsLayout;
    private TextView mCustomIconsEditButton;

    /**
     * The statistics request now running, if any; requestAppointmentStatistic stops it before
     * starting another, and its completion callback clears it.
     */
    private AppointmentStatisticsGetTask mAppointmentStatisticsGetTask = null;

    /**
     * Inflated once and kept; onCreateView hands back this same view on later calls, and its null
     * value tells invalidateView that no views are bound yet.
     */
    private View mView;
    private TabLayout mTabLayout;
    private ICViewPager mViewPager;

    /**
     * One fragment per Subpage, added in setupSubPages in exactly the enum's declaration order,
     * because PageAdapter.getItem looks pages up by Subpage.ordinal(). The list is built once in
     * onCreate and never filtered; hidden tabs just never reach the adapter.
     */
    private List<CustomerSubPageFragment> mSubPages = new ArrayList<>();

    private DBCustomer mCustomer;
    /**
     * Filled in by invalidateView from customer.getParentCustomer(); read by the parent name
     * button's click handler and by the pet tag visibility rule, so it is only current after a
     * view invalidation.
     */
    private DBCustomer mParentCustomer;
    /**
     * Built in onCreate from the navigation fragment; used to open the customer edit form, both
     * from the Info FAB and when the prepaid account helper reports a missing phone.
     */
    private CustomerEditFormHelper mEditFormHelper;
    /**
     * Non-null only while a device tokenization is running: requestAddCardOnDevice refuses to
     * start a second one while it is set, and dismissCardTokenizationDialog clears it when the
     * device reports completion.
     */
    private ProgressDialog mCardTokenizationDialog;

    /**
     * Localized "shared from" text for customers owned by another company, or null; recomputed by
     * setSharedCompanyNameIfNeeded and shown by invalidateView.
     */
    private String mSharedCompanyName;

    /**
     * When true, updateTabsSettings hides the whole tab strip; the tabs are still rebuilt so the
     * pager keeps working.
     */
    private boolean mHideSubPagesTabs = false;
    /**
     * Tab requested for selection on the next selectInitialTab; it stays pending until that tab
     * exists and the fragment is resumed, then is reset to null.
     */
    private Subpage mSubpageToSelect = null;

    @Override
    public void onNavigateToCustomer(DBCustomer customer) {
        EventListener listener = getListener();
        if (listener == null) {
            return;
        }
        listener.onNavigateToCustomer(customer);
    }

    /**
     * Tab identities in pager order. Declaration order is a contract: ordinal() indexes mSubPages,
     * so inserting or reordering a constant requires the same change in setupSubPages. iconResId
     * is a glyph string shown in a MaterialGlyphView; Appointments and Boarding share the same
     * glyph.
     */
    public enum Subpage {
        Info (com.velmeren.isskit.R.string.ic_person),
        Receipts (com.velmeren.isskit.R.string.ic_receipt),
        Orders (com.velmeren.isskit.R.string.ic_library_books),
        Notes (com.velmeren.isskit.R.string.ic_description),
        Appointments (com.velmeren.isskit.R.string.ic_event),
        Boarding (com.velmeren.isskit.R.string.ic_event),
        Membership (com.velmeren.isskit.R.string.ic_card_membership),
        Packages (com.velmeren.isskit.R.string.ic_payments),
        DiscountProgress (com.velmeren.isskit.R.string.ic_loyalty),
        SpecialOrders (com.velmeren.isskit.R.string.ic_request_quote);

        final int iconResId;

        Subpage (@StringRes int iconResId)
        {
            this.iconResId = iconResId;
        }
    }

    /**
     * Callbacks to the hosting screen: a prepaid account item was created, the shown customer was
     * deleted, or navigation to another customer (parent or family member) is requested.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onOrderItemCreated(DBCustomer customer, DBOrderItem orderItem);
        void onCustomerDeleted();
        void onNavigateToCustomer(DBCustomer customer);
    }

    /**
     * Feeds the view pager from the fixed sub-page list, mapping each visible tab back to its
     * fragment via the Subpage stored as the tab's tag.
     */
    final class PageAdapter extends FragmentStatePagerAdapter {

        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count follows the tab strip, so the tabs must exist before this adapter is
            // attached; updateTabsSettings adds them first and attaches a new adapter last.
            return mTabLayout.getTabCount();
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the adapter saves no page state, so nothing is restored into
            // the pages from a saved bundle; pages come from the shared mSubPages list every time.
            return null;
        }

        @Override
        public Fragment getItem(int position) {
            // Position refers to visible tabs, not to enum order. Example: with Receipts and
            // Orders hidden, position 1 is the Notes tab, whose ordinal is 3, so mSubPages.get(3)
            // returns the notes fragment. The raw position is used only when a tab or its tag is
            // missing.
            TabLayout.Tab tab = mTabLayout.getTabAt(position);
            if (tab == null) {
                return getSubPages().get(position);
            }
            Subpage page = (Subpage) tab.getTag();
            if (page == null) {
                return getSubPages().get(position);
            }

            return getSubPages().get(page.ordinal());
        }
    }

    /**
     * Extends the library listener that moves the pager to the selected tab, then shows the
     * appointment statistics strip only for the Appointments or Boarding tab and reconfigures the
     * floating action button for the new tab.
     */
    public static class OnTabChangeListener extends TabLayout.ViewPagerOnTabSelectedListener {
        private final CustomerDetailFragment mCustomerDetailFragment;

        public OnTabChangeListener(ICViewPager viewPager, CustomerDetailFragment customerDetailFragment) {
            super(viewPager);
            mCustomerDetailFragment = customerDetailFragment;
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // The parent call switches the pager page; the extra work below runs after it.
            super.onTabSelected(tab);

            TabLayout.Tab apptsTab = mCustomerDetailFragment.getTabForSubpage(Subpage.Appointments);
            TabLayout.Tab boardingTab = mCustomerDetailFragment.getTabForSubpage(Subpage.Boarding);

            // Tabs are compared by identity with the ones currently in the strip; a tab that is
            // not shown yields null and cannot match a real tab.
            boolean showStatisticTab = tab == apptsTab || tab == boardingTab;
            mCustomerDetailFragment.mCustomerApptsStatisticLayout.setVisibility(showStatisticTab ? View.VISIBLE: View.GONE);

            if (showStatisticTab) {
                // Boarding asks for boarding statistics, the Appointments tab for ordinary
                // appointment statistics; each selection starts a fresh request.
                DBBooking.Type apptType = tab == boardingTab ? DBBooking.Type.Boarding : DBBooking.Type.Appointment;
                mCustomerDetailFragment.requestAppointmentStatistic(apptType);
            }

            mCustomerDetailFragment.setupActionFab(tab);
        }
    }

    public List<CustomerSubPageFragment> getSubPages() {
        return mSubPages;
    }

    public Subpage getSubpageToSelect() {
        return mSubpageToSelect;
    }

    public void setSubpageToSelect(Subpage subpageToSelect) {
        mSubpageToSelect = subpageToSelect;
    }

    /**
     * Also rebuilds the tabs at once, which detaches and recreates the pager adapter; nothing
     * happens until the view and a customer exist.
     */
    public void hideSubPagesTabs(boolean hideSubPagesTabs) {
        mHideSubPagesTabs = hideSubPagesTabs;
        updateTabsSettings();
    }

    /**
     * Rebuilds the tab strip from scratch for the current customer and company settings. Does
     * nothing before onCreateView or without a customer. Visible rules are computed first, then
     * the pager is detached, tabs re-added in enum order, and a new adapter attached.
     */
    private void updateTabsSettings() {
        if (mTabLayout == null) {
            return;
        }

        DBCustomer customer = getCustomer();
        if (customer == null) {
            return;
        }

        mTabLayout.setVisibility(mHideSubPagesTabs ? View.GONE : View.VISIBLE);

        DBCompany company = DBCompany.currentCompany();
        // A customer without a parent is a main customer; sub-contacts never get the receipts,
        // orders, packages, discount-progress or special-orders tabs.
        boolean isParentCustomer = !customer.hasParent();

        // Each of these may be null when no form settings exist; the tab is then treated as
        // disabled, while its title falls back to a localized default below.
        DBFormFieldSettings notesFieldSettings = DBFormFieldSettings.findCustomerFieldByDescriptorId(DBFormFieldSettings.CustomerFormField.Notes, DBFormFieldSettings.CUSTOMER_FORM);
        DBFormFieldSettings apptsFieldSettings = DBFormFieldSettings.findCustomerFieldByDescriptorId(DBFormFieldSettings.CustomerFormField.Appointments, DBFormFieldSettings.CUSTOMER_FORM);
        DBFormFieldSettings receiptsFieldSettings = DBFormFieldSettings.findCustomerFieldByDescriptorId(DBFormFieldSettings.CustomerFormField.Receipts, DBFormFieldSettings.CUSTOMER_FORM);

        boolean isNotesEnabled = notesFieldSettings != null && notesFieldSettings.show;
        // Receipts and Orders share this one flag, so they always appear or disappear together.
        boolean isOrdersEnabled = isParentCustomer && receiptsFieldSettings != null && receiptsFieldSettings.show;
        boolean isApptsEnabled = apptsFieldSettings != null && apptsFieldSettings.show && Settings.isRegisterAppConfig();
        boolean isBoardingEnabled = Settings.isRegisterAppConfig();
        // Stays false unless a current company exists and enables prepaid packages.
        boolean isPackagesEnabled = false;
        // Shown only when at least one discount tracks progress. Example: a main customer with an
        // empty progress-tracking discount list gets no DiscountProgress tab.
        boolean isDiscountProgressEnabled = isParentCustomer && !DBDiscount.getDiscountsWithProgressTrackingEnabled().isEmpty();
        boolean isSpecialOrdersEnabled = Settings.isRegisterAppConfig() && isParentCustomer;

        // Memberships tab depends only on the company flag, so with no current company it is
        // hidden.
        boolean showKitMemberships = false;

        // Without a current company, appointments, boarding and special orders keep their
        // settings-based values; with one, a quick-service restaurant business type turns all
        // three off.
        if (company != null) {
            isApptsEnabled &= company.bookingEnabled && (company.getBusinessType() != DBCompany.BusinessType.QuickServiceRestaurant);
            isBoardingEnabled &= DBCompany.isBoardingEnabled() && (company.getBusinessType() != DBCompany.BusinessType.QuickServiceRestaurant);

            isPackagesEnabled = isParentCustomer && company.enableKitPrepaidPackage;
            showKitMemberships = company.enableMembership;

            isSpecialOrdersEnabled &= company.getBusinessType() != DBCompany.BusinessType.QuickServiceRestaurant;
        }

        // Detaching first keeps the pager from reading a tab count while the strip is emptied and
        // refilled; the fresh adapter attached at the end reads the final count.
        mViewPager.setAdapter(null);
        mTabLayout.removeAllTabs();

        // Titles prefer the names configured in form field settings, so a renamed field shows its
        // configured label on the tab.
        String orderItemsTitle = receiptsFieldSettings != null ? receiptsFieldSettings.name : LocalizationManager.getString(R.string.register_receipts);
        String notesTitle = notesFieldSettings != null ? notesFieldSettings.name : LocalizationManager.getString(R.string.notes);
        String apptsTitle = apptsFieldSettings != null ? apptsFieldSettings.name : LocalizationManager.getString(R.string.appointments);
        String boardingTitle = LocalizationManager.getString(R.string.booking_boarding);

        // Info is always present and always first, so tab 0 is always Info.
        initTab(Subpage.Info, LocalizationManager.getString(R.string.info), true);
        initTab(Subpage.Receipts, orderItemsTitle, isOrdersEnabled);
        initTab(Subpage.Orders, LocalizationManager.getString(R.string.register_subpage_orders_item), isOrdersEnabled);
        initTab(Subpage.Notes, notesTitle, isNotesEnabled);
        initTab(Subpage.Appointments, apptsTitle, isApptsEnabled);
        initTab(Subpage.Boarding, boardingTitle, isBoardingEnabled);
        initTab(Subpage.Membership, LocalizationManager.getString(R.string.memberships), showKitMemberships);
        initTab(Subpage.Packages, LocalizationManager.getString(R.string.prepaid_orders), isPackagesEnabled);
        initTab(Subpage.DiscountProgress, LocalizationManager.getString(R.string.discounts_progress), isDiscountProgressEnabled);
        initTab(Subpage.SpecialOrders, LocalizationManager.getString(R.string.app_general_special_orders), isSpecialOrdersEnabled);

        // A new adapter over the child fragment manager is attached after all tabs exist, because
        // getCount reads the tab count.
        mViewPager.setAdapter(new PageAdapter(getChildFragmentManager()));
    }

    @Override
    public EventListener getListener() {
        // Narrows the base listener to this fragment's EventListener; a host listener of another
        // type would fail this cast.
        return (EventListener) super.getListener();
    }

    public DBCustomer getCustomer() {
        return mCustomer;
    }

    /**
     * Replaces the shown customer and passes it to every sub-page. Customers are the same when
     * both are non-null and their mobileId values are equal. Example: a broadcast reload of the
     * same record keeps the current tab and only refreshes; opening a different customer, or going
     * to or from null, queues Info as the tab to select and rebuilds tabs.
     */
    public void setCustomer(DBCustomer customer) {
        boolean wasCustomerLoaded = mCustomer != null && customer != null && mCustomer.mobileId.equals(customer.mobileId);
        mCustomer = customer;

        for (CustomerSubPageFragment subPage : getSubPages()) {
            subPage.setCustomer(mCustomer);
        }

        // Runs before the invalidation below so the header shows the shared company text of the
        // new customer, not the previous one.
        setSharedCompanyNameIfNeeded(customer);

        if (wasCustomerLoaded) {
            // the same customer was already loaded, just invalidate
            invalidateView();
        } else {
            // a new customer is set, set initial tab and invalidate everything
            setSubpageToSelect(Subpage.Info);
            // Sets the FAB for Info directly, since selectInitialTab may not run yet when the
            // fragment is not resumed.
            setupActionFab(getTabForSubpage(Subpage.Info));
            invalidateViewAndSelectInitialTab();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupSubPages();
        mEditFormHelper = new CustomerEditFormHelper(getNavigationFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView != null) {
            invalidateViewAndSelectInitialTab();
            return mView;
        }

        mView = inflater.inflate(R.layout.fragment_customer_detail, container, false);

        mCustomerCreditLayout = (ViewGroup) mView.findViewById(R.id.customer_credit_layout);

        mCustomerNameTextView = (TextView) mView.findViewById(R.id.customer_detail_name);
        mParentNameButton = (Button) mView.findViewById(R.id.parent_firstname);
        mCustomerPhoneTextView = (TextView) mView.findViewById(R.id.customer_phone);
        mPetTagRegisteredTextView = (TextView) mView.findViewById(R.id.pet_tag_registered);
        mSharedCompanyNameTextView = (TextView) mView.findViewById(R.id.shared_company_name);

        mCustomerCreditTitleTextView = (TextView) mView.findViewById(R.id.customer_credit_title);
        mCustomerCreditTextView = (TextView) mView.findViewById(R.id.customer_credit);

        mCustomerRewardLayout = (ViewGroup) mView.findViewById(R.id.customer_reward_layout);
        mCustomerRewardTextView = (TextView) mView.findViewById(R.id.customer_reward);

        mCustomerApptsStatisticLayout = (ViewGroup) mView.findViewById(R.id.customer_statistic_layout);
        mCustomerApptsStatisticTextView = (TextView) mView.findViewById(R.id.customer_statistic);

        mCustomerInactiveTextView = (TextView) mView.findViewById(R.id.inactive_textView);

        mCustomerIcon = (ImageTextPlaceholderView) mView.findViewById(R.id.customer_detail_icon);

        mMenuButton = ((FloatingActionButton) mView.findViewById(R.id.more_fab));
        mActionFab = ((FloatingActionButton) mView.findViewById(R.id.action_fab));

        mReloadButton = (Button) mView.findViewById(R.id.reload_button);
        mSaveCustomerView = mView.findViewById(R.id.save_customer_view);
        mSaveCustomerProgressBar = (ProgressBar) mView.findViewById(R.id.save_customer_progress_bar);

        mCustomIconsLayout = (LinearLayout) mView.findViewById(R.id.custom_icons_layout);
        mCustomIconsEditButton = (TextView) mView.findViewById(R.id.custom_icons_edit_button);

        // A synced customer sees the reload button and an unsynced one the save view;
        // invalidateView toggles which one is visible.
        mReloadButton.setOnClickListener(v -> reloadCustomer());
        mSaveCustomerView.setOnClickListener(v -> uploadCustomer());
        mMenuButton.setOnClickListener(v -> showCustomerMenu(false));
        // Tapping the avatar opens the camera when a camera exists and permission is held;
        // otherwise it requests permission and sets isCameraOpenRequested so
        // permissionGrantedReceiver opens the camera once permission arrives.
        mCustomerIcon.setOnClickListener(v -> {
            if (!FranposCamera.isAvailable(getActivity())) {
                ICAlertDialog.toastMessage(R.string.camera_not_available);
                return;
            }
            if (FranposCamera.hasCameraPermission(getActivity())) {
                mFranposCamera = new FranposCamera(mView.getContext(), this, this);
                mFranposCamera.show();
            } else {
                FranposCamera.requestCameraPermission(getActivity());
                isCameraOpenRequested = true;
            }
        });

        mParentNameButton.setOnClickListener(v -> {
            EventListener listener = getListener();
            if (listener != null) {
                // mParentCustomer may be null here if the view has not been invalidated; the
                // listener receives whatever value is held.
                listener.onNavigateToCustomer(mParentCustomer);
            }
        });

        mTabLayout = (TabLayout) mView.findViewById(R.id.customer_detail_tab_layout);
        mViewPager = (ICViewPager) mView.findViewById(R.id.pager);

        // Attached before the first invalidation so the first tab added also configures the FAB
        // and statistics strip.
        mTabLayout.addOnTabSelectedListener(new OnTabChangeListener(mViewPager, this));

        invalidateViewAndSelectInitialTab();
        return mView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (mFranposCamera != null) {
            mFranposCamera.handleActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onPhotoTaken(Bitmap bitmap, String url) {
        DBCustomer customer = getCustomer();

        if (customer == null || url == null || bitmap == null) {
            return;
        }

        mCustomerIcon.getImageView().setImageUrl(url, ImageLoadingManager.getImageLoader());
        customer.imageUrl = url;
        customer.imageData = AssetManager.toBase64(bitmap);

        customer.markAsUpdated();
        customer.saveWithoutRelations();
    }

    /**
     * Downloads the customer again from the server by serverId while the reload button spins.
     * Refused with an error toast when anyChangedFamilyMembers(false) reports changes.
     */
    private void reloadCustomer() {
        DBCustomer customer = getCustomer();

        if (customer == null) {
            return;
        }

        if (customer.anyChangedFamilyMembers(false)) {
            ICAlertDialog.toastError(LocalizationManager.getString(R.string.error_customer_is_updated));
            return;
        }

        // A full turn repeated with no end; stopAnimation cancels it from the download callback on
        // success or error.
        RotateAnimation rotateUicon = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.49f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUicon.setRepeatCount(Animation.INFINITE);
        rotateUicon.setDuration(1000);
        rotateUicon.setInterpolator(new LinearInterpolator());
        mReloadButton.startAnimation(rotateUicon);

        // The same callback type serves both reload and save; false selects the reload-button
        // error handling.
        CustomerSyncManager.downloadCustomers(ImmutableList.of(customer.serverId), createReloadCustomerCallback(customer, false));
    }

    /**
     * Uploads pending customer changes; for an already synced customer it falls back to a reload.
     * The save view is swapped for a progress bar until the callback restores or hides it.
     */
    private void uploadCustomer() {
        DBCustomer customer = getCustomer();

        if (customer == null) {
            return;
        }

        if (customer.isSynced()) {
            reloadCustomer();
            return;
        }

        if (customer.anyChangedFamilyMembers(false)) {
            ICAlertDialog.toastError(LocalizationManager.getString(R.string.error_customer_is_updated));
            return;
        }

        mSaveCustomerView.setVisibility(View.GONE);
        mSaveCustomerProgressBar.setVisibility(View.VISIBLE);
        // Uploads through the customer sync manager rather than for this customer alone; the
        // callback still refreshes this customer afterwards.
        CustomerSyncManager.uploadCustomers(createReloadCustomerCallback(customer, true));
    }

    /**
     * Builds the completion callback for reload and upload. isSaveMode decides which control to
     * restore on error: true shows the save view again, false stops the reload spin.
     */
    private Callback<Void> createReloadCustomerCallback(DBCustomer customer, boolean isSaveMode) {
        return new Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                // Broadcast before the view check so other screens learn of the change even after
                // this view is gone; mModulesRelatedDataDidChangeReceiver here also receives it
                // and reloads the customer.
                IntentBuilder.dataDidChange(SyncableEntity.getDataDidChangeEventName(DBCustomer.class), customer.mobileId.longValue()).broadcast();

                // The fragment may have lost its view while the sync was running; touching views
                // then is skipped.
                if (getView() == null) {
                    return;
                }

                invalidateView();
                setSharedCompanyNameIfNeeded(customer);
                mSaveCustomerProgressBar.setVisibility(View.GONE);
                stopAnimation();
            }

            @Override
            public void onError(Exception ex) {
                if (getView() == null) {
                    return;
                }

                ICAlertDialog.reportException(ex);

                if (isSaveMode) {
                    mSaveCustomerView.setVisibility(View.VISIBLE);
                    mSaveCustomerProgressBar.setVisibility(View.GONE);
                } else {
                    stopAnimation();
                }
            }
        };
    }

    private void stopAnimation() {
        // The animation exists only while a reload is running, so this is a no-op otherwise.
        if (mReloadButton != null && mReloadButton.getAnimation() != null) {
            mReloadButton.getAnimation().cancel();
        }
    }

    /**
     * Opens the customer menu popup anchored over the menu button. Every activity, attachment and
     * window check must pass, because showing a popup on a finishing activity or a detached anchor
     * throws; anything still thrown is logged and swallowed. activeTab is passed to the popup; the
     * Appointments FAB sets it to true.
     */
    private void showCustomerMenu(boolean activeTab) {
        if (isAdded() && getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()
                && mMenuButton != null && mMenuButton.isAttachedToWindow()) {
            try {
                CustomerMenuPopUpWindow window = new CustomerMenuPopUpWindow(getActivity(), getCustomer(), activeTab);
                window.setListener(this);

                // The negative y offset equal to the button height places the popup over the
                // button instead of below it.
                window.showAsDropDown(mMenuButton, 0, -mMenuButton.getHeight());
            } catch (WindowManager.BadTokenException e) {
                LogManager.log("BadTokenException showing customer menu: " + e.getMessage());
            } catch (Exception e) {
                LogManager.log("Error showing customer menu: " + e.getMessage());
            }
        }
    }

    /**
     * Creates every sub-page once, in Subpage enum order, which PageAdapter depends on. Only the
     * info and notes pages get this fragment as a listener; the notes page gets it twice, as notes
     * listener and as general listener.
     */
    private void setupSubPages() {
        CustomerInfoFragment subPageInfo = new CustomerInfoFragment();
        subPageInfo.setListener(this);
        getSubPages().add(subPageInfo);

        getSubPages().add(new CustomerReceiptsFragment());
        getSubPages().add(new CustomerOrderItemsFragment());

        CustomerNotesFragment subPageNotes = new CustomerNotesFragment();
        subPageNotes.setNotesListener(this);
        subPageNotes.setListener(this);
        getSubPages().add(subPageNotes);

        getSubPages().add(new CustomerAppointmentsSubFragment());
        getSubPages().add(new CustomerBoardingSubFragment());
        getSubPages().add(new CustomerMembershipsSubFragment());
        getSubPages().add(new CustomerPrepaidPackagesSubFragment());
        getSubPages().add(new CustomerDiscountsProgressFragment());
        getSubPages().add(new CustomerSpecialOrdersSubFragment());

        for (CustomerSubPageFragment subPage : getSubPages()) {
            // getCustomer() is still null when called from onCreate, so pages start without a
            // customer until setCustomer runs.
            subPage.setCustomer(getCustomer());
        }
    }

    /**
     * Swaps a tab's glyph for a warning glyph in the warning color while hasAlerts is true, and
     * back to the subpage's own glyph and default text color otherwise. Tabs that are not shown,
     * or have no custom view, are skipped.
     */
    protected void invalidateTabForAlertIcon(Subpage subpage, boolean hasAlerts) {
        TabLayout.Tab tab = getTabForSubpage(subpage);
        if (tab == null) {
            return;
        }

        View customView = tab.getCustomView();
        if (customView == null) {
            return;
        }

        MaterialGlyphView tabIcon = customView.findViewById(R.id.tab_icon);
        tabIcon.setText(hasAlerts ? com.velmeren.isskit.R.string.ic_warning : subpage.iconResId);
        @ColorRes int colorResId = hasAlerts ? com.velmeren.isskit.R.color.ic_theme_default_warning_color : com.velmeren.isskit.R.color.ic_theme_default_text_color;
        @ColorInt int color = getResources().getColor(colorResId);
        tabIcon.setTextColor(color);
    }

    /**
     * Adds one tab only if enabled, using the shared tab layout, with the Subpage stored as tag;
     * that tag is what getTabForSubpage and PageAdapter rely on. A disabled subpage gets no tab at
     * all, which shifts the positions of the tabs after it.
     */
    protected void initTab(Subpage subpage, String tabTitle, boolean enabled) {
        if (!enabled) {
            return;
        }

        TabLayout.Tab tab = mTabLayout.newTab();

        tab.setCustomView(R.layout.tab_customer_details);
        View customView = tab.getCustomView();
        if (customView == null) {
            return;
        }

        MaterialGlyphView tabIcon = customView.findViewById(R.id.tab_icon);
        TextView tabTitleView = customView.findViewById(R.id.tab_name);

        tabIcon.setText(subpage.iconResId);
        tabTitleView.setText(tabTitle);

        tab.setTag(subpage);

        mTabLayout.addTab(tab);
    }

    @Override
    public void onResume() {
        super.onResume();
        invalidateViewAndSelectInitialTab();
    }

    @Override
    protected void observeBroadcasts(boolean observe) {
        super.observeBroadcasts(observe);

        IntentActionsGroup intentActionsGroup =  new IntentActionsGroup();
        intentActionsGroup.addActions(IntentActionsGroup.USER_ACCESS_PERMISSION_CHANGE_GROUP);
        intentActionsGroup.addActions(
                SyncableEntity.getDataDidChangeEventName(DBCompany.class),
                SyncableEntity.getDataDidChangeEventName(DBCustomer.class),
                SyncableEntity.getDataDidChangeEventName(DBBooking.class),
                SyncableEntity.getDataDidChangeEventName(DBFormFieldSettings.class)
        );
        BroadcastManager.observeBroadcasts(observe, mModulesRelatedDataDidChangeReceiver, intentActionsGroup.toArray());
        BroadcastManager.observeStickyBroadcast(observe, "RUNTIME_PERMISSION_GRANTED", permissionGrantedReceiver);
        BroadcastManager.observeBroadcasts(observe, mCustomIconDataChangeReceiver,
                SyncableEntity.getDataDidChangeEventName(DBCustomIcon.class),
                SyncableEntity.getDataDidChangeEventName(DBCustomerCustomIcon.class));
        BroadcastManager.observeBroadcasts(observe, mNewCustomerCustomIconsCreatedReceiver, "CUSTOMER_CUSTOM_ICONS_UPDATED");
        BroadcastManager.observeBroadcasts(observe, mDepositOrderDownloadedReceiver, DEPOSIT_ORDER_DOWNLOADED);
    }

    /**
     * Only scrolls the root view back to the top; the customer and tab state are left as they are.
     */
    public void resetToInitialState() {
        if (getView() != null) {
            getView().scrollTo(0, 0);
        }
    }

    /**
     * Refreshes all header views from the current customer and company. With no customer the whole
     * view is hidden and the navigation right button disabled; with no current company the header
     * fields keep their previous contents.
     */
    private void invalidateView() {
        if (mView == null) {
            return;
        }

        DBCustomer customer = getCustomer();
        DBCompany company = DBCompany.currentCompany();
        boolean isContactDetailsVisible = customer != null;
        mView.setVisibility(isContactDetailsVisible ? View.VISIBLE : View.GONE);

        Button rightButton = getNavigationItem().getRightButton();
        if (rightButton != null) {
            rightButton.setEnabled(customer != null);
        }

        if (isContactDetailsVisible && company != null) {
            // Without the VIEW_CUSTOMER permission the name and contact info are requested in
            // limited form.
            boolean isLimitedAccess = !DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.VIEW_CUSTOMER);
            mCustomerNameTextView.setText(customer.getFullName(isLimitedAccess,false));

            // Tags come from a cache keyed by the customer's serverId; a customer with none, or
            // not in the cache, gets the tag layout hidden.
            List<DBCustomIcon> customIcons = DBCustomIcon.getCacheCustomIcons().get(customer.serverId);
            boolean hasCustomIcons = customIcons != null && !customIcons.isEmpty();
            if (hasCustomIcons) {
                CustomIconHelper.setupCustomIconsLayout(mCustomIconsLayout, customIcons,20, false, true);
            }
            if (mCustomIconsEditButton != null) {
                // Sub-contacts edit tags of the other-contact profile type, main customers those
                // of the customer profile type.
                DBCustomIcon.TargetType targetType = customer.hasParent() ? DBCustomIcon.TargetType.OTHER_CONTACT_PROFILE : DBCustomIcon.TargetType.CUSTOMER_PROFILE;
                mCustomIconsEditButton.setOnClickListener((view) -> new CustomIconsEditDialog().show(getChildFragmentManager(), this, customIcons, targetType));
                mCustomIconsEditButton.setText(hasCustomIcons ? LocalizationManager.getString(R.string.edit_tags) : LocalizationManager.getString(R.string.add_tags));
                // The edit button is hidden entirely when no tags are defined at all, since there
                // would be nothing to choose.
                mCustomIconsEditButton.setVisibility(DBCustomIcon.getAllCustomIcons().isEmpty() ? View.GONE : View.VISIBLE);
            }
            mCustomIconsLayout.setVisibility(hasCustomIcons ? View.VISIBLE : View.GONE);

            mParentNameButton.setVisibility(View.GONE);
            // Recomputed on every invalidation; the parent button is hidden first and shown only
            // when a parent exists.
            mParentCustomer = customer.getParentCustomer();
            if (mParentCustomer != null) {
                mParentNameButton.setVisibility(View.VISIBLE);
                mParentNameButton.setText(String.format(" (%s)", mParentCustomer.fullName));
            }

            mCustomerPhoneTextView.setText(customer.getContactInfo(isLimitedAccess));

            mCustomerCreditLayout.setVisibility((TextUtils.isEmpty("") ? View.GONE : View.VISIBLE));
            // A negative balance takes the balance title, zero or positive the store credit title.
            mCustomerCreditTitleTextView.setText(customer.balance < 0.0 ? R.string.customer_balance : R.string.payment_method_StoreCredit);
            mCustomerCreditTextView.setText("");

            mCustomerRewardLayout.setVisibility((TextUtils.isEmpty("") ? View.GONE : View.VISIBLE));
            mCustomerRewardTextView.setText("");

            // Exactly one of reload and save is visible: reload for synced customers, save for
            // customers with local changes.
            mReloadButton.setVisibility(customer.isSynced() ? View.VISIBLE : View.GONE);
            mSaveCustomerView.setVisibility(!customer.isSynced() ? View.VISIBLE : View.GONE);
            mSaveCustomerProgressBar.setVisibility(View.GONE);

            // The inactive label text comes from the sub-contact form settings and is shown only
            // for archived customers; with no settings it is empty.
            DBFormFieldSettings fieldSettings = DBFormFieldSettings.findCustomerFieldByDescriptorId(DBFormFieldSettings.CustomerFormField.Inactive, DBFormFieldSettings.SUB_CONTACT_FORM);
            mCustomerInactiveTextView.setText(fieldSettings != null ? fieldSettings.name : "");
            mCustomerInactiveTextView.setVisibility(customer.isArchived ? View.VISIBLE : View.GONE);

            // The pet tag label needs a pet-industry company, a sub-contact (a parent exists) and
            // a non-empty customer code.
            boolean ableToAddPetTag = DBCompany.isPetIndustry() && mParentCustomer != null && !TextUtils.isEmpty(customer.customerCode);
            mPetTagRegisteredTextView.setVisibility(ableToAddPetTag ? View.VISIBLE : View.GONE);

            mSharedCompanyNameTextView.setText(mSharedCompanyName);
            mSharedCompanyNameTextView.setVisibility(TextUtils.isEmpty(mSharedCompanyName) ? View.GONE : View.VISIBLE);

            loadCustomerAvatar(customer);

            // Notes and Membership tab icons turn into warnings when the customer has alerts or a
            // failed membership; both calls are no-ops when those tabs are not shown.
            invalidateTabForAlertIcon(Subpage.Notes, customer.hasAlerts);
            invalidateTabForAlertIcon(Subpage.Membership, customer.hasFailedMembership());
        }
    }

    /**
     * Full refresh in a fixed order: header first, then tab rebuild, then the pending tab
     * selection, which needs the new tabs to exist.
     */
    private void invalidateViewAndSelectInitialTab() {
        invalidateView();
        updateTabsSettings();
        selectInitialTab();
    }

    private void selectInitialTab() {
        // Selection waits until the view exists and the fragment is resumed; the request stays in
        // mSubpageToSelect until then.
        if (getView() == null || !isResumed()) {
            return;
        }

        TabLayout.Tab tab = getTabForSubpage(getSubpageToSelect());
        // When the requested tab is not shown, the request is kept and may apply after a later
        // rebuild enables it.
        if (tab != null) {
            tab.select();
            setSubpageToSelect(null);
        }
    }

    /**
     * Linear search of the tab strip for the tab tagged with the subpage; returns null for a null
     * subpage, before the view exists, or when that subpage has no tab.
     */
    private TabLayout.Tab getTabForSubpage(Subpage targetActiveTab) {
        if (targetActiveTab != null && mTabLayout != null) {
            int tabCount = mTabLayout.getTabCount();

            if (tabCount > 0) {
                for (int i = 0; i < tabCount; i++) {
                    TabLayout.Tab tab = mTabLayout.getTabAt(i);

                    if (tab != null && tab.getTag() == targetActiveTab) {
                        return tab;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Sets icon, visibility and action of the floating button for the given tab. A null tab or one
     * without a Subpage tag hides it. DiscountProgress and SpecialOrders have no case, so they
     * keep show false and hide the button with its listener cleared.
     */
    public void setupActionFab(TabLayout.Tab activeTab) {
        if(mActionFab == null) {
            return;
        }

        Subpage subpage = null;
        boolean show = false;
        @DrawableRes int icon = android.R.drawable.ic_input_add;
        View.OnClickListener onClickListener = null;

        if(activeTab != null && activeTab.getTag() instanceof Subpage) {
            subpage = (Subpage) activeTab.getTag();
        }

        if(subpage == null) {
            mActionFab.hide();
            return;
        }

        switch (subpage) {
            case Info:
                // Editing from Info needs both VIEW_CUSTOMER and EDIT_UPDATE_CUSTOMER; missing
                // either hides the button on the Info tab.
                if(DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.VIEW_CUSTOMER) &&
                        DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.EDIT_UPDATE_CUSTOMER)) {
                    show = true;
                    icon = R.drawable.ic_edit;
                    onClickListener = v -> onEditProfilePressed();
                }
                break;
            case Receipts:
            case Orders:
            case Packages:
                show = true;
                onClickListener = v -> onMakeSale();
                break;
            case Notes:
                show =  true;
                onClickListener = v -> onAddNotePressed();
                break;
            case Appointments:
                show =  true;
                // On Appointments the button opens the customer menu in its active-tab mode
                // instead of booking directly.
                onClickListener = v -> showCustomerMenu(true);
                break;
            case Boarding:
                show =  true;
                onClickListener = v -> addNewBooking(DBBooking.Type.Boarding, false);
                break;
            case Membership:
                show =  true;
                onClickListener = v -> onCreateMembership();
                break;
        }

        if(show) {
            // show() is called only when the button is not already visible, so a visible button is
            // not shown again while swapping its icon and action.
            if (mActionFab.getVisibility() != View.VISIBLE) {
                mActionFab.show();
            }

            mActionFab.setImageResource(icon);

            mActionFab.setOnClickListener(onClickListener);
        } else {
            mActionFab.hide();
            mActionFab.setOnClickListener(null);
        }
    }

    /**
     * Set when the camera permission was requested from the avatar tap; permissionGrantedReceiver
     * acts only while it is true and clears it once the camera opens.
     */
    boolean isCameraOpenRequested = false;
    private FranposCamera mFranposCamera;
    /**
     * Any tag definition or customer-tag change redraws the header so the tag row reflects it.
     */
    private final BroadcastReceiver mCustomIconDataChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            invalidateView();
        }
    };

    private final BroadcastReceiver mNewCustomerCustomIconsCreatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Schedules a customer tags sync when new customer tags are reported; this receiver
            // does not redraw the view itself.
            SyncManager.getInstance().addSyncScenario(ICSyncScenario.customerCustomIconsSyncScenario());
        }
    };

    private final BroadcastReceiver mDepositOrderDownloadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Closes the loading dialog opened in onDepositHistoryItemSelected before reporting
            // either outcome.
            ICProgressDialog.dismiss();

            // Only the first id is used; an absent or empty list is reported as original order not
            // found.
            ArrayList<Integer> entityIds = intent.getIntegerArrayListExtra("ENTITIES_IDS");

            if (entityIds == null || entityIds.isEmpty()) {
                ICAlertDialog.warning(LocalizationManager.getString(R.string.error_original_order_not_found));
                return;
            }

            DBOrder order = SyncableEntity.findById(DBOrder.class, entityIds.get(0));
            if (order == null) {
                ICAlertDialog.toastError(LocalizationManager.getString(R.string.error_original_order_not_found));
                return;
            }

            showOrderDetailsDialog(order);
        }
    };

    /**
     * Opens the camera once a runtime permission grant arrives, but only for the camera request
     * id, only while this fragment is visible and still waiting for the camera.
     */
    private final BroadcastReceiver permissionGrantedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getView() == null || !isVisible() || !isCameraOpenRequested) {
                return;
            }

            // A null intent leaves the id at 0, which then must match the camera request id to
            // continue.
            int requestId = 0;
            if (intent != null) {
                requestId = intent.getIntExtra("EXTRA_RUNTIME_PERMISSION_REQUEST_ID", 0);
            }

            // only the camera permission request is handled here
            if (requestId != FranposCamera.REQUEST_CAMERA_PERMISSION_ID) {
                return;
            }

            // Cleared only after confirming it is the camera request, so sticky results meant for
            // other requests stay available to their own receivers.
            BroadcastManager.clearStickyBroadcast("RUNTIME_PERMISSION_GRANTED");
            int[] grantResults = intent.getIntArrayExtra("EXTRA_RUNTIME_PERMISSIONS_GRANT_RESULTS");
            if (grantResults == null) {
                return;
            }

            // Any single granted entry counts as granted. Example: results {denied, granted} open
            // the camera.
            boolean granted = false;
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    granted = true;
                    break;
                }
            }

            if (!granted) {
                ICAlertDialog.toastMessage(R.string.camera_permission_not_granted);
            } else {
                mFranposCamera = new FranposCamera(mView.getContext(), CustomerDetailFragment.this, CustomerDetailFragment.this);
                mFranposCamera.show();

                // Reset only on success; on denial the flag stays set and a later matching grant
                // would still open the camera.
                isCameraOpenRequested = false;
            }
        }
    };

    /**
     * Clears the image first so a previous customer's picture does not remain when this customer
     * has no image URL; the initials are always set as placeholder text.
     */
    private void loadCustomerAvatar(DBCustomer customer)
    {
        mCustomerIcon.getImageView().setImageUrl(null, null);

        if (customer.imageUrl != null) {
            mCustomerIcon.getImageView().setImageUrl(customer.imageUrl, ImageLoadingManager.getImageLoader());
        }

        mCustomerIcon.setPlaceholderText(customer.getInitials());
    }

    /**
     * Forwards a newly created prepaid account order item to the host; dropped when no listener is
     * attached.
     */
    private void notifyListenerOrderItemCreated(DBCustomer customer, DBOrderItem deposit) {
        if (getListener() != null) {
            getListener().onOrderItemCreated(customer, deposit);
        }
    }

    @Override
    public void onCreditCardAdded() {
        reloadCustomer();
    }

    @Override
    public void onAddCardOnFilePressed() {
        PaymentDevice paymentDevice = DeviceManager.getDefaultPaymentDevice();
        if (paymentDevice == null) {
            ICAlertDialog.error(R.string.no_default_payment_device);
            return;
        }

        DBCompany company = DBCompany.currentCompany();
        if (company == null) {
            ICAlertDialog.error(R.string.no_current_company);
            return;
        }

        boolean canTokenize = company.isTokenCreditCardProcessingEnabled() &&
                paymentDevice.isOperationSupported(PaymentDeviceController.DeviceOperation.TOKENIZE);

        boolean manualCardTokenizationSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
        boolean canTokenizeOnline = !AdyenManager.isPaymentProvider() || manualCardTokenizationSupported;

        if (canTokenize) {
            showTokenizationMethodPopup(canTokenizeOnline);
        } else if (canTokenizeOnline) {
            requestAddCardOnline();
        } else {
            ICAlertDialog.error(R.string.operation_is_not_supported);
        }
    }

    /**
     * Offers swipe-on-terminal plus a third option: manual online entry when allowed, otherwise
     * terminal entry without a card, which calls requestAddCardOnDevice with the card reader flag
     * true.
     */
    private void showTokenizationMethodPopup(boolean showManualCardEntryOptions) {
        int cardOption3 = showManualCardEntryOptions
                ? R.string.tokenization_manual_entry
                : R.string.tokenization_use_payment_terminal_no_card;


        DialogInterface.OnClickListener option3ClickListener = (dialog, which) -> {
            if (showManualCardEntryOptions) {
                requestAddCardOnline();
            } else {
                requestAddCardOnDevice(true);
            }
        };
        ICAlertDialog.confirm(R.string.pinpad_tokenize_card,
                R.string.how_would_you_like_to_save_card,
                R.string.tokenization_use_payment_terminal_with_card,
                cardOption3,
                (dialog, which) -> requestAddCardOnDevice(false),
                option3ClickListener
        );
    }

    private void requestAddCardOnline() {
        AddCreditCardOnlineDialog.requestAddCardOnline(getCustomer(), getChildFragmentManager(), this);
    }

    /**
     * Runs card tokenization on the default payment device with a progress dialog. A second call
     * while mCardTokenizationDialog is set is ignored. On completion the token is extracted from
     * the transaction data and uploaded; an unsynced customer is uploaded first so the token has a
     * server customer to attach to.
     */
    public void requestAddCardOnDevice(boolean enableCardReader) {
        PaymentDevice paymentDevice = DeviceManager.getDefaultPaymentDevice();
        if (paymentDevice == null) {
            ICAlertDialog.error("No payment device available.");
            return;
        }

        final DBCustomer customer = mCustomer;
        if (customer == null) {
            ICAlertDialog.error("Invalid customer.");
            return;
        }

        if (mCardTokenizationDialog != null) {
            return;
        }

        String title = customer.getFullName(false);
        if (!TextUtils.isEmpty(customer.customerCode)) {
            title += String.format("\n\n%s: %s", LocalizationManager.getString(R.string.customer_code), customer.customerCode);
        }
        String message = String.format("%s\n\n\n%s\n", title, LocalizationManager.getString(R.string.pinpad_processing));
        mCardTokenizationDialog = ICProgressDialog.createDialog(LocalizationManager.getString(R.string.add_card_on_file), message, null);
        // If the dialog cannot be created the operation is not started at all, so the guard field
        // is never left set without a dialog.
        if (mCardTokenizationDialog == null) {
            return;
        }

        mCardTokenizationDialog.show();

        // The listener is set before performOperation so a completion reported right away is still
        // received.
        paymentDevice.setOperationListener(new PaymentDevice.PinPadOperationListener() {
            @Override
            public void onPinPadOperationCompleted(boolean success, String error, Object resultObject) {
                // Dismissed first so the guard is cleared on every outcome, including the early
                // returns below.
                dismissCardTokenizationDialog();

                DBCompany company = DBCompany.currentCompany();
                if (company == null) {
                    return;
                }

                if (!success || !(resultObject instanceof TransactionInfo)) {
                    ICAlertDialog.error(error != null ? error : LocaleHelper.ERROR);
                    return;
                }

                TransactionInfo info = (TransactionInfo) resultObject;
                // A temporary credit card payment is filled from the transaction info only so its
                // externalTransactionData can be passed to the token extraction; it is not saved
                // here.
                DBPayment payment = new DBPayment();
                payment.paymentMethodId = PaymentMethod.Type.CreditCard.getId();
                payment.setPaymentTransactionInfo(info);

                DBCreditCardToken creditCardToken = DBCreditCardToken.extract(
                        customer,
                        company.getCreditCardProvider(),
                        payment.externalTransactionData
                );

                if (creditCardToken == null) {
                    LogManager.log("Failed to extract token");
                    ICAlertDialog.error(error != null ? error : LocaleHelper.ERROR);
                } else {
                    ICAlertDialog.success(error != null ? error : LocaleHelper.SUCCESS);

                    // A synced customer can take the token at once; otherwise the token upload
                    // runs only after the customer upload succeeds, and nothing more happens on
                    // failure.
                    if (customer.isSynced()) {
                        CreditCardTokenPutTask task = new CreditCardTokenPutTask();
                        task.execute();
                    } else {
                        new SingleCustomerPutTask(customer, new SingleCustomerPutTask.OnFinishListener() {
                            @Override
                            public void onCustomerSyncFinish(boolean isSuccess, @Nullable String message, @Nullable DBCustomer customer) {
                                if (!isSuccess) {
                                    return;
                                }

                                CreditCardTokenPutTask task = new CreditCardTokenPutTask();
                                task.execute();
                            }
                        }).execute();
                    }
                }
            }
        });

        // Built from mCustomer as it is now, which can differ from the customer captured above if
        // setCustomer ran in between.
        PaymentDeviceController.DeviceOperation.TokenizationParams tokenizationParams =
                new PaymentDeviceController.DeviceOperation.TokenizationParams(mCustomer, enableCardReader);

        paymentDevice.performOperation(PaymentDeviceController.DeviceOperation.TOKENIZE, tokenizationParams);
    }

    /**
     * Dismissing a dialog whose window is already gone can throw IllegalArgumentException; it is
     * logged, and the field is cleared either way so tokenization can start again.
     */
    private void dismissCardTokenizationDialog() {
        if (mCardTokenizationDialog == null) {
            return;
        }

        try {
            mCardTokenizationDialog.dismiss();
        } catch (IllegalArgumentException ex) {
            LogManager.log(ex);
        }

        mCardTokenizationDialog = null;
    }

    @Override
    public void onAddMoneyPressed() {
        performAccountOperation(HouseAccountFragment.FormMode.LoadMoney);
    }

    /**
     * Delegates the prepaid account operation to PrepaidAccountHelper. A missing phone opens the
     * edit form focused on the cell phone field; a created order item is passed to the host only
     * while the fragment is attached to an activity.
     */
    private void performAccountOperation(HouseAccountFragment.FormMode mode) {
        PrepaidAccountHelper accountHelper = new PrepaidAccountHelper(getCustomer(), new PrepaidAccountHelper.EventListener() {
            @Override
            public void onCustomerPhoneMissing(DBCustomer customer) {
                if (getActivity() == null || mEditFormHelper == null) {
                    return;
                }
                mEditFormHelper.showEditFormForCustomer(getActivity(), customer, DBFormFieldSettings.CustomerFormField.CellPhone);
            }

            @Override
            public void onError(Exception ex) {
                if (ex != null) {
                    ICAlertDialog.error(ex.getMessage());
                }
            }

            @Override
            public void onAccountOrderItemCreated(DBCustomer customer, DBOrderItem orderItem) {
                if (getActivity() == null) {
                    return;
                }
                notifyListenerOrderItemCreated(customer, orderItem);
            }
        });
        accountHelper.performAccountOperation(mode);
    }

    @Override
    public void onAddRewardsPressed() {
        checkEmployeePermissionsForBonuses(new Callback<DBEmployee>() {
            @Override
            public void onSuccess(DBEmployee resultObject) {
                final CustomerAddBonusesPopUpFragment amountSelectionPopup = new CustomerAddBonusesPopUpFragment();
                amountSelectionPopup.setListener(new CustomerAddBonusesPopUpFragment.EventListener() {
                    @Override
                    public void onAmountSelected(Double amount) {
                        amountSelectionPopup.dismiss();

                        if (amount == null || amount <= 0.0) {
                            ICAlertDialog.error(LocalizationManager.getString(R.string.invalid_amount_requested));
                            return;
                        }

                        Callback<AddBonusAmountTask.Response> responseCallback = new Callback<AddBonusAmountTask.Response>() {
                            @Override
                            public void onSuccess(AddBonusAmountTask.Response result) {
                                ICProgressDialog.dismiss();
                                // A null response only closes the dialog without a message.
                                if (result == null) {
                                    return;
                                }

                                ICAlertDialog.success(String.format(LocalizationManager.getString(R.string.available_rewards_amount_format),
                                        Money.formatCurrency(result.currentAmount)));
                            }

                            @Override
                            public void onError(Exception ex) {
                                ICProgressDialog.dismiss();
                                ICAlertDialog.error(String.format(LocalizationManager.getString(R.string.unable_to_add_rewards_amount), ex.getMessage()));
                            }
                        };

                        // Uses mCustomer at the time the amount is chosen, not the customer shown
                        // when the menu opened.
                        AddBonusAmountTask task = new AddBonusAmountTask(mCustomer.serverId, DBCustomer.BonusType.Loyalty, amount, responseCallback);
                        ICProgressDialog.processing();
                        task.execute();
                    }

                    @Override
                    public void onAmountSelectionCanceled() {

                    }
                });

                PopupFragment.show(getChildFragmentManager(), amountSelectionPopup);
            }

            @Override
            public void onError(Exception ex) {
                if (ex != null) {
                    ICAlertDialog.error(ex.getMessage());
                }
            }
        });
    }

    @Override
    public void onDepositHistoryPressed() {
        DBCustomer customer = getCustomer();

        if (customer == null) {
            return;
        }

        TaskWithResultCompletionListener<List<DepositHistoryTask.DepositHistory>> completionListener = (task, success, message, result) -> {
            ICProgressDialog.dismiss();

            if (!success || result == null) {
                ICAlertDialog.error(LocalizationManager.getString(R.string.unable_to_retrieve_deposit_history, message));
                return;
            }

            showDepositHistoryPopup(result);
        };

        DepositHistoryTask task = new DepositHistoryTask(customer.serverId, completionListener);
        ICProgressDialog.processing();
        task.execute();
    }

    /**
     * The currently shown deposit history popup, kept so a refund request can close it first.
     */
    private DepositHistoryPopupFragment mDepositHistoryPopup;

    private void showDepositHistoryPopup(List<DepositHistoryTask.DepositHistory> result) {
        // The task may finish after the fragment was detached, when the child fragment manager
        // cannot show the popup.
        if (!isAdded()) {
            return;
        }

        mDepositHistoryPopup = new DepositHistoryPopupFragment();
        mDepositHistoryPopup.setDepositHistory(result);
        mDepositHistoryPopup.setListener(this::onDepositHistoryItemSelected);
        PopupFragment.show(getChildFragmentManager(), mDepositHistoryPopup);
    }

    private void dismissDepositHistoryPopupIfShown() {
        if (mDepositHistoryPopup == null) {
            return;
        }

        mDepositHistoryPopup.dismiss();
        mDepositHistoryPopup = null;
    }

    /**
     * Shows the selected deposit's order, from the local database if present. Otherwise a download
     * task is created with DEPOSIT_ORDER_DOWNLOADED as its completion event, and
     * mDepositOrderDownloadedReceiver later closes the loading dialog and shows it.
     */
    private void onDepositHistoryItemSelected(Integer orderId) {
        if (orderId == null) {
            return;
        }

        DBOrder order = SyncableEntity.findById(DBOrder.class, orderId);
        if (order != null) {
            // A local order entry found, just show it
            showOrderDetailsDialog(order);
            return;
        }

        // Order not found locally, download it from server
        ICProgressDialog.loading();

        DBRegisterTask.createDownloadOrderTask(orderId, "order deposit", DEPOSIT_ORDER_DOWNLOADED);
    }

    private void showOrderDetailsDialog(DBOrder order) {
        OrderDetailsDialog orderDetailsDialog = new OrderDetailsDialog();
        orderDetailsDialog.setListener(this);
        orderDetailsDialog.setOrder(order);
        orderDetailsDialog.setCancelable(true);

        // Orders on hold render as a receipt preview, all others as the final receipt display.
        ReceiptSettings receiptSettings = new ReceiptSettings(order.isOnHold()
                ? ReceiptSettings.RenderMode.RECEIPT_PREVIEW
                : ReceiptSettings.RenderMode.RECEIPT_DISPLAY);
        orderDetailsDialog.setReceiptSettings(receiptSettings);
        // Shown through the parent fragment manager, not this fragment's child manager.
        orderDetailsDialog.show(getParentFragmentManager(), "orderDetailsShow");
    }

    @Override
    public void onOrderChanged() {
    }

    @Override
    public void onOrderRefundRequested(DBOrder order) {
        dismissDepositHistoryPopupIfShown();
        RefundDialogHelper.showRefundDialogForOrder(getParentFragmentManager(), order);
    }

    @Override
    public void onAddStoreCreditPressed() {
        checkEmployeePermissionsForBonuses(new Callback<DBEmployee>() {
            @Override
            public void onSuccess(DBEmployee resultObject) {
                final CustomerAddBonusesPopUpFragment amountSelectionPopup = new CustomerAddBonusesPopUpFragment();
                amountSelectionPopup.setListener(new CustomerAddBonusesPopUpFragment.EventListener() {
                    @Override
                    public void onAmountSelected(Double amount) {
                        amountSelectionPopup.dismiss();

                        if (amount == null || amount <= 0.0) {
                            ICAlertDialog.error(LocalizationManager.getString(R.string.invalid_amount_requested));
                            return;
                        }

                        Callback<AddBonusAmountTask.Response> responseCallback = new Callback<AddBonusAmountTask.Response>() {
                            @Override
                            public void onSuccess(AddBonusAmountTask.Response result) {
                                ICProgressDialog.dismiss();
                                if (result == null) {
                                    return;
                                }

                                ICAlertDialog.success(String.format(LocalizationManager.getString(R.string.available_store_credit_amount),
                                        Money.formatCurrency(result.currentAmount)));
                            }

                            @Override
                            public void onError(Exception ex) {
                                ICProgressDialog.dismiss();
                                ICAlertDialog.error(String.format(LocalizationManager.getString(R.string.unable_to_add_store_credit_amount), ex.getMessage()));
                            }
                        };

                        AddBonusAmountTask task = new AddBonusAmountTask(mCustomer.serverId, DBCustomer.BonusType.StoreCredit, amount, responseCallback);
                        ICProgressDialog.processing();
                        task.execute();
                    }

                    @Override
                    public void onAmountSelectionCanceled() {

                    }
                });

                PopupFragment.show(getChildFragmentManager(), amountSelectionPopup);
            }

            @Override
            public void onError(Exception ex) {
                if (ex != null) {
                    ICAlertDialog.error(ex.getMessage());
                }
            }
        });
    }

    /**
     * Runs the action only if the current employee has the given permission, otherwise asking for
     * a manager pincode. Only the success result is passed on, and a null callback is ignored.
     */
    private void checkEmployeePermissionsForBonuses(final Callback<DBEmployee> callback) {
        PincodeDialog.runActionWithPermission(DBEmployee.getCurrentUser(),
                87,
                R.string.enter_managers_pincode_to_change_bonuses,
                R.string.user_has_no_permissions_to_change_bonuses,
                new Callback<DBEmployee>() {
                    @Override
                    public void onSuccess(DBEmployee result) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }
                },
                getChildFragmentManager());
    }

    @Override
    public void onAddNotePressed() {
        DBCustomer customer = getCustomer();

        if (customer == null) {
            return;
        }

        DBCustomerNote note = new DBCustomerNote();

        DBCustomerNoteType defaultNoteType = DBCustomerNoteType.getDefaultNoteType();
        if (defaultNoteType != null) {
            note.setType(defaultNoteType);
        }

        note.setCustomer(customer);

        showEditFromForNote(note, R.string.new_note);
    }

    @Override
    public void onAddAppointmentPressed(boolean familyMembers) {
        addNewBooking(DBBooking.Type.Appointment, familyMembers);
    }

    /**
     * Builds an unsaved booking with an empty header, status NotCheckedIn, the given type and the
     * current customer, and broadcasts activation of the booking or boarding module for this
     * company carrying it. The user info key decides whether the module edits it as a family
     * booking or a single one.
     */
    public void addNewBooking(DBBooking.Type type, boolean familyMembers) {
        DBBooking booking = new DBBooking();
        booking.setHeader(new DBBookingHeader());
        booking.statusId = DBBooking.BookingStatus.NotCheckedIn.getId();
        booking.typeId = type.getId();
        booking.setCustomer(getCustomer());

        Module.Type moduleType;
        if (type == DBBooking.Type.Appointment) {
            moduleType = Module.getTypeForCompany(Module.Type.BOOKING);
        } else {
            moduleType = Module.getTypeForCompany(Module.Type.BOARDING);
        }

        String key = familyMembers ? "BOOKING_FOR_EDIT_AS_FAMILY" : "booking";
        IntentBuilder.activateModule(moduleType).putUserInfo(key, booking).broadcast();
    }

    @Override
    public void onViewWaiverPressed() {
        DBCustomer customer = getCustomer();
        if (customer == null) {
            return;
        }
        ViewWaiverDialog waiverDialog = new ViewWaiverDialog();
        waiverDialog.setCustomerId(customer.serverId);
        waiverDialog.setSignHistory(true);
        waiverDialog.show(getChildFragmentManager(), "VIEW_WAIVER");
    }

    @Override
    public void onAddSubContact() {
        DBCustomer parent = getCustomer();

        if (parent == null) {
            return;
        }

        DBCustomer child = DBCustomer.createNew();
        child.setParentCustomer(parent);
        CustomerEditDialog.show(child, getChildFragmentManager());
    }

    @Override
    public void onMakeSale() {
        Module.Type moduleType = Module.getTypeForCompany(Module.Type.REGISTER);
        IntentBuilder.activateModule(moduleType).putUserInfo("customer", getCustomer()).broadcast();
    }

    /**
     * Opens the membership creation dialog. When the new membership's next charge date is today it
     * goes to the register for payment now; for any other date an activation record is saved and
     * an upload scenario queued, with a special-memberships sync task for that customer added. No
     * next charge date means nothing further happens.
     */
    public void onCreateMembership() {
        if (!isAdded()) {
            return;
        }

        MembershipEditDialog.EventListener dialogListener = new MembershipEditDialog.EventListener() {
            @Override
            public void onCreateMembershipDone(DBMembershipInfo membershipInfo) {
                Date date = membershipInfo.nextChargeDate;
                if (date == null) {
                    return;
                }

                if (DateUtil.isSameDate(date, DateUtil.now())) {
                    Module.Type moduleType = Module.getTypeForCompany(Module.Type.REGISTER);
                    IntentBuilder.activateModule(moduleType).putUserInfo("membershipInfo", membershipInfo).broadcast();
                } else {
                    new DBMembershipActivation(membershipInfo).saveWithoutRelations();
                    ICSyncScenario scenario = ICSyncScenario.uploadMembershipActivationSyncScenario();
                    scenario.addTask(new SpecialMembershipsSyncTask(Collections.singletonList(membershipInfo.customerId)));
                    SyncManager.getInstance().addSyncScenario(scenario);
                }
            }
        };

        MembershipEditDialog.show(getChildFragmentManager(), dialogListener, MembershipEditFragment.State.CREATE, getCustomer());
    }

    @Override
    public void onSendMessage() {
        Module.Type moduleType = Module.getTypeForCompany(Module.Type.MESSAGES);
        IntentBuilder.activateModule(moduleType).putUserInfo("customer", getCustomer()).broadcast();
    }

    @Override
    public void onViewSubscriptionPressed() {
        DBCustomer customer = getCustomer();
        if (customer == null) {
            return;
        }
        ViewSubscriptionDialog subscriptionDialog = new ViewSubscriptionDialog();
        subscriptionDialog.setCustomer(customer);
        subscriptionDialog.show(getChildFragmentManager(), "VIEW_SUBSCRIPTION");
    }

    @Override
    public void onAstroProfilePressed() {
        DBCustomer customer = getCustomer();
        if (customer == null) {
            return;
        }
        AstroHelper.showAstroProfileDialog(this, customer);
    }

    /**
     * Pushes the note editor onto the navigation stack with cancel and done buttons. Cancel pops
     * without saving; done saves through onNoteEditDonePressed. Notes is queued as the tab to
     * select, so the detail screen returns to it when it resumes after the editor closes.
     */
    private void showEditFromForNote(final DBCustomerNote note, @StringRes int titleResId) {
        if (note == null) {
            return;
        }

        final CustomerNoteEditFragment noteEditFragment = new CustomerNoteEditFragment();

        FontRobotoMediumGlyphButton leftButton = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_cancelbutton_style);
        Button rightButton = new Button(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_navigationdonebutton_style);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noteEditFragment.getNavigationFragment().popFragmentAnimated(false);
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNoteEditDonePressed(noteEditFragment);
            }
        });

        noteEditFragment.setNote(note);
        noteEditFragment.setListener(this);

        noteEditFragment.getNavigationItem().setTitle(titleResId);
        noteEditFragment.getNavigationItem().setLeftButton(leftButton);
        noteEditFragment.getNavigationItem().setRightButton(rightButton);
        noteEditFragment.getNavigationItem().setRightPaddingDimenRes(R.dimen.zero);

        setSubpageToSelect(Subpage.Notes);
        getNavigationFragment().pushFragmentAnimated(noteEditFragment, false);
    }

    /**
     * Saves only when the editor's values validate and produce a note; the editor stays open
     * otherwise. After saving with relations, note listeners and the order customer are notified
     * before the editor is popped.
     */
    private void onNoteEditDonePressed(CustomerNoteEditFragment noteEditFragment) {
        if (!noteEditFragment.validateItemValues()) {
            return;
        }

        DBCustomerNote note = noteEditFragment.formToModel();
        if (note == null) {
            return;
        }

        note.saveWithRelations();
        BroadcastManager.broadcastEntityChanges(DBCustomerNote.class);
        BroadcastManager.sendBroadcast(new Intent("ORDER_CUSTOMER_CHANGED"));

        NavigationFragment navigationFragment = noteEditFragment.getNavigationFragment();
        if (navigationFragment == null) {
            return;
        }

        navigationFragment.popFragmentAnimated(false);
    }

    @Override
    public void showSaveFormDialog(final CustomerNoteEditFragment noteEditFragment) {
        if (noteEditFragment == null || noteEditFragment.getNavigationFragment() == null || noteEditFragment.getForm() == null) {
            return;
        }

        Form form = noteEditFragment.getForm();
        form.clearFocus();

        if (!form.isDirty() && !noteEditFragment.photoPickersIsChanged()) {
            noteEditFragment.getNavigationFragment().popFragmentAnimated(false);
            return;
        }

        String title = null;
        String message = LocalizationManager.getString(R.string.save_unsaved);
        final Integer yesButtonTitle = R.string.app_general_discard;
        final Integer noButtonTitle = R.string.save;
        final Integer cancelButtonTitle = R.string.cancel;

        ICAlertDialog.confirm(title, message, yesButtonTitle, noButtonTitle, cancelButtonTitle,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        noteEditFragment.getNavigationFragment().popFragmentAnimated(false);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CustomerDetailFragment.this.onNoteEditDonePressed(noteEditFragment);
                    }
                },
                null);
    }

    @Override
    public void onNoteSelected(DBCustomerNote note) {
        showEditFromForNote(note, R.string.note_edit);
    }

    @Override
    public void onNoteEditSelected(DBCustomerNote note) {
        showEditFromForNote(note, R.string.note_edit);
    }

    @Override
    public void onNoteDeleteSelected(DBCustomerNote note) {
        deleteNote(note);
    }

    /**
     * Soft-deletes the note by marking it deleted and saving, then sends the same change
     * broadcasts as saving a note.
     */
    private void deleteNote(DBCustomerNote note) {
        if (note == null) {
            return;
        }

        note.markAsDeleted();
        note.saveWithoutRelations();

        BroadcastManager.broadcastEntityChanges(DBCustomerNote.class);
        BroadcastManager.sendBroadcast(new Intent("ORDER_CUSTOMER_CHANGED"));
    }

    @Override
    public void onEditProfilePressed() {
        DBCustomer customer = getCustomer();
        if (customer == null) {
            return;
        }

        int modelFormType = customer.hasParent() ? DBFormFieldSettings.SUB_CONTACT_FORM : DBFormFieldSettings.CUSTOMER_FORM;
        mEditFormHelper.setModelFormType(modelFormType);
        mEditFormHelper.showEditFormForCustomer(getActivity(), customer, null);
    }

    @Override
    public void onRegisterPetTagPressed() {
        // Reloads the customer after a tag is registered so the pet tag state is downloaded again.
        PetTagScannerDialog.show(getChildFragmentManager(), mCustomer, this::reloadCustomer);
    }

    /**
     * Requests the Packages tab only when the company enables prepaid packages. The request stays
     * pending if the fragment is not resumed or the tab is not shown, for example for a
     * sub-contact.
     */
    public void openPackagesTab() {
        DBCompany company = DBCompany.currentCompany();
        if (company == null || !company.enableKitPrepaidPackage) {
            return;
        }

        setSubpageToSelect(Subpage.Packages);
        selectInitialTab();
    }

    /**
     * Fetches appointment or boarding counts for the statistics strip. Any running request is
     * stopped first so a late result cannot overwrite the new tab's text. The task runs only for
     * synced customers; for others it is created but never executed, leaving the text as it was.
     */
    public void requestAppointmentStatistic(DBBooking.Type type) {
        DBCustomer customer = getCustomer();
        if (customer == null) {
            return;
        }
        if (mAppointmentStatisticsGetTask != null) {
            mAppointmentStatisticsGetTask.stop();
            mAppointmentStatisticsGetTask = null;
        }

        // The same value is passed to the task and later as the last argument of the statistics
        // text format.
        final int ONE_HOUR_DELAY = 6;

        mAppointmentStatisticsGetTask = new AppointmentStatisticsGetTask(customer, ONE_HOUR_DELAY, type, (task, success, message, result) -> {
                    // Results arriving after the view is gone or while paused are dropped, and the
                    // task reference is then left in place until the next request stops it.
                    if (getView() == null || !isResumed()) {
                        return;
                    }

                    mAppointmentStatisticsGetTask = null;

                    // Failure or an empty result blanks the text rather than keeping a previous
                    // customer's counts.
                    if (!success || result == null) {
                        mCustomerApptsStatisticTextView.setText("");
                        return;
                    }

                    String statistic = String.format(LocalizationManager.getString(R.string.appointments_statistic),
                            result.getCancelledAppointments(),
                            result.getNoShowAppointments(),
                            result.getTotalAppointments(),
                            ONE_HOUR_DELAY);
                    mCustomerApptsStatisticTextView.setText(statistic);
                }
        );

        if (customer.isSynced()) {
            mAppointmentStatisticsGetTask.execute();
        }
    }

    /**
     * Reacts to customer, company, booking, form-settings and permission-group changes. A customer
     * now flagged deleted is reported and the host told; otherwise the record is loaded again by
     * its local id and passed to setCustomer, which for the same mobileId only refreshes the view.
     */
    private final BroadcastReceiver mModulesRelatedDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DBCustomer customer = getCustomer();
            if (customer == null) {
                return;
            }
            // This reads the flag on the held object; it reflects a deletion only when that same
            // object was updated.
            if (customer.isDeleted) {
                ICAlertDialog.error(LocalizationManager.getString(R.string.customer_no_available));

                EventListener listener = getListener();

                if (listener != null) {
                    listener.onCustomerDeleted();
                }

                return;
            }

            setCustomer(SyncableEntity.load(DBCustomer.class, customer.getId()));
        }
    };

    /**
     * Sets mSharedCompanyName only for customers owned by another company whose record is stored
     * locally with a non-empty name. A null companyId counts as the current company. The field is
     * reset first, so any early return leaves it null.
     */
    private void setSharedCompanyNameIfNeeded(DBCustomer customer) {
        mSharedCompanyName = null;

        if (customer == null) {
            return;
        }

        boolean belongsToCurrentCompany = customer.companyId == null || customer.companyId.equals(UserSession.getInstance().getCurrentCompanyId());
        if (belongsToCurrentCompany) {
            return;
        }

        DBCompany company = SyncableEntity.findById(DBCompany.class, customer.companyId);
        if (company == null || TextUtils.isEmpty(company.name)) {
            return;
        }

        mSharedCompanyName = LocalizationManager.getString(R.string.customer_shared_from_name, company.name);
    }

    @Override
    public void onSaveSelectedCustomIcons(List<DBCustomIcon> selectedCustomIcons) {
        DBCustomer customer = getCustomer();
        if(customer == null) return;

        if (customer.isSynced()) {
            DBCustomIcon.setCustomIconsFor(customer, selectedCustomIcons);
        } else {
            ICProgressDialog.loading();

            CustomersPutTask customersPutTask = new CustomersPutTask(){
                @Override
                protected void notifyListenerOfFinish()
                {
                    super.notifyListenerOfFinish();
                    ICProgressDialog.dismiss();

                    // The customer is loaded again because the upload may have changed the stored
                    // record; the tags are attached to that fresh copy.
                    DBCustomer savedCustomer = Model.load(DBCustomer.class, customer.getId());
                    if(savedCustomer != null && savedCustomer.isSynced()) {
                        DBCustomIcon.setCustomIconsFor(savedCustomer, selectedCustomIcons);
                    }
                }
            };
            customersPutTask.execute();
        }

        invalidateView();
    }
}
