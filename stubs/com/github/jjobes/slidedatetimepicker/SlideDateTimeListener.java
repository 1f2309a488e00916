package com.github.jjobes.slidedatetimepicker;

import java.util.Date;

// PLACEHOLDER: replaced by the area work.
public abstract class SlideDateTimeListener {
	public abstract void onDateTimeSet(Date date);

	public void onDateTimeCancel() {
	}
}
