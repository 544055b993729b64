package com.prinevia.api.v5;

import android.os.Handler;
import android.os.Looper;

import androidx.GarminYnx.D;
import androidx.GarminYnx.a0;
import androidx.GarminYnx.g0;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZDefendDeveloper
{
	/**
	 * Sets the rule level.
	 *
	 * @param ruleLevel BETA selects "beta", any other value selects "production"
	 */
	public static void setRuleLevel(ZDefendRuleLevel ruleLevel)
	{
		a0.a(() -> D.d(ruleLevel == ZDefendRuleLevel.BETA ? "beta" : "production"));
	}

	/**
	 * Simulates a threat on a device
	 *
	 * @param threatId      The integer threat ID for the threat
	 * @param forensicsJson The forensics data that will be associated with this threat, may be null
	 */
	public static void simulateTestThreat(final int threatId, final JSONObject forensicsJson)
	{
		try
		{
			final JSONObject jsonData = new JSONObject();
			jsonData.put("legacyThreatId", threatId);
			// When forensics are given, they travel as a JSON string under "forensicJson", not as
			// a nested object. When null, the key is left out.
			if (forensicsJson != null)
				jsonData.put("forensicJson", forensicsJson.toString());
			a0.a(() -> ((g0) g0.a()).b("com.prinevia.api.internal.simulate_threat", jsonData.toString()));
		}
		catch (JSONException e)
		{
			//unreachable
		}
	}

	/**
	 * Remove all simulated threats
	 */
	public static void mitigateSimulatedThreats()
	{
		a0.a(() -> ((g0) g0.a()).b("com.prinevia.api.internal.remove_simulated_threats", "{}"));
	}

	public interface RegisteredLinkedFunctionsCallback
	{
		void onGetRegisteredLinkedFunctions(List<ZLinkedFunctionRegistrationV2> registrations);
	}

	public void getRegisteredLinkedFunctions(final RegisteredLinkedFunctionsCallback callback)
	{
		a0.a(() -> {
			// This list is a copy made at call time, so later registrations do not change what the
			// callback receives.
			final List<ZLinkedFunctionRegistrationV2> list = ZLinkedFunctionRegistrationV2.getLinkedFunctionRegistrations();

			final Runnable runnable = () -> callback.onGetRegisteredLinkedFunctions(list);
			// The callback is posted to the main looper, so it always runs on the UI thread.
			new Handler(Looper.getMainLooper()).post(runnable);
		});
	}

	public enum ZDefendRuleLevel
	{
		BETA,
		PRODUCTION
	}
}
