/*
 * Edits an integer form value with a seek bar. User drags are clamped to optional left and right
 * limits before being stored, and invalidateView pushes the stored value and editability back to
 * the bar.
 */
package com.velmeren.UI.Shared.Forms;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.velmeren.R;

public class SeekBarFormItem extends TitleValueFormItem<Integer> implements SeekBar.OnSeekBarChangeListener {
    private int mMaxValue;
    /**
     * Zero for either limit means no limit, so zero itself cannot serve as a bound.
     */
    private int mLeftLimit;
    private int mRightLimit;
    private AppCompatSeekBar mSeekBar;

    public SeekBarFormItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void instanceInitialize(AttributeSet attrs) {
        super.instanceInitialize(attrs);

        mSeekBar = (AppCompatSeekBar) findViewById(R.id.seek_bar);
        mSeekBar.setOnSeekBarChangeListener(this);

        setValue(0);
    }

    public SeekBar getSeekBar() {
        return mSeekBar;
    }

    /**
     * Applied to the bar only once it is bound; before instanceInitialize the number is only
     * stored in the field.
     */
    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
        if (mSeekBar != null) {
            mSeekBar.setMax(maxValue);
        }
    }

    public void setLeftLimit(int leftLimit) {
        mLeftLimit = leftLimit;
    }

    public void setRightLimit(int rightLimit) {
        mRightLimit = rightLimit;
    }

    @Override
    protected void invalidateView() {
        super.invalidateView();

        if (mSeekBar != null) {
            mSeekBar.setProgress(getValue());
            mSeekBar.setEnabled(isInEditableState());
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.form_item_seekbar;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are handled, so the clamping setProgress calls below return here and do
        // not loop.
        if (!fromUser) {
            return;
        }

        // With a left limit of 10 and a right limit of 80, a drag to 5 snaps the bar back and
        // stores 10, and a drag to 95 stores 80.
        if(mLeftLimit != 0 && progress < mLeftLimit){
            progress = mLeftLimit;
            mSeekBar.setProgress(mLeftLimit);
        }

        if(mRightLimit != 0 && progress > mRightLimit) {
            progress = mRightLimit;
            mSeekBar.setProgress(mRightLimit);
        }

        setValue(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) { }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) { }
}
