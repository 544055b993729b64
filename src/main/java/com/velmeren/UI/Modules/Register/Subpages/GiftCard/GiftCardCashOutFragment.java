/*
 * Turns a looked-up gift card balance into a cash-out request. When the balance arrives through
 * setGiftCardRemainingAmount, an amount above 0 and up to 5 is passed to the registered listener
 * together with the card code. Any other amount shows a warning dialog instead. The balance screen
 * from the parent is reused, but its source list is hidden and the action button gets its own
 * label.
 */
package com.velmeren.UI.Modules.Register.Subpages.GiftCard;

import android.view.View;

import com.velmeren.R;
import com.velmeren.UI.Modules.Register.Payments.BaseProcessingPaymentFragment;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.isskit.Helpers.LocalizationManager;

public class GiftCardCashOutFragment extends GiftCardBalanceFragment {

    public interface CashOutGiftCardListener {
        void onGiftCardCashOut(String giftCardNumber, double refundAmount);
    }

    private CashOutGiftCardListener mCashOutGiftCardListener;

    public CashOutGiftCardListener getCashOutGiftCardListener() {
        return mCashOutGiftCardListener;
    }

    public void setCashOutGiftCardListener(CashOutGiftCardListener cashOutGiftCardListener) {
        mCashOutGiftCardListener = cashOutGiftCardListener;
    }

    @Override
    protected void invalidateView() {
        super.invalidateView();

        if (mGiftCardSourceRecyclerView != null) {
            mGiftCardSourceRecyclerView.setVisibility(View.GONE);
        }

        // While the state is Wait the button shows the processing text, and otherwise it shows the
        // cash-out label.
        mActionButton.setText(
                getState() != BaseProcessingPaymentFragment.State.Wait
                        ? LocalizationManager.getString(R.string.gift_card_cash_out)
                        : LocalizationManager.getString(R.string.processing_ellipsis));

    }

    @Override
    public void setGiftCardRemainingAmount(double giftCardRemainingAmount) {
        mGiftCardRemainingAmount = giftCardRemainingAmount;
        // Only balances in the range (0, 5] go through, so 3.50 reaches the listener, while 0, a
        // negative amount or 7.20 shows the warning with that amount formatted in.
        if (giftCardRemainingAmount > 0 && giftCardRemainingAmount <= 5) {
            // With no listener set, a balance in range is stored and then silently ignored.
            if (getCashOutGiftCardListener() != null) {
                getCashOutGiftCardListener().onGiftCardCashOut(
                        getPureCode(), mGiftCardRemainingAmount);
            }
        } else {
            ICAlertDialog.warning(String.format(LocalizationManager.getString(R.string.cash_out_not_available), giftCardRemainingAmount));
        }
    }
}
