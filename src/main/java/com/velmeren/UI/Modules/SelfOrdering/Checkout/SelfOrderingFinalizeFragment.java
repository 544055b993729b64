/*
 * Thank-you page shown after checkout: reuses the shared finish page with its own layout and
 * extends the title with the order reference when one is set.
 */
package com.velmeren.UI.Modules.SelfOrdering.Checkout;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.velmeren.R;
import com.velmeren.UI.Modules.SelfCheckout.Subpages.FinishFragment;
import com.velmeren.UI.Modules.SelfOrdering.SelfOrderingSubPage;
import com.velmeren.isskit.Helpers.LocalizationManager;

public class SelfOrderingFinalizeFragment extends FinishFragment {
    private SelfOrderingSubPage mSubPage = new SelfOrderingSubPage();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSubPage.init(view);
        // The base fills the page while creating the view, before getView() is set, so the title is filled here.
        invalidatePageTitle();
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.fragment_so_order_finalize;
    }

    /**
     * Returns without a view; otherwise the title plus a blank line, the reference label and the
     * reference, e.g. reference 12 gives three visible lines.
     */
    @Override
    protected void invalidatePageTitle() {
       if (getView() == null) {
           return;
       }

        String pageTitle = LocalizationManager.getString(R.string.selfcheckout_thankyou_title);

       if (mOrder != null && !TextUtils.isEmpty(mOrder.getOrderReference())) {
           pageTitle = String.format("%s\n\n%s %s",
                   pageTitle,
                   LocalizationManager.getString(R.string.self_ordering_your_order_reference),
                   mOrder.getOrderReference());
       }

       mPageTitle.setText(pageTitle);
    }
}
