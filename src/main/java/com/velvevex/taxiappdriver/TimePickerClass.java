/*
 * Shows a borderless dialog holding a 24-hour time picker, and writes the chosen time into the
 * TextView given to the constructor when Set is pressed. Each call builds and shows a new dialog;
 * the text view changes only through the Set button.
 */
package com.velvevex.taxiappdriver;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class TimePickerClass 
{
	private Activity objActivity;
	private TextView txtView;
	private TimePicker timePicker;
	private Dialog activationDialog = null;
	FontChangeCrawler fontChanger;

	public TimePickerClass(Activity activity, TextView textView) 
	{
		objActivity = activity;
		txtView=textView;
	}
	
	public void customDialogforTimePicker() 
	{
		activationDialog = new Dialog(objActivity);
		activationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activationDialog.setContentView(R.layout.popup_timepicker);
		// A transparent window background leaves only the layout's own drawing visible.
		activationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		timePicker=(TimePicker)activationDialog.findViewById(R.id.timePicker);
		// In 24-hour mode getCurrentHour gives 0 to 23, so no AM/PM suffix is needed.
		timePicker.setIs24HourView(true);
		fontChanger = new FontChangeCrawler(objActivity.getAssets());
		fontChanger.replaceFonts( (ViewGroup) activationDialog.getWindow().getDecorView());
		
		Button btnSet=(Button) activationDialog.findViewById(R.id.btnSet);
		
		btnSet.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// The "00" pattern pads the minute but not the hour: 9 and 5 become "9:05", and 14
				// and 30 become "14:30".
				NumberFormat formatter = new DecimalFormat("00");
				txtView.setText(""+ timePicker.getCurrentHour() + ":" + formatter.format(timePicker.getCurrentMinute()));
				// Dismisses only after the text is written.
				activationDialog.dismiss();
			}
		});
		activationDialog.show();
	}
}
