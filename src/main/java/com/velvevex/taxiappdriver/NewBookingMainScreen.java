/*
 * Lets the driver choose the kind of customer for a new booking, then opens NewBookingMobyCustomer
 * on the current tab. Both choices push the same fragment and differ only in the screencalledfrom
 * argument, "newcustomer" or "mobycustomer", and in which option is highlighted. Cancel pops this
 * screen.
 */
package com.velvevex.taxiappdriver;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velvevex.preferences.Constant;

public class NewBookingMainScreen extends BaseFragment {

	private TextView txtNewCustomer, txtMobyCustomer;
	private Button btnCancel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.newbooking, container, false);

		init(view);
		return view;
	}

	private void init(View v) {

		txtNewCustomer = (TextView) v.findViewById(R.id.txtNewCustomer);
		txtMobyCustomer = (TextView) v.findViewById(R.id.txtMobyCustomer);

		btnCancel = (Button) v.findViewById(R.id.btnCancel);

		txtNewCustomer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The tapped option gets the orange style and the other gets the stripe style,
				// before the next screen is pushed.
				txtMobyCustomer.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.style_button_stripe));
				txtNewCustomer.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.style_orange_button));

				Bundle myBundle = new Bundle();
				myBundle.putString("screencalledfrom", "newcustomer");

				// NewBookingMobyCustomer tells the two choices apart only by this bundle's
				// screencalledfrom value.
				mActivity.pushFragments(Constant.currentTabId,
						new NewBookingMobyCustomer(), true, true, myBundle);

			}
		});

		txtMobyCustomer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				txtMobyCustomer.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.style_orange_button));
				txtNewCustomer.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.style_button_stripe));

				Bundle myBundle = new Bundle();
				myBundle.putString("screencalledfrom", "mobycustomer");

				mActivity.pushFragments(Constant.currentTabId,
						new NewBookingMobyCustomer(), true, true, myBundle);

			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Cancel pops this screen without opening any booking screen.
				mActivity.popFragments();

			}
		});

	}
}
