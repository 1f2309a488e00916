/*
 * Acts as the driver's booking hub: it inflates main_booking, links six menu tiles to fragments
 * pushed into the current tab, and links a back tile to an exit confirmation dialog. Each time the
 * fragment resumes it reads the LOADSCREEN preference. A value of "2" or "5" clears the flag and
 * redirects to job alerts or active bookings. Any other value requests the upcoming trip for the
 * stored driver id. The WebService callback passes the reply to parseResult, which fills the
 * upcoming-booking panel and the job alert badge and keeps the pickup and drop coordinates in
 * fields. parseResult writes to views that init looks up, so init must run before any reply is
 * handled.
 */
package com.velvevex.taxiappdriver;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvevex.network.NetworkStatus;
import com.velvevex.preferences.Constant;
import com.velvevex.preferences.SharedPref;
import com.velvevex.taxiapp.json.WebService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingMainScreen extends BaseFragment {

    private TextView txtJobAlertCounter, txtPassangerName,txtJobAlerts, txtPickupLocation, txtUpcomingBkng;
    private LinearLayout linLayNewBooking, linLayStndbyBooking,linLayBack, linLayActiveBooking, linLayBookingHistory, linLayPickupLocation;
    private LinearLayout linLayJobAlerts, linLayBookingSetting;
    /**
     * Filled from "contact_number" on each successful reply; it starts empty until then.
     */
    String contactNumber = "";
    private ImageView imgCall , imgRoute;
    /**
     * The four coordinate fields start empty and are stored as text. A reply overwrites one only
     * when its value is neither empty nor the text "null", so a blank field in a later reply keeps
     * the earlier value.
     */
    private String pickupLat = "";
    private String pickupLong = "";
    private String dropLat = "";
    private String dropLong = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_booking, container,
                false);
        // The instance is discarded; it is constructed before the static SharedPref reads that
        // onResume and the listeners make.
        new SharedPref(getActivity());
        init(view);
        return view;
    }

    @Override
    public void onResume() {
        // A missing key reads as "", which falls through to the trip request. The flag is cleared
        // before the push so the redirect happens once; otherwise returning to this screen would
        // redirect again. In the redirect branches the trip is not requested.
        if (SharedPref.getPreferences().getString(SharedPref.LOADSCREEN, "").equalsIgnoreCase("2")) {
            System.out.println("OnResume===============");
            SharedPref.writeString(SharedPref.LOADSCREEN, "");
            Constant.nav_from = "home";
            mActivity.pushFragments(Constant.currentTabId, new Booking_JobAlerts(), true, true, null);
        } else if (SharedPref.getPreferences().getString(SharedPref.LOADSCREEN, "").equalsIgnoreCase("5")) {
            System.out.println("OnResume===============");
            SharedPref.writeString(SharedPref.LOADSCREEN, "");
            Constant.nav_from = "home";
            SharedPref.writeString(SharedPref.LOADMYACTIVIEBOOKINGLIST, "Y");
            mActivity.pushFragments(Constant.currentTabId, new ActiveBookings(), true, true, null);
        } else
        {
            getMyUpComingTrip();
        }
        super.onResume();
    }

    private void getMyUpComingTrip() {
        // checkConnection returns text, so the test compares against the string "false" rather
        // than a boolean.
        if (NetworkStatus.checkConnection(mActivity).equals("false")) {
            AlertClass alert = new AlertClass();
            alert.customDialogforAlertMessage(mActivity,
                    "No internet connection",
                    "Please check your internet connection");
        } else {
            try {
                WebService service = new WebService(callback);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // The driver id comes from USER_ID and is sent as "" when no id is stored.
                params.add(new BasicNameValuePair("driverid", SharedPref
                        .getPreferences().getString(SharedPref.USER_ID, "")));
                // The reply does not return here; it arrives through callback, in onSuccess or
                // onError.
                service.getService(getActivity(), Constant.getMyUpCommingTrip, params);
            } catch (NullPointerException e) {
                System.out.println("Nullpointer Exception at Login Screen" + e);
            }
        }


    }
    /**
     * Shared by every request this fragment makes. onSuccess hands the whole root object to
     * parseResult without checking the request code.
     */
    WebService.Callback callback = new WebService.Callback() {
        public void onSuccess(int reqestcode, JSONObject rootjson) {

            parseResult(rootjson);
        }
        public void onError(int reqestcode, String error) {
            // Any exception raised while showing the error dialog is printed and swallowed, so a
            // failed alert does not propagate.
            try {
                AlertClass alert = new AlertClass();

                alert.customDialogforAlertMessage(getActivity(), "Error", error);
            } catch (Exception e) {

                System.out.println(e);
            }
        }
    };
    /**
     * Expects a root object {"Result": {"ErrorCode": ..., ...}}. "0" reads the nested "result"
     * object and "-5" reads "count" directly from "Result". Any other code leaves the screen
     * unchanged. Views are updated step by step, so a failure part way through keeps the updates
     * already made.
     */
    protected void parseResult(JSONObject rootjson) {

        try {
            JSONObject results = rootjson.getJSONObject("Result");
            String errorcode = results.getString("ErrorCode");
            if (errorcode.equals("0")) {
                JSONObject result=results.getJSONObject("result");
                // Shows the upcoming-booking panel and its heading, which the "-5" branch hides.
                linLayPickupLocation.setVisibility(View.VISIBLE);
                txtUpcomingBkng.setVisibility(View.VISIBLE);
                txtPickupLocation.setText(result.getString("pickup_location"));
                contactNumber = result.getString("contact_number");
                txtPassangerName.setText(result.getString("passenger_name"));
                // The burst flag is stored in preferences under BURSTCROUDCOUNT for use outside
                // this screen.
                SharedPref.writeString(SharedPref.BURSTCROUDCOUNT,result.getString("burst_flag"));
                Log.v("Count---------",result.getString("count"));

                System.out.println("Job Count-----------------"+result.getString("count") );
                // A count of "0" hides the badge; any other text is shown as is, for example "3"
                // displays 3.
                if (result.getString("count").equalsIgnoreCase("0")) {

                    System.out.println("Job Count in if-----------------"+result.getString("count") );
                    txtJobAlertCounter.setVisibility(View.GONE);
                } else {
                    System.out.println("Job Count in else----------------"+result.getString("count") );
                    txtJobAlertCounter.setVisibility(View.VISIBLE);
                    txtJobAlertCounter.setText(result.getString("count"));
                }
                // Each coordinate is read separately and skipped when it is "" or "null". For
                // example, pickup_lat "12.5" with drop_lat "" updates pickupLat and keeps the
                // previous dropLat.
                if (!result.getString("pickup_lat").equalsIgnoreCase("")
                        && !result.getString("pickup_lat").equalsIgnoreCase(
                        "null")) {

                    pickupLat = result.getString("pickup_lat");

                }
                if (!result.getString("pickup_long").equalsIgnoreCase("")
                        && !result.getString("pickup_long").equalsIgnoreCase(
                        "null")) {

                    pickupLong = result.getString("pickup_long");

                }
                if (!result.getString("drop_lat").equalsIgnoreCase("")
                        && !result.getString("drop_lat").equalsIgnoreCase(
                        "null")) {

                    dropLat = result.getString("drop_lat");

                }
                if (!result.getString("drop_long").equalsIgnoreCase("")
                        && !result.getString("drop_long").equalsIgnoreCase(
                        "null")) {

                    dropLong = result.getString("drop_long");

                }
            } else if (errorcode.equals("-5")) {
                linLayPickupLocation.setVisibility(View.GONE);
                txtUpcomingBkng.setVisibility(View.GONE);
                if (results.getString("count").equalsIgnoreCase("0")) {
                    txtJobAlertCounter.setVisibility(View.GONE);
                    // The label is set to "Job Alerts" in both branches; only the badge visibility
                    // differs.
                    txtJobAlerts.setText("Job Alerts");
                } else {
                    txtJobAlerts.setText("Job Alerts");
                    txtJobAlertCounter.setVisibility(View.VISIBLE);
                    txtJobAlertCounter.setText(results.getString("count"));
                }

            }

        } catch (JSONException e) {
            Log.e("log_tag", "Error parsing data" + e.toString());
            AlertClass alert = new AlertClass();
            alert.customDialogforAlertMessage(getActivity(),
                    "Error", "Problem in network connection");


        } catch (Exception e) {
            Log.e("log_tag", "Problem in connection " + e.toString());
            AlertClass alert = new AlertClass();
            alert.customDialogforAlertMessage(getActivity(),
                    "Error", "Problem in network connection");
        }

    }
    /**
     * Looks up every view parseResult and the listeners touch. It must run before any reply is
     * parsed, or those fields are null.
     */
    private void init(View view) {
        txtPickupLocation = (TextView) view.findViewById(R.id.txtPickupLocation);
        txtPassangerName = (TextView) view.findViewById(R.id.txtPassangerName);
        linLayPickupLocation = (LinearLayout) view.findViewById(R.id.linLayPickupLocation);
        linLayActiveBooking = (LinearLayout) view.findViewById(R.id.linLayActiveBooking);
        linLayBookingHistory = (LinearLayout) view.findViewById(R.id.linLayBookingHistory);
        linLayNewBooking = (LinearLayout) view.findViewById(R.id.linLayNewBooking);
        linLayStndbyBooking = (LinearLayout) view.findViewById(R.id.linLayStndbyBooking);
        linLayJobAlerts = (LinearLayout) view.findViewById(R.id.linLayJobAlerts);
        linLayBookingSetting = (LinearLayout) view.findViewById(R.id.linLayBookingSetting);
        txtJobAlerts = (TextView) view.findViewById(R.id.txtJobAlerts);
        txtJobAlertCounter = (TextView) view.findViewById(R.id.txtJobAlertCounter);
        linLayBack = (LinearLayout) view.findViewById(R.id.linLayBack);
        txtUpcomingBkng = (TextView) view.findViewById(R.id.txtUpcomingBkng);
        // A single listener serves all six menu tiles and picks the target by view id. Each case
        // turns the tapped tile yellow and then pushes a new fragment onto Constant.currentTabId.
        // Nothing in this class restores the tile colour.
        View.OnClickListener btnClickEvent = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    case R.id.linLayActiveBooking:

                        linLayActiveBooking.setBackgroundColor(getResources().getColor(R.color.yellowbackground));
                        mActivity.pushFragments(Constant.currentTabId,
                                new ActiveBookings(), true, true, null);
                        break;
                    case R.id.linLayBookingHistory:
                        linLayBookingHistory.setBackgroundColor(getResources().getColor(R.color.yellowbackground));
                        mActivity.pushFragments(Constant.currentTabId,
                                new BookingHistory(), true, true, null);
                        break;
                    case R.id.linLayNewBooking:
                        linLayNewBooking.setBackgroundColor(getResources().getColor(R.color.yellowbackground));
                        mActivity.pushFragments(Constant.currentTabId,
                                new NewBookingMainScreen(), true, true, null);
                        break;
                    case R.id.linLayStndbyBooking:
                        linLayStndbyBooking.setBackgroundColor(getResources().getColor(R.color.yellowbackground));
                        mActivity.pushFragments(Constant.currentTabId,
                                new StandByBookings(), true, true, null);
                        break;

                    case R.id.linLayJobAlerts:
                        linLayJobAlerts.setBackgroundColor(getResources().getColor(R.color.yellowbackground));
                        mActivity.pushFragments(Constant.currentTabId, new Booking_JobAlerts(),
                                true, true, null);
                        break;

                    case R.id.linLayBookingSetting:
                        linLayBookingSetting.setBackgroundColor(getResources().getColor(R.color.yellowbackground));
                        mActivity.pushFragments(Constant.currentTabId, new WorkSettings(),
                                true, true, null);
                        break;
                    default:
                        break;
                }

            }
        };
        linLayActiveBooking.setOnClickListener(btnClickEvent);
        linLayBookingHistory.setOnClickListener(btnClickEvent);
        linLayNewBooking.setOnClickListener(btnClickEvent);
        linLayStndbyBooking.setOnClickListener(btnClickEvent);
        linLayJobAlerts.setOnClickListener(btnClickEvent);
        linLayBookingSetting.setOnClickListener(btnClickEvent);

        // The back tile does not leave directly; it opens a confirmation dialog and only the Yes
        // button ends the activity.
        linLayBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog = new Dialog(mActivity);
                // The title bar is removed before the content is set, and the window background is
                // made transparent so only the popup_exit layout shows.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.popup_exit);
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));

                Button btn_Yes = (Button) dialog.findViewById(R.id.btnYes);
                Button btn_Cancel = (Button) dialog.findViewById(R.id.btnCancel);
                // fontChanger is assigned here and applied over the whole dialog view tree after
                // the content is set, so the buttons get the replaced fonts too.
                fontChanger = new FontChangeCrawler(getActivity().getAssets());
                fontChanger.replaceFonts((ViewGroup) dialog.getWindow().getDecorView());

                btn_Yes.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the activity finishes. Each listed load
                        // flag is then set to "Y" and Constant.Destination is cleared.
                        dialog.dismiss();
                        // SharedPref is constructed again with the activity before the static
                        // writes.
                        new SharedPref(mActivity);
                        SharedPref.writeString(SharedPref.LOADDATA_STATUS, "Y");
                        SharedPref.writeString(SharedPref.LOADNOTIFICATIONDATA_STATUS, "Y");
                        SharedPref.writeString(SharedPref.LOADMYWORKSETTING, "Y");
                        SharedPref.writeString(SharedPref.LOADMYCABFEATURES, "Y");
                        SharedPref.writeString(SharedPref.LOADMYCABDETAILS, "Y");
                        SharedPref.writeString(SharedPref.LOADMYBOOKINGLIST, "Y");
                        SharedPref.writeString(SharedPref.LOADMYLANGUAGES, "Y");
                        SharedPref.writeString(SharedPref.LOADMYPROFILEDATA, "Y");
                        SharedPref.writeString(SharedPref.LOADMYACTIVIEBOOKINGLIST, "Y");
                        SharedPref.writeString(SharedPref.LOADMYSTANDBYEBOOKINGLIST, "Y");
                        SharedPref.writeString(SharedPref.LOADMYDOCUMENTS, "Y");
                        SharedPref.writeString(SharedPref.LOADBURSTLIST, "Y");
                        Constant.Destination = "";
                        mActivity.finish();
                    }
                });

                btn_Cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Cancel only closes the dialog; no preference or constant is changed.
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });
    }
}
