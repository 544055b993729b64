/*
 * Shows an info popup with the company id, app version and company name, plus action buttons that
 * are shown or hidden according to the app configuration, the partner's white-label flag, the
 * modules and the device type. Building, wiring and sizing all happen once, in the constructor.
 * Most button clicks dismiss the popup and then forward to the EventListener given to setListener.
 * While the popup is open, a translucent black layer sits on a root view's overlay, and dismissal
 * clears it. Subclasses can swap the layout and call showConnectionInfo to add a server status
 * line, which re-measures the window.
 */
package com.velmeren.UI.RootPage.Info;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.velmeren.Configuration.Module;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomerDisplay;
import com.velmeren.DB.Models.DBPartner;
import com.velmeren.Devices.TeamViewerClient;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Sockets.Protocol.JSON.CustomerDisplay.CustomerDisplayClient;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.lang.ref.WeakReference;
import java.util.Locale;

@SuppressWarnings("unused")
public class InfoPopUpWindow extends PopupWindow {
	/**
	 * Held weakly so the popup does not keep this view alive; when it is null or has been
	 * collected, the dim falls back to the activity window's root view.
	 */
	private WeakReference<View> mRootView;

	/**
	 * With no root view given, dimming needs the inflated content's context to be an Activity,
	 * because applyDim and clearDim cast it.
	 */
	public InfoPopUpWindow(Context context) {
		super();
		this.instanceInitialize(context);
	}
	public InfoPopUpWindow(Context context, View rootView) {
		super();
		this.mRootView = new WeakReference<>(rootView);
		this.instanceInitialize(context);
	}

	/**
	 * Called from the constructor, so a subclass override runs before that subclass's own fields
	 * are initialized.
	 */
	protected @LayoutRes
	int getLayoutResourceId() {
		return R.layout.popup_info;
	}

	/**
	 * Callbacks fire after the popup has dismissed itself; the screen share button is the one
	 * button not routed through here.
	 */
	public interface EventListener {
		void onUpdateButtonPressed();
		void onReleaseNotesButtonPressed();
		void onExitButtonPressed();
		void onRestartButtonPressed();
		void onAboutButtonPressed();

		void onAnydeskButtonPressed();
		void onVerifySupportCallButtonPressed();
		void onReferButtonPressed();
		void onServiceButtonPressed();
		void onSupportButtonPressed();

		/**
		 * Called when the SelfOrdering button is pressed.
		 */
		void onSelfOrderingSelected();
	}

	/**
	 * May stay null: clicks then only dismiss the popup, and the screen share button passes null
	 * as its Activity.
	 */
	private EventListener mListener;
	public void setListener(EventListener listener) {
		this.mListener = listener;
	}

	/**
	 * If no inflater is available, the method returns early, leaving the popup with no content, no
	 * size, no dim and no dismiss handler.
	 */
	protected void instanceInitialize(Context context)
	{
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(layoutInflater == null) {
			return;
		}

		View layout = layoutInflater.inflate(this.getLayoutResourceId(), null, false);
		TextView tvCid = layout.findViewById(R.id.cid_text_view);
		TextView tvVersion = layout.findViewById(R.id.version_text_view);
		TextView tvCompanyName = layout.findViewById(R.id.company_name_text_view);
		Button buttonSupport = layout.findViewById(R.id.support_button);
		Button buttonVerifySupportCall = layout.findViewById(R.id.verify_support_call_button);
		Button buttonTeamViewer = layout.findViewById(R.id.screen_share_button);
		Button buttonAnyDesk = layout.findViewById(R.id.anydesk_button);
		Button buttonService = layout.findViewById(R.id.service_button);
		Button buttonCheckForUpdates = layout.findViewById(R.id.update_button);
		Button buttonReleaseNotes = layout.findViewById(R.id.release_notes_button);
		Button buttonRefer = layout.findViewById(R.id.refer_button);
		Button buttonQuit = layout.findViewById(R.id.exit_button);
		Button buttonRestart = layout.findViewById(R.id.restart_button);
		Button buttonAbout = layout.findViewById(R.id.about_button);
		Button buttonSelfOrdering = layout.findViewById(R.id.self_ordering_button);
		DBCompany currentCompany = DBCompany.currentCompany();
		// No current company gives an empty name line rather than a null.
		String companyName = (currentCompany == null) ? "" : currentCompany.name;

		// Locale.US keeps the digits ASCII whatever the device locale, e.g. company id 42 gives
		// "CID: 42".
		tvCid.setText(String.format(Locale.US, "CID: %d", UserSession.getInstance().getCurrentCompanyId()));
		// A version of "5.2.0" is shown as "| v5.2.0".
		tvVersion.setText(String.format(Locale.US, "| v%s", LocalizationManager.getAppVersion()));
		tvCompanyName.setText(companyName);
		buttonSupport.setOnClickListener(mSupportButtonClickListener);
		buttonVerifySupportCall.setOnClickListener(mVerifySupportCallClickListener);
		buttonTeamViewer.setOnClickListener(mScreenShareClickListener);
		buttonAnyDesk.setOnClickListener(mAnydeskClickListener);
		buttonService.setOnClickListener(mServiceButtonClickListener);
		buttonCheckForUpdates.setOnClickListener(mUpdateButtonClickListener);
		buttonReleaseNotes.setOnClickListener(mReleaseNotesButtonClickListener);
		buttonRefer.setOnClickListener(mReferButtonClickListener);
		buttonQuit.setOnClickListener(mExitClickListener);
		buttonRestart.setOnClickListener(mRestartClickListener);
		buttonAbout.setOnClickListener(mAboutClickListener);
		buttonSelfOrdering.setOnClickListener(mSelfOrderingClickListener);

		DBPartner currentPartner = DBPartner.currentPartner();
		Module iorderModule = Module.getModuleByType(Module.Type.SELF_ORDERING);
		// White-label partners and the walk-in or customer display configs hide support, verify
		// support call, refer and about. For example, a walk-in config with a non-white-label
		// partner hides those four, plus release notes and quit.
		boolean isWhiteLabelld = currentPartner != null && currentPartner.isWhiteLabel;
		boolean isWalkin = Settings.isAppConfig("walkin");
		boolean isDisplay = Settings.isCustomerDisplayAppConfig();
		boolean isSelfcheckout = Settings.isAppConfig("selfCheckout");
		boolean isWalkinOrDisplay = (isWalkin || isDisplay);

		// Show "SelfOrdering" button only when SelfOrdering module is on
		// and the App is in Register mode.
		buttonSelfOrdering.setVisibility((iorderModule == null || !Settings.isRegisterAppConfig()) ? View.GONE : View.VISIBLE);
		buttonSupport.setVisibility((isWhiteLabelld || isWalkinOrDisplay) ? View.GONE : View.VISIBLE);
		buttonVerifySupportCall.setVisibility((isWhiteLabelld || isWalkinOrDisplay) ? View.GONE : View.VISIBLE);
		// Shown only when the screen share client reports itself available.
		buttonTeamViewer.setVisibility(TeamViewerClient.isAvailable() ? View.VISIBLE : View.GONE);

		buttonRefer.setVisibility((isWhiteLabelld || isWalkinOrDisplay) ? View.GONE : View.VISIBLE);
		buttonAbout.setVisibility((isWhiteLabelld || isWalkinOrDisplay) ? View.GONE : View.VISIBLE);
		// Update is hidden on self-checkout or an Adyen POS terminal; release notes show only when
		// the app is neither self-checkout nor walk-in nor display.
		buttonCheckForUpdates.setVisibility((isSelfcheckout || ICDevice.isAdyenPosTerminal()) ? View.GONE : View.VISIBLE);
		buttonReleaseNotes.setVisibility((!isSelfcheckout && !isWalkinOrDisplay) ? View.VISIBLE : View.GONE);
		buttonQuit.setVisibility( isWalkinOrDisplay ? View.GONE : View.VISIBLE);

		// The content must be set first, because adjustSize measures getContentView and does
		// nothing while it is null.
		this.setContentView(layout);
		this.adjustSize();

		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// Focusable and outside-touchable, with a background drawable set, lets a touch outside
		// the popup close it.
		this.setBackgroundDrawable(new BitmapDrawable());

		// 255 × 0.7 truncates to an alpha of 178.
		applyDim(0.7f);

		// PopupWindow keeps a single dismiss listener, so setting another one later would leave
		// the dim on screen.
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				clearDim();
			}
		});
	}

	/**
	 * Measures with no constraints, so the window takes the content's natural width and height.
	 */
	protected void adjustSize() {
        View contentView = this.getContentView();
        if(contentView == null) {
            return;
        }

		contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        this.setWidth(contentView.getMeasuredWidth());
		this.setHeight(contentView.getMeasuredHeight());
	}

	/**
	 * The bounds use the root's size at this moment; the drawable is added to the overlay, which
	 * draws above the root's own content.
	 */
	private void applyDim(float dimAmount) {
		View root = mRootView != null ? mRootView.get() : null;
		if (root == null) {
			root = ((Activity) getContentView().getContext()).getWindow().getDecorView().getRootView();
		}

		ColorDrawable dim = new ColorDrawable(Color.BLACK);
		dim.setBounds(0, 0, root.getWidth(), root.getHeight());
		dim.setAlpha((int) (255 * dimAmount));
		root.getOverlay().add(dim);
	}

	private void clearDim() {
        View root = mRootView != null ? mRootView.get() : null;
		if (root == null) {
			root = ((Activity) getContentView().getContext()).getWindow().getDecorView().getRootView();
		}

		// Clears the whole overlay, which removes any other drawables added to it as well.
		root.getOverlay().clear();
    }

	protected void showConnectionInfo(TextView textView, boolean isConnected, String serverIp) {
		final boolean hasServerIp = !TextUtils.isEmpty(serverIp);
		String statusMessage;

		if (isConnected) {
			statusMessage = String.format("%s: %s  ", LocalizationManager.getString(R.string.server_status_connected), serverIp);
		} else {
			statusMessage = String.format("%s: %s  ", LocalizationManager.getString(R.string.server_status_not_connected), serverIp);
		}

		statusMessage = hasServerIp ? statusMessage + LocalizationManager.getString(R.string.server_status_tap_to_rescan)
									: LocalizationManager.getString(R.string.server_status_not_connected);
		// Removes any handler left by an earlier call before deciding whether to add one.
		textView.setOnClickListener(null);

		if (hasServerIp) {
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					// Confirming clears the stored server IP and then asks the customer display
					// client to test its connection; cancelling does nothing.
					ICAlertDialog.confirm(R.string.app_general_please_confirm, R.string.customer_display_restart_server_search, R.string.customer_display_reconnect, R.string.app_general_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							DBCustomerDisplay.setServerIPAddress(null);
							CustomerDisplayClient.getInstance().testConnectionToServer();
						}
					}, null);
				}
			});
		}
		textView.setText(statusMessage);
		textView.setVisibility(View.VISIBLE);
		// The status line changes the content's size, so the window is measured again.
		this.adjustSize();
	}

	/**
	 * Each click listener dismisses first and then notifies mListener if one is set.
	 */
	private final OnClickListener mVerifySupportCallClickListener = (v) -> {
		dismiss();
		if (mListener != null) {
			mListener.onVerifySupportCallButtonPressed();
		}
	};

	private OnClickListener mSupportButtonClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
			if (mListener != null) {
				mListener.onSupportButtonPressed();
			}
		}
	};

	private OnClickListener mUpdateButtonClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
			if (mListener != null) {
				mListener.onUpdateButtonPressed();
			}
		}
	};

	private OnClickListener mReleaseNotesButtonClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
			if (mListener != null) {
				mListener.onReleaseNotesButtonPressed();
			}
		}
	};

	private OnClickListener mServiceButtonClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			dismiss();
			if (mListener != null) {
				mListener.onServiceButtonPressed();
			}
		}
	};

	private OnClickListener mReferButtonClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			dismiss();
			if (mListener != null) {
				mListener.onReferButtonPressed();
			}
		}
	};


	/**
	 * The log entry and the analytics event are recorded before the listener runs, so they happen
	 * even without a listener.
	 */
	private OnClickListener mExitClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();

			LogManager.log("+++++++++++ APP QUIT BY USER +++++++++++");
			//Analytics event:
			DeviceManager.recordAnalyticsEvent("user_app_quit");

			if(mListener != null) {
				mListener.onExitButtonPressed();
			}
		}
	};

	private OnClickListener mRestartClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();

			LogManager.log("+++++++++++ APP RESTARTED BY USER +++++++++++");
			//Analytics event:
			DeviceManager.recordAnalyticsEvent("user_app_restart");

			if(mListener != null) {
				mListener.onRestartButtonPressed();
			}
		}
	};

	private OnClickListener mAboutClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();

			if(mListener != null) {
				mListener.onAboutButtonPressed();
			}
		}
	};

	/**
	 * Unlike the other buttons, this one leaves the popup open. A running session shows an error;
	 * otherwise a session starts with mListener cast to Activity, so the listener must be an
	 * Activity or null here.
	 */
	private OnClickListener mScreenShareClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (TeamViewerClient.getInstance().isSessionRunning()) {
				ICAlertDialog.error(R.string.share_screen_in_progress_error);
			} else {
				TeamViewerClient.getInstance().startTeamViewerSession((Activity) mListener);
			}
		}
	};

	private OnClickListener mAnydeskClickListener = (view) -> {
		dismiss();
		if (mListener != null) {
			mListener.onAnydeskButtonPressed();
		}
	};

	private OnClickListener mSelfOrderingClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();

			if(mListener != null) {
				mListener.onSelfOrderingSelected();
			}
		}
	};
}
