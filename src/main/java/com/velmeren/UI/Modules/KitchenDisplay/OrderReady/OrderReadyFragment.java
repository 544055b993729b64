/*
 * Shows the order ready board as two sections of square tiles, ready orders (status 1) and
 * preparing orders (status 0). Board messages arrive through a broadcast receiver, which applies
 * them to the shared OrderReadyClientBoard cache and then redraws both sections from it. Bump bar
 * digits build up an order number; Bump or Enter sends a removal for that order through
 * KitchenDisplayClient. When touch is enabled, tapping a tile sends a status change the same way.
 * The screen orientation is locked to the device setting in onCreateView and released in
 * onDestroyView.
 */
package com.velmeren.UI.Modules.KitchenDisplay.OrderReady;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmeren.DB.Models.DBKitchenDisplay;
import com.velmeren.DB.Models.DBKitchenDisplayDevice;
import com.velmeren.Helpers.ICAppearanceManager;
import com.velmeren.Helpers.Sockets.Protocol.JSON.KitchenDisplay.KitchenDisplayClient;
import com.velmeren.Helpers.Sockets.Protocol.JSON.KitchenDisplay.KitchenDisplayProtocol.OrderReadyStatusMessage;
import com.velmeren.Helpers.Sockets.Protocol.JSON.KitchenDisplay.KitchenDisplayProtocol.OrderReadyStatusMessage.BoardEntry;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.List;

/**
 * Client view of the order ready board: observes the
 * {@code ORDER_READY_BOARD_DID_ARRIVE} sticky broadcast and renders the
 * cached {@link OrderReadyClientBoard}.
 */
public class OrderReadyFragment extends ICFragment {
	/**
	 * Set in onCreateView; code that may run before then looks the device up again.
	 */
	private DBKitchenDisplayDevice mDevice;
	private LinearLayout mReadyContainer;
	private LinearLayout mPreparingContainer;
	/**
	 * Digits typed on the bump bar since the last Bump or Enter.
	 */
	private final StringBuilder mBumpBuffer = new StringBuilder();

	private final BroadcastReceiver mBoardDidArriveReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The sticky copy is cleared before handling, so the same message is consumed only
			// once.
			BroadcastManager.clearStickyBroadcast("ORDER_READY_BOARD_DID_ARRIVE");

			OrderReadyStatusMessage message = (OrderReadyStatusMessage) intent
					.getSerializableExtra("ORDER_READY_BOARD_MESSAGE_KEY");
			if (message == null) {
				return;
			}
			// A full snapshot replaces the cache, while a partial one adds, updates or removes
			// single entries; both sections are then redrawn.
			OrderReadyClientBoard.apply(message.getEntries(), message.isFullSnapshot());
			render();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mDevice = DBKitchenDisplayDevice.currentDisplayDevice();
		// Follows the configured display orientation.
		boolean isVertical = mDevice.getOrientation() == DBKitchenDisplayDevice.Orientation.Vertical;

		int layoutId = isVertical ? R.layout.fragment_order_ready_vertical : R.layout.fragment_order_ready_horizontal;
		View view = inflater.inflate(layoutId, container, false);
		mReadyContainer = view.findViewById(R.id.ready_container);
		mPreparingContainer = view.findViewById(R.id.preparing_container);

		if (getActivity() != null) {
			getActivity().setRequestedOrientation(isVertical
					? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
					: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		// The sticky broadcast may have arrived before this layout is laid out.
		view.post(this::render);
		return view;
	}

	@Override
	public void onDestroyView() {
		if (getActivity() != null) {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		super.onDestroyView();
	}

	@Override
	protected void observeBroadcasts(boolean value) {
		super.observeBroadcasts(value);
		BroadcastManager.observeStickyBroadcast(value,
				"ORDER_READY_BOARD_DID_ARRIVE", mBoardDidArriveReceiver);
	}

	/**
	 * Always returns true, so every command counts as handled, even when the bump bar is disabled
	 * or the command is neither numeric nor Bump/Enter.
	 */
	public boolean processBumpBarCommand(DBKitchenDisplay.BumpBarCommand command, String scannedData) {
		DBKitchenDisplayDevice device = mDevice != null ? mDevice : DBKitchenDisplayDevice.currentDisplayDevice();
		if (!device.bumpBarEnabled) {
			return true;
		}

		if (command == DBKitchenDisplay.BumpBarCommand.Bump || command == DBKitchenDisplay.BumpBarCommand.Enter) {
			String number = mBumpBuffer.toString().trim();
			// The buffer is emptied before the lookup, so a blank or unknown number never carries
			// into the next entry.
			mBumpBuffer.setLength(0);
			if (TextUtils.isEmpty(number)) {
				return true;
			}
			// Bumping an entered order number removes that order from the board.
			BoardEntry entry = OrderReadyClientBoard.findByOrderNumber(number);
			if (entry == null) {
				ICAlertDialog.toastMessage(LocalizationManager.getString(R.string.order_ready_order_not_found, number));
				return true;
			}
			// Status 2 with the current time marks a removal. This method does not touch the local
			// cache; the tile goes away only when a board message applying the change is received.
			BoardEntry remove = new BoardEntry(entry.orderMobileId, entry.orderNumber,
					2, System.currentTimeMillis());
			remove.isBoardRemove = true;
			KitchenDisplayClient.getInstance().sendBoardUpdate(remove);
			return true;
		} else if (command.isNumeric()) {
			mBumpBuffer.append(command.getCommandSymbol());
		}

		return true;
	}

	/**
	 * Status 1 becomes 2, flagged as a board removal, and any other status becomes 1. As with the
	 * bump bar, the screen changes only after a board message arrives.
	 */
	private void onTileTapped(BoardEntry entry) {
		// A ready order is removed from the board; any other order becomes ready.
		boolean isReady = entry.status == 1;
		BoardEntry update = new BoardEntry(entry.orderMobileId, entry.orderNumber,
				isReady ? 2 : 1, System.currentTimeMillis());
		update.isBoardRemove = isReady;
		KitchenDisplayClient.getInstance().sendBoardUpdate(update);
	}

	private void render() {
		// Skipped when there is no view yet or it is already destroyed, since both containers
		// belong to that view.
		if (getView() == null) {
			return;
		}
		fillSection(mReadyContainer,
				OrderReadyClientBoard.getEntriesWithStatus(1),
				R.drawable.bg_order_ready_tile_ready);
		fillSection(mPreparingContainer,
				OrderReadyClientBoard.getEntriesWithStatus(0),
				R.drawable.bg_order_ready_tile_preparing);
	}

	/**
	 * Rebuilds one section from scratch as rows of columns tiles; an empty list leaves the section
	 * blank.
	 */
	private void fillSection(LinearLayout container, List<BoardEntry> entries, int backgroundResId) {
		if (container == null) {
			return;
		}
		container.removeAllViews();
		if (entries.isEmpty()) {
			return;
		}

		DBKitchenDisplayDevice device = mDevice != null ? mDevice : DBKitchenDisplayDevice.currentDisplayDevice();
		int columns = Math.max(1, device.getNumberOfColumns());
		int padding = Math.round(6 * getResources().getDisplayMetrics().density);

		// Auto-fit: a tile's side is width-per-column minus its margins, so a
		// tile is height == width (square).
		int containerWidth = container.getWidth();
		// For example, a 1000px container, 4 columns and density 2 give padding 12 and a tile side
		// of 1000 / 4 - 24 = 226px. A zero width before layout gives 1.
		int minTileSize = Math.max(1, containerWidth / columns - padding * 2);

		LinearLayout row = null;
		for (int i = 0; i < entries.size(); i++) {
			// A new row starts at every index that is a multiple of columns, so row is set before
			// the first tile is added.
			if (i % columns == 0) {
				row = new LinearLayout(getContext());
				row.setOrientation(LinearLayout.HORIZONTAL);
				container.addView(row, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			}

			BoardEntry entry = entries.get(i);
			TextView tile = new TextView(getContext());
			String orderNo = entry.getNormalizedOrderNumber();
			tile.setText(TextUtils.isEmpty(orderNo) ? getString(R.string.order_ready_tile_placeholder) : orderNo);
			tile.setGravity(Gravity.CENTER);
			tile.setBackgroundResource(backgroundResId);
			tile.setTextColor(ICAppearanceManager.getColor(R.color.order_ready_text_light));
			tile.setTypeface(tile.getTypeface(), Typeface.BOLD);
			// Text is 40% of the tile side, about 90px for a 226px tile. A single line keeps long
			// numbers from making the tile taller.
			tile.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTileSize * 0.4f);
			tile.setMaxLines(1);

			if (device.processOrderByTouch) {
				tile.setOnClickListener(v -> onTileTapped(entry));
			}

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, minTileSize, 1);
			params.setMargins(padding, padding, padding, padding);
			row.addView(tile, params);
		}

		// Pad the last row so the remaining tiles keep the square shape and don't stretch.
		int remainder = entries.size() % columns;
		// For example, 10 entries in 4 columns leave 2 in the last row, so 2 spacers of equal
		// weight are added to keep those tiles the same width as in full rows.
		if (remainder != 0) {
			int missing = columns - remainder;
			for (int i = 0; i < missing; i++) {
				View spacer = new View(getContext());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 1, 1);
				params.setMargins(padding, padding, padding, padding);
				row.addView(spacer, params);
			}
		}
	}
}
