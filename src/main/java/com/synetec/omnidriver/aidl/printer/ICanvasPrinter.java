/*
 * Defines a Binder IPC contract for a canvas-style printer service and both ends of its wire
 * protocol. All eleven remote calls return a ResultWrapper. On the client side, Proxy writes the
 * interface token and the arguments into a Parcel, sends the call synchronously, then reads back
 * an exception marker, the result and any out-parameters. On the service side, Stub.onTransact
 * reads those values in the same order, calls the abstract method and writes the reply in the
 * order Proxy expects, so the two sides must change together. _Parcel holds the shared encoding
 * for nullable Parcelables, and Default is a stand-alone implementation that returns null
 * everywhere.
 */
package com.synetec.omnidriver.aidl.printer;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.synetec.omnidriver.aidl.type.IntWrapper;
import com.synetec.omnidriver.aidl.type.ResultWrapper;

public interface ICanvasPrinter extends IInterface {
    /**
     * Token that Proxy writes at the head of every request and Stub checks before dispatching. It
     * is also the key attachInterface and queryLocalInterface use, so both processes must carry
     * the identical string.
     */
    String DESCRIPTOR = "com.synetec.omnidriver.aidl.printer.ICanvasPrinter";

    public ResultWrapper openDevice(int timeout) throws RemoteException;

    public ResultWrapper closeDevice() throws RemoteException;

    /**
     * code is an out-parameter: Proxy sends nothing for it, and overwrites the caller's object
     * from the reply when the service returned a non-null IntWrapper.
     */
    public ResultWrapper getStatus(IntWrapper code) throws RemoteException;

    /**
     * value is an out-parameter filled from the reply, exactly like the code argument of
     * getStatus.
     */
    public ResultWrapper getValidWidth(IntWrapper value) throws RemoteException;

    public ResultWrapper init(BaseOption options) throws RemoteException;

    public ResultWrapper renderText(String content, TextStyle style) throws RemoteException;

    public ResultWrapper renderBarCode(String content, BarcodeStyle style) throws RemoteException;

    /**
     * logoData travels as a length-prefixed byte array, and Parcel encodes a null array so that
     * the service side reads null back.
     */
    public ResultWrapper renderQrCode(String content, byte[] logoData, QrCodeStyle style) throws RemoteException;

    public ResultWrapper renderImage(Bitmap bitmap, ImageStyle style) throws RemoteException;

    public ResultWrapper renderShape(ShapeStyle style) throws RemoteException;

    /**
     * The listener is sent as a Binder object rather than copied, so the service holds a reference
     * it can call back into the client process through.
     */
    public ResultWrapper startPrint(OnPrintListener listener) throws RemoteException;

    public static class _Parcel {

        /**
         * Reads the int presence flag written by writeTypedObject; any non-zero value means the
         * object's fields follow and are built by the creator. With a flag of 0, null is returned
         * and nothing further is consumed, which keeps later reads aligned.
         */
        private static <T> T readTypedObject(
                Parcel parcel,
                Parcelable.Creator<T> c) {
            if (0 != parcel.readInt()) {
                return c.createFromParcel(parcel);
            } else {
                return null;
            }
        }

        /**
         * Writes 1 followed by the object's fields, or a lone 0 for null, so readTypedObject can
         * tell the cases apart. Stub passes flags 1 (Parcelable.PARCELABLE_WRITE_RETURN_VALUE) for
         * replies, while Proxy passes 0 for arguments.
         */
        private static <T extends Parcelable> void writeTypedObject(
                Parcel parcel, T value, int parcelableFlags) {
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }
        }
    }

    public abstract static class Stub extends Binder implements ICanvasPrinter {

        /**
         * Codes are consecutive offsets from FIRST_CALL_TRANSACTION, and Proxy and Stub both
         * switch on them. Renumbering or inserting one changes which method a peer built against
         * the old numbering would run.
         */
        static final int TRANSACTION_openDevice = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_closeDevice = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getStatus = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getValidWidth = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_init = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_renderText = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_renderBarCode = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_renderQrCode = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_renderImage = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_renderShape = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_startPrint = IBinder.FIRST_CALL_TRANSACTION + 10;

        /**
         * Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface find it
         * when caller and service share a process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. A binder from the same process yields the local Stub
         * itself, so calls run directly without parceling. Any other binder is wrapped in a Proxy
         * that marshals each call.
         */
        public static ICanvasPrinter asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            IInterface iin = obj.queryLocalInterface(ICanvasPrinter.DESCRIPTOR);

            if (iin != null && iin instanceof ICanvasPrinter) {
                return (ICanvasPrinter) iin;
            }

            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The token check covers only the user call range, so system codes such as
            // INTERFACE_TRANSACTION, which lies outside it, are answered without one. A request
            // whose token differs from DESCRIPTOR is rejected by enforceInterface before any
            // method runs.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(ICanvasPrinter.DESCRIPTOR);
            }

            switch (code) {
                // Answers the framework's query for the interface name with DESCRIPTOR.
                case INTERFACE_TRANSACTION -> {
                    reply.writeString(ICanvasPrinter.DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_openDevice -> {
                    ResultWrapper result = openDevice(data.readInt());

                    // The success marker must come before the result, because Proxy calls
                    // readException first and only then reads the ResultWrapper.
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, 1);
                    return true;
                }
                case TRANSACTION_closeDevice -> {
                    ResultWrapper result = closeDevice();

                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, 1);
                    return true;
                }
                case TRANSACTION_getStatus -> {
                    // A fresh wrapper is created here for the implementation to fill. It is
                    // written after the result, matching the order in which Proxy reads the result
                    // and then the presence flag and fields.
                    IntWrapper wrapper = new IntWrapper();
                    ResultWrapper result = getStatus(wrapper);

                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, 1);
                    _Parcel.writeTypedObject(reply, wrapper, 1);
                    return true;
                }
                case TRANSACTION_getValidWidth -> {
                    IntWrapper wrapper = new IntWrapper();
                    ResultWrapper result = getValidWidth(wrapper);

                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, 1);
                    _Parcel.writeTypedObject(reply, wrapper, 1);
                    return true;
                }
                case TRANSACTION_init -> {
                    // options is null when the client sent null, since the presence flag was 0.
                    BaseOption options = _Parcel.readTypedObject(data, BaseOption.CREATOR);

                    ResultWrapper result = init(options);

                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, 1);
                    return true;
                }
                case TRANSACTION_renderText -> {
                    // Arguments must be read in exactly the order Proxy.renderText wrote them: the
                    // string first, then the flagged style.
                    String content = data.readString();
                    TextStyle style = _Parcel.readTypedObject(data, TextStyle.CREATOR);

                    ResultWrapper result = renderText(content, style);

                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, 1);
                    return true;
                }
                case TRANSACTION_renderBarCode -> {
                    String content = data.readString();
                    BarcodeStyle style = _Parcel.readTypedObject(data, BarcodeStyle.CREATOR);

                    ResultWrapper result = renderBarCode(content, style);

                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, 1);
                    return true;
                }
                case TRANSACTION_renderQrCode -> {
                    String content = data.readString();
                    // Reads the array written by writeByteArray. It is null when the client passed
                    // null, otherwise it is a new array of the sent length.
                    byte[] logoData = data.createByteArray();
                    QrCodeStyle style = _Parcel.readTypedObject(data, QrCodeStyle.CREATOR);

                    ResultWrapper result = renderQrCode(content, logoData, style);

                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, 1);
                    return true;
                }
                case TRANSACTION_renderImage -> {
                    // The Bitmap is rebuilt through the platform's own Bitmap.CREATOR, using the
                    // same presence flag as the style types.
                    Bitmap image = _Parcel.readTypedObject(data, Bitmap.CREATOR);
                    ImageStyle style = _Parcel.readTypedObject(data, ImageStyle.CREATOR);

                    ResultWrapper result = renderImage(image, style);

                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, 1);
                    return true;
                }
                case TRANSACTION_renderShape -> {
                    ShapeStyle style = _Parcel.readTypedObject(data, ShapeStyle.CREATOR);

                    ResultWrapper result = renderShape(style);

                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, 1);
                    return true;
                }
                case TRANSACTION_startPrint  -> {
                    // Turns the received Binder into a callable listener; when that Binder lives
                    // in another process, calls on the listener go back over IPC.
                    OnPrintListener listener = OnPrintListener.Stub.asInterface(data.readStrongBinder());
                    ResultWrapper result = startPrint(listener);

                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, 1);
                    return true;
                }
            }

            // Codes not handled above fall through to Binder's default handling, which returns
            // false for codes it does not recognise.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation over a remote binder. Every method obtains two pooled
         * Parcels, writes the token and arguments, and blocks on transact. It then rethrows any
         * remote exception and decodes the result. The finally blocks recycle both Parcels on
         * success and on failure alike.
         */
        private static class Proxy implements ICanvasPrinter {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder this proxy wraps, not a Stub.
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public ResultWrapper openDevice(int timeout) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(timeout);
                    // Flags 0 make this a two-way call: the thread waits until the service has
                    // filled reply.
                    mRemote.transact(TRANSACTION_openDevice, data, reply, 0);
                    // If the service side wrote an exception instead of the success marker, it is
                    // rethrown here and the result is never read.
                    reply.readException();
                    ResultWrapper result = _Parcel.readTypedObject(reply, ResultWrapper.CREATOR);
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ResultWrapper closeDevice() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_closeDevice, data, reply, 0);
                    reply.readException();
                    // A null ResultWrapper comes back when the service returned null, because the
                    // presence flag is then 0.
                    ResultWrapper result = _Parcel.readTypedObject(reply, ResultWrapper.CREATOR);
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ResultWrapper getStatus(IntWrapper code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is sent; the service creates its own IntWrapper for the out
                    // value.
                    mRemote.transact(TRANSACTION_getStatus, data, reply, 0);
                    reply.readException();
                    ResultWrapper result = _Parcel.readTypedObject(reply, ResultWrapper.CREATOR);

                    // The flag here is the one Stub wrote before the wrapper. When it is 0, the
                    // caller's object keeps its previous contents. When it is non-zero,
                    // readFromParcel overwrites the caller's object in place instead of returning
                    // a new one.
                    if (reply.readInt() != 0) {
                        code.readFromParcel(reply);
                    }

                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ResultWrapper getValidWidth(IntWrapper value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getValidWidth, data, reply, 0);
                    reply.readException();
                    ResultWrapper result = _Parcel.readTypedObject(reply, ResultWrapper.CREATOR);

                    // The same out-parameter pattern as getStatus: the caller's value object is
                    // updated only when the reply flag is non-zero.
                    if (reply.readInt() != 0) {
                        value.readFromParcel(reply);
                    }

                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ResultWrapper init(BaseOption options) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null options is sent as a lone 0 flag, and Stub then receives null.
                    _Parcel.writeTypedObject(data, options, 0);
                    mRemote.transact(TRANSACTION_init, data, reply, 0);
                    reply.readException();
                    ResultWrapper result = _Parcel.readTypedObject(reply, ResultWrapper.CREATOR);
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ResultWrapper renderText(String content, TextStyle style) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeString followed by a flagged style must stay in step with Stub's
                    // readString and readTypedObject order for this code.
                    data.writeString(content);
                    _Parcel.writeTypedObject(data, style, 0);
                    mRemote.transact(TRANSACTION_renderText, data, reply, 0);
                    reply.readException();
                    ResultWrapper result = _Parcel.readTypedObject(reply, ResultWrapper.CREATOR);
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ResultWrapper renderBarCode(String content, BarcodeStyle style) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(content);
                    _Parcel.writeTypedObject(data, style, 0);
                    mRemote.transact(TRANSACTION_renderBarCode, data, reply, 0);
                    reply.readException();
                    ResultWrapper result = _Parcel.readTypedObject(reply, ResultWrapper.CREATOR);
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ResultWrapper renderQrCode(String content, byte[] logoData, QrCodeStyle style) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(content);
                    // The order content, logoData, style matches the reads Stub performs for
                    // TRANSACTION_renderQrCode, and changing one side alone misaligns every field
                    // after it.
                    data.writeByteArray(logoData);
                    _Parcel.writeTypedObject(data, style, 0);
                    mRemote.transact(TRANSACTION_renderQrCode, data, reply, 0);
                    reply.readException();
                    ResultWrapper result = _Parcel.readTypedObject(reply, ResultWrapper.CREATOR);
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ResultWrapper renderImage(Bitmap image, ImageStyle style) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The Bitmap is written with a presence flag, so a null image reaches the
                    // service as null rather than failing here.
                    _Parcel.writeTypedObject(data, image, 0);
                    _Parcel.writeTypedObject(data, style, 0);
                    mRemote.transact(TRANSACTION_renderImage, data, reply, 0);
                    reply.readException();
                    ResultWrapper result = _Parcel.readTypedObject(reply, ResultWrapper.CREATOR);
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ResultWrapper renderShape(ShapeStyle style) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Shapes carry no content string, so the request holds only the token and the
                    // flagged style.
                    _Parcel.writeTypedObject(data, style, 0);
                    mRemote.transact(TRANSACTION_renderShape, data, reply, 0);
                    reply.readException();
                    ResultWrapper result = _Parcel.readTypedObject(reply, ResultWrapper.CREATOR);
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ResultWrapper startPrint(OnPrintListener listener) throws RemoteException{
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the listener's Binder, or a null Binder for a null listener, which
                    // Stub turns back into an OnPrintListener with asInterface.
                    data.writeStrongInterface(listener);
                    mRemote.transact(TRANSACTION_startPrint, data, reply, 0);
                    reply.readException();
                    ResultWrapper result = _Parcel.readTypedObject(reply, ResultWrapper.CREATOR);
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Implementation with no IPC at all: each call returns null and asBinder returns null, so
     * callers using it must tolerate null results.
     */
    public static class Default implements ICanvasPrinter {

        @Override
        public ResultWrapper openDevice(int timeout) throws RemoteException {
            return null;
        }

        @Override
        public ResultWrapper closeDevice() throws RemoteException {
            return null;
        }

        @Override
        public ResultWrapper getStatus(IntWrapper code) throws RemoteException {
            return null;
        }

        @Override
        public ResultWrapper getValidWidth(IntWrapper value) throws RemoteException {
            return null;
        }

        @Override
        public ResultWrapper init(BaseOption options) throws RemoteException {
            return null;
        }

        @Override
        public ResultWrapper renderText(String content, TextStyle style) throws RemoteException {
            return null;
        }

        @Override
        public ResultWrapper renderBarCode(String content, BarcodeStyle style) throws RemoteException {
            return null;
        }

        @Override
        public ResultWrapper renderQrCode(String content, byte[] logoData, QrCodeStyle style) throws RemoteException {
            return null;
        }

        @Override
        public ResultWrapper renderImage(Bitmap image, ImageStyle style) throws RemoteException {
            return null;
        }

        @Override
        public ResultWrapper renderShape(ShapeStyle style) throws RemoteException {
            return null;
        }

        @Override
        public ResultWrapper startPrint(OnPrintListener listener) throws RemoteException {
            return null;
        }

        @Override
        public IBinder asBinder() {
            // Returning null means this object cannot be passed through a Parcel as a Binder.
            return null;
        }
    }
}
