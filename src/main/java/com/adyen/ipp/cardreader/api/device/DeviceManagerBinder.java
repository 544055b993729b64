/*
 * Binder interface for a device-manager service with fifteen calls, each bound to its own
 * transaction code from 1 to 15. Stub.onTransact reads each call's arguments in order: Parcelables
 * behind a presence flag, and callback binders turned into local or proxy objects through the
 * matching Stub.asInterface. It then invokes the method, and results of type FlowReference go back
 * to the caller as binders. Default does nothing, and asInterface returns a
 * DeviceManagerBinderProxy for binders from other processes.
 */
package com.adyen.ipp.cardreader.api.device;

import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbDevice;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.adyen.ipp.ipc.CoroutineCallback;
import com.adyen.ipp.ipc.FlowReference;

public interface DeviceManagerBinder extends IInterface {
    /**
     * Interface token checked by enforceInterface on every user-range call, so the sending side
     * must write this exact string.
     */
    public static final String DESCRIPTOR = "com.adyen.ipp.cardreader.api.device.DeviceManagerBinder";

    /**
     * Every method is a no-op. The FlowReference methods return null, and asBinder returns null,
     * so a Default has no binder to send.
     */
    public static class Default implements DeviceManagerBinder {
        public void connectCardReader(Bundle payload, CoroutineCallback callback) throws RemoteException {
        }

        public void connectToDock(UsbAccessory accessory, CoroutineCallback callback) throws RemoteException {
        }

        public void connectUsbDevice(UsbDevice device, CoroutineCallback callback) throws RemoteException {
        }

        public FlowReference connectionState(CardReaderStateCallback callback) throws RemoteException {
            return null;
        }

        public void disconnect(CoroutineCallback callback) throws RemoteException {
        }

        public FlowReference dockConnectionState(DockStateCallback callback) throws RemoteException {
            return null;
        }

        public void dockFirmwareUpdateSummary(FirmwareUpdateSummaryCallback callback) throws RemoteException {
        }

        public void firmwareUpdateState(FirmwareUpdateStateCallback callback) throws RemoteException {
        }

        public void getKnownDevices(KnownDevicesCallback callback) throws RemoteException {
        }

        public void refreshConnectionStateForAttachedDock(CoroutineCallback callback) throws RemoteException {
        }

        public void registerClient(IBinder clientId) throws RemoteException {
        }

        public FlowReference startBluetoothDiscovery(BluetoothDiscoveryCallback callback) throws RemoteException {
            return null;
        }

        public FlowReference startDockFirmwareUpdate(FirmwareUpdatingStateCallback callback) throws RemoteException {
            return null;
        }

        public FlowReference startFirmwareUpdate(FirmwareUpdatingStateCallback callback) throws RemoteException {
            return null;
        }

        public void stopBluetoothDiscovery(CoroutineCallback callback) throws RemoteException {
        }

        public IBinder asBinder() {
            return null;
        }
    }

    class _Parcel {
        public _Parcel() {
        }
    }

    /**
     * Transaction code 6: a presence flag and the Bundle, then the callback binder. It returns
     * nothing to the caller.
     */
    void connectCardReader(Bundle bundle, CoroutineCallback coroutineCallback) throws RemoteException;

    /**
     * Transaction code 11: a presence flag and the UsbAccessory, then the callback binder.
     */
    void connectToDock(UsbAccessory usbAccessory, CoroutineCallback coroutineCallback) throws RemoteException;

    /**
     * Transaction code 7: a presence flag and the UsbDevice, then the callback binder.
     */
    void connectUsbDevice(UsbDevice usbDevice, CoroutineCallback coroutineCallback) throws RemoteException;

    /**
     * Transaction code 2; the returned FlowReference is written back to the caller as a binder.
     */
    FlowReference connectionState(CardReaderStateCallback cardReaderStateCallback) throws RemoteException;

    /**
     * Transaction code 15; its only argument is the callback binder.
     */
    void disconnect(CoroutineCallback coroutineCallback) throws RemoteException;

    /**
     * Transaction code 10; the returned FlowReference is written back as a binder.
     */
    FlowReference dockConnectionState(DockStateCallback dockStateCallback) throws RemoteException;

    /**
     * Transaction code 12; it returns nothing to the caller.
     */
    void dockFirmwareUpdateSummary(FirmwareUpdateSummaryCallback firmwareUpdateSummaryCallback) throws RemoteException;

    /**
     * Transaction code 8; it returns nothing to the caller.
     */
    void firmwareUpdateState(FirmwareUpdateStateCallback firmwareUpdateStateCallback) throws RemoteException;

    /**
     * Transaction code 5; it returns nothing to the caller.
     */
    void getKnownDevices(KnownDevicesCallback knownDevicesCallback) throws RemoteException;

    /**
     * Transaction code 14; its only argument is the callback binder.
     */
    void refreshConnectionStateForAttachedDock(CoroutineCallback coroutineCallback) throws RemoteException;

    /**
     * Transaction code 1; the binder is handed over as it is, with no asInterface conversion.
     */
    void registerClient(IBinder iBinder) throws RemoteException;

    /**
     * Transaction code 3; the returned FlowReference is written back as a binder.
     */
    FlowReference startBluetoothDiscovery(BluetoothDiscoveryCallback bluetoothDiscoveryCallback) throws RemoteException;

    /**
     * Transaction code 13; it takes the same callback type as startFirmwareUpdate but has its own
     * code.
     */
    FlowReference startDockFirmwareUpdate(FirmwareUpdatingStateCallback firmwareUpdatingStateCallback) throws RemoteException;

    /**
     * Transaction code 9; the returned FlowReference is written back as a binder.
     */
    FlowReference startFirmwareUpdate(FirmwareUpdatingStateCallback firmwareUpdatingStateCallback) throws RemoteException;

    /**
     * Transaction code 4; its only argument is the callback binder.
     */
    void stopBluetoothDiscovery(CoroutineCallback coroutineCallback) throws RemoteException;

    public static abstract class Stub extends Binder implements DeviceManagerBinder {
        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The token is required only for codes 1 to 16777215, the range from
            // FIRST_CALL_TRANSACTION to LAST_CALL_TRANSACTION.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(DeviceManagerBinder.DESCRIPTOR);
            }
            FlowReference _result;
            // The code numbers here must match those the sending side uses; renumbering a case
            // sends calls to the wrong method.
            switch (code) {
                case 1:
                    registerClient(data.readStrongBinder());
                    reply.writeNoException();
                    return true;
                case 2:
                    // A null callback binder reaches connectionState as null. The exception header
                    // is written before the result, and a null FlowReference is written as a null
                    // binder.
                    _result = connectionState(com.adyen.ipp.cardreader.api.device.CardReaderStateCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeStrongInterface(_result);
                    return true;
                case 3:
                    _result = startBluetoothDiscovery(com.adyen.ipp.cardreader.api.device.BluetoothDiscoveryCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeStrongInterface(_result);
                    return true;
                case 4:
                    stopBluetoothDiscovery(com.adyen.ipp.ipc.CoroutineCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 5:
                    getKnownDevices(com.adyen.ipp.cardreader.api.device.KnownDevicesCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 6:
                    Bundle _arg02;
                    // The read order is the presence flag, the Bundle if the flag is nonzero, then
                    // the callback binder; the sender must write them in this order.
                    if (data.readInt() != 0) {
                        _arg02 = (Bundle) Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg02 = null;
                    }
                    connectCardReader(_arg02, com.adyen.ipp.ipc.CoroutineCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 7:
                    UsbDevice _arg03;
                    if (data.readInt() != 0) {
                        // UsbDevice.CREATOR rebuilds the device only when the flag is nonzero;
                        // otherwise connectUsbDevice receives null.
                        _arg03 = (UsbDevice) UsbDevice.CREATOR.createFromParcel(data);
                    } else {
                        _arg03 = null;
                    }
                    connectUsbDevice(_arg03, com.adyen.ipp.ipc.CoroutineCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 8:
                    firmwareUpdateState(com.adyen.ipp.cardreader.api.device.FirmwareUpdateStateCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 9:
                    _result = startFirmwareUpdate(com.adyen.ipp.cardreader.api.device.FirmwareUpdatingStateCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeStrongInterface(_result);
                    return true;
                case 10:
                    _result = dockConnectionState(com.adyen.ipp.cardreader.api.device.DockStateCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeStrongInterface(_result);
                    return true;
                case 11:
                    UsbAccessory _arg04;
                    // Same flag-then-object layout as the other Parcelable arguments, rebuilt
                    // through UsbAccessory.CREATOR.
                    if (data.readInt() != 0) {
                        _arg04 = (UsbAccessory) UsbAccessory.CREATOR.createFromParcel(data);
                    } else {
                        _arg04 = null;
                    }
                    connectToDock(_arg04, com.adyen.ipp.ipc.CoroutineCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 12:
                    dockFirmwareUpdateSummary(com.adyen.ipp.cardreader.api.device.FirmwareUpdateSummaryCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 13:
                    _result = startDockFirmwareUpdate(com.adyen.ipp.cardreader.api.device.FirmwareUpdatingStateCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeStrongInterface(_result);
                    return true;
                case 14:
                    refreshConnectionStateForAttachedDock(com.adyen.ipp.ipc.CoroutineCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 15:
                    disconnect(com.adyen.ipp.ipc.CoroutineCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                // INTERFACE_TRANSACTION lies outside the user range, so the descriptor is returned
                // without a token check.
                case 1598968902:
                    reply.writeString(DeviceManagerBinder.DESCRIPTOR);
                    return true;
                // Any code without a case here, including 0 and codes above 15 in the user range,
                // goes to Binder.onTransact.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Registers this object under DESCRIPTOR so that same-process callers of asInterface get
         * it back directly.
         */
        public Stub() {
            attachInterface(this, DeviceManagerBinder.DESCRIPTOR);
        }

        /**
         * A null binder gives null, and a same-process DeviceManagerBinder is returned without
         * parceling. Any other binder is wrapped in DeviceManagerBinderProxy.
         */
        public static DeviceManagerBinder asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DeviceManagerBinder.DESCRIPTOR);
            if (iin == null || !(iin instanceof DeviceManagerBinder)) {
                return new DeviceManagerBinderProxy(obj);
            }
            return (DeviceManagerBinder) iin;
        }
    }
}
