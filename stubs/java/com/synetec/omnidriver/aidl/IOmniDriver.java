// Stand-in for the OmniDriver SDK's driver service binder (not in the tree, not served): the driver service is a device service that does not run here, so asInterface finds only an in-process implementation and the driver reports not connected.
package com.synetec.omnidriver.aidl;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.synetec.omnidriver.api.AT1604CardReader;
import com.synetec.omnidriver.api.AT1608CardReader;
import com.synetec.omnidriver.api.AT24CxxCardReader;
import com.synetec.omnidriver.api.Base;
import com.synetec.omnidriver.api.Beeper;
import com.synetec.omnidriver.api.CanvasPrinter;
import com.synetec.omnidriver.api.CashBox;
import com.synetec.omnidriver.api.ICCardReader;
import com.synetec.omnidriver.api.Lamp;
import com.synetec.omnidriver.api.Led;
import com.synetec.omnidriver.api.MagCardReader;
import com.synetec.omnidriver.api.Modem;
import com.synetec.omnidriver.api.Printer;
import com.synetec.omnidriver.api.RFCardReader;
import com.synetec.omnidriver.api.SIM4428CardReader;
import com.synetec.omnidriver.api.SIM4442CardReader;
import com.synetec.omnidriver.api.Scanner;
import com.synetec.omnidriver.api.SerialPort;
import com.synetec.omnidriver.api.VectorPrinter;

public interface IOmniDriver extends IInterface {
    String DESCRIPTOR = "com.synetec.omnidriver.aidl.IOmniDriver";

    void init(Bundle param, IBinder client) throws RemoteException;

    void destroy() throws RemoteException;

    int getApiLevel() throws RemoteException;

    String getVersion() throws RemoteException;

    void setLogLevel(int level) throws RemoteException;

    Printer getPrinter(Bundle param) throws RemoteException;

    VectorPrinter getVectorPrinter(Bundle param) throws RemoteException;

    CanvasPrinter getCanvasPrinter(Bundle param) throws RemoteException;

    ICCardReader getICCardReader(Bundle param) throws RemoteException;

    AT24CxxCardReader getAT24CxxCardReader(Bundle param) throws RemoteException;

    AT1604CardReader getAT1604CardReader(Bundle param) throws RemoteException;

    AT1608CardReader getAT1608CardReader(Bundle param) throws RemoteException;

    SIM4428CardReader getSIM4428CardReader(Bundle param) throws RemoteException;

    SIM4442CardReader getSIM4442CardReader(Bundle param) throws RemoteException;

    Scanner getScanner(Bundle param) throws RemoteException;

    Beeper getBeeper(Bundle param) throws RemoteException;

    CashBox getCashBox(Bundle param) throws RemoteException;

    Led getLed(Bundle param) throws RemoteException;

    MagCardReader getMagCardReader(Bundle param) throws RemoteException;

    RFCardReader getRFCardReader(Bundle param) throws RemoteException;

    SerialPort getSerialPort(Bundle param) throws RemoteException;

    Modem getModem(Bundle param) throws RemoteException;

    Lamp getLamp(Bundle param) throws RemoteException;

    Base getBase(Bundle param) throws RemoteException;

    abstract class Stub {
        public static IOmniDriver asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            // A binder without an in-process IOmniDriver gives null in this stub, unlike an
            // AIDL-generated Stub, whose asInterface wraps such a remote binder in a Proxy that
            // forwards each call to the service.
            return local instanceof IOmniDriver ? (IOmniDriver) local : null;
        }
    }
}
