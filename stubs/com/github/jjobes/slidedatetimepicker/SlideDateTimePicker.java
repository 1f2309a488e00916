/*
 * Builder fills one instance, and show() hands it to a PickerDialog whose pickers start at the
 * initial date, or now when none is set; OK joins the date and time into one Date, raised to the
 * min date when earlier, and each button dismisses before calling the listener.
 */
package com.github.jjobes.slidedatetimepicker;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.velvevex.taxiappdriver.R;

import java.util.Calendar;
import java.util.Date;

// Stands in for the slide date-time picker library (not served by any registry): a dialog with
// a date and a time picker on the given FragmentManager. OK reports the chosen date and time (never
// before the min date), Cancel reports the cancel.
public class SlideDateTimePicker {
	public static final String TAG = "SlideDateTimePicker";
	private FragmentManager fragmentManager;
	private SlideDateTimeListener listener;
	private Date initialDate, minDate;
	private boolean is24HourTime;

	public void show() {
		PickerDialog dialog = new PickerDialog();
		dialog.picker = this;
		dialog.show(fragmentManager, TAG);
	}

	public static class Builder {
		private SlideDateTimePicker picker = new SlideDateTimePicker();

		public Builder(FragmentManager fm) {
			picker.fragmentManager = fm;
		}

		public Builder setListener(SlideDateTimeListener l) {
			picker.listener = l;
			return this;
		}

		public Builder setInitialDate(Date d) {
			picker.initialDate = d;
			return this;
		}

		public Builder setMinDate(Date d) {
			picker.minDate = d;
			return this;
		}

		public Builder setIs24HourTime(boolean b) {
			picker.is24HourTime = b;
			return this;
		}

		public SlideDateTimePicker build() {
			return picker;
		}
	}

	public static class PickerDialog extends DialogFragment {
		SlideDateTimePicker picker;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.slide_date_time_picker, container, false);
			final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datePicker);
			final TimePicker timePicker = (TimePicker) view.findViewById(R.id.timePicker);
			Calendar c = Calendar.getInstance();
			if (picker.initialDate != null)
				c.setTime(picker.initialDate);
			datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			timePicker.setIs24HourView(picker.is24HourTime);
			timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
			view.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Calendar chosen = Calendar.getInstance();
					chosen.clear();
					chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
							timePicker.getCurrentHour(), timePicker.getCurrentMinute());
					Date date = chosen.getTime();
					if (picker.minDate != null && date.before(picker.minDate))
						date = picker.minDate;
					dismiss();
					picker.listener.onDateTimeSet(date);
				}
			});
			view.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
					picker.listener.onDateTimeCancel();
				}
			});
			return view;
		}
	}
}
