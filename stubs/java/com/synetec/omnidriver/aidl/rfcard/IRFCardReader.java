// Stand-in for the OmniDriver SDK's contactless reader binder (not in the tree, not served): the reader is a device service that does not run here, so asInterface finds only an in-process implementation.
package com.synetec.omnidriver.aidl.rfcard;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.synetec.omnidriver.api.OpenMode;
import com.synetec.omnidriver.proxy.OnActivateListenerProxy;
import com.synetec.omnidriver.proxy.OnSearchListenerProxy;

public interface IRFCardReader extends IInterface {
    String DESCRIPTOR = "com.synetec.omnidriver.aidl.rfcard.IRFCardReader";

    void openDevice(OpenMode openMode) throws RemoteException;

    void closeDevice() throws RemoteException;

    int getTokenId() throws RemoteException;

    void searchCard(Bundle option, OnSearchListenerProxy listener) throws RemoteException;

    void searchCardAndActivate(Bundle option, OnActivateListenerProxy listener) throws RemoteException;

    void stopSearch() throws RemoteException;

    IBinder getMifareCardReader(Bundle option) throws RemoteException;

    boolean isCardExist() throws RemoteException;

    byte[] activate(int cardType) throws RemoteException;

    void deactivate() throws RemoteException;

    byte[] exchangeApdu(byte[] apdu) throws RemoteException;

    void halt() throws RemoteException;

    void setParamConfig(int key, int value) throws RemoteException;

    abstract class Stub {
        public static IRFCardReader asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IRFCardReader ? (IRFCardReader) local : null;
        }
    }
}
