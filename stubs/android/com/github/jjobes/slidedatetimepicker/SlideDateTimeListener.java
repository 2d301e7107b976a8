// Stand-in for the SlideDateTimePicker library (not served by a registry): the listener that
// receives the chosen date and time.
package com.github.jjobes.slidedatetimepicker;

import java.util.Date;

public abstract class SlideDateTimeListener {

    public abstract void onDateTimeSet(Date date);

    public void onDateTimeCancel() {
    }
}
