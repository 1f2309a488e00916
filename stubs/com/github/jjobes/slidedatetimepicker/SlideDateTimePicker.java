package com.github.jjobes.slidedatetimepicker;

import android.support.v4.app.FragmentManager;
import java.util.Date;

// PLACEHOLDER: replaced by the area work.
public class SlideDateTimePicker {
	public void show() {
	}

	public static class Builder {
		public Builder(FragmentManager fm) {
		}
		public Builder setListener(SlideDateTimeListener l) { return this; }
		public Builder setInitialDate(Date d) { return this; }
		public Builder setMinDate(Date d) { return this; }
		public Builder setIs24HourTime(boolean b) { return this; }
		public SlideDateTimePicker build() { return new SlideDateTimePicker(); }
	}
}
