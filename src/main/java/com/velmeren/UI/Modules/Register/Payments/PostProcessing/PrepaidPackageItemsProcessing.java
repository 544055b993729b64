package com.velmeren.UI.Modules.Register.Payments.PostProcessing;

import com.velmeren.DB.Models.DBOrderDiscount;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.R;
import com.velmeren.UI.Modules.Register.Payments.PostProcessing.Fragments.PrepaidPackageProcessingFragment;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.List;

/**
 * Post-payment step that records the prepaid package items sold and the stored discounts used by
 * the order with the back office. The step cannot be left while it runs.
 */
public class PrepaidPackageItemsProcessing extends PostPaymentsProcessing implements PrepaidPackageProcessingFragment.EventListener {
    private final PrepaidPackageProcessingFragment mFragment = new PrepaidPackageProcessingFragment();

    public PrepaidPackageItemsProcessing(List<DBOrderItem> packageItems, List<DBOrderDiscount> storedDiscounts) {
        setTitle(LocalizationManager.getString(R.string.prepaid_package));
        mFragment.setItems(packageItems);
        mFragment.setDiscounts(storedDiscounts);
        setFragment(mFragment);
    }

    @Override
    public void onInit() {
        mFragment.setOrder(getOrder());
        mFragment.setListener(this);
    }

    @Override
    public void onStop() throws Exception {
        if (!mFragment.isAbleToDiscard()) {
            throw new Exception(LocalizationManager.getString(R.string.please_wait));
        }
        super.onStop();
    }

    @Override
    public void onAllPrepaidPackageItemsProcessed() {
        onSuccess();
    }
}
