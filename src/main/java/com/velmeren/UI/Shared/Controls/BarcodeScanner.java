/*
 * Runs a ZXing barcode scan from the owning fragment and hands the scanned text to the camera
 * callback. scanBarcode opens the scanner on an available camera. The host must forward
 * onActivityResult to handleActivityResult, which parses ZXing's result and calls onPhotoTaken
 * with a null first argument and the text second.
 */
package com.velmeren.UI.Shared.Controls;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.velmeren.R;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

public class BarcodeScanner extends FranposCamera {

    public BarcodeScanner(Context context, Fragment fragment, CameraCallback callback) {
        super(context, fragment, callback);
    }

    public void scanBarcode(Context appContext) {
        int cameraId = getAvailableCameraId(appContext);
        // -1 means no usable camera, so the scan is skipped without any callback.
        if (cameraId == -1) {
            return;
        }
        try {
            // forSupportFragment makes the result return through mFragment rather than its
            // activity.
            IntentIntegrator scanIntegrator = IntentIntegrator.forSupportFragment(mFragment);
            scanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
            scanIntegrator.setPrompt(LocalizationManager.getString(R.string.scan_barcode));
            scanIntegrator.setCameraId(cameraId);
            scanIntegrator.setBeepEnabled(false);
            scanIntegrator.initiateScan();
        } catch (Exception e) {
            // A failure to launch is only logged; the callback never fires for it.
            LogManager.log("Error opening camera: " + e.getMessage());
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first so base camera handling still sees every result; only ZXing's request
        // code is parsed here.
        super.handleActivityResult(requestCode, resultCode, data);
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            // A cancelled scan gives null contents; it is logged and no callback fires.
            if (scanResult == null || scanResult.getContents() == null) {
                LogManager.log("The user canceled the scan or something went wrong");
                return;
            }
            String contents = scanResult.getContents();
            mCallback.onPhotoTaken(null, contents);
        }
    }
}
