/*
 * Shows the driver's jobs home screen. It wires the buttons to the accept-job, add-burst,
 * duty-status, map and exit actions, and on each resume it redirects to a trip screen when the
 * preferences ask for one. onCreateView inflates the layout and calls init once, and onResume
 * rereads the LOADSCREEN, CURRENTTRIPID and BURSTCROUDCOUNT preferences every time the fragment
 * comes back. Other screens share state with this one only through SharedPref keys and static
 * Constant fields. All in-app navigation goes through mActivity.pushFragments on the tab held in
 * Constant.currentTabId.
 */
package com.velvevex.taxiappdriver;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvevex.preferences.Constant;
import com.velvevex.preferences.SharedPref;

public class JobMainScreen extends BaseFragment {

	TextView txtAlerts, txtDutyStatus, txtAddBurst, txtBurstCroudCount,
			txtEventsBurst, txtEvents;
	/**
	 * linEventsBurst opens the map activity, and linLayBack opens the exit confirmation dialog.
	 */
	LinearLayout linEventsBurst, linLayBack;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater
				.inflate(R.layout.jobs_mianscreen_moby, container, false);

		// SharedPref is constructed before init, which reads the duty status through the static
		// SharedPref accessors.
		new SharedPref(getActivity());

		init(v);
		return v;
	}

	@Override
	public void onResume() {

		// LOADSCREEN selects the screen to open:
		// 1 for the accept job screen
		// 3 for the current trip screen
		if (SharedPref.getPreferences().getString(SharedPref.LOADSCREEN, "")
				.equalsIgnoreCase("1")) {
			System.out.println("OnResume===============");
			SharedPref.writeString(SharedPref.LOADSCREEN, "");
			mActivity.pushFragments(Constant.currentTabId, new AcceptJob(),
					true, true, null);
		} else if (SharedPref.getPreferences()
				.getString(SharedPref.LOADSCREEN, "").equalsIgnoreCase("3")) {
			SharedPref.writeString(SharedPref.LOADSCREEN, "");
			mActivity.pushFragments(Constant.currentTabId, new CurrentTrip(),
					true, true, null);
		} else {

			// With no explicit screen request, a non-empty CURRENTTRIPID pushes CurrentTrip.
			// Nothing is cleared in this branch, so the push repeats on every resume while a trip
			// id stays stored.
			if (!SharedPref.getPreferences()
					.getString(SharedPref.CURRENTTRIPID, "")
					.equalsIgnoreCase("")) {

				mActivity.pushFragments(Constant.currentTabId,
						new CurrentTrip(), true, true, null);
			}
		}

		// "1" and "3" are cleared above, so a requested screen opens once; "2" and "5" are left for
		// BookingMainScreen, which resumes after this screen when the activity switches to tab b.

		Constant.nav_from = "home";

		// For getting the burst count from cache
		if ((!SharedPref.getPreferences()
				.getString(SharedPref.BURSTCROUDCOUNT, "")
				.equalsIgnoreCase("") && (!SharedPref.getPreferences()
				.getString(SharedPref.BURSTCROUDCOUNT, "")
				.equalsIgnoreCase("null")))) {
			// The badge shows only when the cached value is neither empty nor the text "null". A
			// stored "4" shows 4, while a JSON null burst_flag saved by LoginScreen through
			// getString arrives as "null" and hides the badge.
			txtBurstCroudCount.setVisibility(View.VISIBLE);
			txtBurstCroudCount.setText(SharedPref.getPreferences().getString(
					SharedPref.BURSTCROUDCOUNT, ""));
		}

		else {
			// GONE removes the badge from the layout as well as hiding it, so it takes up no
			// space.
			txtBurstCroudCount.setVisibility(View.GONE);
		}

		// The superclass resume runs only after the redirect and badge update above.
		super.onResume();
	}

	private void init(View v) {

		txtAlerts = (TextView) v.findViewById(R.id.txtAlerts);
		txtDutyStatus = (TextView) v.findViewById(R.id.txtDutyStatus);
		txtAddBurst = (TextView) v.findViewById(R.id.txtAddBurst);
		txtBurstCroudCount = (TextView) v.findViewById(R.id.txtBurstCroudCount);
		txtEventsBurst = (TextView) v.findViewById(R.id.txtEventsBurst);
		linEventsBurst = (LinearLayout) v.findViewById(R.id.linEventsBurst);
		linLayBack = (LinearLayout) v.findViewById(R.id.linLayBack);
		txtEvents = (TextView) v.findViewById(R.id.txtEvents);

		// "H" (case ignored) selects icon_toggle, and any other value, including an empty or
		// missing one, selects icon_angelred. This runs once per view creation, which is why the
		// view itself is handed to DutyStatus on click.
		if (SharedPref.getPreferences().getString(SharedPref.USER_DUTYSTATUS,
				"").equalsIgnoreCase("H")) {
			txtDutyStatus.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.icon_toggle));
		} else {
			txtDutyStatus.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.icon_angelred));
		}

		txtAlerts.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Tapping alerts opens AcceptJob on the current tab, the same screen that a
				// LOADSCREEN value of "1" opens.
				mActivity.pushFragments(Constant.currentTabId, new AcceptJob(),
						true, true, null);
			}
		});

		txtAddBurst.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mActivity.pushFragments(Constant.currentTabId, new AddBurst(),
						true, true, null);

			}
		});

		txtDutyStatus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// DutyStatus receives the activity, the toggle view it may restyle, and the caller
				// name "JobMainScreen".
				DutyStatus objDutyStatus = new DutyStatus(mActivity,
						txtDutyStatus, "JobMainScreen");
				objDutyStatus.updateDutyStatus();

			}
		});

		linEventsBurst.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Unlike the other actions, this starts a separate activity instead of pushing a
				// fragment onto the tab stack.
				Intent intent = new Intent(getActivity(), ViewMap.class);
				intent.putExtra("screencalledfrom", "JobsMainScreen");
				startActivity(intent);
			}
		});

		linLayBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The exit confirmation is a title-less dialog with a transparent window, so only
				// the popup_exit layout is drawn.
				final Dialog dialog = new Dialog(mActivity);

				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

				dialog.setContentView(R.layout.popup_exit);

				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));

				Button btn_Yes = (Button) dialog.findViewById(R.id.btnYes);

				Button btn_Cancel = (Button) dialog.findViewById(R.id.btnCancel);

				// Fonts are replaced only after setContentView, so the crawler walks the dialog's
				// inflated buttons.
				fontChanger = new FontChangeCrawler(getActivity().getAssets());
				fontChanger.replaceFonts((ViewGroup) dialog.getWindow()
						.getDecorView());

				btn_Yes.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						dialog.dismiss();
						// Every LOAD flag is set to "Y" and Constant.Destination is emptied before
						// finishing, so the next launch finds these values in that state.
						new SharedPref(mActivity);
						SharedPref.writeString(SharedPref.LOADDATA_STATUS, "Y");
						SharedPref.writeString(
								SharedPref.LOADNOTIFICATIONDATA_STATUS, "Y");
						SharedPref.writeString(SharedPref.LOADMYWORKSETTING,
								"Y");
						SharedPref.writeString(SharedPref.LOADMYCABFEATURES,
								"Y");
						SharedPref.writeString(SharedPref.LOADMYCABDETAILS,
								"Y");
						SharedPref.writeString(SharedPref.LOADMYBOOKINGLIST,
								"Y");
						SharedPref.writeString(SharedPref.LOADMYLANGUAGES, "Y");
						SharedPref.writeString(SharedPref.LOADMYPROFILEDATA,
								"Y");
						SharedPref.writeString(
								SharedPref.LOADMYACTIVIEBOOKINGLIST, "Y");
						SharedPref.writeString(
								SharedPref.LOADMYSTANDBYEBOOKINGLIST, "Y");
						SharedPref.writeString(SharedPref.LOADMYDOCUMENTS, "Y");
						SharedPref.writeString(SharedPref.LOADBURSTLIST, "Y");
						Constant.Destination = "";

						// finish closes the whole hosting activity, not just this fragment.
						mActivity.finish();
					}
				});

				btn_Cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Cancel only dismisses the dialog and changes no preferences.
						dialog.dismiss();
					}
				});

				dialog.show();

			}
		});

	}

}
