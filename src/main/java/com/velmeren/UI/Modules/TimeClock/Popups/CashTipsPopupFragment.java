/*
 * Collects a cash tip amount through an embedded money numpad and saves it against a time clock
 * record. The numpad child fragment reports each change to showAmount. The enter press goes to
 * onNumpadDidPressEnter, which rounds the value, saves a DBTip when it is above zero and then
 * tells the listener. The popup does not dismiss itself, so the listener decides what follows.
 */
package com.velmeren.UI.Modules.TimeClock.Popups;

import android.os.Bundle;
import android.view.View;

import com.velmeren.DB.Models.DBTimeClock;
import com.velmeren.DB.Models.DBTip;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.Numpad.FinancialNumpadFragment;
import com.velmeren.UI.Shared.Components.Numpad.NumpadFragment;
import com.velmeren.databinding.PopupTimeClockCashTipsBinding;

/**
 * Asks an employee who clocks out for the cash tips of the shift. A positive amount is saved as a
 * tip of the time clock record; then the listener goes on with the clock-out.
 */
public class CashTipsPopupFragment extends TimeClockPopupFragment implements NumpadFragment.EventListener {
    public interface EventListener {
        void onCashTipsDeclared(CashTipsPopupFragment fragment);
    }

    private DBTimeClock mTimeClock;
    private EventListener mEventListener;
    private PopupTimeClockCashTipsBinding mBinding;
    /**
     * Created once with the popup; each onViewCreated attaches it again by replacing whatever the
     * container holds.
     */
    private final NumpadFragment mNumpadFragment = new FinancialNumpadFragment();

    public void setTimeClock(DBTimeClock timeClock) {
        mTimeClock = timeClock;
    }

    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.popup_time_clock_cash_tips;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept in a field because the numpad callbacks update valueTextView after onViewCreated
        // has returned.
        mBinding = PopupTimeClockCashTipsBinding.bind(view);
        mBinding.titleTextView.setText(R.string.time_clock_declare_cash_tips);

        mNumpadFragment.setStyle(NumpadFragment.Style.MONEY);
        mNumpadFragment.setListener(this);
        getChildFragmentManager().beginTransaction().replace(R.id.custom_tip_numpad_container, mNumpadFragment).commit();
        // Starts the display at zero, formatted as currency, before any key is pressed.
        showAmount(0);
    }

    private void showAmount(double amount) {
        mBinding.valueTextView.setText(Money.formatCurrency(amount));
    }

    @Override
    public void onNumpadValueChanged(NumpadFragment fragment, Number value) {
        // A null value shows as zero.
        showAmount(value == null ? 0 : value.doubleValue());
    }

    @Override
    public void onNumpadDidPressEnter(NumpadFragment fragment) {
        Number value = fragment.getValue();
        // Rounding to cents happens before the positive check, so an entry that rounds to 0.00
        // saves nothing.
        double amount = value == null ? 0 : Money.roundToCents(value.doubleValue());
        // A zero or negative amount, or a missing record, saves no tip, but the listener is still
        // told below.
        if (amount > 0 && mTimeClock != null) {
            new DBTip(mTimeClock, amount).saveWithoutRelations();
        }
        // Runs on every enter press, whether or not a tip was saved.
        if (mEventListener != null) {
            mEventListener.onCashTipsDeclared(this);
        }
    }
}
