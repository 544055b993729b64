/*
 * Shows a navigation list of the visible modules, optionally followed by one sign-out or log-out
 * row, each row carrying a badge count. getListItems builds and caches the rows from
 * Module.getVisibleModulesList and the current user's permissions, and IconAdapter renders them.
 * Receivers are registered in onResume and removed in onPause through setObservingBroadcasts. They
 * rebuild the list when company, customer-display or permission data changes, and they add to
 * badges when walk-ins or bookings arrive or a badge broadcast is received. A badge change goes
 * through ListItem.setBadgesCount, whose adapter-set listener redraws the list, and taps are
 * forwarded to the EventListener.
 */
package com.velmeren.UI.RootPage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;

import com.activeandroid.query.Select;
import com.velmeren.Configuration.Module;
import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBCustomerDisplay;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBWalkInCustomer;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.IntentActionsGroup;
import com.velmeren.Helpers.Intents.IntentExtras;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.UI.Shared.FontCache;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ModuleListFragment extends ListFragment {

    /**
     * Action sent by broadcastNewList, with the new module list under the "modules" extra.
     */
    public static final String MODULE_LIST_DID_CHANGE = "MODULE_LIST_DID_CHANGE";
    /**
     * Action handled by mBadgesCountChangedReceiver, which reads the MODULE_TYPE, BADGES_COUNT and
     * IS_INCREMENTAL extras.
     */
    public static final String MODULE_BADGES_COUNT_DID_CHANGE = "MODULE_BADGES_COUNT_DID_CHANGE";
    public static final String MODULE_TYPE = "MODULE_TYPE";
    public static final String BADGES_COUNT = "BADGES_COUNT";
    public static final String IS_INCREMENTAL = "IS_INCREMENTAL";

    /**
     * Caps only the displayed text, so a stored count of 150 shows as "99" while the item keeps
     * 150.
     */
    public static final long MAX_DISPLAYED_BADGES_COUNT = 99;

    /**
     * Bundle key written in onSaveInstanceState and read back in onViewCreated.
     */
    private static final String STATE_ACTIVATED_POSITION = "activated_position";

    /**
     * A callback interface that is notified of list item selections.
     */
    interface EventListener {

        /**
         * Receives the module at the tapped position; the user profile row calls onUserProfile
         * instead.
         */
        void onModuleSelected(Module newModule);
        void onUserProfile();
        void onLogOut();
        void onSignOut();
    }

    /**
     * One row of the list: a module row (type MODULE with a module) or an action row (SIGN_OUT or
     * LOG_OUT with a null module).
     */
    public static class ListItem {

        public enum Type {
            MODULE,
            SIGN_OUT,
            LOG_OUT
        }

        public interface EventListener {
            void onBadgeCountChanged(ListItem listItem, long newBadgesCount);
        }

        /**
         * Text shown in the row as is: a module description key, the current user's full name, or
         * a localized sign-out or log-out title.
         */
        public String descriptionKey;
        /**
         * Passed to MaterialGlyphView.setIcon; for action rows this is a string resource id.
         */
        public int iconResourceId;
        public Module module;
        public Type type;

        /**
         * A single listener; IconAdapter replaces it each time the row is bound.
         */
        private EventListener mListener;
        private long mBadgesCount = 0;

        public ListItem(String description, int iconResourceId, Type itemType) {
            this.descriptionKey = description;
            this.iconResourceId = iconResourceId;
            this.type = itemType;
        }

        public ListItem(String description, int iconResourceId, Module module) {
            this.descriptionKey = description;
            this.iconResourceId = iconResourceId;
            this.type = Type.MODULE;
            this.module = module;
        }

        /**
         * Notifies only on a real change: going from 3 to 3 fires nothing, while going from 3 to 5
         * calls the listener with 5.
         */
        public void setBadgesCount(long badgesCount) {
            long oldBadgesCount = mBadgesCount;
            mBadgesCount = badgesCount;

            if (oldBadgesCount != badgesCount && mListener != null) {
                mListener.onBadgeCountChanged(this, getBadgesCount());
            }
        }

        public long getBadgesCount() {
            return mBadgesCount;
        }

        public void setListener(EventListener listener) {
            mListener = listener;
        }
    }

    /**
     * Last position given to setActivatedPosition; saved in onSaveInstanceState only when it is
     * valid.
     */
    private int mActivatedPosition = ListView.INVALID_POSITION;
    private EventListener mListener;
    /**
     * Row cache; null means the next getListItems call rebuilds it, and invalidateModuleList sets
     * it back to null.
     */
    private List<ListItem> mListItems;

    /**
     * Lets setObservingBroadcasts skip repeated registering or unregistering.
     */
    private boolean mIsObservingBroadcasts;

    /**
     * Captured in onCreateView and used by IconAdapter.inflateViews, so rows can only be inflated
     * after onCreateView has run.
     */
    private LayoutInflater mInflater;

    /**
     * Rebuilds the list on company, customer-display, company-switch or permission events, and
     * broadcasts the module list only when its contents differ from the list before the rebuild.
     */
    private BroadcastReceiver mModulesRelatedDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A detached fragment has no activity, so the event is dropped.
            final Activity activity = getActivity();

            if (activity == null) {
                return;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The snapshot is taken before invalidateModuleList reloads the enabled
                    // modules, so the two lists can differ; List.equals compares them element by
                    // element.
                    List<Module> oldModules = getModulesInList();
                    invalidateModuleList();
                    List<Module> newModules =  getModulesInList();

                    if (!oldModules.equals(newModules)) {
                        broadcastNewList(newModules);
                    }
                }
            });
        }
    };
    private BroadcastReceiver mBadgesCountChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final Activity activity = getActivity();

            if (activity == null) {
                return;
            }

            // Defaults make a missing type (0) be ignored, and because IS_INCREMENTAL defaults to
            // true a missing count is a zero increment and is also ignored; a non-incremental zero
            // still gets through and clears the badge.
            int moduleTypeId = intent.getIntExtra(MODULE_TYPE, 0);
            long badgesCount = intent.getLongExtra(BADGES_COUNT, 0);
            final boolean isIncremental = intent.getBooleanExtra(IS_INCREMENTAL, true);

            if (moduleTypeId <= 0 || (badgesCount == 0 && isIncremental)) {
                return;
            }

            // Maps the id to a type, then to the company-specific type, which is the same mapping
            // used when the rows were built.
            Module.Type moduleType = Module.Type.fromId(moduleTypeId);
            final ListItem moduleItem = getListItemWithModuleType(Module.getTypeForCompany(moduleType));

            if (moduleItem != null) {
                // With a current badge of 4 and a count of 3, an incremental update gives 7 and a
                // non-incremental one gives 3. Unlike updateBadgeCountForModuleType, this path
                // does not skip the selected module.
                final long finalValue = isIncremental ? badgesCount + moduleItem.getBadgesCount() : badgesCount;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        moduleItem.setBadgesCount(finalValue);
                    }
                });
            }
        }
    };

    /**
     * Adds ENTITY_COUNT from a walk-in customer data change to the register module's badge; a null
     * count is ignored downstream.
     */
    private BroadcastReceiver mWalkInDownloadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Integer newCustomers = IntentExtras.getInt("ENTITY_COUNT", intent);
            updateBadgeCountForModuleType(Module.getTypeForCompany(Module.Type.REGISTER), newCustomers);
        }
    };

    /**
     * Splits the count of changed bookings between the boarding and booking badges using the local
     * database.
     */
    private BroadcastReceiver mBookingDownloadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Integer newBookings = IntentExtras.getInt("ENTITY_COUNT", intent);

            ArrayList<Integer> bookingIds = intent.getIntegerArrayListExtra("ENTITY_IDS");

            if (bookingIds != null && !bookingIds.isEmpty()) {
                // Builds one placeholder per id, such as "?, ?, ?" for three ids, so each id is
                // bound as a query parameter.
                String placeHolder = TextUtils.join(", ", Collections.nCopies(bookingIds.size(), "?"));

                // Counts how many of the changed ids are stored as Boarding bookings.
                Integer newBoardings = new Select().from(DBBooking.class)
                        .where("id IN (" + placeHolder + ")", bookingIds.toArray())
                        .and("typeId = ?", DBBooking.Type.Boarding.getId())
                        .count();

                if (newBoardings > 0) {
                    updateBadgeCountForModuleType(Module.getTypeForCompany(Module.Type.BOARDING), newBoardings);
                }

                // With 5 new bookings of which 2 are boardings, boarding gets +2 and booking gets
                // +3; a null total leaves the booking badge unchanged.
                updateBadgeCountForModuleType(Module.getTypeForCompany(Module.Type.BOOKING), newBookings != null ? newBookings - newBoardings : null);
            } else {
                updateBadgeCountForModuleType(Module.getTypeForCompany(Module.Type.BOOKING), newBookings);
            }
        }
    };

    /**
     * Adds newEntityCount to the badge of the row whose module has the given type.
     */
    private void updateBadgeCountForModuleType(Module.Type moduleType, final Integer newEntityCount) {

        final Activity activity = getActivity();

        if (activity == null) {
            return;
        }

        final ListItem moduleItem = getListItemWithModuleType(moduleType);

        if (moduleItem == null || newEntityCount == null) {
            return;
        }

        // the currently selected module gets no badge, except booking and boarding
        ListItem selectedItem = getSelectedListItem();

        // The booking and boarding badges still grow while their module is selected; every other
        // module's badge is skipped while its row is the current module.
        if (moduleType != Module.getTypeForCompany(Module.Type.BOOKING) && moduleType != Module.getTypeForCompany(Module.Type.BOARDING) && moduleItem.equals(selectedItem)) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The current count is read inside the runnable, so the read and the write both
                // happen on the UI thread.
                moduleItem.setBadgesCount(moduleItem.getBadgesCount() + newEntityCount);
            }
        });
    }

    /**
     * Returns the first MODULE row whose module type matches, or null; callers pass types already
     * mapped through getTypeForCompany.
     */
    private ListItem getListItemWithModuleType(final Module.Type type) {
        return ListHelper.firstOrDefault(getListItems(), new ListHelper.ItemDelegate<ListItem, Boolean>() {
            @Override
            public Boolean getItem(ListItem item) {
                return item.type == ListItem.Type.MODULE && item.module != null && item.module.type == type;
            }
        });
    }

    /**
     * Returns null unless the host is a RootActivity with a current module, and then no row counts
     * as selected.
     */
    private ListItem getSelectedListItem() {
        FragmentActivity activity = getActivity();
        if (activity instanceof RootActivity) {
            RootActivity rootActivity = (RootActivity) activity;
            Module currentModule = rootActivity.getCurrentModule();
            if (currentModule != null) {
                return getListItemWithModuleType(currentModule.type);
            }
        }

        return null;
    }

    public static void broadcastNewList(List<Module> list) {
        Log.v("new modules", list.toString());

        Intent i = new Intent(MODULE_LIST_DID_CHANGE);
        // The cast throws ClassCastException at runtime if the list is not Serializable.
        i.putExtra("modules", (Serializable)list);
        BroadcastManager.sendBroadcast(i);
    }

    private BroadcastReceiver mCurrentUserDidSwitchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final Activity activity = getActivity();

            if (activity == null) {
                return;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    invalidateCurrentUserData();
                }
            });
        }
    };

    /**
     * Renames the first row only when it is the user profile module, then redraws the rows without
     * rebuilding the cache.
     */
    private void invalidateCurrentUserData() {
        DBCustomer currentUser = DBEmployee.getCurrentUser();

        if(currentUser != null) {
            ModuleListFragment.ListItem item = getListItems().get(0);
            if(item.module != null && item.module.type == Module.Type.USER_PROFILE) {
                item.descriptionKey = currentUser.getFullName();
            }
            getListView().invalidateViews();
        }
    }

    /**
     * Remembers the checked module by its index, clears the cache, reloads the enabled modules and
     * refreshes, then checks the same module by type. If module X was at index 2 and moves to 3,
     * row 3 becomes checked; if X is gone, no row is.
     */
    public void invalidateModuleList() {
        if(getView() == null || getListView() == null) {
            return;
        }

        // An index beyond the module count, such as the action row, yields no module, so the check
        // ends up on INVALID_POSITION.
        int currentModuleIndex = getListView().getCheckedItemPosition();
        List<Module> modules = getModulesInList();

        Module currentModule = null;
        if(currentModuleIndex != ListView.INVALID_POSITION && currentModuleIndex < modules.size()) {
            try {
                currentModule = modules.get(currentModuleIndex);
            }
            catch (Exception ex) {
                LogManager.log(ex);
            }
        }

        // Must be cleared before notifyDataSetChanged so the adapter's getCount and getView
        // rebuild the rows.
        mListItems = null;

        // Runs before the adapter refresh so getModulesInList and the rebuilt rows see the new
        // module set.
        Module.reloadEnabledModules();
        ((IconAdapter)getListAdapter()).notifyDataSetChanged();

        getListView().invalidateViews();

        checkItemForModule(currentModule);
    }

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes before registering, which picks up changes that happened while paused and were
        // not observed.
        invalidateModuleList();

        setObservingBroadcasts(true);
    }

    @Override
    public void onPause() {
        super.onPause();

        setObservingBroadcasts(false);
    }

    public List<Module> getModulesInList() {
        return Module.getVisibleModulesList();
    }

    /**
     * Rows are built once and cached: module rows first, in the same order as getModulesInList,
     * then at most one action row. The action row needs mapped permissions for the current user,
     * plus either company sign-out or the logout permission, and sign-out takes priority.
     */
    public List<ListItem> getListItems() {
        if(mListItems != null) {
            return mListItems;
        }

        List<Module> modulesInList = getModulesInList();

        mListItems = new ArrayList<>();

        for (Module module : modulesInList) {
            String itemText = module.getDescriptionKey();

            // The profile row shows the current employee's full name and falls back to the module
            // description key when there is no user.
            if(module.type == Module.getTypeForCompany(Module.Type.USER_PROFILE)) {
                DBEmployee currentUser = DBEmployee.getCurrentUser();
                if(currentUser != null) {
                    itemText = currentUser.getFullName();
                }
            }

            ListItem listItem = new ListItem(itemText, module.iconResourceId, module);

            mListItems.add(listItem);
        }

        DBCompany currentCompany = DBCompany.currentCompany();
        boolean isSignOut = currentCompany != null && currentCompany.isSignOutEnabled();
        boolean mappedPermissionForCurrentUser = DBEmployee.hasMappedPermissionsForCurrentUser();
        // permission to perform logout
        boolean canPerformLogout = DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ALLOW_TO_LOGOUT_ON_REGISTER);

        if (mappedPermissionForCurrentUser && (isSignOut || canPerformLogout)) {
            mListItems.add(createLogOutItem(isSignOut));
        }

        return mListItems;
    }

    /**
     * Type, title and icon are chosen together from the same flag, so a sign-out row always has
     * the lock icon and the sign_out title.
     */
    public ListItem createLogOutItem(boolean isSignOut) {
        ListItem.Type buttonType = isSignOut ? ListItem.Type.SIGN_OUT : ListItem.Type.LOG_OUT;
        int titleResId = isSignOut ? R.string.sign_out : R.string.log_out;
        int iconResId = isSignOut ? com.velmeren.isskit.R.string.ic_lock : com.velmeren.isskit.R.string.ic_exit_to_app;

        return new ListItem(LocalizationManager.getString(titleResId), iconResId, buttonType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter reads getListItems lazily, so no rows are built here.
        setListAdapter(new IconAdapter());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mInflater = inflater;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Single choice mode means setItemChecked marks at most one row.
        setActivateOnItemClick(true);
        getListView().setDividerHeight(0);

        // Restore the previously serialized activated item position.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
            // setActivatedPosition also simulates a click, so the listener is told about the
            // restored selection again.
            setActivatedPosition(savedInstanceState.getInt(STATE_ACTIVATED_POSITION));
        }
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);

        List<Module> modulesInList = getModulesInList();
        List<ListItem> listItems = getListItems();

        // Module rows share their index with modulesInList, and any position at or past its size
        // is the action row.
        ListItem item = listItems.get(position);

        if(position >= modulesInList.size()) {
            if (mListener != null) {
                if(item.type == ListItem.Type.LOG_OUT) {
                    mListener.onLogOut();
                }
                if(item.type == ListItem.Type.SIGN_OUT) {
                    mListener.onSignOut();
                }
            }
            return;
        }

        // Notify the listener that an item has been selected.
        if (mListener != null) {
            // The profile row goes to onUserProfile instead of onModuleSelected.
            if(item.module.type == Module.getTypeForCompany(Module.Type.USER_PROFILE)) {
                mListener.onUserProfile();
            }
            else {
                mListener.onModuleSelected(modulesInList.get(position));
            }
        }
    }

    /**
     * Checks the first listed module with the same type and returns its index, or INVALID_POSITION
     * if none matches; a null module also makes the list check INVALID_POSITION.
     */
    public int checkItemForModule(Module module) {
        if(module == null) {
            getListView().setItemChecked(ListView.INVALID_POSITION, true);
            return ListView.INVALID_POSITION;
        }

        List<Module> modulesInList = getModulesInList();

        int newModuleIndex = ListView.INVALID_POSITION;
        for (int i = 0; i < modulesInList.size(); i++) {
            if(modulesInList.get(i).type == module.type) {
                newModuleIndex = i;
                break;
            }
        }

        getListView().setItemChecked(newModuleIndex, true);
        return newModuleIndex;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a valid position is saved, so onViewCreated restores nothing when no position was
        // activated.
        if (mActivatedPosition != ListView.INVALID_POSITION) {
            outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
        }
    }

    /**
     * Registers or unregisters every receiver together; the early return keeps receivers from
     * being added or removed twice.
     */
    public void setObservingBroadcasts(boolean observingBroadcasts) {
        if(observingBroadcasts == mIsObservingBroadcasts) {
            return;
        }

        mIsObservingBroadcasts = observingBroadcasts;

        // Actions that make mModulesRelatedDataDidChangeReceiver rebuild the list.
        IntentActionsGroup intentActionsGroup = new IntentActionsGroup();
        intentActionsGroup.addActions(IntentActionsGroup.USER_ACCESS_PERMISSION_CHANGE_GROUP);
        intentActionsGroup.addActions(SyncableEntity.getDataDidChangeEventName(DBCompany.class),
                SyncableEntity.getDataDidChangeEventName(DBCustomerDisplay.class),
                "COMPANY_DID_SWITCH_EVENT");
        BroadcastManager.observeBroadcasts(observingBroadcasts, mModulesRelatedDataDidChangeReceiver, intentActionsGroup.toArray());

        BroadcastManager.observeBroadcasts(observingBroadcasts, mBadgesCountChangedReceiver, MODULE_BADGES_COUNT_DID_CHANGE);

        BroadcastManager.observeBroadcast(observingBroadcasts, SyncableEntity.getDataDidChangeEventName(DBWalkInCustomer.class), mWalkInDownloadedReceiver);
        BroadcastManager.observeBroadcast(observingBroadcasts, SyncableEntity.getDataDidChangeEventName(DBBooking.class), mBookingDownloadedReceiver);

        // listen for user switch only on tablets
        BroadcastManager.observeBroadcast(observingBroadcasts && ICDevice.isTablet(), "USER_DID_SWITCH_ON_DEVICE_EVENT", mCurrentUserDidSwitchReceiver);
    }

    /**
     * Turns on activate-on-click mode. When this mode is on, list items will be
     * given the 'activated' state when touched.
     */
    private void setActivateOnItemClick(boolean activateOnItemClick) {
        getListView().setChoiceMode(activateOnItemClick
                ? ListView.CHOICE_MODE_SINGLE
                : ListView.CHOICE_MODE_NONE);
    }

    /**
     * INVALID_POSITION unchecks the previously activated row; any other position is checked and a
     * click is simulated so the listener fires.
     */
    public void setActivatedPosition(int position) {
        if (position == ListView.INVALID_POSITION) {
            getListView().setItemChecked(mActivatedPosition, false);
        } else {
            getListView().setItemChecked(position, true);
            onListItemClick(getListView(), getView(), position, 0);
        }

        mActivatedPosition = position;
    }

    /**
     * Reads getListItems on every call, so clearing mListItems and then notifying rebuilds the
     * rows.
     */
    class IconAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return getListItems().size();
        }

        @Override
        public Object getItem(int position) {
            return getListItems().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder {
            public MaterialGlyphView mIcon;
            public TextView mName;
            public TextView mBadge;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            View rowView = view;

            // Recycled row views keep their ViewHolder in the tag, set in inflateViews.
            if (rowView == null) {
                rowView = inflateViews();
            }

            ViewHolder holder = (ViewHolder) rowView.getTag();

            ListItem listItem = getListItems().get(position);
            // The boarding icon uses the Font Awesome solid font, and every other row, action rows
            // included, uses the material font.
            FontCache.TypeFaceName typeFace = listItem.module == null || listItem.module.type != Module.Type.BOARDING
                    ? FontCache.TypeFaceName.FONT_MATERIAL
                    : FontCache.TypeFaceName.FONT_AWESOME_SOLID;

            holder.mIcon.setIcon(listItem.iconResourceId, typeFace);
            holder.mName.setText(listItem.descriptionKey);

            updateBadgesCount(holder.mBadge, listItem.getBadgesCount());

            // Recycled views rebind listeners on every getView, and any badge change redraws the
            // whole list.
            listItem.setListener(new ListItem.EventListener() {
                @Override
                public void onBadgeCountChanged(ListItem listItem, long newBadgesCount) {
                    notifyDataSetChanged();
                }
            });

            return rowView;
        }

        private void updateBadgesCount(TextView badgeTextView, long newValue) {

            // The badge is hidden at zero and shown otherwise.
            badgeTextView.setVisibility(newValue == 0 ? View.GONE : View.VISIBLE);

            // The tag holds the count this TextView last showed, so shaking depends on that view's
            // own history. A recycled view that showed 5, bound to an item with 5, does not shake;
            // bound to 2, it shakes.
            Object tag = badgeTextView.getTag();
            long oldValue = tag != null
                    ? (long) tag
                    : 0;

            if (newValue != 0 && newValue != oldValue) {
                Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.default_shake);

                badgeTextView.startAnimation(shake);
            }

            String valueToDisplay = String.valueOf(Math.min(newValue, MAX_DISPLAYED_BADGES_COUNT));
            badgeTextView.setText(valueToDisplay);
            badgeTextView.setTag(newValue);
        }

        private View inflateViews() {
            // Inflated without a parent, and the holder is stored in the view's tag for reuse.
            View view = mInflater.inflate(R.layout.list_item_module, null);

            ViewHolder holder = new ViewHolder();
            holder.mIcon = (MaterialGlyphView) view.findViewById(R.id.iconView);
            holder.mName = (TextView) view.findViewById(R.id.textView);
            holder.mBadge = (TextView) view.findViewById(R.id.badge1);
            view.setTag(holder);

            return view;
        }
    }
}
