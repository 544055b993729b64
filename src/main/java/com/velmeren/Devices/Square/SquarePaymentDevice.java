/*
 * Supplies the Square payment controller, choosing between the Square POS controller and an
 * optional reader-SDK controller class loaded by name through reflection. initSdk must run first
 * to load that class; until it has loaded, each reflective call returns null and the POS
 * controller is used. Void and refund calls rewrite the transaction ID to carry the authorization
 * code before delegating.
 */
package com.velmeren.Devices.Square;

import android.app.Application;
import android.content.Context;

import com.velmeren.Devices.PaymentDevice;
import com.velmeren.Devices.PaymentDeviceController;
import com.velmeren.Devices.TransactionInfo;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

public class SquarePaymentDevice extends PaymentDevice {
    public static final String USE_READER_SDK_KEY = "SQ_USE_SDK";
    /**
     * Set only by initSdk; while null, every reflective call returns null.
     */
    private static Class<? extends SquareBasePaymentController> sReaderControllerClass;

    public SquarePaymentDevice(Context context) throws PaymentDeviceController.ActivationFailedException {
        super(context, "", null, false);
    }

    private static Class<? extends SquareBasePaymentController> getReaderControllerClass() {
        return sReaderControllerClass;
    }

    public static boolean isReaderSdkSupported() {
        // The display app config never supports the reader SDK.
        return !Settings.isDisplayAppConfig();
    }

    public static boolean isReaderSdkEnabled() {
        // Also needs the stored SQ_USE_SDK flag.
        return SquarePaymentDevice.isReaderSdkSupported() && Settings.getBool(USE_READER_SDK_KEY);
    }

    @Override
    protected PaymentDeviceController getDeviceController() {
        if (!isReaderSdkEnabled()) {
            return SquarePosPaymentController.getInstance();
        }
        Class<? extends SquareBasePaymentController> readerControllerClass = getReaderControllerClass();
        SquareBasePaymentController controller = null;
        if (readerControllerClass != null) {
            // A null from the reflective getInstance call also falls back to the POS controller.
            controller = (SquareBasePaymentController) invokeReaderClassMethod("getInstance", null, null);
        }
        return controller != null ? controller : SquarePosPaymentController.getInstance();
    }

    public static void initSdk(Application application) {
        if (Settings.isDisplayAppConfig()) {
            return;
        }
        int appBuild = LocalizationManager.getAppBuild();
        // The reader class is loaded only under the Square register config or for builds older
        // than the separation version.
        if (Settings.isSquareRegisterAppConfig() || appBuild < Settings.UPDATE_SQUARE_SEPARATION_VERSION) {
            try {
                // The class is set before its init method runs, so a failed init, which
                // invokeReaderClassMethod logs, still leaves the class available.
                sReaderControllerClass = (Class<? extends SquareBasePaymentController>) Class.forName("com.velmeren.Devices.Square.SquareReaderController");
                invokeReaderClassMethod("initSquareReaderSdk", application, Application.class);
            } catch (Exception e) {
                LogManager.log(e);
            }
        }
    }

    public static void startReaderSettingsActivity(Context context) {
        invokeReaderClassMethod("startReaderSettingsActivity", context, Context.class);
    }

    public static String getAuthorizationStatus() {
        Object result = invokeReaderClassMethod("getAuthorizationStatus", null, null);
        // A missing class or failed call yields the localized not-authorized text.
        return result != null ? (String) result : LocalizationManager.getString(R.string.not_authorized);
    }

    /**
     * Calls only static methods: a null argument selects a no-argument method, otherwise
     * argumentType or the argument's runtime class picks the overload; failures are logged and
     * return null.
     */
    private static Object invokeReaderClassMethod(String name, Object argument, Class<?> argumentType) {
        Object result = null;

        Class<? extends SquareBasePaymentController> readerClass = getReaderControllerClass();
        if (readerClass == null) {
            return null;
        }

        try {
            if (argument == null) {
                result = readerClass
                        .getDeclaredMethod(name)
                        .invoke(null);
            } else {
                result = readerClass
                        .getDeclaredMethod(name, argumentType != null ? argumentType : argument.getClass())
                        .invoke(null, argument);
            }
        } catch (Exception e) {
            LogManager.log(e, String.format("Failed to invoke Square reader controller method: %s", name));
        }
        return result;
    }

    @Override
    public void voidTransaction(TransactionInfo transactionInfo, double amount) {
        // the authorization code is appended to the transaction ID
        transactionInfo.mTransactionId = transactionInfo.mTransactionId + ":" + transactionInfo.mAuthorizationCode;
        // The caller's object is changed in place, e.g. ID 123 with code A1 becomes 123:A1.
        super.voidTransaction(transactionInfo, amount);
    }

    @Override
    public void returnTransactionById(TransactionInfo transactionInfo, double amount) {
        // the authorization code is appended to the transaction ID
        transactionInfo.mTransactionId = transactionInfo.mTransactionId + ":" + transactionInfo.mAuthorizationCode;
        // Same in-place rewrite as for voids, so the caller's object keeps the combined ID
        // afterwards.
        super.returnTransactionById(transactionInfo, amount);
    }
}
