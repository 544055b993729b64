/*
 * Fetches diagnostic text and details through g0 request calls handed to a0.a, and delivers the
 * results to caller callbacks on the main thread. Both public getZLog overloads funnel into the
 * private one, which builds a {"type": ...} request body from the enum name. For VPN or ALL log
 * types, a separate VPN log request is sent first, before the text request is handed to a0.a.
 * Exceptions thrown by caller callbacks are caught and dropped.
 */
package com.prinevia.api.v5;

import android.os.Handler;
import android.os.Looper;

import androidx.GarminYnx.J;
import androidx.GarminYnx.a0;
import androidx.GarminYnx.g0;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZDefendTroubleshoot {
  public interface ZLogCallback {
    void onZLog(String zLog);
  }
  
  /**
   * Uses ZLOG_NORMAL as the log type.
   */
  public static void getZLog(ZLogCallback callback) {
    getZLog(callback, ZLogType.ZLOG_NORMAL);
  }
  
  public interface ZLogTypeCallback {
    void onZLog(String zLog, ZLogType type);
  }
  
  /**
   * The one-argument lambda matches only ZLogCallback, so this calls the private overload, which
   * reports the type the caller passed in.
   */
  public static void getZLog(ZLogTypeCallback callback, ZLogType type) {
    getZLog(zLog -> callback.onZLog(zLog, type), type);
  }
  
  private static void getZLog(ZLogCallback callback, ZLogType type) {
    // strips the "ZLOG_" prefix of the enum name
    final String typeString = type.name().substring(5);
    // Example: ZLOG_VPN becomes {"type":"VPN"}.
    JSONObject span = new JSONObject();
    try {
      if (typeString == null) {
        span.put("type", JSONObject.NULL);
      } else {
        span.put("type", typeString);
      } 
    } catch (JSONException jSONException) {}
    final String requestBody = span.toString();
    // This VPN request goes out directly, not through a0.a, and passes no callback.
    if (type == ZLogType.ZLOG_VPN || type == ZLogType.ZLOG_ALL)
      ((g0) g0.a()).a("com.prinevia.zvpn.public_log.request", "{}", null); 
    a0.a(() -> ((g0) g0.a()).a("com.prinevia.public_log.get.text", requestBody, jsonData -> {
            // J.a parses the reply and reads its "ZLOG" value, with an empty string passed as the
            // fallback.
            String data = (String) J.a(J.a(jsonData).a, "ZLOG", "");
            Runnable runCallback = () -> {
                try {
                    callback.onZLog(data);
                } catch (Exception e) {
                }
            };
            // Posting to the main looper runs the callback on the UI thread, whichever thread
            // delivered the reply.
            new Handler(Looper.getMainLooper()).post(runCallback);
        }));
  }
  
  public interface TroubleshootDetailsCallback {
    void onTroubleshootDetails(JSONArray details);
  }
  
  /**
   * Delivers the advanced details reply as a JSONArray on the main thread.
   */
  public static void getTroubleshootDetails(TroubleshootDetailsCallback callback) {
    a0.a(() -> ((g0) g0.a()).a("com.prinevia.advanced_troubleshoot.advanced_details", "{}", response -> {
          JSONArray details = null;
            try {
                details = new JSONArray(response);
            } catch (JSONException e) {
                // A reply that is not a JSON array is replaced by a one-element array like
                // [{"key":"error","val":"<exception text>"}], so the callback gets an array rather
                // than null.
                JSONObject errorObject = new JSONObject();
                errorObject.put("key", "error");
                errorObject.put("val", e.toString());
                details = new JSONArray();
                details.put(errorObject);
            }
            final JSONArray _details = details;
            Runnable runCallback = () -> {
                try {
                    callback.onTroubleshootDetails(_details);
                } catch (Exception e) {}
            };
            new Handler(Looper.getMainLooper()).post(runCallback);
          }));
  }
}
