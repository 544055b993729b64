/*
 * Ties PAX payment devices to the shared PaxDeviceController and sets up the PAX libraries for the
 * application. initSdk() connects to the PAXSTORE SDK only on PAX smart POS terminals. Then, on
 * every device, it enables POSLink debug logging into the app files directory and initializes
 * POSLinkAndroid. The nested PaymentProcessor enum maps processor code strings to known processors
 * and falls back to Unknown.
 */
package com.velmeren.Devices.PAX;

import android.app.Application;
import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.velmeren.Devices.PaymentDevice;
import com.velmeren.Devices.PaymentDeviceController;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Settings;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.isskit.Helpers.AssetManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.pax.market.android.app.sdk.BaseApiService;
import com.pax.market.android.app.sdk.StoreSdk;
import com.pax.poslink.LogSetting;
import com.pax.poslink.POSLinkAndroid;

public class PaxPaymentDevice extends PaymentDevice {
    public static final int PAX_VID = 4660;
    public static final int PAX_S300_PID = 257;

    /**
     * Chosen once, when the class loads, from whether the build runs in production mode; the app
     * key below is picked the same way.
     */
    private static final String PAX_STORE_APP_SECRET = Settings.isProduction() ? "PRODUCTION_APP_SECRET_PLACEHOLDER" : "TEST_APP_SECRET_PLACEHOLDER";
    private static final String PAX_STORE_APP_KEY = Settings.isProduction()? "PRODUCTION_APP_KEY_PLACEHOLDER" : "TEST_APP_KEY_PLACEHOLDER";

    public PaxPaymentDevice(Context context, String name, String address, boolean active) throws PaymentDeviceController.ActivationFailedException {
        super(context, name, address, active);
    }

    public static void initSdk(Application application) {
        if (ICDevice.isPaxSmartPosTerminal()) {
            StoreSdk.getInstance().init(application,
                    PAX_STORE_APP_KEY,
                    PAX_STORE_APP_SECRET,
                    "\\$SN#",
                    new BaseApiService.Callback() {
                        @Override
                        public void initSuccess() {
                            // The inquirer is registered only after the store SDK initializes
                            // successfully, and it answers true to isReadyUpdate every time.
                            StoreSdk.getInstance().initInquirer(new StoreSdk.Inquirer() {
                                @Override
                                public boolean isReadyUpdate() {
                                    return true;
                                }
                            });
                        }

                        @Override
                        public void initFailed(RemoteException e) {
                            // A failed store SDK init only shows a toast, and the POSLink setup
                            // below still runs.
                            ICAlertDialog.toastError("Cannot get API URL from PAXSTORE, Please install PAXSTORE first.");
                        }
                    });
        }

        // Logging setup and POSLink init sit in separate try blocks, so a failure while
        // configuring logs does not stop POSLinkAndroid.init from running.
        try {
            LogSetting.setLogMode(true);
            LogSetting.setLevel(LogSetting.LOGLEVEL.DEBUG);
            LogSetting.setOutputPath(AssetManager.getFilesDir());
        } catch (Exception e) {
            LogManager.log(e);
        }

        try {
            POSLinkAndroid.init(application.getApplicationContext());
        } catch (Exception e) {
            LogManager.log(e);
        }
    }

    @Override
    protected PaymentDeviceController getDeviceController() {
        // Every PAX payment device shares the same controller singleton.
        return PaxDeviceController.getInstance();
    }

    public enum PaymentProcessor {
        Unknown("Unknown", "Unknown"),
        Tsys("TSYS", "TSYS"),
        Moneris("Moneris", "Moneris"),
        Heartland("Heartland", "Heartland"),
        Global("Global", "Global"),
        FirstData("FirstData", "FirstData"),
        Chase("Chase", "Chase"),
        TD("TD", "TD");

        private String mCode;
        private String mName;

        /**
         * Each constant currently uses the same string for its code and its name.
         */
        PaymentProcessor(String code, String name){
            mCode = code;
            mName = name;
        }

        public String getCode(){
            return mCode;
        }

        public String getName() {
            return mName;
        }

        /**
         * Codes are matched exactly and case-sensitively. For example, "TSYS" gives Tsys, while
         * "Tsys", null or "" give Unknown.
         */
        public static PaymentProcessor fromString(String text) {
            if (TextUtils.isEmpty(text)) return Unknown;
            for (PaymentProcessor b : PaymentProcessor.values()) {
                if (b.getCode().equals(text)) {
                    return b;
                }
            }
            return Unknown;
        }
    }
}
