/*
 * Posts a list of entity ids to memberships/specific and imports the returned membership records,
 * then broadcasts membership changes once the task finishes.
 */
package com.velmeren.Syncronization.Specific;

import com.android.volley.Request;
import com.velmeren.DB.Models.DBMembershipInfo;
import com.velmeren.isskit.Helpers.BroadcastManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SpecialMembershipTask extends SpecialGetTask {
    private final List<Integer> mEntityIdsList;

    public SpecialMembershipTask(List<Integer> entityIdsList) {
        super(Request.Method.POST, "memberships/specific", new HashMap<>(), DBMembershipInfo.class);
        mEntityIdsList = entityIdsList;
    }

    @Override
    protected String getRequestBody() {
        // The body is a bare JSON array built from the ids, for example [3, 7], and a null list
        // sends []. The anonymous JSONObject exists only to carry the overridden toString.
        return new JSONObject() {
            @Override
            public String toString() {
                if (mEntityIdsList == null) {
                    return "[]";
                } else {
                    return Arrays.toString(mEntityIdsList.toArray());
                }
            }
        }.toString();
    }

    @Override
    protected void notifyListenerOfFinish() {
        super.notifyListenerOfFinish();

        BroadcastManager.broadcastEntityChanges(this.getEntityClass());
    }
}
