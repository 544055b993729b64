package com.velmeren.UI.Modules.TimeClock;

import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

/**
 * A tab of the time clock details: it follows the selected employee and reloads on request.
 */
public interface TimeClockSubPage {
    void setEmployee(DBEmployee employee);

    void reloadData();

    ICFragment getFragment();
}
