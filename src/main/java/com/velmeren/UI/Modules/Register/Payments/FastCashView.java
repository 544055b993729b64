/*
 * Shows up to four quick cash amount buttons, using the fixed denominations that are at least the
 * current value, and reports the amount of a tapped button to a listener. The constructor reads
 * the layout from a styled attribute (with a default layout) and inflates it. setValue then
 * recomputes the denominations and refreshes the buttons. Each button stores its amount as a tag,
 * which onClick reads back.
 */
package com.velmeren.UI.Modules.Register.Payments;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.velmeren.Helpers.Money;
import com.velmeren.isskit.R;

import java.text.DecimalFormat;
import java.util.Arrays;

/**
 * Shows up to four quick cash amount buttons, using the denominations
 * that are not below the current value.
 */
public class FastCashView extends FrameLayout implements View.OnClickListener {
    /**
     * Sorted in ascending order, which getAdjustedDenominations relies on to find the first usable
     * value.
     */
    private static final double[] mDenominations = new double[]{1d, 5d, 10d, 20d, 50d, 100d};
    /**
     * The "#" pattern gives button labels with no fraction digits.
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("#");
    private int mResourceId;
    private double mValue;
    private Button mFirstButton;
    private Button mSecondButton;
    private Button mThirdButton;
    private Button mFourthButton;
    private EventListener mListener;

    public FastCashView(Context context, AttributeSet attr) {
        super(context, attr);
        TypedArray a = getContext().obtainStyledAttributes(attr, R.styleable.FastCashView, 0, 0);
        mResourceId = a.getResourceId(R.styleable.FastCashView_fkLayoutFileName, com.velmeren.R.layout.view_fast_cash);
        a.recycle();
        instanceInitialize();
        invalidateView();
    }

    public void setResourceId(int resourceId) {
        // Does not inflate the layout again; instanceInitialize has to be called afterwards for
        // the new layout to show.
        mResourceId = resourceId;
    }

    public static double getHighestDenomination() {
        return mDenominations[mDenominations.length - 1];
    }

    public EventListener getListener() {
        return mListener;
    }

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    public void instanceInitialize() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout has to contain all four buttons, because they are used without null checks.
        // A layout inflated before is removed, so the lookups find the new layout's buttons.
        removeAllViews();
        View view = inflater.inflate(mResourceId, this, true);

        mFirstButton = (Button) view.findViewById(com.velmeren.R.id.first_button);
        mSecondButton = (Button) view.findViewById(com.velmeren.R.id.second_button);
        mThirdButton = (Button) view.findViewById(com.velmeren.R.id.third_button);
        mFourthButton = (Button) view.findViewById(com.velmeren.R.id.fourth_button);

        mFirstButton.setOnClickListener(this);
        mSecondButton.setOnClickListener(this);
        mThirdButton.setOnClickListener(this);
        mFourthButton.setOnClickListener(this);
        invalidateView();
    }

    public void invalidateView() {
        double[] displayValues = getAdjustedDenominations();

        Button[] buttons = new Button[]{mFirstButton, mSecondButton, mThirdButton, mFourthButton};
        // The denominations can number up to six, but only the first four get buttons; for
        // example, value 0 gives 1, 5, 10 and 20, and 50 and 100 are not shown.
        for (int i = 0; i < 4; i++) {
            Button button = buttons[i];

            if (i > displayValues.length - 1) {
                button.setVisibility(GONE);
            } else {
                button.setVisibility(VISIBLE);
                double value = displayValues[i];
                button.setText(Money.formatCurrency(value, mDecimalFormat));
                button.setTag(value);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The tag was set to the Double amount in invalidateView; a visible button always has one.
        double value = (double) v.getTag();
        if (getListener() != null) {
            getListener().onFastCashMoneyAmountSelected(value);
        }
    }

    public void setValue(double value) {
        mValue = value;
        invalidateView();
    }

    public double[] getAdjustedDenominations() {
        // Starting past the end means a value above 100 matches nothing and returns an empty
        // array, so all buttons are hidden.
        int startIndex = mDenominations.length;

        for (int i = 0; i < mDenominations.length; i++) {
            // Picks the first denomination that covers the value; for example, value 30 starts at
            // index 4 and gives 50 and 100, so the third and fourth buttons are hidden.
            if (mDenominations[i] >= mValue) {
                startIndex = i;
                break;
            }
        }

        startIndex = Math.min(mDenominations.length, startIndex);
        return Arrays.copyOfRange(mDenominations, startIndex, mDenominations.length);
    }

    abstract public interface EventListener {
        void onFastCashMoneyAmountSelected(double amount);
    }
}
