/*
 * Registers peripherals and their connector configs by device category, then picks active ones by
 * port id and opens a connector for each. It also keeps a list of the USB printers it finds. The
 * expected order is initialize, which scans for USB printers; then addPeripheral and
 * setActionPeripheral; then connect, which opens the connectors and posts each port's status to
 * the main thread; then disconnect, which stops reading and closes the connectors. The category
 * maps hold everything registered, and the port-keyed maps hold only what is currently active.
 * getPossiblePrinter reads the printer list, so it needs initialize first and must not run after
 * release.
 */
package com.norvator.api.tseries;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import com.norvator.api.tseries.base.BasePeripheralManager;
import com.norvator.api.tseries.base.BasePosPeripheral;
import com.norvator.api.tseries.connector.ComConnector;
import com.norvator.api.tseries.connector.ConnectorConfig;
import com.norvator.api.tseries.connector.IConnector;
import com.norvator.api.tseries.connector.USBConnector;
import com.norvator.api.tseries.loader.SDKInfoSettingLoader;
import com.norvator.api.tseries.loader.SettingLoader;
import com.norvator.api.tseries.usb.SysBusUsbDevice;
import com.norvator.api.tseries.usb.SysBusUsbManager;
import com.norvator.api.tseries.usb.UsbConstants;
import com.norvator.api.tseries.usb.UsbPrinter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class PosPeripheralManager extends BasePeripheralManager {
    protected static final String TAG = "TSeriesAPI-PosPeripheralManager";

    /**
     * Holds every registered peripheral by device category, while mPosPeripherals holds only the
     * activated ones by port id.
     */
    private HashMap<String, BasePosPeripheral> mAllPosPeripherals = new HashMap<String, BasePosPeripheral>();
    private HashMap<String, ConnectorConfig> mAllPeripheralConfigs = new HashMap<String, ConnectorConfig>();
    private SparseArray<BasePosPeripheral> mPosPeripherals = new SparseArray<BasePosPeripheral>();
    private SparseArray<ConnectorConfig> mPeripheralConfigs = new SparseArray<ConnectorConfig>();
    /**
     * Holds only connectors whose open succeeded, so releasePorts closes exactly these.
     */
    private SparseArray<IConnector> mPeripheralConnectors = new SparseArray<IConnector>();
    private DeviceConnectionStatusCallback mCallback = null;

    private Context mContext = null;

    /**
     * Set to a fresh list by detectUSBPrinter and set to null by release.
     */
    private ArrayList<UsbPrinter> mUsbPrinterList;

    @Override
    public void addPeripheral(BasePosPeripheral posPeripheral, ConnectorConfig connectorConfig) {
        if (posPeripheral == null) {
            return;
        }
        mAllPosPeripherals.put(posPeripheral.getDeviceCategory(), posPeripheral);
        if (connectorConfig != null) {
            mAllPeripheralConfigs.put(posPeripheral.getDeviceCategory(), connectorConfig);
        }
    }

    @Override
    public BasePosPeripheral getPeripheral(int portId) {
        return mPosPeripherals.get(portId);
    }

    @Override
    public BasePosPeripheral getPeripheral(String deviceCategory) {
        return mAllPosPeripherals.get(deviceCategory);
    }

    @Override
    public void initialize(Context context) {
        // detectUSBPrinter assigns an empty list before it can throw, so even when no USB device
        // is present the printer list is empty rather than null.
        mContext = context;
        try
        {
            detectUSBPrinter();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void release() {
        // Drops only the printer list; the registered peripherals, configs and open connectors
        // stay as they are.
        if (null != mUsbPrinterList) {
            mUsbPrinterList.clear();
            mUsbPrinterList = null;
        }
    }

    @Override
    public void clearPeripheral() {
        // Empties the maps without closing any connector, so call disconnect first if connectors
        // are open.
        mAllPosPeripherals.clear();
        mAllPeripheralConfigs.clear();
        mPosPeripherals.clear();
        mPeripheralConfigs.clear();
        mPeripheralConnectors.clear();
    }

    private IConnector initPort(ConnectorConfig connectorConfig) {
        // Returns null for a missing config or an unknown commType, and callers then skip that
        // port.
        if (connectorConfig == null) {
            return null;
        }

        // 1: serial port, 2: USB
        if (connectorConfig.commType == 1) {
            return new ComConnector(mContext);
        } else if (connectorConfig.commType == 2) {
            return new USBConnector(mContext);
        }

        return null;
    }

    private void releasePorts() throws IOException {
        // An IOException from one connector does not stop the remaining connectors from closing.
        // The map is cleared and the first IOException is then rethrown.
        IOException firstError = null;
        for (int i = 0; i < mPeripheralConnectors.size(); ++i) {
            int portId = mPeripheralConnectors.keyAt(i);
            IConnector connector = mPeripheralConnectors.get(portId);
            try {
                connector.close();
            } catch (IOException e) {
                if (firstError == null) {
                    firstError = e;
                }
            }
        }
        mPeripheralConnectors.clear();
        if (firstError != null) {
            throw firstError;
        }
    }

    @Override
    public void setActionPeripheral(String deviceCategory) {
        // An unknown category is ignored. Because the active maps are keyed by port id, activating
        // a second category with the same port replaces the first one.
        BasePosPeripheral posPeripheral = mAllPosPeripherals.get(deviceCategory);
        if (posPeripheral == null) {
            return;
        }
        mPosPeripherals.put(posPeripheral.getPortId(), posPeripheral);
        ConnectorConfig connectorConfig = mAllPeripheralConfigs.get(deviceCategory);
        if (connectorConfig != null) {
            mPeripheralConfigs.put(posPeripheral.getPortId(), connectorConfig);
        }
        if (SDKInfoSettingLoader.getInstance().isDebug()) {
            Log.d(TAG, String.format("Set action device : deviceCategory = %s, type = %s", deviceCategory, PosTypeDefinition.PortIDTable.get(posPeripheral.getPortId())));
        }
    }

    @Override
    public boolean canConnectPeripheral(String deviceCategory) {
        // A serial config passes without probing any hardware. A USB config passes only when a
        // detected printer matches its vid and pid, where 0 and 0 match any printer.
        if (deviceCategory == null || deviceCategory.isEmpty()) {
            return false;
        }
        ConnectorConfig connectorConfig = mAllPeripheralConfigs.get(deviceCategory);
        if (connectorConfig == null) {
            return false;
        }
        if (connectorConfig.commType == 2) {
            UsbPrinter um = getPossiblePrinter(connectorConfig.usbVid, connectorConfig.usbPid);
            if (um == null) {
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean connect(DeviceConnectionStatusCallback callback) {
        // The callback is stored before opening so that the status posts made during onReadyToOpen
        // reach it.
        mCallback = callback;
        return onReadyToOpen();
    }

    private boolean onReadyToOpen() {
        // result holds only the outcome of the last port that got a connector, and it stays false
        // when no port has a usable config.
        boolean result = false;
        for (int i = 0; i < mPosPeripherals.size(); ++i) {
            int portId = mPosPeripherals.keyAt(i);
            BasePosPeripheral peripheral = mPosPeripherals.get(portId);
            ConnectorConfig connectorConfig = mPeripheralConfigs.get(portId);
            IConnector connector = initPort(connectorConfig);
            if (connector != null) {
                result = connector.open(connectorConfig);
                if (result) {
                    // The connector is recorded before reading starts so that releasePorts can
                    // close it later.
                    mPeripheralConnectors.put(portId, connector);
                    peripheral.setConnector(connector);
                    peripheral.startReadNotify();
                }
                // 2: connected, 0: connection could not be opened
                updateConnectionStatus(peripheral.getPortId(), result? 2: 0);
            }
        }
        return result;
    }

    @Override
    public void disconnect() {
        try {
            for (int i = 0; i < mPosPeripherals.size(); ++i) {
                int portId = mPosPeripherals.keyAt(i);
                BasePosPeripheral peripheral = mPosPeripherals.get(portId);
                peripheral.stopReadNotify();
            }
            releasePorts();
            if (SDKInfoSettingLoader.getInstance().isDebug()) {
                Log.d(TAG, "disconnect");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    void updateConnectionStatus(final int portId, final int status) {
        // The callback runs later on the main looper and reads mCallback at that moment, passing
        // null as its second argument.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onConnectionStatusUpdate(portId, null, status);
                }
            }
        });
    }

    public UsbPrinter getPossiblePrinter(int vid, int pid){
        // A vid and pid of 0 and 0 act as a wildcard that returns the first detected printer.
        // Otherwise the first exact match wins; for example, vid 1 and pid 2 match only a printer
        // whose mVid is 1 and mPid is 2.
        if(mUsbPrinterList.size()>0){
            if(vid == 0 && pid ==0 ){
                return mUsbPrinterList.get(0);
            }
            for (UsbPrinter printer : mUsbPrinterList) {
                if(printer.mVid == vid && printer.mPid == pid){
                    return printer;
                }
            }
        }
        return null;
    }

    public String getAvailableDeviceCategory(SettingLoader loader, String targetPeripheral){
        // Returns the first category, in the loader's order, whose config vid and pid match a
        // detected printer. commType is not checked here.
        for(String cat : loader.getAllDeviceCategory()){
            ConnectorConfig config = mAllPeripheralConfigs.get(cat);
            if(config!= null){
                UsbPrinter printer = getPossiblePrinter(config.usbVid, config.usbPid);
                if(printer != null){
                    return cat;
                }
            }
        }
        return null;
    }

    public void detectUSBPrinter() throws Exception
    {
        UsbInterface usbIf;
        UsbPrinter printer;
        // A new list on each call keeps repeated detection from adding duplicate entries.
        mUsbPrinterList = new ArrayList<UsbPrinter>();
        UsbManager usbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);

        int numberUsbDevices = usbManager.getDeviceList().size();

        if (numberUsbDevices == 0)
        {
            throw new Exception("USB printer not found.");
        }

        for (UsbDevice device : usbManager.getDeviceList().values())
        {
            // Each printer-class interface adds its own entry, so a device with two such
            // interfaces appears twice.
            for (int i = 0; i < device.getInterfaceCount(); i++)
            {
                usbIf = device.getInterface(i);
                if (usbIf != null && UsbConstants.isPrinterClass(usbIf.getInterfaceClass())) {
                    printer = new UsbPrinter();
                    printer.mVid = device.getVendorId();
                    printer.mPid = device.getProductId();
                    mUsbPrinterList.add(printer);
                }
            }
        }

        SysBusUsbManager m = new SysBusUsbManager();
        // Names are filled in only when both ids match. The sysfs ids are hex strings, so "001f"
        // parses to 31. Printers with no match keep null names.
        for (SysBusUsbDevice dev : m.getUsbDevices().values()) {
            for (int i = 0; i < mUsbPrinterList.size(); i++) {
                printer = mUsbPrinterList.get(i);
                int vid = Integer.parseInt(dev.getVID(),16);
                if (printer.mVid == vid) {
                    int pid = Integer.parseInt(dev.getPID(),16);
                    if (printer.mPid == pid) {
                        printer.mVendorName = dev.getVendorName();
                        printer.mProductName = dev.getProductName();
                    }
                }
            }
        }

        if (SDKInfoSettingLoader.getInstance().isDebug()) {
            if (mUsbPrinterList.size() > 0) {
                for (UsbPrinter up : mUsbPrinterList) {
                    Log.d(TAG, String.format("Find usb printer: product = %s, vendor = %s, vid = 0x%04X, pid = 0x%04X",
                            up.mProductName, up.mVendorName, up.mVid, up.mPid));
                }
            } else {
                Log.d(TAG, "Usb printer not found.");
            }
        }
    }
}
