/*
 * Turns each DeviceManagerBinder method into one blocking binder transaction, numbered 1 to 15 in
 * the order the methods are declared here, and sends them all through call. Every call writes the
 * interface token, then an optional Parcelable argument, then one binder. That binder is the
 * client id for registerClient and the callback's binder otherwise. The methods that open a stream
 * (connection state, Bluetooth discovery, firmware updates, dock state) return the FlowReference
 * binder from the reply. The others return nothing and report through their callback.
 */
package com.adyen.ipp.cardreader.api.device;

import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.adyen.ipp.ipc.CoroutineCallback;
import com.adyen.ipp.ipc.FlowReference;

/**
 * Calls the {@link DeviceManagerBinder} of the device manager service through its binder, with
 * the transaction codes that {@link DeviceManagerBinder.Stub} reads.
 */
final class DeviceManagerBinderProxy implements DeviceManagerBinder {
    /**
     * The service's binder: every transaction goes to it, and asBinder hands it back.
     */
    private final IBinder remote;

    DeviceManagerBinderProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void registerClient(IBinder clientId) throws RemoteException {
        // The client id travels in the binder slot that the other methods use for their callback.
        call(1, null, clientId, false);
    }

    @Override
    public FlowReference connectionState(CardReaderStateCallback callback) throws RemoteException {
        return call(2, null, binderOf(callback), true);
    }

    @Override
    public FlowReference startBluetoothDiscovery(BluetoothDiscoveryCallback callback) throws RemoteException {
        return call(3, null, binderOf(callback), true);
    }

    @Override
    public void stopBluetoothDiscovery(CoroutineCallback callback) throws RemoteException {
        call(4, null, binderOf(callback), false);
    }

    @Override
    public void getKnownDevices(KnownDevicesCallback callback) throws RemoteException {
        call(5, null, binderOf(callback), false);
    }

    @Override
    public void connectCardReader(Bundle payload, CoroutineCallback callback) throws RemoteException {
        // Codes 6, 7 and 11 are the ones that carry a parcelable argument before the binder. call
        // decides this by the code, not by whether the argument is null.
        call(6, payload, binderOf(callback), false);
    }

    @Override
    public void connectUsbDevice(UsbDevice device, CoroutineCallback callback) throws RemoteException {
        call(7, device, binderOf(callback), false);
    }

    @Override
    public void firmwareUpdateState(FirmwareUpdateStateCallback callback) throws RemoteException {
        call(8, null, binderOf(callback), false);
    }

    @Override
    public FlowReference startFirmwareUpdate(FirmwareUpdatingStateCallback callback) throws RemoteException {
        return call(9, null, binderOf(callback), true);
    }

    @Override
    public FlowReference dockConnectionState(DockStateCallback callback) throws RemoteException {
        return call(10, null, binderOf(callback), true);
    }

    @Override
    public void connectToDock(UsbAccessory accessory, CoroutineCallback callback) throws RemoteException {
        call(11, accessory, binderOf(callback), false);
    }

    @Override
    public void dockFirmwareUpdateSummary(FirmwareUpdateSummaryCallback callback) throws RemoteException {
        call(12, null, binderOf(callback), false);
    }

    @Override
    public FlowReference startDockFirmwareUpdate(FirmwareUpdatingStateCallback callback) throws RemoteException {
        return call(13, null, binderOf(callback), true);
    }

    @Override
    public void refreshConnectionStateForAttachedDock(CoroutineCallback callback) throws RemoteException {
        call(14, null, binderOf(callback), false);
    }

    @Override
    public void disconnect(CoroutineCallback callback) throws RemoteException {
        call(15, null, binderOf(callback), false);
    }

    private static IBinder binderOf(IInterface callback) {
        // A null callback goes out as a null binder instead of throwing, and writeStrongBinder
        // accepts null.
        return callback != null ? callback.asBinder() : null;
    }

    /**
     * Sends the optional parcelable argument, then the binder; reads back a FlowReference when the
     * call returns one.
     */
    private FlowReference call(int code, Parcelable argument, IBinder binder, boolean returnsReference)
            throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Only these codes write the presence flag and the argument. Other codes write
            // neither, so a method that gains an argument must have its code listed here, or its
            // argument is never sent.
            if (code == 6 || code == 7 || code == 11) {
                BundleTransactions.writeNullable(data, argument);
            }
            data.writeStrongBinder(binder);
            // Flags 0 makes the call synchronous, so transact waits for the service's reply.
            remote.transact(code, data, reply, 0);
            // Rethrows in this process any exception the service wrote into the reply.
            reply.readException();
            // The reply's binder is wrapped as the FlowReference that controls the stream. Calls
            // that return no reference give null.
            return returnsReference ? FlowReference.Stub.asInterface(reply.readStrongBinder()) : null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
