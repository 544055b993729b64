/*
 * Reads rooms, their sections and the restaurant objects from the database and hands them to
 * RoomView, which draws them and reports taps, long presses and layout edits back through its
 * listener. One auxiliary container swaps between the guest-and-covers panel and customer search,
 * and both child fragments are kept for the page's lifetime. A merge or transfer is split across
 * two taps: the actions popup records the action and its source table, and the next table tap
 * completes it. Every change to an object is saved locally and broadcast over local sync.
 * Data-change broadcasts reload the room outside edit mode, and a one-second timer redraws the
 * tables.
 */
package com.velmeren.UI.Modules.HostView.Subpages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.activeandroid.query.Select;
import com.google.android.material.tabs.TabLayout;
import com.velmeren.Configuration.Module;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.Restaurant.DBRestaurantObject;
import com.velmeren.DB.Models.Restaurant.DBRestaurantRoom;
import com.velmeren.DB.Models.Restaurant.DBRestaurantSection;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Helpers.Sockets.Protocol.JSON.LocalSync.LocalSyncManager;
import com.velmeren.R;
import com.velmeren.UI.Modules.Customers.List.CustomerListFragment;
import com.velmeren.UI.Modules.HostView.AssignGuest.AssignGuestAndCoversFragment;
import com.velmeren.UI.Modules.HostView.CustomerSearch.CustomerSearchFragment;
import com.velmeren.UI.Modules.HostView.EditTable.EditRestaurantObjectDialog;
import com.velmeren.UI.Modules.HostView.Views.RestaurantObjectView;
import com.velmeren.UI.Modules.HostView.Views.RoomView;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.databinding.FragmentTableLayoutBinding;
import com.velmeren.databinding.ItemTableServerBinding;
import com.velmeren.databinding.PopupTableActionsBinding;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The floor plan of the host view: one tab per room with its tables. A free table opens the guest
 * and covers panel and then a new order for the table in the restaurant register; an occupied
 * table opens its order, and a long press offers the table actions (change server, clear the
 * order or the table, merge with or transfer to another table). The config button switches to
 * editing the layout: objects are moved, resized, rotated and, by a long press, renamed or
 * deleted. Tables are shared with the other devices over local sync.
 */
public class TableLayoutFragment extends ICFragment implements RoomView.EventListener,
        AssignGuestAndCoversFragment.EventListener,
        CustomerSearchFragment.EventListener {

    /**
     * None lets taps act normally; Merge and Transfer are set from the actions popup and consumed
     * by the next table tap.
     */
    private enum PendingAction {
        None,
        Merge,
        Transfer
    }

    /**
     * One second, so the seated time on occupied tables advances every second.
     */
    private static final long TIMER_REFRESH_MS = 1000;

    private FragmentTableLayoutBinding mBinding;
    private final List<DBRestaurantRoom> mRooms = new ArrayList<>();
    /**
     * Index into mRooms and the tab position; a reload resets it to 0 when it is out of range.
     */
    private int mSelectedRoomIndex;

    /**
     * Kept for the page's lifetime, so the guest panel keeps its table and customer while customer
     * search temporarily replaces it.
     */
    private final AssignGuestAndCoversFragment mAssignGuestFragment = new AssignGuestAndCoversFragment();
    private final CustomerSearchFragment mCustomerSearchFragment = new CustomerSearchFragment();

    private PendingAction mPendingAction = PendingAction.None;
    /**
     * The table view on which the pending merge or transfer started; cleared together with
     * mPendingAction.
     */
    private RestaurantObjectView mPendingSource;
    private PopupWindow mActionsPopup;

    /**
     * Main-looper handler, so the timer touches the views on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTimerRefresh = new Runnable() {
        @Override
        public void run() {
            // The occupied tables show how long they have been seated.
            if (mBinding != null && !mBinding.roomView.isEditMode()) {
                mBinding.roomView.invalidateObjects(false);
            }
            // Reposts itself, so the loop runs until onPause removes the callback.
            mHandler.postDelayed(this, TIMER_REFRESH_MS);
        }
    };

    private final BroadcastReceiver mDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Skipped in edit mode, because a reload would replace the objects being moved or
            // resized.
            if (mBinding != null && !mBinding.roomView.isEditMode()) {
                invalidateView();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentTableLayoutBinding.inflate(inflater, container, false);

        mBinding.roomView.setListener(this);
        mBinding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Keeps mSelectedRoomIndex in step with the selected tab before the room is drawn.
                mSelectedRoomIndex = tab.getPosition();
                showSelectedRoom();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Toggles edit mode; the button's selected state shows the mode.
        mBinding.configButton.setOnClickListener(v -> setEditMode(!mBinding.roomView.isEditMode()));

        mAssignGuestFragment.setListener(this);
        mCustomerSearchFragment.setListener(this);
        // The panel stays hidden until a free table is tapped.
        mBinding.auxiliaryContainer.setVisibility(View.GONE);

        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // First load; invalidateView does nothing before the binding exists, so it waits until
        // here.
        invalidateView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first redraw comes one second after resuming.
        mHandler.postDelayed(mTimerRefresh, TIMER_REFRESH_MS);
    }

    @Override
    public void onPause() {
        super.onPause();
        mHandler.removeCallbacks(mTimerRefresh);
        // The timer stops and any open actions popup is closed so it does not outlive the page.
        dismissActionsPopup();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer, the receiver, invalidateView and the panel code all check the binding, so
        // late callbacks return early.
        mBinding = null;
    }

    @Override
    protected void observeBroadcasts(boolean observe) {
        super.observeBroadcasts(observe);
        // Reloads on changes to tables, rooms and orders, whether local or synced from other
        // devices.
        BroadcastManager.observeBroadcasts(observe, mDataDidChangeReceiver,
                SyncableEntity.getDataDidChangeEventName(DBRestaurantObject.class),
                SyncableEntity.getDataDidChangeEventName(DBRestaurantRoom.class),
                SyncableEntity.getDataDidChangeEventName(DBOrder.class));
    }

    /**
     * Reloads the rooms and the tables of the selected room with their orders. Safe to call before
     * the view exists.
     */
    public void invalidateView() {
        if (mBinding == null) {
            return;
        }

        mRooms.clear();
        // Non-deleted rooms ordered by _id, so tab positions stay the same across reloads.
        mRooms.addAll(new Select().from(DBRestaurantRoom.class).where("isDeleted = 0").orderBy("_id").execute());
        // E.g. the third room (index 2) is selected and another room is deleted, leaving two: the
        // index falls back to 0.
        if (mSelectedRoomIndex >= mRooms.size()) {
            mSelectedRoomIndex = 0;
        }

        // The tabs are rebuilt from scratch on each reload, with the selected room's tab marked.
        mBinding.tabLayout.removeAllTabs();
        for (int i = 0; i < mRooms.size(); i++) {
            mBinding.tabLayout.addTab(mBinding.tabLayout.newTab().setText(mRooms.get(i).name), i == mSelectedRoomIndex);
        }
        // The tab strip shows only when there are two or more rooms.
        mBinding.tabLayout.setVisibility(mRooms.size() > 1 ? View.VISIBLE : View.GONE);

        showSelectedRoom();
    }

    private void showSelectedRoom() {
        if (mBinding == null) {
            return;
        }

        List<DBRestaurantObject> objects = new ArrayList<>();
        // With no rooms, or with a room that has no section, the list stays empty and the empty
        // message replaces the room view.
        if (mSelectedRoomIndex < mRooms.size()) {
            DBRestaurantSection section = DBRestaurantSection.findWithRoom(mRooms.get(mSelectedRoomIndex));
            if (section != null) {
                objects = DBRestaurantObject.findAllInSection(section);
            }
        }

        mBinding.roomView.setRestaurantObjects(objects);
        mBinding.emptyMessageView.setVisibility(objects.isEmpty() ? View.VISIBLE : View.GONE);
        mBinding.roomView.setVisibility(objects.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void setEditMode(boolean editMode) {
        // Any mode switch drops a pending merge or transfer and closes the guest panels.
        cancelPendingAction();
        hideAuxiliaryPanel();
        mBinding.roomView.setEditMode(editMode);
        mBinding.configButton.setSelected(editMode);
        if (!editMode) {
            // Leaving edit mode shows the layout as saved.
            showSelectedRoom();
        }
    }

    // region Tables

    @Override
    public void onObjectClicked(RestaurantObjectView objectView) {
        // Only tables react to a tap; other object types are ignored.
        if (objectView.getType() != DBRestaurantObject.Type.Table) {
            return;
        }

        // While a merge or transfer is pending, the tap picks its target instead of opening
        // anything.
        if (mPendingAction != PendingAction.None) {
            completePendingAction(objectView);
            return;
        }

        DBOrder order = objectView.getOrder();
        // A table with no order, or with a deleted order, counts as free.
        if (order == null || order.isDeleted) {
            showAssignGuest(objectView.getRestaurantObject());
        } else {
            openOrder(order);
        }
    }

    @Override
    public void onObjectLongClicked(RestaurantObjectView objectView) {
        // In edit mode a long press edits the object; otherwise only a table with an order gets
        // the actions popup.
        if (mBinding.roomView.isEditMode()) {
            editObject(objectView);
            return;
        }
        if (objectView.getType() == DBRestaurantObject.Type.Table && objectView.getOrder() != null) {
            showTableActions(objectView);
        }
    }

    @Override
    public void onObjectChanged(RestaurantObjectView objectView) {
        // Each move, resize or rotation is saved as soon as RoomView reports it.
        saveObject(objectView.getRestaurantObject());
    }

    private void saveObject(DBRestaurantObject object) {
        // Every local change to an object goes through here: it is marked updated, saved without
        // relations, then broadcast to the other devices.
        object.markAsUpdated();
        object.saveWithoutRelations();
        LocalSyncManager.getInstance().broadcastEntity(object);
    }

    private void openOrder(DBOrder order) {
        // A locked order shows an error and stays closed; otherwise a broadcast activates the
        // restaurant module with the order in its user info.
        if (order.isLocked()) {
            ICAlertDialog.toastError(R.string.order_is_locked_for_editing);
            return;
        }
        IntentBuilder.activateModule(Module.getTypeForCompany(Module.Type.RESTAURANT))
                .putUserInfo("order", order)
                .broadcast();
    }

    private void editObject(final RestaurantObjectView objectView) {
        final DBRestaurantObject object = objectView.getRestaurantObject();
        // Long presses on types that are not editable are ignored.
        if (!object.getType().isEditable()) {
            return;
        }

        EditRestaurantObjectDialog dialog = new EditRestaurantObjectDialog();
        dialog.setRestaurantObject(object);
        dialog.setListener(new EditRestaurantObjectDialog.EventListener() {
            @Override
            public void onCanceled() {
            }

            @Override
            public void onDone(String name, int partySize) {
                // The name applies to any object, but the party size is stored as capacity only
                // for tables.
                objectView.setName(name);
                if (object.getType() == DBRestaurantObject.Type.Table) {
                    object.capacity = partySize;
                }
                saveObject(object);
                // Only this object's view is redrawn; the room is not reloaded.
                objectView.invalidate();
            }

            @Override
            public void onDeleteTable() {
                // An order of a deleted table stays open and can be resumed from the orders.
                object.markAsDeleted();
                // The deletion is saved and broadcast like any change, then the room is reloaded
                // from the database.
                saveObject(object);
                showSelectedRoom();
            }
        });
        dialog.show(getChildFragmentManager(), "editRestaurantObjectDialog");
    }

    // endregion

    // region Guest and covers

    private void showAssignGuest(DBRestaurantObject table) {
        mAssignGuestFragment.setTable(table);
        // The customer is reset so a guest chosen for an earlier table is not carried over.
        mAssignGuestFragment.setCustomer(null);
        showAuxiliaryPanel(mAssignGuestFragment);
    }

    private void showAuxiliaryPanel(ICFragment fragment) {
        mBinding.auxiliaryContainer.setVisibility(View.VISIBLE);
        // replace swaps whichever panel fragment is currently in the single container.
        getChildFragmentManager().beginTransaction()
                .replace(mBinding.auxiliaryContainer.getId(), fragment)
                .commit();
    }

    private void hideAuxiliaryPanel() {
        if (mBinding == null) {
            return;
        }
        mBinding.auxiliaryContainer.setVisibility(View.GONE);
        for (androidx.fragment.app.Fragment fragment : getChildFragmentManager().getFragments()) {
            // Only the two panel fragments are removed; other child fragments, such as the edit
            // dialog, are left alone.
            if (fragment == mAssignGuestFragment || fragment == mCustomerSearchFragment) {
                getChildFragmentManager().beginTransaction().remove(fragment).commit();
            }
        }
    }

    @Override
    public void onCancel() {
        hideAuxiliaryPanel();
    }

    @Override
    public void onSearchCustomer() {
        // Customer search replaces the guest panel in the same container.
        showAuxiliaryPanel(mCustomerSearchFragment);
    }

    @Override
    public void onCustomerSelected(DBCustomer customer, CustomerListFragment fragment) {
        // The picked customer is set on the guest panel, which then comes back with its table and
        // covers intact.
        mAssignGuestFragment.setCustomer(customer);
        showAuxiliaryPanel(mAssignGuestFragment);
    }

    @Override
    public void onClose() {
        // Search closed without a pick: the guest panel returns unchanged.
        showAuxiliaryPanel(mAssignGuestFragment);
    }

    /**
     * Seats the guests: a new restaurant order with the covers, the guest's name or customer and
     * the current employee as server, attached to the table, which becomes occupied; the order
     * then opens in the register.
     */
    @Override
    public void onOpenTable() {
        DBRestaurantObject table = mAssignGuestFragment.getTable();
        // Without a table there is nothing to seat.
        if (table == null) {
            return;
        }

        DBOrder order = DBOrder.createEmptyRestaurantOrder();
        order.partySize = mAssignGuestFragment.getCoversQuantity();
        String guestName = mAssignGuestFragment.getGuestName();
        if (!TextUtils.isEmpty(guestName)) {
            // A blank name is ignored and a given one is stored trimmed, e.g. "  Family  " becomes
            // "Family".
            order.partyName = guestName.trim();
        }
        DBCustomer customer = mAssignGuestFragment.getCustomer();
        // A customer that fails isValidCustomer is not attached.
        if (DBCustomer.isValidCustomer(customer)) {
            order.setCustomer(customer);
        }
        DBEmployee currentUser = DBEmployee.getCurrentUser();
        if (currentUser != null) {
            order.setSalesperson(currentUser);
        }

        // The order is attached to the table and saved with its relations before the table is
        // marked occupied, saved and broadcast; the order is then broadcast on its own.
        table.setOrder(order);
        order.saveWithRelations();
        table.setStatus(DBRestaurantObject.Status.Occupied);
        saveObject(table);
        LocalSyncManager.getInstance().broadcastEntity(order);

        // The panel closes and the room reloads to show the table as occupied before the order
        // opens, which still goes through the lock check.
        hideAuxiliaryPanel();
        showSelectedRoom();
        openOrder(order);
    }

    // endregion

    // region Table actions

    private void showTableActions(final RestaurantObjectView objectView) {
        // Any popup already open is closed first, so only one exists at a time.
        dismissActionsPopup();

        PopupTableActionsBinding actions = PopupTableActionsBinding.inflate(LayoutInflater.from(getContext()));
        mActionsPopup = new PopupWindow(actions.getRoot(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // Each action closes the popup before acting.
        actions.changeServerButton.setOnClickListener(v -> {
            dismissActionsPopup();
            changeServer(objectView);
        });
        actions.clearOrderButton.setOnClickListener(v -> {
            dismissActionsPopup();
            // The same confirmation as deleting an order elsewhere; every table seated at the
            // order is freed.
            ICAlertDialog.confirm(R.string.order_delete, R.string.order_delete_confirmation,
                    R.string.app_general_cancel, R.string.app_general_ok,
                    (dialog, which) -> dialog.cancel(),
                    (dialog, which) -> {
                        DBOrder order = objectView.getOrder();
                        // The tables are looked up before the order is cancelled, so every table
                        // seated at it, merged ones included, gets cleared and saved.
                        List<DBRestaurantObject> tables = order != null ? DBRestaurantObject.findAllWithOrder(order) : new ArrayList<>();
                        objectView.cancelOrder();
                        for (DBRestaurantObject table : tables) {
                            table.clearOrder();
                            saveObject(table);
                        }
                        showSelectedRoom();
                    });
        });
        actions.clearTableButton.setOnClickListener(v -> {
            dismissActionsPopup();
            // The order stays open; only the table is freed.
            objectView.setOrder(null);
            // Reloaded so the freed table shows as free.
            showSelectedRoom();
        });
        actions.mergeTableButton.setOnClickListener(v -> {
            dismissActionsPopup();
            // The button's label is reused as the prompt toast for the pending merge.
            startPendingAction(PendingAction.Merge, objectView, actions.mergeTableButton.getText());
        });
        actions.transferTableButton.setOnClickListener(v -> {
            dismissActionsPopup();
            // The same for transfer: the label is the prompt and the long-pressed table is the
            // source.
            startPendingAction(PendingAction.Transfer, objectView, actions.transferTableButton.getText());
        });

        // Shown as a drop-down under the long-pressed table.
        mActionsPopup.showAsDropDown(objectView);
    }

    private void dismissActionsPopup() {
        if (mActionsPopup != null) {
            mActionsPopup.dismiss();
            mActionsPopup = null;
        }
    }

    private void changeServer(final RestaurantObjectView objectView) {
        final DBOrder order = objectView.getOrder();
        // A table without an order has no server to change.
        if (order == null) {
            return;
        }
        final List<DBEmployee> employees = DBEmployee.getSalesPersons();
        // The resource id is 0 because getView always supplies its own view.
        ArrayAdapter<DBEmployee> adapter = new ArrayAdapter<DBEmployee>(requireContext(), 0, employees) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled TextView is reused; otherwise the item layout is inflated and its
                // text1 is taken.
                TextView textView = convertView instanceof TextView ? (TextView) convertView
                        : ItemTableServerBinding.inflate(LayoutInflater.from(getContext()), parent, false).text1;
                textView.setText(getItem(position).fullName);
                return textView;
            }
        };
        new AlertDialog.Builder(requireContext())
                .setAdapter(adapter, (dialog, which) -> {
                    // which indexes employees, the same list the adapter shows; the order is then
                    // saved, broadcast and the table's text redrawn.
                    order.setSalesperson(employees.get(which), true);
                    order.saveWithRelations();
                    LocalSyncManager.getInstance().broadcastEntity(order);
                    objectView.invalidateText(true);
                })
                .show();
    }

    /** The next table tapped completes a merge or transfer. */
    private void startPendingAction(PendingAction action, RestaurantObjectView source, CharSequence title) {
        mPendingAction = action;
        mPendingSource = source;
        // The source table is highlighted until the action is completed or cancelled.
        mBinding.roomView.selectObject(source);
        ICAlertDialog.toastMessage(title.toString());
    }

    private void cancelPendingAction() {
        mPendingAction = PendingAction.None;
        mPendingSource = null;
        // Runs from setEditMode and completePendingAction, and returns without touching the view
        // when the binding is gone.
        if (mBinding != null) {
            mBinding.roomView.selectObject(null);
        }
    }

    /**
     * Merge seats the target table at the source's order too; transfer moves the order to the
     * target and frees the source. The target must be free.
     */
    private void completePendingAction(RestaurantObjectView target) {
        PendingAction action = mPendingAction;
        RestaurantObjectView source = mPendingSource;
        // The state is copied and then cleared first, so every outcome ends the pending mode;
        // tapping the source itself or an occupied table just cancels.
        cancelPendingAction();

        DBOrder order = source != null ? source.getOrder() : null;
        // Only a free table can join or take over the order.
        if (order == null || target == source || target.getOrder() != null) {
            return;
        }

        // The target takes the order and the source's status, e.g. Occupied; a transfer also frees
        // the source, while a merge leaves both tables on the order.
        target.setOrder(order);
        target.setStatus(source.getStatus());
        if (action == PendingAction.Transfer) {
            source.setOrder(null);
        }
        // Reloaded so both tables show their new state.
        showSelectedRoom();
    }

    // endregion
}
