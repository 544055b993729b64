/*
 * Shows the printers that DeviceManager reports as connected and lets the user start or stop
 * discovery, open a printer's settings page, add a printer by network address and delete a
 * manually added one. Most refresh paths end in invalidateView, which rebuilds the list from
 * DeviceManager.getConnectedPrinters(), matches the swipe spinner to
 * DeviceManager.isPrinterDiscoveryInProgress() and picks the empty-list message. Discovery starts
 * through onRefresh with mPrinterDiscoveryHandler, whose callbacks reload the list as printers
 * arrive and redraw when discovery ends. mConnectedPrinters is shared by the adapter and both
 * click listeners, so a row position indexes straight into it.
 */
package com.velmeren.UI.Modules.Settings.Detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velmeren.Devices.Printer.Printer;
import com.velmeren.Devices.Printer.PrinterDiscoveryHandler;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.UI.Modules.Settings.Detail.Options.Printer.Discovery.DiscoveryPrinterSettingsDialog;
import com.velmeren.UI.Modules.Settings.Detail.Options.Printer.PrinterMenuPopUp;
import com.velmeren.UI.Modules.Settings.Detail.PeripheralDevices.PrinterSettingsFragment;
import com.velmeren.UI.Modules.Settings.Detail.PeripheralDevices.SystemPrinterSettingsFragment;
import com.velmeren.UI.Modules.Settings.SettingsSubPageType;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.List;

public class PrintersFragment extends SettingsSubPageFragment implements SwipeRefreshLayout.OnRefreshListener {
    private MaterialGlyphButton mMenuButton;
    private Button mSelectBrandsButton;
    /**
     * Last row handed to the listener, -1 for none; tapping the same row again does nothing.
     */
    private int mSelectedItemPosition = -1;

    private ListView mListView;
    private TextView mMessageTextView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * The list the current adapter was built from; reloadPrintersList replaces it, and the click
     * handlers read rows from it by position.
     */
    private ArrayList<Printer> mConnectedPrinters = new ArrayList<>();

    @Override
    public EventListener getListener() {
        return (EventListener) super.getListener();
    }

    @Override
    protected void observeBroadcasts(boolean subscribe) {
        // A connection status change redraws the screen, and a discovery-start broadcast joins the
        // running discovery through onRefresh; passing false removes both receivers.
        BroadcastManager.observeBroadcast(subscribe, "PRINTER_CONNECTION_STATUS_CHANGED", mPrinterBroadcastReceiver);
        BroadcastManager.observeBroadcast(subscribe, "PRINTERS_DISCOVERY_STARTED", mPrintersDiscoveryReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.fragment_settings_peripheral_devices_printers, container, false);

        mMessageTextView = (TextView)fragmentView.findViewById(R.id.message_view);
        mSelectBrandsButton = (Button)fragmentView.findViewById(R.id.select_brands_button);
        mSelectBrandsButton.setOnClickListener(view ->
                DiscoveryPrinterSettingsDialog.show(getChildFragmentManager()));

        mListView = (ListView) fragmentView.findViewById(R.id.listView);
        // ListView shows the message view only while the adapter is empty, so the searching and
        // no-printers messages set in invalidateView appear only when there are no rows.
        mListView.setEmptyView(mMessageTextView);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setOnItemLongClickListener(mOnItemLongClickListener);

        mSwipeRefreshLayout = (SwipeRefreshLayout)fragmentView.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // The overflow button is built in code and placed in the navigation bar; onRefresh treats
        // a null mMenuButton as a sign that onCreateView has not run yet.
        mMenuButton = new MaterialGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_actionbutton_style);
        mMenuButton.setIcon(com.velmeren.isskit.R.string.ic_more_vert);
        mMenuButton.setOnClickListener(this::showMenu);

        getNavigationItem().setRightButton(mMenuButton);

        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fills the list as soon as the view exists, then joins a discovery already running so the
        // spinner and results show without a new swipe.
        reloadPrintersList();

        if (DeviceManager.isPrinterDiscoveryInProgress()) {
            onRefresh();
        }
    }

    @Override
    protected void invalidateView() {
        if (getView() == null) {
            return;
        }

        reloadPrintersList();

        boolean isDiscoveringPrinters = DeviceManager.isPrinterDiscoveryInProgress();
        mSwipeRefreshLayout.setRefreshing(isDiscoveringPrinters);

        // Three cases: a running discovery gives the searching message; otherwise
        // Printer.canSearchAnyPrinter() chooses between the empty-list message and the one saying
        // no printers are selected for search.
        int messageId = isDiscoveringPrinters ? R.string.searching_for_printers :
                Printer.canSearchAnyPrinter() ? R.string.empty_printers : R.string.not_selected_printers_for_search;
        mMessageTextView.setText(messageId);

        // While discovery runs, this fragment's listener is handed to startPrintersDiscovery
        // again, so redraws from broadcasts or resume keep routing discovery results here.
        if (isDiscoveringPrinters) {
            DeviceManager.startPrintersDiscovery(mPrinterDiscoveryHandler);
        }
    }

    @Override
    public void onRefresh() {
        // Guards calls that arrive from broadcasts or the menu before onCreateView, when the swipe
        // layout and list do not exist yet.
        if (mMenuButton == null) {
            return;
        }

        DeviceManager.startPrintersDiscovery(mPrinterDiscoveryHandler);
        // Redraws at once so the spinner and searching message appear before any printer is found.
        invalidateView();
    }

    @Override
    public void onPause() {
        // Only the spinner is stopped; discovery itself is left running and its state is read
        // again on resume.
        super.onPause();
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        // The base onResume already calls invalidateView once; the layout listener below calls it
        // again after the next layout pass of this view.
        super.onResume();

        View rootView = getView();
        if (rootView == null) return;

        ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();

        if (!viewTreeObserver.isAlive()) return;

        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                View fragmentView = getView();
                if (fragmentView == null) return;

                ViewTreeObserver viewTreeObserver = fragmentView.getViewTreeObserver();

                // The listener removes itself first so it runs once per resume rather than on
                // every layout pass; the tree is fetched again because the one taken in onResume
                // may no longer be alive.
                if (viewTreeObserver.isAlive()) {
                    viewTreeObserver.removeOnGlobalLayoutListener(this);
                }

                invalidateView();
            }
        });
    }

    @Override
    public boolean isDoneButtonVisible() {
        // The printer list has nothing to save, so the host hides its Done button.
        return false;
    }

    private void reloadPrintersList() {
        // A new adapter is built on each reload; without an attached activity only
        // mConnectedPrinters changes and the list keeps its previous adapter.
        mConnectedPrinters = DeviceManager.getConnectedPrinters();

        if (getActivity() != null) {
            PrintersListAdapter printersAdapter = new PrintersListAdapter(getActivity(), R.layout.item_settings_printer, mConnectedPrinters);
            mListView.setAdapter(printersAdapter);
        }
    }

    private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
        {
            EventListener eventListener = getListener();
            if (eventListener == null || mSelectedItemPosition == position) return;

            mSelectedItemPosition = position;

            Printer printer = mConnectedPrinters.get(position);
            // System printers open SystemPrinterSettingsFragment and every other type opens
            // PrinterSettingsFragment; the printer itself goes along as user data.
            Class fragment = printer.getType() == Printer.Type.System ?
                    SystemPrinterSettingsFragment.class : PrinterSettingsFragment.class;

            eventListener.onSettingsSubPageSelected(
                    SettingsSubPageType.PeripheralDevices,
                    fragment,
                    R.string.printer_properties,
                    printer);
        }
    };

    private final AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
            final Printer selectedPrinter = mConnectedPrinters.get(position);
            // Only printers with a stored manual-add key in Settings can be deleted; returning
            // false leaves the long press unhandled.
            if (!Settings.hasKey(DeviceManager.getManuallyAddedPrinterKey(selectedPrinter))) {
                return false;
            }

            ICAlertDialog.confirm(R.string.app_general_please_confirm,
                    R.string.printer_delete,
                    R.string.app_general_cancel,
                    R.string.app_general_delete,
                    null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Removal happens only on the delete choice; the cancel button has a
                            // null listener and leaves the printer in place.
                            DeviceManager.removeManuallyAddedPrinter(selectedPrinter);
                            invalidateView();
                        }
                    }
            );
            // Returning true consumes the long press so it counts as handled.
            return true;
        }
    };

    private PrinterDiscoveryHandler.DiscoveryListener mPrinterDiscoveryHandler = new PrinterDiscoveryHandler.DiscoveryListener() {
        @Override
        public void onPrintersFound(Printer.Type type, List<Printer> printers) {
            // Rebuilds the whole list on each batch found; the type and batch passed in are not
            // used because the full connected list is read again.
            reloadPrintersList();
        }

        @Override
        public void onDiscoveryFinished(PrinterDiscoveryHandler discoveryHandler) {
            invalidateView();
        }
    };

    private BroadcastReceiver mPrinterBroadcastReceiver = new ICFragment.UiThreadBroadcastReceiver() {
        @Override
        public void handleIntent(Context context, Intent intent) {
            invalidateView();
        }
    };

    private BroadcastReceiver mPrintersDiscoveryReceiver = new ICFragment.UiThreadBroadcastReceiver() {
        @Override
        public void handleIntent(Context context, Intent intent) {
            // Checks that discovery is still running when the broadcast is handled, so a discovery
            // that has already ended is not restarted.
            if (DeviceManager.isPrinterDiscoveryInProgress()) {
                onRefresh();
            }
        }
    };

    private class PrintersListAdapter extends ArrayAdapter<Printer> {
        PrintersListAdapter(Context context, int resource, ArrayList<Printer> items) {
            super(context, resource, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflates a row only when there is none to recycle.
                convertView = LayoutInflater.from(PrintersFragment.this.getActivity())
                        .inflate(R.layout.item_settings_printer, parent, false);
            }

            Printer printer = getItem(position);
            if (printer == null) return convertView;

            TextView defaultPrinterIcon = (TextView) convertView.findViewById(R.id.defaultPrinterIcon);
            TextView iconView = (TextView) convertView.findViewById(R.id.printerTypeIcon);
            TextView titleView = (TextView) convertView.findViewById(R.id.titleTextView);
            TextView addressView = (TextView) convertView.findViewById(R.id.locationTextView);
            SwitchCompat switchControl = (SwitchCompat) convertView.findViewById(R.id.switchControl);

            iconView.setText(printer.getInterfaceType().getIcon());
            titleView.setText(printer.getNameWithLocation());
            addressView.setText(printer.getDisplayAddress());
            // The switch only reflects the enabled state; no change listener is attached to it
            // here.
            switchControl.setChecked(printer.isEnabled());
            // INVISIBLE, unlike GONE, keeps the icon's space in the row layout.
            defaultPrinterIcon.setVisibility(printer.isDefaultPrinter() ? View.VISIBLE : View.INVISIBLE);

            return convertView;
        }
    }

    private void showMenu(View view) {
        PrinterMenuPopUp printerPopupMenu = new PrinterMenuPopUp(getActivity());
        printerPopupMenu.setListener(createMenuListener());
        // A vertical offset of minus the button height lifts the popup so its top lines up with
        // the button's top instead of its bottom.
        printerPopupMenu.showAsDropDown(mMenuButton, 0, -mMenuButton.getHeight());
    }

    private PrinterMenuPopUp.Listener createMenuListener() {
        return new PrinterMenuPopUp.Listener() {
            @Override
            public void onDiscoveryPrinters() {
                onRefresh();
            }

            @Override
            public void onStopDiscoveryPrinters() {
                DeviceManager.stopPrintersDiscovery();
            }

            @Override
            public void onAddPrinterManually() {
                showAddPrinterManuallyDialog();
            }

            @Override
            public void onSettings() {
                showDiscoverySettings();
            }
        };
    }

    private void showAddPrinterManuallyDialog() {
        // Prefills the prompt with this device's own IP address as a starting point for the
        // printer's address.
        ICAlertDialog.prompt(LocalizationManager.getString(R.string.enter_franpos_printer_ip_address),
                ICDevice.getIpAddress(), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI, (input, which) -> {
            // A null input is ignored; any other text is passed to DeviceManager as a new printer
            // address and the screen redrawn.
            if (input != null) {
                DeviceManager.addFranposPrinter(input);
                invalidateView();
            }
        });
    }

    private void showDiscoverySettings() {
        DiscoveryPrinterSettingsDialog.show(getChildFragmentManager());
    }
}
