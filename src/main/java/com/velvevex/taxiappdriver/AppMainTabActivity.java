/*
 * The activity runs the driver app's main screen as a TabHost in which each tab tag owns its own
 * stack of fragments, and all of them draw into one shared content container. onCreate sets a
 * group of SharedPref load flags to "Y", registers for GCM when Play services and the network are
 * available, and then builds the stacks and tabs. After that, tab changes either push a tab's root
 * fragment or show its top fragment again, and back presses either pop a fragment or offer to
 * exit. openPopup, reachable on the instance returned by getInstace, shows a trip-request dialog
 * with a looping sound whose buttons post to accept or reject services. Their callbacks close the
 * dialog and, on acceptance, store the trip id and open the current-trip screen.
 */
package com.velvevex.taxiappdriver;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabContentFactory;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.velvevex.network.NetworkStatus;
import com.velvevex.preferences.Constant;
import com.velvevex.preferences.SharedPref;
import com.velvevex.taxiapp.json.WebService;
import com.velvevex.taxiapp.json.WebService.Callback;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AppMainTabActivity extends FragmentActivity {

	/**
	 * Static and assigned in onCreate, so it is null until an instance has been created;
	 * setCurrentTab goes through it.
	 */
	public static TabHost mTabHost;
	// Keep a mapping between tab tags and tab stacks of fragments for each
	// tab.
	private HashMap<String, Stack<Fragment>> mStacks;
	/**
	 * Holds the tag last passed to the tab-change listener; popFragments, onBackPressed and
	 * onActivityResult use it to look up the current stack in mStacks.
	 */
	private String mCurrentTab;
	// My Tab Widget
	private TabWidget mTabWidget;
	/**
	 * Set in onCreate to the most recently created instance and returned by getInstace; nothing in
	 * this class clears it.
	 */
	private static AppMainTabActivity appMainTabActivityObj;
	/**
	 * Replaced each time a dialog is built, and always applied to that dialog's decor view.
	 */
	FontChangeCrawler fontChanger;
	/**
	 * The ringing sound of the latest trip-request popup; it is released before a new popup
	 * creates another, and again by the accept and reject buttons.
	 */
	MediaPlayer mediaPlayerObject;
	/**
	 * Only the trip-request popup is stored here; the exit and GPS dialogs use local variables, so
	 * the accept and reject parsers never dismiss them.
	 */
	Dialog dialog;
	/**
	 * These hold the last bundle pushFragments received for each tab tag. When the listener shows
	 * a tab's top fragment again, it passes the stored bundle back, so the arguments stay the
	 * same.
	 */
	Bundle bundleTabA = null;
	Bundle bundleTabB = null;
	Bundle bundleTabC = null;
	Bundle bundleTabD = null;
	Bundle bundleTabE = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_main_tab_fragment_layout);
		// The instance is thrown away, but it is created before any of the static SharedPref calls
		// below; pushFragments and the exit handlers also construct one before reading.
		new SharedPref(this);
		appMainTabActivityObj = this;
		mTabWidget = (TabWidget) findViewById(android.R.id.tabs);
		// The same twelve keys are set to "Y" again by both exit confirmations in onBackPressed.
		SharedPref.writeString(SharedPref.LOADDATA_STATUS, "Y");
		SharedPref.writeString(SharedPref.LOADNOTIFICATIONDATA_STATUS, "Y");
		SharedPref.writeString(SharedPref.LOADMYWORKSETTING, "Y");
		SharedPref.writeString(SharedPref.LOADMYCABFEATURES, "Y");
		SharedPref.writeString(SharedPref.LOADMYBOOKINGLIST, "Y");
		SharedPref.writeString(SharedPref.LOADMYCABDETAILS, "Y");
		SharedPref.writeString(SharedPref.LOADMYLANGUAGES, "Y");
		SharedPref.writeString(SharedPref.LOADMYPROFILEDATA, "Y");
		SharedPref.writeString(SharedPref.LOADMYSTANDBYEBOOKINGLIST, "Y");
		SharedPref.writeString(SharedPref.LOADMYACTIVIEBOOKINGLIST, "Y");
		SharedPref.writeString(SharedPref.LOADMYDOCUMENTS, "Y");
		SharedPref.writeString(SharedPref.LOADBURSTLIST, "Y");
		Constant.Destination = "";
		// Cleared here and then set to each selected tag by the tab-change listener, which always
		// runs before any fragment is pushed.
		Constant.currentTabId = "";
		// Pixel size of the default display, kept in static Constant fields for other screens.
		Constant.Screen_height = getWindowManager().getDefaultDisplay()
				.getHeight();
		Constant.Screen_width = getWindowManager().getDefaultDisplay()
				.getWidth();

		System.out.println("Constant.currentTabId ---"
				+ Constant.currentTabId);
		// GCM registration happens only when Play services report SUCCESS and a connection exists.
		// Any other result code skips it without a message, and the tabs are built either way.
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getApplicationContext());
		if (resultCode == ConnectionResult.SUCCESS) {
			if (NetworkStatus.checkConnection(AppMainTabActivity.this).equals(
					"false")) {
				AlertClass alertClass = new AlertClass();
				alertClass
						.customDialogforAlertMessage(
								AppMainTabActivity.this,
								"No internet connection",
								"Please check your internet connection");
			} else {
				try {
					// Any exception from the checks or the registration is printed, and onCreate
					// goes on to build the tabs.
					GCMRegistrar.checkDevice(AppMainTabActivity.this);
					GCMRegistrar.checkManifest(AppMainTabActivity.this);

					Constant.registrationId = GCMRegistrar
							.getRegistrationId(AppMainTabActivity.this);

					// An empty id means none is stored. register only requests one, so
					// Constant.registrationId stays empty for the rest of this method.
					if (Constant.registrationId.equals("")) {
						GCMRegistrar.register(AppMainTabActivity.this,
								"YOUR_GCM_SENDER_ID");
					} else {
						System.out
								.println("Already Ragistration Id====>>>");
					}
				} catch (Exception e) {
					System.out.println("Exception while GCM Registation....."
							+ e);
				}
			}
		}

		Log.v("after  noti acivity", "after  noti nacivity");
		// The keys must match the tags that pushFragments and the listener compare against;
		// looking up a tag without an entry returns null.
		mStacks = new HashMap<String, Stack<Fragment>>();
		mStacks.put("tab_a_identifier", new Stack<Fragment>());
		mStacks.put("tab_b_identifier", new Stack<Fragment>());
		mStacks.put("tab_c_identifier", new Stack<Fragment>());
		mStacks.put("tab_d_identifier", new Stack<Fragment>());
		mStacks.put("tab_e_identifier", new Stack<Fragment>());
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// The listener is attached before any tab is added. Adding the first tab makes TabHost
		// select it, which runs the listener and pushes tab A's first fragment during onCreate.
		mTabHost.setOnTabChangedListener(listener);
		mTabHost.setup();
		initializeTabs();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with activityPaused in onPause and activityFinish in onDestroy.
		MyApplication.activityResumed();
		LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
		boolean enabled = service
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		System.out.println("GPS STATUS===========" + enabled);
		// The check runs on every resume. Returning from the location settings opened by turnOnGps
		// resumes the activity again, so GPS is checked once more.
		if (enabled) {
			// Constant.nav_from is not reset here, so the tab choice below repeats on each resume
			// while it stays "gcm". For example, LOADSCREEN "5" selects index 1, and "3" or an
			// empty value selects index 0.
			if (Constant.nav_from.equalsIgnoreCase("gcm")
					&& SharedPref.getPreferences()
							.getString(SharedPref.LOGIN_STATUS, "")
							.equalsIgnoreCase("Y")) {
				if (!SharedPref.getPreferences()
						.getString(SharedPref.LOADSCREEN, "")
						.equalsIgnoreCase("2")
						&& !SharedPref
								.getPreferences()
								.getString(SharedPref.LOADSCREEN, "")
								.equalsIgnoreCase("5"))
					setCurrentTab(0);
				else
					setCurrentTab(1);

			} else {
				Log.e("else ", "in on resume");
			}
		} else {
			turnOnGps();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MyApplication.activityPaused();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.activityFinish();
	}

	/**
	 * The listener picks what to show from the size of the selected tab's stack. An empty stack
	 * gets a new root fragment pushed and recorded. Otherwise the top fragment is shown again with
	 * shouldAdd false, so the stack does not grow.
	 */
	OnTabChangeListener listener = new OnTabChangeListener() {
		public void onTabChanged(String tabId) {
			// Both copies hold the same tag, so the pushFragments calls below that pass
			// Constant.currentTabId target this tab.
			mCurrentTab = tabId;
			Constant.currentTabId = mCurrentTab;
			System.out.println("Stack Size:" + mStacks.get(tabId).size());
			Log.v("CONST-------", Constant.after_reg);
			if (mStacks.get(tabId).size() == 0) {
				System.out
						.println("Stack tab id when size 0**********----" + "" + mStacks.get(tabId).size());

				// On tab A the root depends on login. A logged-in driver gets JobMainScreen, and
				// anyone else gets AppStartUpScreen with tab A's stored bundle, which is null on
				// the first visit.
				if (tabId.equals("tab_a_identifier")) {
					if (SharedPref.getPreferences()
							.getString(SharedPref.LOGIN_STATUS, "")
							.equalsIgnoreCase("Y")) {
						pushFragments(Constant.currentTabId,
								new JobMainScreen(), true, true, null);
					} else {
						pushFragments(tabId, new AppStartUpScreen(), false,
								true, bundleTabA);
					}

				} else if ((tabId.equals("tab_b_identifier"))) {
					pushFragments(Constant.currentTabId,
							new BookingMainScreen(), true, true, null);
				} else if ((tabId.equals("tab_c_identifier"))) {
					// Tab C's root is pushed without animation and with its stored bundle, whereas
					// tabs D and E animate and pass null.
					pushFragments(Constant.currentTabId, new ProfileScreen(),
							false, true, bundleTabC);
				} else if ((tabId.equals("tab_d_identifier"))) {
					pushFragments(Constant.currentTabId, new ProfileScreen(),
							true, true, null);
				} else if ((tabId.equals("tab_e_identifier"))) {
					pushFragments(Constant.currentTabId, new ProfileScreen(),
							true, true, null);
				}
			} else if (mStacks.get(tabId).size() == 1) {
				// After registration, a logged-in driver on tab A whose stack holds only the
				// start-up fragment gets JobMainScreen pushed on top, making the stack size 2.
				// onBackPressed then treats that size-2 state on tab A as the root and offers to
				// exit.
				if (SharedPref.getPreferences()
						.getString(SharedPref.LOGIN_STATUS, "")
						.equalsIgnoreCase("Y")
						&& Constant.after_reg.equals("Y")
						&& tabId.equals("tab_a_identifier")) {
					pushFragments(Constant.currentTabId, new JobMainScreen(),
							true, true, null);
					return;
				}
				System.out
						.println("Stack tab id when size 1**********----" + "" + mStacks.get(tabId).size());

				if (tabId.equals("tab_a_identifier")) {
					// shouldAnimate and shouldAdd are both false, so the existing top fragment
					// replaces the container content without a slide and is not pushed a second
					// time.
					pushFragments(tabId, mStacks.get(tabId).lastElement(),
							false, false, bundleTabA);
				}

				else if (tabId.equals("tab_b_identifier")) {
					pushFragments(tabId, mStacks.get(tabId).lastElement(),
							false, false, bundleTabB);
				} else if (tabId.equals("tab_c_identifier")) {
					pushFragments(tabId, mStacks.get(tabId).lastElement(),
							false, false, bundleTabC);
				} else if (tabId.equals("tab_d_identifier")) {
					pushFragments(tabId, mStacks.get(tabId).lastElement(),
							false, false, bundleTabD);
				} else if (tabId.equals("tab_e_identifier")) {
					pushFragments(tabId, mStacks.get(tabId).lastElement(),
							false, false, bundleTabE);
				}
			} else {
				// Deeper stacks are handled like size 1, minus the after-registration case, which
				// only checks size 1.
				System.out
						.println("Stack tab id when size >1**********----" + "" + mStacks.get(tabId).size());
				if (tabId.equals("tab_a_identifier")) {
					Log.v("TAB_A", tabId);
					pushFragments(tabId, mStacks.get(tabId).lastElement(),
							false, false, bundleTabA);
				} else if (tabId.equals("tab_b_identifier")) {
					Log.v("TAB_B", tabId);
					pushFragments(tabId, mStacks.get(tabId).lastElement(),
							false, false, bundleTabB);
				} else if (tabId.equals("tab_c_identifier")) {
					Log.v("TAB_C", tabId);
					pushFragments(tabId, mStacks.get(tabId).lastElement(),
							false, false, bundleTabC);
				} else if (tabId.equals("tab_d_identifier")) {
					Log.v("TAB_D", tabId);
					pushFragments(tabId, mStacks.get(tabId).lastElement(),
							false, false, bundleTabD);
				} else if (tabId.equals("tab_e_identifier")) {
					Log.v("TAB_E", tabId);
					pushFragments(tabId, mStacks.get(tabId).lastElement(),
							false, false, bundleTabE);
				}
			}
		}
	};

	public void openPopup(final String requestid, final String pickloc,
			final String destloc, final String distance) {
		// runOnUiThread executes at once when the caller is already on the UI thread and otherwise
		// posts the Runnable, so the dialog and MediaPlayer are always created on the UI thread.
		AppMainTabActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				System.out.println("in openPopup()================");
				openAcceptTripPopup(requestid, pickloc, destloc, distance);
			}
		});
	}

	/**
	 * Returns null until onCreate has run once.
	 */
	public static AppMainTabActivity getInstace() {
		return appMainTabActivityObj;
	}

	/**
	 * Shows the pickup and drop-off texts in a dialog that cannot be cancelled, and loops the
	 * booking sound until a button is pressed. The request id is captured by both click handlers.
	 */
	public void openAcceptTripPopup(final String requestid,
			final String pickloc, final String destloc, String distance) {
		// Each call replaces the dialog field, and the accept and reject result parsers dismiss
		// whichever dialog it holds at that moment, so an earlier popup still open closes here.
		if (dialog != null)
			dialog.dismiss();
		dialog = new Dialog(AppMainTabActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.popup_jobrequest);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setWindowAnimations(R.style.dialog_animation_fade);
		// Back presses and outside touches cannot close the popup. Only the accept and reject
		// result parsers, or a newer popup, dismiss it.
		dialog.setCancelable(false);
		final TextView txtAcceptJob = (TextView) dialog
				.findViewById(R.id.txtAcceptJob);
		final TextView txtPickloc = (TextView) dialog
				.findViewById(R.id.txtPickloc);
		final TextView txtDroploc = (TextView) dialog
				.findViewById(R.id.txtDroploc);
		final Button btnReject = (Button) dialog.findViewById(R.id.btnReject);
		// This must follow setContentView so that the crawler walks the inflated popup views.
		fontChanger = new FontChangeCrawler(getAssets());
		fontChanger.replaceFonts((ViewGroup) this.dialog.getWindow()
				.getDecorView());
		txtPickloc.setText(pickloc);
		txtDroploc.setText(destloc);

		// The earlier popup's sound stops with it.
		if (mediaPlayerObject != null)
			mediaPlayerObject.release();
		// MediaPlayer.create returns a prepared player, so start can follow directly; with looping
		// on, the sound plays until stop is called.
		mediaPlayerObject = MediaPlayer.create(AppMainTabActivity.this,
				R.raw.currentbooking);
		mediaPlayerObject.setLooping(true);
		mediaPlayerObject.start();

		txtAcceptJob.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				acceptJob(requestid);

				// The field still refers to the released player afterwards. If acceptJob found no
				// connection, the popup stays open, and a second press calls stop on the released
				// player; the catch absorbs the resulting IllegalStateException.
				try {
					mediaPlayerObject.stop();
					if (mediaPlayerObject != null) {
						mediaPlayerObject.release();
					}
				} catch (IllegalStateException e) {
				} catch (Exception e) {
				}
			}
		});

		btnReject.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// As with accept, the request is sent before the sound is stopped, so a player
				// that accept already released cannot skip it.
				rejectJob(requestid);
				try {
					mediaPlayerObject.stop();
					if (mediaPlayerObject != null) {
						mediaPlayerObject.release();
					}

				} catch (IllegalStateException e) {
				} catch (Exception e) {
				}
			}
		});
		dialog.show();
	}

	private void acceptJob(String requestId) {

		// With no connection, only the alert appears; no request is sent and the popup stays open.
		if (NetworkStatus.checkConnection(this).equals("false")) {
			final AlertClass alertClass1 = new AlertClass();
			alertClass1.customDialogforAlertMessage(this,
					"No internet connection",
					"Please check your internet connection");
		} else {
			try {
				// Posts the driver id, or an empty string when USER_ID is unset, together with
				// trip_request_id to Constant.acceptJob. The reply reaches callbackAcceptJob.
				WebService postData = new WebService(callbackAcceptJob);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params
						.add(new BasicNameValuePair("driverid",
								SharedPref.getPreferences().getString(
										SharedPref.USER_ID, "")));
				params.add(new BasicNameValuePair("trip_request_id",
						requestId));

				postData.getService(this, Constant.acceptJob, params);
			} catch (NullPointerException e) {
				System.out.println("Nullpointer Exception at Login Screen"
						+ e);
			}
		}
	}

	Callback callbackAcceptJob = new Callback() {

		@Override
		public void onSuccess(int reqestcode, JSONObject rootjson) {
			parseResultAcceptJob(rootjson);
		}

		// A transport error shows the message but does not dismiss the popup.
		@Override
		public void onError(int reqestcode, String error) {
			try {
				AlertClass alertClass = new AlertClass();
				alertClass.customDialogforAlertMessage(AppMainTabActivity.this, "Error",
						error);
			} catch (Exception e) {
				System.out.println(e);
			}
		}
	};

	/**
	 * Expects {"Result":{"ErrorCode":"0","result":{"trip_id":...}}}, or ErrorMessage inside Result
	 * when ErrorCode is not "0".
	 */
	private void parseResultAcceptJob(JSONObject json) {
		try {
			JSONObject results = json.getJSONObject("Result");
			String errorcode = results.getString("ErrorCode");
			// The popup is dismissed before the code is checked, so it closes on server errors as
			// well. If Result or ErrorCode is missing, the JSONException is thrown before this
			// line and the popup stays open.
			dialog.dismiss();
			if (errorcode.equals("0")) {
				{
					JSONObject result = results.getJSONObject("result");
					System.out.println("Trip_Id" + result.getString("trip_id"));
					SharedPref.writeString(SharedPref.CURRENTTRIPID,
							result.getString("trip_id"));
					// On tab A, CurrentTrip is pushed onto tab A's stack. From another tab,
					// selecting index 0 runs the listener, which shows tab A's existing top
					// fragment rather than CurrentTrip.
					if (Constant.currentTabId.equals("tab_a_identifier")) {
						System.out
								.println("TAb A=================");
						pushFragments(Constant.currentTabId, new CurrentTrip(),
								true, true, null);
					} else {
						System.out
								.println("other two tabs=================");
						setCurrentTab(0);
					}

				}
			} else {
				AlertClass alertClass = new AlertClass();
				alertClass.customDialogforAlertMessage(this, "Error",
						results.getString("ErrorMessage"));
			}
		} catch (JSONException e) {
			Log.e("log_tag", "Error parsing data" + e.toString());
			AlertClass alertClass = new AlertClass();
			alertClass.customDialogforAlertMessage(this, "Error",
					"Problem in network connection");
		} catch (Exception e) {
			Log.e("log_tag", "Problem in connection " + e.toString());
			AlertClass alertClass = new AlertClass();
			alertClass.customDialogforAlertMessage(this, "Error",
					"Problem in network connection");
		}
	}

	// Create view for tabs
	private View createTabView(final int id) {
		// Any failure while setting the icon is swallowed, and the inflated view is returned
		// without it.
		View view = LayoutInflater.from(this).inflate(R.layout.tabs_icon, null);
		try {
			ImageView imageView = (ImageView) view.findViewById(R.id.tab_icon);
			imageView.setPadding(10, 10, 10, 10);
			imageView.setImageDrawable(getResources().getDrawable(id));
		} catch (Exception e) {
		}
		return view;
	}

	/**
	 * Mirrors acceptJob but posts to Constant.rejectJob, and the reply goes to callbackRejectJob.
	 */
	private void rejectJob(String requestId) {

		if (NetworkStatus.checkConnection(this).equals("false")) {
			final AlertClass alertClass1 = new AlertClass();
			alertClass1.customDialogforAlertMessage(AppMainTabActivity.this,
					"No internet connection",
					"Please check your internet connection");
		} else {
			try {
				WebService postData = new WebService(callbackRejectJob);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params
						.add(new BasicNameValuePair("driverid",
								SharedPref.getPreferences().getString(
										SharedPref.USER_ID, "")));
				params.add(new BasicNameValuePair("trip_request_id",
						requestId));
				postData.getService(this, Constant.rejectJob, params);
			} catch (NullPointerException e) {
				System.out.println("Nullpointer Exception at Login Screen"
						+ e);
			}
		}
	}

	Callback callbackRejectJob = new Callback() {

		@Override
		public void onSuccess(int reqestcode, JSONObject rootjson) {
			parseResultRejectJob(rootjson);
		}

		@Override
		public void onError(int reqestcode, String error) {
			try {
				AlertClass alertClass = new AlertClass();
				alertClass.customDialogforAlertMessage(AppMainTabActivity.this, "Error",
						error);
			} catch (Exception e) {
				System.out.println(e);
			}
		}
	};

	/**
	 * Any ErrorCode closes the popup; a code other than "0" also shows the server's ErrorMessage.
	 */
	private void parseResultRejectJob(JSONObject json) {
		try {
			JSONObject results = json.getJSONObject("Result");
			String errorcode = results.getString("ErrorCode");
			dialog.dismiss();
			if (errorcode.equals("0")) {
				dialog.dismiss();
			} else {
				AlertClass alertClass = new AlertClass();
				alertClass.customDialogforAlertMessage(this, "Error",
						results.getString("ErrorMessage"));
			}
		} catch (JSONException e) {
			Log.e("log_tag", "Error parsing data" + e.toString());
			AlertClass alertClass = new AlertClass();
			alertClass.customDialogforAlertMessage(this, "Error",
					"Problem in network connection");
		} catch (Exception e) {
			Log.e("log_tag", "Problem in connection " + e.toString());
			AlertClass alertClass = new AlertClass();
			alertClass.customDialogforAlertMessage(this, "Error",
					"Problem in network connection");
		}
	}

	// Initializing tabs

	public void initializeTabs() {
		// Three tabs are added, tagged a, b and c, at indices 0, 1 and 2. Every content factory
		// returns the same realtabcontent view, so the tabs share one container and fragments are
		// swapped inside it.
		TabSpec spec = mTabHost.newTabSpec("tab_a_identifier");
		spec.setContent(new TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				return findViewById(R.id.realtabcontent);
			}
		});
		spec.setIndicator(createTabView(R.drawable.tab_c_state_btn));
		mTabHost.addTab(spec);

		spec = mTabHost.newTabSpec("tab_b_identifier");
		spec.setContent(new TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				return findViewById(R.id.realtabcontent);
			}
		});
		spec.setIndicator(createTabView(R.drawable.tab_b_state_btn));
		mTabHost.addTab(spec);

		spec = mTabHost.newTabSpec("tab_c_identifier");
		spec.setContent(new TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				return findViewById(R.id.realtabcontent);
			}
		});
		spec.setIndicator(createTabView(R.drawable.tab_a_state_btn));
		mTabHost.addTab(spec);
	}

	/**
	 * The index refers to the tabs added in initializeTabs. TabHost ignores an out-of-range index
	 * or the one already selected, so the listener runs only when the tab actually changes.
	 */
	public void setCurrentTab(final int val) {
		mTabHost.setCurrentTab(val);
	}

	/**
	 * All five branches are identical apart from the bundle field they use. Each stores the
	 * bundle, pushes the fragment when shouldAdd is true, sets the fragment's arguments, replaces
	 * the container content, shows the tab bar by login state and commits. An unknown tag does
	 * nothing. For example, a first visit to tab B pushes BookingMainScreen, and its stack size
	 * becomes 1.
	 */
	public void pushFragments(String tag, Fragment fragment,
			boolean shouldAnimate, boolean shouldAdd, Bundle bundle) {
		if (tag.equalsIgnoreCase("tab_a_identifier")) {
			bundleTabA = bundle;
			if (shouldAdd)
				mStacks.get(tag).push(fragment);

			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction ft = manager.beginTransaction();
			// Arguments are set from the just-stored bundle before the transaction is committed,
			// so a null bundle clears any earlier arguments.
			fragment.setArguments(bundleTabA);
			if (shouldAnimate) {
				ft.setCustomAnimations(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}

			ft.replace(R.id.realtabcontent, fragment);
			new SharedPref(AppMainTabActivity.this);
			// The tab bar is visible only while LOGIN_STATUS is "Y". Every push and pop re-checks
			// it, so a login change shows up on the next transaction.
			if (SharedPref.getPreferences()
					.getString(SharedPref.LOGIN_STATUS, "")
					.equalsIgnoreCase("Y"))
				mTabWidget.setVisibility(View.VISIBLE);
			else
				mTabWidget.setVisibility(View.GONE);

			// commit schedules the replacement rather than running it immediately.
			ft.commit();
		} else if (tag.equalsIgnoreCase("tab_b_identifier")) {
			bundleTabB = bundle;
			if (shouldAdd)
				mStacks.get(tag).push(fragment);
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction ft = manager.beginTransaction();
			fragment.setArguments(bundleTabB);
			if (shouldAnimate) {
				ft.setCustomAnimations(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
			ft.replace(R.id.realtabcontent, fragment);
			if (SharedPref.getPreferences()
					.getString(SharedPref.LOGIN_STATUS, "")
					.equalsIgnoreCase("Y"))
				mTabWidget.setVisibility(View.VISIBLE);
			else
				mTabWidget.setVisibility(View.GONE);
			ft.commit();
		} else if (tag.equalsIgnoreCase("tab_c_identifier")) {
			bundleTabC = bundle;
			if (shouldAdd)
				mStacks.get(tag).push(fragment);
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction ft = manager.beginTransaction();
			fragment.setArguments(bundleTabC);
			if (shouldAnimate) {
				ft.setCustomAnimations(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
			ft.replace(R.id.realtabcontent, fragment);
			if (SharedPref.getPreferences()
					.getString(SharedPref.LOGIN_STATUS, "")
					.equalsIgnoreCase("Y"))
				mTabWidget.setVisibility(View.VISIBLE);
			else
				mTabWidget.setVisibility(View.GONE);
			ft.commit();
		} else if (tag.equalsIgnoreCase("tab_d_identifier")) {
			bundleTabD = bundle;
			if (shouldAdd)
				mStacks.get(tag).push(fragment);
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction ft = manager.beginTransaction();
			fragment.setArguments(bundleTabD);
			if (shouldAnimate) {
				ft.setCustomAnimations(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
			ft.replace(R.id.realtabcontent, fragment);
			if (SharedPref.getPreferences()
					.getString(SharedPref.LOGIN_STATUS, "")
					.equalsIgnoreCase("Y"))
				mTabWidget.setVisibility(View.VISIBLE);
			else
				mTabWidget.setVisibility(View.GONE);
			ft.commit();
		} else if (tag.equalsIgnoreCase("tab_e_identifier")) {
			bundleTabE = bundle;
			if (shouldAdd)
				mStacks.get(tag).push(fragment);
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction ft = manager.beginTransaction();
			fragment.setArguments(bundleTabE);
			if (shouldAnimate) {
				ft.setCustomAnimations(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
			ft.replace(R.id.realtabcontent, fragment);
			if (SharedPref.getPreferences()
					.getString(SharedPref.LOGIN_STATUS, "")
					.equalsIgnoreCase("Y"))
				mTabWidget.setVisibility(View.VISIBLE);
			else
				mTabWidget.setVisibility(View.GONE);
			ft.commit();
		}
	}

	/**
	 * Requires at least two fragments in the current stack. With size 3, the fragment at index 1
	 * is shown and the stack shrinks to 2; size 1 would ask for index -1. onBackPressed calls this
	 * only at size 2 or more.
	 */
	public void popFragments() {
		/**
		 * Select the second last fragment in current tab's stack..
		 * which will be shown after the fragment transaction given below
		 */
		Fragment fragment = mStacks.get(mCurrentTab).elementAt(
				mStacks.get(mCurrentTab).size() - 2);
		/*
		 * pop current fragment from stack.. Remove the top fragment from the
		 * stack This is done to recycle stack
		 */
		mStacks.get(mCurrentTab).pop();
		/*
		 * We have the target fragment in hand.. Just show it.. Show a standard
		 * navigation animation
		 */
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		// These animations reverse the slide used when pushing.
		ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
		ft.replace(R.id.realtabcontent, fragment);
		Constant.displayTab = true;
		if (SharedPref.getPreferences()
				.getString(SharedPref.LOGIN_STATUS, "")
				.equalsIgnoreCase("Y"))
			mTabWidget.setVisibility(View.VISIBLE);
		else
			mTabWidget.setVisibility(View.GONE);
		ft.commit();
	}

	@Override
	public void onBackPressed() {

		try {
			// The top fragment's own onBackPressed is asked first; true means it handled the
			// press, and no pop or exit dialog follows. A top fragment that is not a BaseFragment
			// throws here, and the catch ends the method.
			if (!((BaseFragment) mStacks.get(mCurrentTab).lastElement())
					.onBackPressed()) {
				System.out
						.println("Stack size at back------" + "" + mStacks.get(mCurrentTab).size());
				// A single fragment means the tab is at its root, so exiting is offered instead of
				// popping.
				if (mStacks.get(mCurrentTab).size() == 1) {
					Log.v("$$$$$$$$Current tab id$$$$$$$ at size 1",
							mCurrentTab);
					// A local dialog, separate from the trip-request popup field.
					final Dialog dialog = new Dialog(AppMainTabActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.popup_exit);
					dialog.getWindow().setBackgroundDrawable(
							new ColorDrawable(Color.TRANSPARENT));
					final Button btn_Yes = (Button) dialog
							.findViewById(R.id.btnYes);
					final Button btn_Cancel = (Button) dialog
							.findViewById(R.id.btnCancel);
					fontChanger = new FontChangeCrawler(getAssets());
					fontChanger.replaceFonts((ViewGroup) dialog.getWindow()
							.getDecorView());
					btn_Yes.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							new SharedPref(AppMainTabActivity.this);
							SharedPref
									.writeString(SharedPref.LOADDATA_STATUS, "Y");
							SharedPref.writeString(
									SharedPref.LOADNOTIFICATIONDATA_STATUS, "Y");
							SharedPref
									.writeString(SharedPref.LOADMYWORKSETTING, "Y");
							SharedPref
									.writeString(SharedPref.LOADMYCABFEATURES, "Y");
							SharedPref
									.writeString(SharedPref.LOADMYCABDETAILS, "Y");
							SharedPref
									.writeString(SharedPref.LOADMYBOOKINGLIST, "Y");
							SharedPref
									.writeString(SharedPref.LOADMYLANGUAGES, "Y");
							SharedPref
									.writeString(SharedPref.LOADMYPROFILEDATA, "Y");
							SharedPref.writeString(
									SharedPref.LOADMYACTIVIEBOOKINGLIST, "Y");
							SharedPref
									.writeString(SharedPref.LOADMYSTANDBYEBOOKINGLIST, "Y");
							SharedPref
									.writeString(SharedPref.LOADMYDOCUMENTS, "Y");
							SharedPref
									.writeString(SharedPref.LOADBURSTLIST, "Y");
							Constant.Destination = "";
							// The load flags are set back to "Y" before finishing, matching
							// onCreate.
							finish();
						}
					});
					btn_Cancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
				} else if (mStacks.get(mCurrentTab).size() == 2) {
					Log.v("$$$$$$$$Current tab id$$$$$$$  at size 2",
							mCurrentTab);
					// For a logged-in driver on tab A, size 2 means JobMainScreen sits above the
					// start-up fragment, so that state also counts as the root.
					if (SharedPref.getPreferences()
							.getString(SharedPref.LOGIN_STATUS, "")
							.equalsIgnoreCase("Y")
							&& mCurrentTab.equals("tab_a_identifier")) {
						final Dialog dialog = new Dialog(AppMainTabActivity.this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.popup_exit);
						dialog.getWindow().setBackgroundDrawable(
								new ColorDrawable(Color.TRANSPARENT));
						final Button btn_Yes = (Button) dialog
								.findViewById(R.id.btnYes);
						final Button btn_Cancel = (Button) dialog
								.findViewById(R.id.btnCancel);
						fontChanger = new FontChangeCrawler(getAssets());
						fontChanger.replaceFonts((ViewGroup) dialog.getWindow()
								.getDecorView());
						btn_Yes.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								new SharedPref(AppMainTabActivity.this);
								SharedPref.writeString(
										SharedPref.LOADDATA_STATUS, "Y");
								SharedPref.writeString(
										SharedPref.LOADNOTIFICATIONDATA_STATUS,
										"Y");
								SharedPref
										.writeString(SharedPref.LOADMYWORKSETTING,
												"Y");
								SharedPref.writeString(
										SharedPref.LOADMYCABFEATURES, "Y");
								SharedPref
										.writeString(SharedPref.LOADMYCABDETAILS,
												"Y");
								SharedPref
										.writeString(SharedPref.LOADMYBOOKINGLIST,
												"Y");
								SharedPref.writeString(
										SharedPref.LOADMYLANGUAGES, "Y");
								SharedPref.writeString(
										SharedPref.LOADMYPROFILEDATA, "Y");
								SharedPref
										.writeString(
												SharedPref.LOADMYACTIVIEBOOKINGLIST,
												"Y");
								SharedPref
										.writeString(
												SharedPref.LOADMYSTANDBYEBOOKINGLIST,
												"Y");
								SharedPref.writeString(
										SharedPref.LOADMYDOCUMENTS, "Y");
								SharedPref.writeString(
										SharedPref.LOADBURSTLIST, "Y");
								Constant.Destination = "";
								finish();
							}
						});
						btn_Cancel.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.show();
					} else {
						popFragments();
					}
				} else {
					Log.v("$$$$$$$$Current tab id$$$$$$$", mCurrentTab);
					popFragments();
				}
			}

			// The location and search values are cleared on every back press that gets this far,
			// even when the fragment handled the press itself.
			Constant.fromLocationCode = "";
			Constant.fromLocationlatlong = "";
			Constant.toLocationCode = "";
			Constant.toLocationlatlong = "";
			Constant.SearchfromLocationCode = "";
			Constant.SearchfromLocationlatlong = "";
			Constant.SearchtoLocationCode = "";
			Constant.SearchtoLocationlatlong = "";
		} catch (Exception e) {
			System.out.println("Exception on Backpress on teaser Screen" + e);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards results to the top fragment of the current tab and ignores them while that
		// stack is empty. A null data intent shows the photo-upload failure toast instead.
		if (mStacks.get(mCurrentTab).size() != 0) {
			Log.v("data in appmain tab", "data in appmain tab" + data);
			if (data != null) {
				mStacks.get(mCurrentTab).lastElement()
						.onActivityResult(requestCode, resultCode, data);
			} else {
				Toast.makeText(getApplicationContext(),
						"Sorry could not upload photo", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	private void turnOnGps() {
		// Dialogs can be cancelled by default, so the back key closes this one without either
		// action. The next onResume then shows it again while GPS is still off.
		final Dialog dialog = new Dialog(AppMainTabActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.popup_turnongps);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
		final Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
		btnNo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Declining to turn on GPS closes the whole activity.
				finish();
			}
		});
		btnYes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				System.out.println("yes==========");
				// Opens the system location settings; coming back runs onResume, which checks GPS
				// again.
				startActivity(new Intent(
						Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		});
		dialog.show();
	}
}
