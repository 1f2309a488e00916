/*
 * Shows the end-of-trip payment summary and lets the driver rate the passenger. Pickup, drop and
 * total come from the fragment arguments. Tapping Payment received opens a dialog with the paid
 * amount, fare, tip, payment method and a rating bar. Done sends the rating with the trip id to
 * the rating endpoint. On success, parseResultRatingPassenger closes the dialog held in the shared
 * field, pops two fragments and sets the LOADBOOKINGMAINSCREEN preference to "Y".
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
import android.widget.RatingBar;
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

public class PaymentReceived extends BaseFragment {

    private TextView txtTotalPayment, txtPickuplocation, txtDropLocation;
    private Button btnPaymentReceived;
    Bundle bundle;
    Dialog dialogRatePassenger;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.payment_received, container,
                false);
        new SharedPref(getActivity());
        // The arguments must supply "pickup", "drop", "total", "meterValue", "tip", "paidby" and
        // "tripid" as strings. "paidby" must be non-null, since equalsIgnoreCase is called on it.
        bundle = getArguments();
        init(view);
        return view;
    }

    private void init(View view) {
        txtTotalPayment = (TextView) view.findViewById(R.id.txtTotalPayment);
        txtPickuplocation = (TextView) view.findViewById(R.id.txtPickuplocation);
        txtDropLocation = (TextView) view.findViewById(R.id.txtDropLocation);
        btnPaymentReceived = (Button) view.findViewById(R.id.btnPaymentReceived);

        txtPickuplocation.setText(bundle.getString("pickup"));
        txtDropLocation.setText(bundle.getString("drop"));
        // Amounts are shown exactly as passed with a "$" prefix, so "12.5" appears as "$12.5".
        txtTotalPayment.setText("$" + bundle.getString("total"));

        btnPaymentReceived.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap builds a new dialog and stores it in the field, so a later success
                // dismisses the most recent one.
                dialogRatePassenger = new Dialog(getActivity());
                dialogRatePassenger.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogRatePassenger.setContentView(R.layout.popup_paidbycard);
                // The transparent window background lets the layout's own shape show through.
                dialogRatePassenger.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                // The dialog is not cancelable and has no close control besides Done, so it closes
                // only when the rating succeeds.
                dialogRatePassenger.setCancelable(false);

                final RatingBar rateBar = (RatingBar) dialogRatePassenger
                        .findViewById(R.id.rateBarPassenger);
                TextView txtDone = (TextView) dialogRatePassenger
                        .findViewById(R.id.txtDone);
                TextView txtPaidby = (TextView) dialogRatePassenger
                        .findViewById(R.id.txtPaidby);
                TextView txtPaidAmount = (TextView) dialogRatePassenger
                        .findViewById(R.id.txtPaidAmount);
                TextView txtMeter = (TextView) dialogRatePassenger
                        .findViewById(R.id.txtMeter);
                TextView txtTip = (TextView) dialogRatePassenger
                        .findViewById(R.id.txtTip);
                TextView txtReceipt = (TextView) dialogRatePassenger
                        .findViewById(R.id.txtReceipt);

                fontChanger = new FontChangeCrawler(getActivity().getAssets());
                fontChanger.replaceFonts((ViewGroup) dialogRatePassenger.getWindow()
                        .getDecorView());
                txtPaidAmount.setText("$" + bundle.getString("total"));
                txtReceipt.setText("Receipt for $" + bundle.getString("total")
                        + " will be\nsent to customer");
                txtMeter.setText("Fare : $" + bundle.getString("meterValue"));
                txtTip.setText("Tip : $" + bundle.getString("tip"));
                // The payment method codes are "1" for POS and "2" for card. Any other value, such
                // as "3" or an empty string, is shown as company account.
                if (bundle.getString("paidby").equalsIgnoreCase("1")) {
                    txtPaidby.setText("Paying by POS");
                } else if (bundle.getString("paidby").equalsIgnoreCase("2")) {
                    txtPaidby.setText("Paying by Card");
                } else {
                    txtPaidby.setText("Paying by Company Account");
                }
                txtDone.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // getRating returns a float, so four stars are sent as "4.0" and an
                        // untouched bar as "0.0".
                        ratePassenger(String.valueOf(rateBar.getRating()));

                    }
                });

                dialogRatePassenger.show();

            }
        });

    }

    WebService.Callback callbackRatingPassenger = new WebService.Callback() {
        @Override
        public void onSuccess(int reqestcode, JSONObject rootjson) {

            parseResultRatingPassenger(rootjson);

        }

        @Override
        public void onError(int reqestcode, String error) {
            try {
                AlertClass alert = new AlertClass();
                alert.customDialogforAlertMessage(getActivity(), "Error", error);
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    };
    /**
     * Checks the connection, then posts "tripid" and "rating". An exception while building or
     * sending is only logged, and the dialog stays open for another try.
     */
    private void ratePassenger(String rating) {
        if (NetworkStatus.checkConnection(getActivity()).equals("false")) {
            AlertClass alert = new AlertClass();
            alert.customDialogforAlertMessage(getActivity(),
                    "No internet connection",
                    "Please check your internet connection");
        } else {
            try {
                WebService service = new WebService(callbackRatingPassenger);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("tripid", bundle.getString("tripid")));
                params.add(new BasicNameValuePair("rating", rating));

                service.getService(getActivity(), Constant.ratePassenger, params);

            } catch (Exception e) {
                Log.e("log_tag", "Error data at getDriverListArroundMe funtion in HomeScreen " + e.toString());
            }
        }
    }
    private void parseResultRatingPassenger(JSONObject json) {
        try {
            JSONObject results = json.getJSONObject("Result");
            String ErrorCode = results.getString("ErrorCode");
            // On success the rating dialog is dismissed first. Two pops then leave both this
            // screen and the one beneath it, and the flag is written so the booking main screen
            // reloads.
            if (ErrorCode.equals("0")) {
                dialogRatePassenger.dismiss();
                mActivity.popFragments();
                mActivity.popFragments();
                SharedPref.writeString(SharedPref.LOADBOOKINGMAINSCREEN, "Y");
            } else {
                AlertClass alert = new AlertClass();
                alert.customDialogforAlertMessage(getActivity(), "Error", results.getString("ErrorMessage"));
            }
        } catch (JSONException e) {
            Log.e("log_tag", "Error parsing data " + e.toString());
        } catch (Exception e) {
            Log.e("log_tag", "Error data at  " + e.toString());
            AlertClass alert = new AlertClass();
            alert.customDialogforAlertMessage(getActivity(), "Error", "Problem in network connection");
        }
    }
}
