/*
 * Wraps a financial form item so that its numpad dialog also offers quick cash-amount buttons and
 * an exact-cash button. When the numpad opens, the item passes its current value, a show flag and
 * itself as listener into the dialog's fragment, which stores them and applies them to its views
 * once they exist. A button press goes from the fragment to the item, which tells its own listener
 * and then finishes the numpad as if Enter were pressed. The item's value text is restyled as a
 * black currency amount followed by a smaller tap-to-change hint.
 */
package com.velmeren.UI.Shared.Forms.Specific;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.UI.Modules.Register.Payments.FastCashView;
import com.velmeren.UI.Shared.Components.Numpad.FinancialNumpadFragment;
import com.velmeren.UI.Shared.Components.Numpad.NumpadDialog;
import com.velmeren.UI.Shared.Components.Numpad.NumpadFragment;
import com.velmeren.UI.Shared.Forms.FinancialFormItem;
import com.velmeren.isskit.Helpers.LocalizationManager;

public class FastCashFinancialFormItem extends FinancialFormItem
        implements FastCashView.EventListener {

    /**
     * Receives the amount chosen through a fast-cash or exact-cash button, before the numpad is
     * completed.
     */
    public interface  EventListener {
        void onFastCashAmountSelected(double amount);
    }

    public static class FastCashNumpadDialog extends NumpadDialog {
        /**
         * One fragment is created with each dialog and returned on every call, so the casts in
         * showNumpad reach the same instance the dialog shows.
         */
        private NumpadFragment mNumpadFragment = new FastCashNumpadFragment();

        @Override
        public NumpadFragment getNumpadFragment() {
            return mNumpadFragment;
        }
    }

    public static class FastCashNumpadFragment extends FinancialNumpadFragment
            implements FastCashView.EventListener {

        private FastCashView mFastCashView;
        private FastCashView.EventListener mListener;
        private double mFastCashValue;
        private boolean mShowFastCashButtons;
        private View mFastCashContainer;
        private Button mExactCash;

        /**
         * Layout resource handed to the FastCashView when the fragment view is created; it must be
         * set before onCreateView to take effect.
         */
        private int mFastCashViewResource;

        public int getFastCashViewResource() {
            return mFastCashViewResource;
        }

        public void setFastCashViewResource(int mFastCashViewResource) {
            this.mFastCashViewResource = mFastCashViewResource;
        }

        public FastCashNumpadFragment() {
            super(R.layout.fragment_numpad_franpos);
        }

        public FastCashView.EventListener getFastCashListener() {
            return mListener;
        }

        public void setFastCashListener(FastCashView.EventListener listener) {
            mListener = listener;
        }

        public void setShowFastCashButtons(boolean show) {
            mShowFastCashButtons = show;
        }

        public double getFastCashValue() {
            return mFastCashValue;
        }

        /**
         * Setting the value before the view exists only stores it, because invalidateView returns
         * early until mFastCashView is found.
         */
        public void setFastCashValue(double fastCashValue) {
            mFastCashValue = fastCashValue;
            invalidateView();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = super.onCreateView(inflater, container, savedInstanceState);
            if (v != null) {
                mFastCashView = v.findViewById(R.id.fast_cash_view);
                mFastCashContainer = v.findViewById(R.id.fast_cash_container);
                mExactCash = v.findViewById(R.id.exact_cash_button);

                if (mFastCashView != null) {
                    mFastCashView.setListener(this);
                    // The resource is read here, so later changes to it do not reach a view that
                    // already exists.
                    mFastCashView.setResourceId(getFastCashViewResource());
                }
                if (mExactCash != null) {
                    // Exact cash reports the stored fast-cash value, the form's value at the time
                    // the numpad opened, not the amount typed on the numpad.
                    mExactCash.setOnClickListener(view -> onFastCashMoneyAmountSelected(mFastCashValue));
                }
                // Applies any value and flag set before the view was inflated.
                invalidateView();
            }
            return v;
        }

        private void invalidateView() {
            if (mFastCashView == null) {
                return;
            }

            // A value of 0 gives no amounts to offer; a value above the largest denomination
            // cannot be covered by one button, so the container is hidden in both cases.
            boolean isAmountTooSmall = (mFastCashValue == 0);
            boolean isAmountTooLarge = (mFastCashValue > FastCashView.getHighestDenomination());
            mFastCashView.setValue(mFastCashValue);
            mFastCashContainer.setVisibility(mShowFastCashButtons && !isAmountTooSmall && !isAmountTooLarge ? View.VISIBLE : View.GONE);
            // The exact-cash button depends only on the show flag and the company setting, not on
            // the value, so it can appear even at 0.
            mExactCash.setVisibility(mShowFastCashButtons && DBCompany.isCdpDiscount() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onFastCashMoneyAmountSelected(double amount) {
            if (getFastCashListener() != null) {
                getFastCashListener().onFastCashMoneyAmountSelected(amount);
            }
        }
    }

    /**
     * Outer listener, told the chosen amount before the numpad is completed.
     */
    private EventListener mFastCashListener;

    public FastCashFinancialFormItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getNumpadFragmentLayoutId() {
        return R.layout.fragment_numpad_franpos;
    }

    @Override
    public Class<? extends NumpadDialog> getNumpadDialogClass() {
        return FastCashNumpadDialog.class;
    }

    public EventListener getFastCashListener() {
        return mFastCashListener;
    }

    public void setFastCashListener(EventListener listener) {
        mFastCashListener = listener;
    }

    @Override
    public void onFastCashMoneyAmountSelected(double amount) {
        if (getFastCashListener() != null) {
            getFastCashListener().onFastCashAmountSelected(amount);
        }
        // Completing the numpad after notifying the listener closes the entry the same way
        // pressing Enter would.
        onNumpadDidPressEnter(getNumpadDialog().getNumpadFragment());
    }

    @Override
    public void showNumpad() {
        // The dialog and its fragment are obtained from super.showNumpad, so the fragment can only
        // be configured after that call.
        super.showNumpad();

        ((FastCashNumpadFragment) getNumpadDialog().getNumpadFragment()).setShowFastCashButtons(true);
        ((FastCashNumpadFragment) getNumpadDialog().getNumpadFragment()).setFastCashValue(getValue());
        ((FastCashNumpadFragment) getNumpadDialog().getNumpadFragment()).setFastCashListener(this);
    }

    @Override
    protected void invalidateView() {
        super.invalidateView();

        if (getValueTextView() != null) {
            Spannable text = new SpannableString(Money.formatCurrency(getValue()));
            text.setSpan(new ForegroundColorSpan(Color.BLACK), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            getValueTextView().setText(text);

            // The three leading spaces separate the hint from the amount; the hint uses the
            // theme's primary colour at 70% of the amount's size.
            Spannable tapText = new SpannableString("   " + LocalizationManager.getString(R.string.tap_to_change_amount));
            tapText.setSpan(new ForegroundColorSpan(getResources().getColor(com.velmeren.isskit.R.color.ic_theme_primary_color)), 0, tapText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tapText.setSpan(new RelativeSizeSpan(0.7f), 0, tapText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            getValueTextView().append(tapText);
        }
    }
}
