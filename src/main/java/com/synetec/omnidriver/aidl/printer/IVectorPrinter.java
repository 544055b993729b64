/*
 * Carries seventeen printer calls across an Android Binder boundary, each returning a nullable
 * ResultWrapper. A client turns a binder into an IVectorPrinter through Stub.asInterface. That
 * yields the local Stub itself in the same process, or a Proxy otherwise. Each Proxy method writes
 * the interface token and its arguments into a Parcel, sends them under a fixed transaction code,
 * and reads back an exception header, the result and, for three methods, an out-parameter.
 * Stub.onTransact checks the token, reads the arguments in the same order, calls the concrete
 * implementation and writes the reply in that same order. _Parcel supplies the nullable-object
 * encoding both sides share, and Default answers every call with null.
 */
package com.synetec.omnidriver.aidl.printer;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.synetec.omnidriver.aidl.type.BitmapWrapper;
import com.synetec.omnidriver.aidl.type.IntWrapper;
import com.synetec.omnidriver.aidl.type.ResultWrapper;

/**
 * Every method returns a ResultWrapper that may be null when the other side wrote a null result. A
 * RemoteException is thrown when the transaction fails or the service reported an exception.
 */
public interface IVectorPrinter extends android.os.IInterface {
    /**
     * The Proxy writes this string first into every request, and the Stub checks it there. It is
     * also the key used by attachInterface and queryLocalInterface, so both processes must hold
     * the identical value.
     */
    String DESCRIPTOR = "com.synetec.omnidriver.aidl.printer.IVectorPrinter";

    ResultWrapper openDevice(int type) throws RemoteException;

    ResultWrapper closeDevice() throws RemoteException;

    ResultWrapper init(InitOption option) throws RemoteException;

    /**
     * The status argument works only as an output. Its incoming contents are never sent, and the
     * Proxy fills it in place from the reply, so callers must pass a non-null IntWrapper.
     */
    ResultWrapper getStatus(IntWrapper status) throws RemoteException;

    /**
     * Same out-parameter pattern as getStatus: width is overwritten from the reply, and its value
     * on entry is ignored.
     */
    ResultWrapper getValidWidth(IntWrapper width) throws RemoteException;

    ResultWrapper setFormat(TextFormat format) throws RemoteException;

    ResultWrapper addText(int x, int y, String text) throws RemoteException;

    ResultWrapper addTextColumns(String[] texts, int[] widths, int[] aligns) throws RemoteException;

    ResultWrapper addImage(int x, int y, Bitmap bitmap) throws RemoteException;

    ResultWrapper addBarCode(int x, int y, int type, int width, String data) throws RemoteException;

    ResultWrapper addQrCode(int x, int y, int type, int size, String data, byte[] buffer) throws RemoteException;

    ResultWrapper addDividingLine(int width, int type) throws RemoteException;

    ResultWrapper feedLine(int lines) throws RemoteException;

    ResultWrapper feedPixel(int pixels) throws RemoteException;

    /**
     * Same out-parameter pattern: the passed BitmapWrapper is filled in place from the reply and
     * must not be null.
     */
    ResultWrapper getPreviewImage(BitmapWrapper bitmap) throws RemoteException;

    /**
     * The listener travels as a binder object rather than as data, so the service side can call
     * back into the caller's process through it.
     */
    ResultWrapper continuePrint(OnPrintListener listener) throws RemoteException;

    ResultWrapper startPrint(OnPrintListener listener) throws RemoteException;

    abstract class Stub extends Binder implements IVectorPrinter {
        /**
         * On the wire, the code number alone identifies which method is called. Proxy and Stub
         * must agree on every value, and renumbering or inserting a method breaks any peer built
         * with the old numbering. Numbering starts at 1, which equals
         * IBinder.FIRST_CALL_TRANSACTION.
         */
        static final int TRANSACTION_openDevice = 1;
        static final int TRANSACTION_closeDevice = 2;
        static final int TRANSACTION_init = 3;
        static final int TRANSACTION_getStatus = 4;
        static final int TRANSACTION_getValidWidth = 5;
        static final int TRANSACTION_setFormat = 6;
        static final int TRANSACTION_addText = 7;
        static final int TRANSACTION_addTextColumns = 8;
        static final int TRANSACTION_addImage = 9;
        static final int TRANSACTION_addBarCode = 10;
        static final int TRANSACTION_addQrCode = 11;
        static final int TRANSACTION_addDividingLine = 12;
        static final int TRANSACTION_feedLine = 13;
        static final int TRANSACTION_feedPixel = 14;
        static final int TRANSACTION_getPreviewImage = 15;
        static final int TRANSACTION_continuePrint = 16;
        static final int TRANSACTION_startPrint = 17;

        /**
         * Registering this object under DESCRIPTOR lets queryLocalInterface find it when the
         * binder is used inside its own process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. For a binder living in this process, queryLocalInterface
         * returns the Stub itself, so calls become direct Java calls with no parceling and with
         * arguments passed by reference. Any other binder is wrapped in a new Proxy. The
         * instanceof check keeps an unrelated local interface registered under the same descriptor
         * from being cast.
         */
        public static IVectorPrinter asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return (iin != null && iin instanceof IVectorPrinter)
                        ? ((IVectorPrinter) iin)
                        : new Proxy(obj);
            }
        }

        /**
         * The Stub is itself the Binder, so it hands out its own reference for sending to other
         * processes.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case reads its arguments in exactly the order the matching Proxy method wrote them.
         * It then calls the implementation and writes writeNoException before any payload. That
         * header must come first, because the Proxy's readException consumes it before decoding
         * results. Returning true tells Binder the code was handled.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // 16777215 is IBinder.LAST_CALL_TRANSACTION (0x00ffffff), so the token is checked only
            // for user call codes. System codes such as INTERFACE_TRANSACTION lie outside that
            // range and pass without one. enforceInterface throws a SecurityException when the
            // token in the request does not match DESCRIPTOR.
            if (code >= TRANSACTION_openDevice && code <= 16777215) {
                data.enforceInterface(DESCRIPTOR);
            }

            // Answers a descriptor query from a remote holder of this binder by writing the
            // interface name. No method of the implementation is called.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }

            switch (code) {
                case TRANSACTION_openDevice: {
                    int type = data.readInt();
                    ResultWrapper result = openDevice(type);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                case TRANSACTION_closeDevice: {
                    ResultWrapper result = closeDevice();
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                case TRANSACTION_init: {
                    // The option arrives as null when the caller passed null, because the Proxy
                    // then wrote only the marker 0.
                    InitOption option = _Parcel.readTypedObject(data, InitOption.CREATOR);
                    ResultWrapper result = init(option);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                case TRANSACTION_getStatus: {
                    // The Stub creates a fresh holder for the implementation to fill. The holder
                    // is written after the result, which is why the Proxy must decode the result
                    // before reading the out-parameter.
                    IntWrapper status = new IntWrapper();
                    ResultWrapper result = getStatus(status);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    // Written with a non-null marker every time, since the holder is created here
                    // and never null. The Proxy therefore takes its readFromParcel branch whenever
                    // this path completes.
                    _Parcel.writeTypedObject(reply, status, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                case TRANSACTION_getValidWidth: {
                    IntWrapper width = new IntWrapper();
                    ResultWrapper result = getValidWidth(width);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    _Parcel.writeTypedObject(reply, width, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                case TRANSACTION_setFormat: {
                    // The format is nullable in the same way as the init option, with marker 0
                    // decoding to null.
                    TextFormat format = _Parcel.readTypedObject(data, TextFormat.CREATOR);
                    ResultWrapper result = setFormat(format);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                case TRANSACTION_addText: {
                    int x = data.readInt();
                    int y = data.readInt();
                    // readString returns null when the Proxy wrote a null string, so the
                    // implementation must accept null text.
                    String text = data.readString();
                    ResultWrapper result = addText(x, y, text);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                case TRANSACTION_addTextColumns: {
                    // The three arrays are length-prefixed, and a null array written by the Proxy
                    // reads back as null. Nothing here checks that texts, widths and aligns have
                    // equal lengths.
                    String[] texts = data.createStringArray();
                    int[] widths = data.createIntArray();
                    int[] aligns = data.createIntArray();
                    ResultWrapper result = addTextColumns(texts, widths, aligns);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                case TRANSACTION_addImage: {
                    int x = data.readInt();
                    int y = data.readInt();
                    // The bitmap uses the same nullable marker as other typed objects and is
                    // rebuilt through Bitmap.CREATOR.
                    Bitmap bitmap = _Parcel.readTypedObject(data, Bitmap.CREATOR);
                    ResultWrapper result = addImage(x, y, bitmap);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                case TRANSACTION_addBarCode: {
                    // Reads run x, y, type, width, text, mirroring the write order in the Proxy's
                    // addBarCode. Swapping any two reads would hand values to the wrong parameters
                    // without an error.
                    int x = data.readInt();
                    int y = data.readInt();
                    int type = data.readInt();
                    int width = data.readInt();
                    String text = data.readString();
                    ResultWrapper result = addBarCode(x, y, type, width, text);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                case TRANSACTION_addQrCode: {
                    // The six values are read in the Proxy's write order and passed by position.
                    // The third int lands in the interface parameter type, the fourth in size, the
                    // string in data and the array in buffer.
                    int x = data.readInt();
                    int y = data.readInt();
                    int mode = data.readInt();
                    int errorLevel = data.readInt();
                    String text = data.readString();
                    // createByteArray returns null when the Proxy wrote a null array, so extra may
                    // be null.
                    byte[] extra = data.createByteArray();
                    ResultWrapper result = addQrCode(x, y, mode, errorLevel, text, extra);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                case TRANSACTION_addDividingLine: {
                    // Passed by position: the first int becomes the width argument and the second
                    // the type argument, matching the Proxy's write order.
                    int x = data.readInt();
                    int y = data.readInt();
                    ResultWrapper result = addDividingLine(x, y);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                case TRANSACTION_feedLine: {
                    int lines = data.readInt();
                    ResultWrapper result = feedLine(lines);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                case TRANSACTION_feedPixel: {
                    int pixels = data.readInt();
                    ResultWrapper result = feedPixel(pixels);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                case TRANSACTION_getPreviewImage: {
                    // Same pattern as getStatus: a new BitmapWrapper is filled by the
                    // implementation and written after the result.
                    BitmapWrapper bitmap = new BitmapWrapper();
                    ResultWrapper result = getPreviewImage(bitmap);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    _Parcel.writeTypedObject(reply, bitmap, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                case TRANSACTION_continuePrint: {
                    // readStrongBinder recovers the caller's listener binder. asInterface then
                    // turns it into either the local listener or a proxy, so the implementation
                    // can call back through it.
                    OnPrintListener listener = OnPrintListener.Stub.asInterface(data.readStrongBinder());
                    ResultWrapper result = continuePrint(listener);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                case TRANSACTION_startPrint: {
                    // Decoded the same way as continuePrint's listener, under its own transaction
                    // code.
                    OnPrintListener listener = OnPrintListener.Stub.asInterface(data.readStrongBinder());
                    ResultWrapper result = startPrint(listener);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                default:
                    // Codes not listed here go to Binder, which handles its own system
                    // transactions and returns false for anything it does not know.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Runs in the client process and forwards each call over mRemote. Every method follows one
         * pattern: obtain two parcels, write the token and arguments, call transact synchronously,
         * call readException, decode the reply, and recycle both parcels in finally.
         */
        private static class Proxy implements IVectorPrinter {
            /**
             * The binder for the remote Stub, fixed at construction. Every transaction is sent
             * through it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            /**
             * Returns the wrapped remote binder rather than this object, so passing the Proxy on
             * sends the original service binder.
             */
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Returns the local constant without a transaction. It is not declared in the
             * interface.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public ResultWrapper openDevice(int type) throws RemoteException {
                // The parcels come from a pool. Recycling them in finally returns them even when
                // transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must come before any argument, because the Stub's enforceInterface
                    // reads it first.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    // Flags 0 make this a two-way call that blocks until the Stub's onTransact has
                    // filled reply.
                    mRemote.transact(TRANSACTION_openDevice, data, reply, 0);
                    // Throws the exception if the service side recorded one in the reply.
                    // Otherwise it consumes the no-exception header, so the next read starts at
                    // the result marker.
                    reply.readException();
                    // A marker of 0 in the reply yields null instead of a ResultWrapper.
                    return _Parcel.readTypedObject(reply, ResultWrapper.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public ResultWrapper closeDevice() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_closeDevice, data, reply, 0);
                    reply.readException();
                    return _Parcel.readTypedObject(reply, ResultWrapper.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public ResultWrapper init(InitOption option) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Arguments are written with flags 0, while the Stub writes return values with
                    // PARCELABLE_WRITE_RETURN_VALUE. A null option becomes just the marker 0.
                    _Parcel.writeTypedObject(data, option, 0);
                    mRemote.transact(TRANSACTION_init, data, reply, 0);
                    reply.readException();
                    return _Parcel.readTypedObject(reply, ResultWrapper.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public ResultWrapper getStatus(IntWrapper status) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // No argument follows the token: the status is an output only.
                    mRemote.transact(TRANSACTION_getStatus, data, reply, 0);
                    reply.readException();
                    // The result must be decoded before the out-parameter, because the Stub wrote
                    // them in that order.
                    ResultWrapper result = _Parcel.readTypedObject(reply, ResultWrapper.CREATOR);
                    // The marker tells whether an out-value follows. On 1, the caller's own object
                    // is refilled by readFromParcel; on 0, it is left as it was.
                    if (reply.readInt() != 0) {
                        status.readFromParcel(reply);
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public ResultWrapper getValidWidth(IntWrapper width) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getValidWidth, data, reply, 0);
                    reply.readException();
                    ResultWrapper result = _Parcel.readTypedObject(reply, ResultWrapper.CREATOR);
                    // Same marker-then-body reading as getStatus, applied to the caller's width
                    // holder.
                    if (reply.readInt() != 0) {
                        width.readFromParcel(reply);
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public ResultWrapper setFormat(TextFormat format) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(data, format, 0);
                    mRemote.transact(TRANSACTION_setFormat, data, reply, 0);
                    reply.readException();
                    return _Parcel.readTypedObject(reply, ResultWrapper.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public ResultWrapper addText(int x, int y, String text) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(x);
                    data.writeInt(y);
                    // writeString accepts null, which the Stub's readString returns as null.
                    data.writeString(text);
                    mRemote.transact(TRANSACTION_addText, data, reply, 0);
                    reply.readException();
                    return _Parcel.readTypedObject(reply, ResultWrapper.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public ResultWrapper addTextColumns(String[] texts, int[] widths, int[] aligns) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Each array is written with its length first, and a null array is written as
                    // length -1. The Stub's create methods rebuild it from that.
                    data.writeStringArray(texts);
                    data.writeIntArray(widths);
                    data.writeIntArray(aligns);
                    mRemote.transact(TRANSACTION_addTextColumns, data, reply, 0);
                    reply.readException();
                    return _Parcel.readTypedObject(reply, ResultWrapper.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public ResultWrapper addImage(int x, int y, Bitmap bitmap) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(x);
                    data.writeInt(y);
                    // Sends a 1 marker followed by the bitmap's own parcel form, or only 0 for a
                    // null bitmap.
                    _Parcel.writeTypedObject(data, bitmap, 0);
                    mRemote.transact(TRANSACTION_addImage, data, reply, 0);
                    reply.readException();
                    return _Parcel.readTypedObject(reply, ResultWrapper.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public ResultWrapper addBarCode(int x, int y, int type, int width, String text) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(x);
                    data.writeInt(y);
                    data.writeInt(type);
                    data.writeInt(width);
                    // The order x, y, type, width, text here fixes the order the Stub must read.
                    data.writeString(text);
                    mRemote.transact(TRANSACTION_addBarCode, data, reply, 0);
                    reply.readException();
                    return _Parcel.readTypedObject(reply, ResultWrapper.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public ResultWrapper addQrCode(int x, int y, int mode, int errorLevel, String text, byte[] extra) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(x);
                    data.writeInt(y);
                    data.writeInt(mode);
                    data.writeInt(errorLevel);
                    data.writeString(text);
                    // A null array is written as length -1 and arrives at the Stub as null.
                    data.writeByteArray(extra);
                    mRemote.transact(TRANSACTION_addQrCode, data, reply, 0);
                    reply.readException();
                    return _Parcel.readTypedObject(reply, ResultWrapper.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public ResultWrapper addDividingLine(int width, int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Written width first, then type. The Stub reads them back in that same order.
                    data.writeInt(width);
                    data.writeInt(type);
                    mRemote.transact(TRANSACTION_addDividingLine, data, reply, 0);
                    reply.readException();
                    return _Parcel.readTypedObject(reply, ResultWrapper.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public ResultWrapper feedLine(int lines) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(lines);
                    mRemote.transact(TRANSACTION_feedLine, data, reply, 0);
                    reply.readException();
                    return _Parcel.readTypedObject(reply, ResultWrapper.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public ResultWrapper feedPixel(int pixels) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The single int is sent unchanged; its range is checked only by whatever the
                    // service implementation enforces.
                    data.writeInt(pixels);
                    mRemote.transact(TRANSACTION_feedPixel, data, reply, 0);
                    reply.readException();
                    return _Parcel.readTypedObject(reply, ResultWrapper.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public ResultWrapper getPreviewImage(BitmapWrapper bitmap) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getPreviewImage, data, reply, 0);
                    reply.readException();
                    ResultWrapper result = _Parcel.readTypedObject(reply, ResultWrapper.CREATOR);
                    // As in getStatus: on a 1 marker the caller's BitmapWrapper is refilled in
                    // place from the reply.
                    if (reply.readInt() != 0) {
                        bitmap.readFromParcel(reply);
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public ResultWrapper continuePrint(OnPrintListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the listener's binder so the service can hold a live reference back
                    // into this process. A null listener is written as a null binder.
                    data.writeStrongInterface(listener);
                    mRemote.transact(TRANSACTION_continuePrint, data, reply, 0);
                    reply.readException();
                    return _Parcel.readTypedObject(reply, ResultWrapper.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public ResultWrapper startPrint(OnPrintListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The listener is sent the same way as in continuePrint, but under the
                    // startPrint code.
                    data.writeStrongInterface(listener);
                    mRemote.transact(TRANSACTION_startPrint, data, reply, 0);
                    reply.readException();
                    return _Parcel.readTypedObject(reply, ResultWrapper.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Nullable encoding shared by Proxy and Stub: an int 1 followed by the object's body, or a
     * lone int 0 for null. Reader and writer must keep this exact layout. For example,
     * writeTypedObject(p, null, 0) writes just 0, and readTypedObject then reads that 0 and
     * returns null without touching the creator.
     */
    class _Parcel {
        private static <T> T readTypedObject(Parcel parcel,
                Parcelable.Creator<T> creator) {
            // Consumes the marker first, so on a 1 the creator starts reading exactly at the
            // object's body.
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            } else {
                return null;
            }
        }

        /**
         * parcelableFlags passes straight to writeToParcel. The Proxy passes 0 for arguments and
         * the Stub passes PARCELABLE_WRITE_RETURN_VALUE for replies.
         */
        private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T value, int parcelableFlags) {
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }
        }
    }

    /**
     * An implementation in which every method does nothing and returns null. asBinder also returns
     * null, so this object has no binder that could be sent to another process.
     */
    class Default implements IVectorPrinter {
        public IBinder asBinder() {
            return null;
        }

        public ResultWrapper openDevice(int type) throws RemoteException {
            return null;
        }

        public ResultWrapper closeDevice() throws RemoteException {
            return null;
        }

        public ResultWrapper init(InitOption option) throws RemoteException {
            return null;
        }

        public ResultWrapper getStatus(IntWrapper status) throws RemoteException {
            return null;
        }

        public ResultWrapper getValidWidth(IntWrapper width) throws RemoteException {
            return null;
        }

        public ResultWrapper setFormat(TextFormat format) throws RemoteException {
            return null;
        }

        public ResultWrapper addText(int x, int y, String text) throws RemoteException {
            return null;
        }

        public ResultWrapper addTextColumns(String[] texts, int[] widths, int[] aligns) throws RemoteException {
            return null;
        }

        public ResultWrapper addImage(int x, int y, Bitmap bitmap) throws RemoteException {
            return null;
        }

        public ResultWrapper addBarCode(int x, int y, int type, int width, String text) throws RemoteException {
            return null;
        }

        public ResultWrapper addQrCode(int x, int y, int mode, int errorLevel, String text, byte[] extra) throws RemoteException {
            return null;
        }

        public ResultWrapper addDividingLine(int width, int type) throws RemoteException {
            return null;
        }

        public ResultWrapper feedLine(int lines) throws RemoteException {
            return null;
        }

        public ResultWrapper feedPixel(int pixels) throws RemoteException {
            return null;
        }

        public ResultWrapper getPreviewImage(BitmapWrapper bitmap) throws RemoteException {
            return null;
        }

        public ResultWrapper continuePrint(OnPrintListener listener) throws RemoteException {
            return null;
        }

        public ResultWrapper startPrint(OnPrintListener listener) throws RemoteException {
            return null;
        }
    }
}
