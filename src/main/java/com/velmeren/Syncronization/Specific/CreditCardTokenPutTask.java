/*
 * Uploads locally inserted credit card tokens and, after the server answers, deletes the local
 * rows listed in the reply's map. queryEntitiesToInsert limits the upload to inserted tokens that
 * have a customer. processJsonInBackgroundDbTransaction reads each map entry's key as a mobileId
 * and deletes those rows.
 */
package com.velmeren.Syncronization.Specific;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.velmeren.DB.Models.DBCreditCardToken;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Synchronization.StandardPutTask;

import java.text.ParseException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditCardTokenPutTask extends StandardPutTask {
    @Override
    protected List<SyncableEntity> queryEntitiesToInsert() {
        // Tokens with a null customerId are never sent and stay local.
        return new Select().from(getEntityClass()).where("isInserted = 1").and("customerId is not null").execute();
    }

    public CreditCardTokenPutTask() {
        super("pos/tokens", DBCreditCardToken.class);
    }

    @Override
    protected void processJsonInBackgroundDbTransaction(JSONObject data) throws ParseException, InstantiationException, JSONException, IllegalAccessException {
        logServerResponse();
        // getJSONObject and getJSONArray throw JSONException if data or map is missing, and then
        // nothing is deleted.
        JSONObject jsonData = data.getJSONObject("data");
        JSONArray jsonMap = jsonData.getJSONArray("map");
        // Each "key" becomes a long, or 0 if absent, and the keys form the IN list: keys 4 and 7
        // delete rows whose mobileId is 4 or 7.
        String ids = ListHelper.join(
            ListHelper.select(jsonMap, new ListHelper.ItemDelegate<JSONObject, Long>() {
                @Override
                public Long getItem(JSONObject item) {
                    return item.optLong("key");
                }
            }));
        new Delete().from(getEntityClass()).where(String.format("%s IN (%s)", "mobileId", ids)).execute();
    }
}
