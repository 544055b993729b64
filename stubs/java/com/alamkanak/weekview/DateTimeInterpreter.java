// Stand-in for the calendar view fork's label formatter (not in the tree, not served): the texts of the day headers and hour labels.
package com.alamkanak.weekview;

import java.util.Calendar;

public interface DateTimeInterpreter {
    String interpretDate(Calendar date);

    String interpretTime(int hour, int minutes);
}
