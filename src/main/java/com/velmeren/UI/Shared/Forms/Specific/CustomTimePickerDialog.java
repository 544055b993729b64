/*
 * A time picker dialog that opens on a given hour and minute, restricts minutes to an interval,
 * and has OK and Cancel buttons. OK passes the picker's current hour and minute to an
 * OnTimeSetListener; Cancel cancels the dialog.
 */
package com.velmeren.UI.Shared.Forms.Specific;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TimePicker;

import com.velmeren.R;
import com.velmeren.isskit.Helpers.AssetManager;

public class CustomTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener, TimePicker.OnTimeChangedListener {
    private final TimePicker mTimePicker;
    private final OnTimeSetListener mOnTimeSetListener;

    /**
     * The change listener is detached while the initial hour and minute are set and attached again
     * at the end, so setup does not fire onTimeChanged.
     */
    public CustomTimePickerDialog(Context context, OnTimeSetListener listener, int hour, int minute, int timeInterval) {
        super(context);
        mOnTimeSetListener = listener;

        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.app_general_ok), this);
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(com.velmeren.isskit.R.string.action_cancel), this);

        LayoutInflater inflater = LayoutInflater.from(context);
        @SuppressLint("InflateParams")
        View contentView = inflater.inflate(R.layout.time_picker_dialog, null);
        setView(contentView);

        mTimePicker = (TimePicker) contentView.findViewById(R.id.time_picker);
        mTimePicker.setOnTimeChangedListener(null);
        mTimePicker.setCurrentHour(hour);
        mTimePicker.setCurrentMinute(minute);
        // Shows a 12-hour view, but setCurrentHour still takes the 0–23 hour passed in.
        mTimePicker.setIs24HourView(false);

        configureTimePicker(mTimePicker, hour, minute, timeInterval);

        mTimePicker.setOnTimeChangedListener(this);
    }

    private void configureTimePicker(TimePicker picker, int newHour, int newMinute, int timeInterval) {
        picker.setCurrentHour(newHour);
        // The minute is divided by the interval with integer division before the interval is
        // applied. 45 with 15 gives 3, and 50 with 15 also gives 3.
        picker.setCurrentMinute(newMinute / timeInterval);
        AssetManager.configureTimePickerInterval(picker, timeInterval);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case BUTTON_POSITIVE:
                if (mOnTimeSetListener != null) {
                    mTimePicker.clearFocus();
                    // Reports the hour and minute exactly as the picker returns them; with no
                    // listener, OK reports nothing.
                    mOnTimeSetListener.onTimeSet(mTimePicker, mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());
                }
                break;
            case BUTTON_NEGATIVE:
                cancel();
                break;
        }
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

    }

    public interface OnTimeSetListener {
        void onTimeSet(TimePicker view, int hourOfDay, int minute);
    }
}
