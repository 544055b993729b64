/*
 * Holds one linked-function notification: the label, whether the function was activated or
 * mitigated, the device status, and the threats parsed from a JSON array. The array is read once,
 * in the constructor, and each element is wrapped in e0.
 */
package com.prinevia.api.v5;

import androidx.GarminYnx.e0;
import androidx.GarminYnx.j0;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZLinkedFunctionEvent
{
	private final String label;

	private final EventType eventType;

	private final ZDeviceStatus deviceStatus;

	private final List<ZDefendThreat> relatedThreats = new ArrayList<>();

	/**
	 * The j0 value is stored as the ZDeviceStatus. An element that getJSONObject rejects is
	 * skipped, so the list can be shorter than the array.
	 */
	public ZLinkedFunctionEvent(String label, EventType eventType, j0 deviceStatus, JSONArray relatedThreats)
	{
		this.label = label;
		this.eventType = eventType;
		this.deviceStatus = deviceStatus;

		for (int i = 0; i < relatedThreats.length(); i++)
		{
			try
			{
				JSONObject jThreat = relatedThreats.getJSONObject(i);
				this.relatedThreats.add(new e0(jThreat));
			}
			catch (JSONException e)
			{
			}
		}
	}

	public ZDeviceStatus getDeviceStatus()
	{
		return deviceStatus;
	}

	public EventType getEventType()
	{
		return eventType;
	}

	public String getLabel()
	{
		return label;
	}

	/**
	 * Returns the event's own list, not a copy, so changes a caller makes show up in this event.
	 */
	public List<ZDefendThreat> getRelatedThreats()
	{
		return relatedThreats;
	}

	public enum EventType
	{
		ACTIVATED_LINKED_FUNCTION, MITIGATED_LINKED_FUNCTION
	}
}
