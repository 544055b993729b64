/*
 * Scanner content that takes a scanned shelf tag code and registers it for a product through
 * RegisterDigitalShelfTagTask. For matrix products the selected matrix combination is used in
 * place of the product: its name appears in the hint and its server id is sent. The isMatrix flag
 * tells the task which kind of id it receives.
 */
package com.velmeren.UI.Shared.Scanner.Product;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.velmeren.DB.Models.DBProductService;
import com.velmeren.R;
import com.velmeren.Syncronization.Product.RegisterDigitalShelfTagTask;
import com.velmeren.UI.Shared.Scanner.BaseScannerFragment;
import com.velmeren.isskit.Helpers.LocalizationManager;

public class DigitalShelfTagScannerFragment extends BaseScannerFragment {

    private DBProductService mProductService;

    public void setProductService(DBProductService productService) {
        mProductService = productService;
    }

    @Override
    protected void invalidateView() {
        super.invalidateView();

        // Picks the combination name only for a matrix product that has a combination set; every
        // other case shows the product's own name.
        String name = mProductService.isMatrix && mProductService.matrixCombination != null ?
                mProductService.matrixCombination.combinationName :
                mProductService.name;

        mScannerDescrTextView.setHint(LocalizationManager.getString(R.string.scan_digital_shelf_tag, name));
        mImageView.setScaleType(ImageView.ScaleType.CENTER);
        mImageView.setImageResource(R.drawable.barcode);

        // Makes the image view as wide as its parent; with CENTER scaling the barcode drawable
        // stays unscaled in the middle.
        ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mImageView.setLayoutParams(layoutParams);
    }

    @Override
    protected String parseScannedData(String result) {
        // Only the surrounding whitespace is removed, and any scanned text is accepted as the tag
        // code.
        return result.trim();
    }

    @Override
    protected void processingScannedData(String result) {
        if (mProductService == null) {
            showError(LocalizationManager.getString(R.string.product_is_missing));
            return;
        }

        // A matrix product with no chosen combination has no id to register, so it is reported the
        // same way as a missing product.
        if (mProductService.isMatrix && mProductService.matrixCombination == null) {
            showError(LocalizationManager.getString(R.string.product_is_missing));
            return;
        }

        boolean isMatrix = mProductService.isMatrix;
        Integer productId = isMatrix ? mProductService.matrixCombination.serverId : mProductService.serverId;

        new RegisterDigitalShelfTagTask(result, productId, isMatrix,
                (task, status, message) -> handleProcessingResult(status, message, result)).execute();
    }
}
