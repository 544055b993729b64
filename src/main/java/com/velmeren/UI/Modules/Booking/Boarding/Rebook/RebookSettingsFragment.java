/*
 * Rebook options screen with check boxes for notes and for feeding, exercise and medical
 * schedules, all checked when the view is built. Once both the service type and the view exist,
 * invalidateView writes the title from the type name. It also hides and unchecks each schedule row
 * that the current company's boarding settings disable for that type. On confirm the listener gets
 * the notes flag and a list of the schedule types still checked. The medical warning text shows or
 * hides as the medical box is ticked.
 */
package com.velmeren.UI.Modules.Booking.Boarding.Rebook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velmeren.DB.Models.DBBookingLog;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialCheckBox;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.List;

public class RebookSettingsFragment extends ICFragment {
    public interface EventListener {
        void onConfirm(boolean includeNotes, List<DBBookingLog.Type> schedulesToInclude);
        void onCancel();
    }

    private EventListener mListener;
    /**
     * Null until setType. invalidateView does nothing while it is null.
     */
    private DBProductService.ServiceType mType;
    private TextView mTitleTextView;
    private TextView mMedicalWarningTextView;
    private MaterialCheckBox mNotesCheckBox;
    private TextView mFeedingTextView;
    private MaterialCheckBox mFeedingCheckBox;
    private TextView mExerciseTextView;
    private MaterialCheckBox mExerciseCheckBox;
    private TextView mMedicalTextView;
    private MaterialCheckBox mMedicalCheckBox;
    private Button mCancelButton;
    private Button mConfirmButton;

    public void setListener(EventListener listener) {
        this.mListener = listener;
    }

    public void setType(DBProductService.ServiceType type) {
        this.mType = type;
        // May run before the view exists, in which case invalidateView returns early and
        // onViewCreated applies the type later.
        invalidateView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rebook_settings, container, false);

        mNotesCheckBox = view.findViewById(R.id.notes_checkbox);

        mFeedingCheckBox = view.findViewById(R.id.feeding_schedules_checkbox);
        mMedicalCheckBox = view.findViewById(R.id.medical_schedules_checkbox);
        mExerciseCheckBox = view.findViewById(R.id.exercise_schedules_checkbox);

        mTitleTextView = view.findViewById(R.id.title_text_view);
        mMedicalWarningTextView = view.findViewById(R.id.medical_schedules_warning_text_view);
        mFeedingTextView = view.findViewById(R.id.feeding_schedules_text_view);
        mExerciseTextView = view.findViewById(R.id.exercise_schedules_text_view);
        mMedicalTextView = view.findViewById(R.id.medical_schedules_text_view);

        // Every option starts checked. invalidateView later unchecks only the schedules the
        // company has disabled.
        mNotesCheckBox.setChecked(true);
        mFeedingCheckBox.setChecked(true);
        mExerciseCheckBox.setChecked(true);
        mMedicalCheckBox.setChecked(true);

        // The listener is attached after the boxes were checked, so the warning's first visibility
        // comes from the layout, and afterwards it tracks the medical box.
        mMedicalCheckBox.setOnCheckedChangeListener((checkBox, value) -> {
            mMedicalWarningTextView.setVisibility(value ? View.VISIBLE : View.GONE);
        });

        mConfirmButton = view.findViewById(R.id.confirm_button);
        mCancelButton = view.findViewById(R.id.cancel_button);

        mConfirmButton.setOnClickListener(v -> onConfirm());
        mCancelButton.setOnClickListener(v -> onCancel());

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Applies a type set before the view existed, now that the view fields are bound.
        invalidateView();
    }

    private void invalidateView() {
        // Needs both a type and a built view, since the text views and check boxes are only bound
        // in onCreateView.
        if (null == mType || getView() == null) {
            return;
        }

        // The lower-cased type name fills both placeholders of the title string, e.g. "daycare"
        // twice for Daycare.
        String lowerCaseName = mType.getName().toLowerCase();
        mTitleTextView.setText(LocalizationManager.getString(R.string.boarding_reuse_data_title, lowerCaseName, lowerCaseName));

        DBCompany company = DBCompany.currentCompany();
        // With no current company the title is set but every schedule row stays visible and
        // checked.
        if (null == company) {
            return;
        }

        DBCompany.BoardingSettings boardingSettings = company.getBoardingSettings();
        boolean daycare = mType == DBProductService.ServiceType.Daycare;

        // Enabled schedule types are left alone. Disabled ones are hidden, and supported types
        // outside the three cases below are ignored.
        for (DBBookingLog.Type scheduleType : DBBookingLog.Type.getScheduleSupported()) {
            boolean isEnabled = boardingSettings.isScheduleEnabled(scheduleType.getId(), daycare);
            if (isEnabled) {
                continue;
            }
            switch (scheduleType) {
                case Feeding:
                    mFeedingTextView.setVisibility(View.GONE);
                    mFeedingCheckBox.setVisibility(View.GONE);
                    // Unchecking matters because onConfirm reads checked state, not visibility, so
                    // a hidden box left checked would still be included.
                    mFeedingCheckBox.setChecked(false);
                    break;
                case Medical:
                    mMedicalTextView.setVisibility(View.GONE);
                    mMedicalCheckBox.setVisibility(View.GONE);
                    mMedicalWarningTextView.setVisibility(View.GONE);
                    mMedicalCheckBox.setChecked(false);
                    break;
                case Exercise:
                    mExerciseTextView.setVisibility(View.GONE);
                    mExerciseCheckBox.setVisibility(View.GONE);
                    mExerciseCheckBox.setChecked(false);
                    break;
            }
        }
    }

    private void onCancel() {
        if (mListener != null) {
            mListener.onCancel();
        }
    }

    private void onConfirm() {
        // Without a listener, pressing confirm has no effect.
        if (mListener == null) {
            return;
        }

        // The list is built in the fixed order Feeding, Exercise, Medical, and is empty when no
        // schedule box is checked.
        List<DBBookingLog.Type> schedulesToInclude = new ArrayList<>();
        if (mFeedingCheckBox.isChecked()) {
            schedulesToInclude.add(DBBookingLog.Type.Feeding);
        }
        if (mExerciseCheckBox.isChecked()) {
            schedulesToInclude.add(DBBookingLog.Type.Exercise);
        }
        if (mMedicalCheckBox.isChecked()) {
            schedulesToInclude.add(DBBookingLog.Type.Medical);
        }

        // Notes are a separate flag, not an entry in the schedule list.
        mListener.onConfirm(mNotesCheckBox.isChecked(), schedulesToInclude);
    }
}
