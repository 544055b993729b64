package com.velmeren.Helpers;

import com.velmeren.DB.Models.DBAccessPermissionRulesMaps;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A set of broadcast actions that one receiver observes.
 */
public class IntentActionsGroup {
    /**
     * The actions after which the permissions of the current user may differ: another user, or
     * changed employees or permission rules.
     */
    public static final String[] USER_ACCESS_PERMISSION_CHANGE_GROUP = {
            UserSession.USER_DID_SWITCH_ON_DEVICE_EVENT,
            SyncableEntity.getDataDidChangeEventName(DBEmployee.class),
            SyncableEntity.getDataDidChangeEventName(DBAccessPermissionRulesMaps.class)
    };

    private final Set<String> mActions = new LinkedHashSet<>();

    public void addActions(String... actions) {
        for (String action : actions) {
            mActions.add(action);
        }
    }

    public String[] toArray() {
        return mActions.toArray(new String[0]);
    }
}
