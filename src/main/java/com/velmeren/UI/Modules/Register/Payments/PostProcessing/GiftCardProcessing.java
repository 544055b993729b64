/*
 * A post-payment step that hands the sold gift card items to its fragment at construction, and
 * gives the fragment the order and itself as listener in onInit. When the fragment reports that
 * every card has been processed, the step reports success. onStop throws, which keeps the step
 * open, until the fragment allows it to close.
 */
package com.velmeren.UI.Modules.Register.Payments.PostProcessing;

import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.R;
import com.velmeren.UI.Modules.Register.Payments.PostProcessing.Fragments.GiftCardProcessingFragment;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.List;

/**
 * Post-payment step that activates the gift cards sold in the order. Going back is refused once a
 * card has been activated.
 */
public class GiftCardProcessing extends PostPaymentsProcessing implements GiftCardProcessingFragment.EventListener {
    private final GiftCardProcessingFragment mFragment = new GiftCardProcessingFragment();

    public GiftCardProcessing(List<DBOrderItem> giftCardItems) {
        setTitle(LocalizationManager.getString(R.string.giftcard_operation_activation));
        mFragment.setItems(giftCardItems);
        setFragment(mFragment);
    }

    @Override
    public void onInit() {
        mFragment.setOrder(getOrder());
        mFragment.setListener(this);
    }

    @Override
    public void onStop() throws Exception {
        // Stopping is refused in two cases: while an activation request is still running, or when
        // the fragment says it can no longer be discarded. super.onStop runs only when neither
        // holds.
        if (mFragment.isActivationInProgress() || !mFragment.isAbleToDiscard()) {
            throw new Exception(LocalizationManager.getString(R.string.please_wait_cards_to_be_activated));
        }
        super.onStop();
    }

    @Override
    public void onAllGiftCardsProcessed() {
        onSuccess();
    }
}
