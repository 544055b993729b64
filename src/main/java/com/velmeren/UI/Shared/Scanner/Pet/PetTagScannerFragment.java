/*
 * Scanner content that takes a pet tag id from scanned text and registers it through
 * RegisterPetTagTask, with the customer's server id when a customer is set. parseScannedData
 * produces the value that processingScannedData later sends. When the task completes, its status
 * and message go to handleProcessingResult together with that tag id.
 */
package com.velmeren.UI.Shared.Scanner.Pet;

import android.text.TextUtils;
import android.widget.ImageView;

import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.Customer.Pet.RegisterPetTagTask;
import com.velmeren.UI.Shared.Scanner.BaseScannerFragment;
import com.velmeren.isskit.Helpers.LocalizationManager;

public class PetTagScannerFragment extends BaseScannerFragment {

    private DBCustomer mCustomer;

    public void setCustomer(DBCustomer customer) {
        mCustomer = customer;
    }

    @Override
    protected String parseScannedData(String scannedData) {
        // Splitting on "/" drops trailing empty segments. So "pettags.example/X1" gives
        // ["pettags.example", "X1"] and yields "X1", while "pettags.example/" gives one segment
        // and is rejected with the parse error and a null result.
        String[] path = TextUtils.isEmpty(scannedData) ? new String[]{} : scannedData.split("/");

        String resultUrl = null;

        // The tag id is the last path segment of the scanned tag URL
        if (scannedData.contains("pettags.example") && path.length >= 2) {
            resultUrl = path[path.length - 1];
        } else {
            showError(LocalizationManager.getString(R.string.unable_parse_scanned_tag));
        }

        return resultUrl;
    }

    @Override
    protected void processingScannedData(String result) {
        // Without a customer the tag is registered with a null customer id.
        Integer customerId = mCustomer == null ? null : mCustomer.serverId;
        new RegisterPetTagTask(result, customerId, (task, status, message) ->
                handleProcessingResult(status, message, result))
                .execute();
    }

    @Override
    protected void invalidateView() {
        super.invalidateView();
        mScannerDescrTextView.setHint(R.string.scan_qr_code_on_the_tag);
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mImageView.setImageResource(R.drawable.image_find_my_pet_tag);
    }
}
