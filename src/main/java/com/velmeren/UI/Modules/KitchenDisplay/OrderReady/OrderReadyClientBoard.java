package com.velmeren.UI.Modules.KitchenDisplay.OrderReady;

import com.velmeren.Helpers.Sockets.Protocol.JSON.KitchenDisplay.KitchenDisplayProtocol.OrderReadyStatusMessage.BoardEntry;
import com.velmeren.isskit.Helpers.List.ListHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Client-side cache of the order ready board, rebuilt from the board
 * messages the client receives; never persisted.
 */
public class OrderReadyClientBoard {
	// LinkedHashMap keeps entries in insertion order.
	private static final Map<String, BoardEntry> sEntries = new LinkedHashMap<>();

	/**
	 * A full snapshot replaces the cache; otherwise entries merge as a delta keyed by
	 * orderMobileId. Re-putting an existing key keeps its original position.
	 */
	public static synchronized void apply(List<BoardEntry> entries, boolean isFullSnapshot) {
		if (isFullSnapshot) {
			sEntries.clear();
		}
		for (BoardEntry entry : entries) {
			if (entry.status == 2) {
				// Status 2 == removed: the order is no longer on the board.
				sEntries.remove(entry.orderMobileId);
			} else {
				sEntries.put(entry.orderMobileId, entry);
			}
		}
	}

	/**
	 * Returns the first match in insertion order, or null.
	 */
	public static synchronized BoardEntry findByOrderNumber(String orderNumber) {
		return ListHelper.firstOrDefault(sEntries.values(), e -> e.isOrderNumberEqual(orderNumber));
	}

	public static synchronized List<BoardEntry> getEntriesWithStatus(int status) {
		// Works on a copy, so the caller can modify the returned list.
		List<BoardEntry> result = ListHelper.filter(new ArrayList<>(sEntries.values()),
				e -> e.status == status);
		// Stable order: earliest changedDate first.
		result.sort(Comparator.comparingLong(e -> e.changedDate));
		return result;
	}
}
