package com.github.jjobes.slidedatetimepicker;

import java.util.Date;

// Stands in for the slide date-time picker library's listener (not served by any registry):
// told the chosen date and time, or that the picker was cancelled.
public abstract class SlideDateTimeListener {
	public abstract void onDateTimeSet(Date date);

	public abstract void onDateTimeCancel();
}
