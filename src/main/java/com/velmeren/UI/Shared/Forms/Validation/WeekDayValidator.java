/*
 * Date constraint that accepts a date only when DateUtil.dayOfWeek of that date is in a stored set
 * of weekdays. An empty set accepts every date. The same object serves the Material date picker
 * through isValid(long) and form validation through validate, which also rejects null. The
 * picker's constraints must be Parcelable, so the set is written as an int array and rebuilt
 * through CREATOR.
 */
package com.velmeren.UI.Shared.Forms.Validation;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.material.datepicker.CalendarConstraints;
import com.velmeren.isskit.Helpers.DateUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class WeekDayValidator implements CalendarConstraints.DateValidator, Validator<Long> {
    public static final Parcelable.Creator<WeekDayValidator> CREATOR = new Parcelable.Creator<WeekDayValidator>() {
        @Override
        public WeekDayValidator createFromParcel(Parcel source) {
            return new WeekDayValidator(source);
        }

        @Override
        public WeekDayValidator[] newArray(int size) {
            return new WeekDayValidator[size];
        }
    };

    /**
     * A set, so duplicate days collapse; a null list or a null parcelled array leaves it empty,
     * which enables all days.
     */
    private final Set<Integer> enabledWeekDays = new HashSet<>();

    private WeekDayValidator(Parcel parcel) {
        int[] weekDays = parcel.createIntArray();
        if (weekDays == null) {
            return;
        }
        for (int weekDay : weekDays) {
            enabledWeekDays.add(weekDay);
        }
    }

    /**
     * @param enabledWeekDays Week days (see {@link DateUtil#dayOfWeek(long)}) enabled
     */
    public WeekDayValidator(List<Integer> enabledWeekDays) {
        if (enabledWeekDays != null) {
            this.enabledWeekDays.addAll(enabledWeekDays);
        }
    }

    @Override
    public boolean validate(Long value) {
        return value != null && isValid(value);
    }

    @Override
    public boolean isValid(long date) {
        // An empty set means no restriction, not that no day can be picked.
        if (enabledWeekDays.isEmpty()) {
            return true;
        }

        return enabledWeekDays.contains(DateUtil.dayOfWeek(date));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The array order follows HashSet iteration; this does not matter because the parcel
        // constructor puts the values back into a set.
        int[] selectedDays = new int[enabledWeekDays.size()];
        Iterator<Integer> iterator = enabledWeekDays.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            selectedDays[i++] = iterator.next();
        }
        dest.writeIntArray(selectedDays);
    }
}
