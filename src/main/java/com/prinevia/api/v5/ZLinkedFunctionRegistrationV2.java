/*
 * Keeps a static list of linked-function registrations and routes events for them to their
 * callbacks. The static initializer subscribes to an activate event and a mitigate event, and both
 * go to onLinkedFunction. registerLinkedFunction adds the registration to the list, sends a
 * register request, stores the returned reg_id, and fires the linked function straight away if the
 * reply already lists related threats. onLinkedFunction builds one event from the payload. It then
 * posts that event to the main thread for each listed registration whose label and regId match.
 * Every access to the shared list is synchronized on the list itself.
 */
package com.prinevia.api.v5;

import android.os.Handler;
import android.os.Looper;

import androidx.GarminYnx.J;
import androidx.GarminYnx.a0;
import androidx.GarminYnx.g0;
import androidx.GarminYnx.j0;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZLinkedFunctionRegistrationV2 {
  private static final String TAG = "ZLinkedFunctionRegistrationV2";
  
  /**
   * Every read and write of this list, including iteration in onLinkedFunction, takes this list's
   * monitor.
   */
  private static final ArrayList<ZLinkedFunctionRegistrationV2> linkedFunctionRegistrations = new ArrayList<>();
  
  private final String label;
  
  private ZLinkedFunctionV2 function;
  
  private ZLinkedFunctionV2 mitigateFunction;
  
  /**
   * Set from the register reply, with 0 as the fallback, and reset to 0 on unregister.
   * onLinkedFunction matches it against the payload's "registrations" ids.
   */
  private int regId;
  
  static {
    a0.a(() -> {
          ((g0) g0.a()).a("com.prinevia.sdkresponse.FUNCTION_LABEL", (event, data, subscriptionId) -> onLinkedFunction(data));
          ((g0) g0.a()).a("com.prinevia.sdkresponse.FUNCTION_LABEL.mitigate", (event, data, subscriptionId) -> onLinkedFunction(data));
        });
  }
  
  public ZLinkedFunctionRegistrationV2(String label, ZLinkedFunctionV2 linkedFunction, ZLinkedFunctionV2 mitigationFunction) {
    this.label = label;
    this.function = linkedFunction;
    this.mitigateFunction = mitigationFunction;
  }
  
  public ZLinkedFunctionV2 getLinkedFunction() {
    return this.function;
  }
  
  public ZLinkedFunctionV2 getMitigationFunction() {
    return this.mitigateFunction;
  }
  
  public String getLabel() {
    return this.label;
  }
  
  public static void registerLinkedFunction(ZLinkedFunctionRegistrationV2 registration) {
	  synchronized(linkedFunctionRegistrations) {
		  linkedFunctionRegistrations.add(registration);
	  } 
    // The registration is already in the list before this request is sent.
    a0.a(() -> {
          AtomicReference<String> response = new AtomicReference<>();
          String label = registration.getLabel();
          JSONObject data = new JSONObject();
          try {
            if (label == null) {
              data.put("label", JSONObject.NULL);
            } else {
              data.put("label", label);
            } 
          } catch (JSONException jSONException) {}
          ((g0) g0.a()).a("com.prinevia.sdksupport.FUNCTION_LABEL.register", data.toString(), response::set);
          // J.a parses the reply that response::set captured.
          final J transform = J.a(response.get());
          // A missing reg_id, "related_threats" or "device_status" falls back to 0, an empty array
          // or an empty object.
          registration.regId = (Integer) J.a(transform.a, "reg_id", Integer.valueOf(0));
          JSONArray relatedThreats = new JSONArray();
          relatedThreats = (JSONArray) J.a(transform.a, "related_threats", relatedThreats);
          JSONObject deviceStatus = new JSONObject();
          deviceStatus = (JSONObject) J.a(transform.a, "device_status", deviceStatus);
          // threats already active at registration are reported right away
          if (relatedThreats.length() > 0) {
            try {
              j0 status = new j0(deviceStatus, j0.p);
              ZLinkedFunctionEvent event = new ZLinkedFunctionEvent(registration
                  .getLabel(), ZLinkedFunctionEvent.EventType.ACTIVATED_LINKED_FUNCTION, status, relatedThreats);
              ZLinkedFunctionV2 zLinkedFunction = registration.getLinkedFunction();
              if (zLinkedFunction != null) {
                final ZLinkedFunctionEvent finalEvent = event;
                final ZLinkedFunctionV2 finalZLinkedFunction = zLinkedFunction;
                Runnable runZLinkedFunction = () -> finalZLinkedFunction.onEvent(finalEvent);
                new Handler(Looper.getMainLooper()).post(runZLinkedFunction);
              } 
            } catch (Exception exception) {}
          } 
        });
  }
  
  public static void unregisterLinkedFunction(ZLinkedFunctionRegistrationV2 registration) {
    // The id is saved first because it is zeroed under the lock below, and the unregister request
    // must still carry the former value.
    int old = registration.regId;
    synchronized(linkedFunctionRegistrations) {
    	linkedFunctionRegistrations.remove(registration);
    	registration.regId = 0;
    } 
    a0.a(() -> {
          JSONObject obj = new JSONObject();
          try {
            obj.put("reg_id", old);
          } catch (JSONException jSONException) {}
          ((g0) g0.a()).a("com.prinevia.sdksupport.FUNCTION_LABEL.unregister", obj.toString(), null);
        });
  }
  
  /**
   * A second call is a no-op, because both functions are null by then. With the linked function
   * cleared, onLinkedFunction skips this registration.
   */
  public void deregister() {
    if (this.function != null || this.mitigateFunction != null) {
      unregisterLinkedFunction(this);
      this.function = null;
      this.mitigateFunction = null;
    } 
  }
  
  private static void onLinkedFunction(String payload) {
    try {
      // A missing "responseArgument" gives the label "". A missing "mitigated" gives false, so the
      // event type stays ACTIVATED_LINKED_FUNCTION.
      final J transform = J.a(payload);
      final String label = (String) J.a(transform.a, "responseArgument", "");
      JSONArray relatedThreats = new JSONArray();
      relatedThreats = (JSONArray) J.a(transform.a, "related_threats", relatedThreats);
      JSONObject deviceStatus = new JSONObject();
      deviceStatus = (JSONObject) J.a(transform.a, "device_status", deviceStatus);
      j0 status = new j0(deviceStatus, j0.p);
	  boolean mitigated = ((Boolean) J.a(transform.a, "mitigated", Boolean.FALSE)).booleanValue();
      ZLinkedFunctionEvent.EventType type = ZLinkedFunctionEvent.EventType.ACTIVATED_LINKED_FUNCTION;
      if (mitigated)
        type = ZLinkedFunctionEvent.EventType.MITIGATED_LINKED_FUNCTION; 
      ZLinkedFunctionEvent event = new ZLinkedFunctionEvent(label, type, status, relatedThreats);
	  synchronized(linkedFunctionRegistrations) {
	      for (ZLinkedFunctionRegistrationV2 registration : linkedFunctionRegistrations) {
	        // Only registrations that still hold a linked function, and whose label equals the
	        // payload label, are checked. Objects.equals also compares a null label safely.
	        if (registration.getLinkedFunction() != null && Objects.equals(registration.getLabel(), label)) {
	          try {
	            JSONArray registrations = new JSONArray();
	            // Example: with "registrations" [3,7], a registration whose regId is 7 gets the
	            // event posted once. The break stops any repeat of the same id from posting it
	            // again.
	            registrations = (JSONArray) J.a(transform.a, "registrations", registrations);
	            for (int i = 0; i < registrations.length(); i++) {
	              if (registrations.getInt(i) == registration.regId) {
	                final ZLinkedFunctionEvent finalEvent = event;
	                final ZLinkedFunctionRegistrationV2 finalRegistration = registration;
	                Runnable runZLinkedFunction = () -> {
	                      try {
	                        if (finalEvent.getEventType() == ZLinkedFunctionEvent.EventType.ACTIVATED_LINKED_FUNCTION) {
	                          // The null checks are repeated inside the runnable because
	                          // deregister may clear the functions after posting but before it
	                          // runs.
	                          if (finalRegistration.getLinkedFunction() != null)
	                            finalRegistration.getLinkedFunction().onEvent(finalEvent); 
	                        } else if (finalRegistration.getMitigationFunction() != null) {
	                          finalRegistration.getMitigationFunction().onEvent(finalEvent);
	                        } 
	                      } catch (Exception exception) {}
	                    };
	                new Handler(Looper.getMainLooper()).post(runZLinkedFunction);
	                break;
	              } 
	            } 
	          } catch (Exception exception1) {}
	        } 
	      } 
	  } 
    } catch (Exception exception) {}
  }
  
  /**
   * Returns a snapshot copied under the lock, so callers can iterate it without holding the
   * monitor.
   */
  public static ArrayList<ZLinkedFunctionRegistrationV2> getLinkedFunctionRegistrations() {
    synchronized(linkedFunctionRegistrations) {
      return new ArrayList<ZLinkedFunctionRegistrationV2>(linkedFunctionRegistrations);
    }
  }
}
