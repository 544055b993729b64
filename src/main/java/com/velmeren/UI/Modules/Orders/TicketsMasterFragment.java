/*
 * Master-detail screen for orders: a TicketsFragment list on one side and a TicketDetailsFragment
 * wrapped in an embedded navigation stack on the other. Both children report events back here.
 * This fragment routes a selected order to the details pane, runs shipping-status changes through
 * TicketActionHelper, and then reloads the list and details. On phones the details pane is shown
 * and hidden behind a root back button. On tablets, list and grid toggle icons are placed among
 * the root activity's module actions and the chosen mode is kept in Settings.
 */
package com.velmeren.UI.Modules.Orders;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.Configuration.Module;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrder.OrderStatus;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Shipping;
import com.velmeren.R;
import com.velmeren.UI.Modules.ModuleDetailFragment;
import com.velmeren.UI.Modules.Orders.Subpages.TicketDetailsFragment;
import com.velmeren.UI.Modules.Orders.Subpages.TicketsFragment;
import com.velmeren.UI.RootPage.RootActivity;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

public class TicketsMasterFragment extends ModuleDetailFragment
    implements TicketsFragment.EventListener, TicketDetailsFragment.EventListener {

    private TicketDetailsFragment mTicketDetailsFragment;
    private NavigationFragment mDetailsNavigationFragment;
    private View mTicketDetailsContainer;

    private TicketsFragment mTicketsFragment;

    private WeakReference<View> mListIcon;
    private WeakReference<View> mGridIcon;

    /**
     * Other pages calling in only flag the list to reset its selection; the map contents are not
     * read.
     */
    @Override
    public void processInfoForPage(Map<String, Object> infoForPage) {
        if (mTicketsFragment !=  null) {
            mTicketsFragment.setNeedsSelectionReset(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and children are built once; later calls return the cached view.
        if (view != null) {
            return view;
        }

        view = inflater.inflate(R.layout.fragment_tickets_master, container, false);
        mTicketDetailsContainer = view.findViewById(R.id.ticket_details_container);

        mTicketsFragment = new TicketsFragment();
        mTicketsFragment.setListener(this);
        getParentFragmentManager().beginTransaction()
                .replace(R.id.tickets_list_container, mTicketsFragment)
                .commit();

        mTicketDetailsFragment = new TicketDetailsFragment();
        mDetailsNavigationFragment = new NavigationFragment();
        mTicketDetailsFragment.setListener(this);

        mDetailsNavigationFragment.setType(NavigationFragment.NavigationType.EMBEDDED);
        mDetailsNavigationFragment.pushFragmentAnimated(mTicketDetailsFragment, false);

        getParentFragmentManager().beginTransaction()
                .replace(R.id.ticket_details_container, mDetailsNavigationFragment)
                .commit();

        // The view-mode toggle icons are only added on tablets.
        if (ICDevice.isTablet()) {
            setUpShowModuleActions();
        }

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        // The details fragment is nested in a navigation fragment, so its pause and resume are
        // forwarded by hand from here.
        if (mTicketDetailsFragment != null) {
            mTicketDetailsFragment.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mTicketDetailsFragment != null) {
            mTicketDetailsFragment.onResume();
        }
    }

    private void setUpShowModuleActions() {
        RootActivity rootActivity = (RootActivity)getActivity();

        // Both icons come from the same action layout and differ only in glyph; they share one
        // click listener.
        View listViewIcon = LayoutInflater.from(getActivity()).inflate(R.layout.view_module_action, null);
        MaterialGlyphView listView = listViewIcon.findViewById(R.id.actionView);
        listView.setText(com.velmeren.isskit.R.string.ic_view_list);
        listView.setWidth(getResources().getDimensionPixelSize(R.dimen.order_sort_button_size));
        // Only weak references are kept, so the click listener cannot hold the views alive; it
        // returns early once either is collected.
        mListIcon = new WeakReference<View>(listViewIcon);

        View gridViewIcon = LayoutInflater.from(getActivity()).inflate(R.layout.view_module_action, null);
        MaterialGlyphView gridView = gridViewIcon.findViewById(R.id.actionView);
        gridView.setText(com.velmeren.isskit.R.string.ic_view_module);
        gridView.setWidth(getResources().getDimensionPixelSize(R.dimen.order_sort_button_size));
        mGridIcon = new WeakReference<View>(gridViewIcon);

        List<View> actions = new ArrayList<>();
        actions.add(listViewIcon);
        actions.add(gridViewIcon);
        rootActivity.setModuleActionsViews(Module.getTypeForCompany(Module.Type.ORDERS), actions);

        listViewIcon.setOnClickListener(mViewModeActionClickListener);
        gridViewIcon.setOnClickListener(mViewModeActionClickListener);

        // The stored mode picks which icon starts selected; exactly one of the two is selected.
        boolean listMode = Settings.getBool("SETTINGS_TICKETS_LIST_MODE_KEY");
        listViewIcon.setSelected(listMode);
        gridViewIcon.setSelected(!listMode);
    }

    private View.OnClickListener mViewModeActionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A tap on the already selected icon does nothing, so the setting and the list are
            // only touched on a real change.
            if (view.isSelected()) {
                return;
            }

            View listView = mListIcon.get();
            View gridView = mGridIcon.get();

            if (listView == null || gridView == null) {
                return;
            }

            // Checked by identity: a tap on the list icon gives list mode true, a tap on the grid
            // icon gives false.
            boolean listMode = listView == view;
            listView.setSelected(listMode);
            gridView.setSelected(!listMode);

            Settings.putBool("SETTINGS_TICKETS_LIST_MODE_KEY", listMode);

            mTicketsFragment.invalidateListMode();
        }
    };

    @Override
    public void onDataDidChange(TicketsFragment ticketsFragment) {

    }

    @Override
    public void onOrderSelected(final DBOrder order) {
        // On phones a null selection is ignored and a real one opens the details pane; on tablets
        // null is passed through to the details fragment.
        if (!ICDevice.isTablet()) {
            if (order == null) {
                return;
            } else {
                showDetailsContainer();
            }
        }

        mTicketDetailsFragment.setOrder(order);
    }

    @Override
    public void onOrderStatusChanged(DBOrder order, boolean nextStatus) {
        // Forward goes through onShippingProgressRequested, which stops at ShippingNotRequired;
        // backward applies the previous status directly, keeping the order's shipping date.
        if (nextStatus) {
            onShippingProgressRequested(order);
        } else {
            Shipping.Status nextShippingStatus = order.getShippingStatus().getPrevious(order.getShippingOption());
            updateShippingStatus(order, nextShippingStatus, order.shippingDate, null, null);
        }
    }

    private void hideDetailsContainer() {
        ((RootActivity)getActivity()).setUpBackButton(Module.getTypeForCompany(Module.Type.ORDERS), null);
        mTicketDetailsContainer.setVisibility(View.GONE);
    }

    private void showDetailsContainer() {
        mTicketDetailsContainer.setVisibility(View.VISIBLE);

        ((RootActivity)getActivity()).setUpBackButton(Module.getTypeForCompany(Module.Type.ORDERS), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideDetailsContainer();
            }
        });
    }

    @Override
    public void onOrderVoided(DBOrder order) {
        // On phones the details pane is closed after reloading.
        reloadData();
        if (!ICDevice.isTablet()) {
            hideDetailsContainer();
        }
    }

    @Override
    public void onOrderRefundRequested(DBOrder order) {
        mTicketsFragment.showRefundDialogForOrder(order);
    }

    @Override
    public void onShippingCancelRequested(DBOrder order) {
        TicketActionHelper.onShippingCancelRequested(getActivity(), order, new Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                reloadData();
            }
        });
    }

    @Override
    public void onShippingProgressRequested(DBOrder order) {
        if (order == null) {
            return;
        }

        // The next status depends on the order's shipping option; ShippingNotRequired means there
        // is no further step, so nothing is sent.
        Shipping.Status nextShippingStatus = order.getShippingStatus().getNext(order.getShippingOption());
        if (nextShippingStatus == Shipping.Status.ShippingNotRequired) {
            return;
        }

        updateShippingStatus(order, nextShippingStatus, order.shippingDate, null, null);
    }

    @Override
    public void onShippingStatusUpdateRequested(DBOrder order) {
        // The helper's callback reports whether search results are showing, choosing between
        // refreshing the search or the full list.
        TicketActionHelper.showChangeStatusDialog(getActivity(), order, isSearch -> {
            if (isSearch) {
                onReloadSearchData();
            } else {
                reloadData();
            }
        });
    }

    /**
     * Thin wrapper that reloads search results or the list once the helper reports completion.
     */
    private void updateShippingStatus(DBOrder order, Shipping.Status status, Date shippingDate, String errorMessage, Callback<Unit> callback) {
        TicketActionHelper.updateShippingStatus(getActivity(), order, status, shippingDate, errorMessage, callback, isSearch -> {
            if (isSearch) {
                onReloadSearchData();
            } else {
                reloadData();
            }
        });
    }

    @Override
    public void onReloadSearchData() {

    }

    @Override
    public void onActivated() {
        super.onActivated();

        invalidateSearchView();
        reloadData();

        // Activating the module resets the orders badge to an absolute zero.
        IntentBuilder.moduleBadgeCountDidChange(Module.Type.ORDERS, 0L).putExtra("IS_INCREMENTAL", false).broadcast();
    }

    private void reloadData() {
        // Quits until both children exist and the list has a view.
        if (mTicketsFragment == null || mTicketsFragment.getView() == null || mTicketDetailsFragment == null) {
            return;
        }

        OrderStatus selectedType = mTicketsFragment.getSelectedOrderStatus();
        OrderStatus currentOrderType;

        DBOrder currentOrder = mTicketDetailsFragment.getOrder();
        if (currentOrder == null) {
            currentOrderType = null;
        } else {
            currentOrderType = OrderStatus.fromOrder(currentOrder);
        }
        boolean orderExists = currentOrder != null && !currentOrder.isDeleted;

        // The open order is kept when no status filter applies (null, id -1 or AllOrders) or when
        // its status matches the filter. With filter id 3, an order whose status id is 3 is
        // refreshed; if a change moved it to id 5, the details are cleared. Selected type null
        // short-circuits before any field is read.
        boolean needRefreshOrder = (selectedType == null || selectedType.id == -1
                || selectedType == OrderStatus.AllOrders)
                || (currentOrderType != null && selectedType.id == currentOrderType.id);
        if (needRefreshOrder && orderExists) {
            mTicketDetailsFragment.refreshOrder();
        } else {
            mTicketDetailsFragment.setOrder(null);
        }

        // A deleted open order also makes the list reset its selection before the reload.
        boolean reloadTicketsList = (currentOrder != null && currentOrder.isDeleted);
        mTicketsFragment.setNeedsSelectionReset(reloadTicketsList);
        mTicketsFragment.reloadSearchResults();
    }

    private void invalidateSearchView() {
        if (mTicketsFragment != null) {
            mTicketsFragment.invalidateSearchView();
        }
    }
}
