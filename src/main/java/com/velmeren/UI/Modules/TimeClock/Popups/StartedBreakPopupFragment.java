/*
 * A confirmation popup shown once a break has started, stating the break's start time and the time
 * it is due to end. setStartedBreak stores the break and redraws, and onViewCreated finds the two
 * text views and redraws again, so the two calls may come in either order. The confirm and close
 * buttons both only dismiss the popup.
 */
package com.velmeren.UI.Modules.TimeClock.Popups;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velmeren.DB.Models.DBTimeClock;
import com.velmeren.DB.Models.DBTimeClockDepartment;
import com.velmeren.R;

import java.util.Calendar;

public class StartedBreakPopupFragment extends TimeClockPopupFragment {

    public void setStartedBreak(DBTimeClock startedBreak) {
        mStartedBreak = startedBreak;
        invalidateView();
    }
    /**
     * Times in both strings go through the inherited mTimeFormat, so they follow its pattern.
     */
    private DBTimeClock mStartedBreak;

    private TextView mTitleTextView;
    private TextView mSubTitleTextView;

    @Override
    protected int getLayoutResId() {
        return R.layout.popup_time_clock_break_started;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTitleTextView = view.findViewById(R.id.title_text_view);
        mSubTitleTextView = view.findViewById(R.id.subtitle_text_view);

        view.findViewById(R.id.confirm_button).setOnClickListener(mCloseClickListener);
        view.findViewById(R.id.close_button).setOnClickListener(mCloseClickListener);

        invalidateView();
    }

    private void invalidateView() {
        if (getView() == null || mStartedBreak == null) {
            return;
        }

        // mStartedBreak is null when clockIn declined to open the break; the text is then left
        // unset. Its department is dereferenced here without a null check.
        String title = getString(R.string.time_clock_your_break_started_at, mTimeFormat.format(mStartedBreak.timeIn));

        DBTimeClockDepartment department = mStartedBreak.getDepartment();
        // The end time is timeIn plus the department's duration in minutes: a break from 12:00
        // with duration 30 ends at 12:30, and a null duration makes the end equal the start.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mStartedBreak.timeIn);
        calendar.add(Calendar.MINUTE, department.duration == null ? 0 : department.duration);

        String subTitle = getString(R.string.time_clock_your_break_will_end_at, mTimeFormat.format(calendar.getTime()));

        mTitleTextView.setText(title);
        mSubTitleTextView.setText(subTitle);
    }

    private View.OnClickListener mCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };
}
