/*
 * Sends a list of memorable moments to the server in one POST, placing all of them under "Updated"
 * with an empty "Inserted" array, and logs the server response when the task finishes.
 */
package com.velmeren.Syncronization.Specific;

import com.android.volley.Request;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class MemorableMomentsPutTask extends AuthenticatedJsonTask {

    public MemorableMomentsPutTask(List<MemorableMomentsGetTask.Moment> moments) {
        super(Request.Method.POST, "memorables", prepareParams(moments));
    }

    private static Map<String,Object> prepareParams(List<MemorableMomentsGetTask.Moment> moments){
        Map<String, Object> params = new HashMap<>();

        try {
            // "Inserted" is added first, so if serialising the moments throws, the request still
            // goes out carrying only this empty array.
            params.put("Inserted", new JSONArray());
            params.put("Updated", new JSONArray(JsonParser.toJson(moments)));
        } catch (JSONException e) {
            LogManager.log(e);
        }

        return params;
    }

    @Override
    protected void notifyListenerOfFinish() {
        super.notifyListenerOfFinish();
        // The response is logged after the base class has notified its listeners.
        logServerResponse();
    }
}
