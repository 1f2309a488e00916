/*
 * Base for the app's fragments. It keeps the host activity cast to AppMainTabActivity and, once
 * that activity exists, passes the fragment's view tree to FontChangeCrawler.
 */
package com.velvevex.taxiappdriver;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

public class BaseFragment extends Fragment {
	FontChangeCrawler fontChanger;

	public AppMainTabActivity mActivity;

	public BaseFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException if the host activity is not an AppMainTabActivity.
		mActivity = (AppMainTabActivity) getActivity();

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		fontChanger = new FontChangeCrawler(getActivity().getAssets());
		// The view's root must be a ViewGroup, or this cast throws.
		fontChanger.replaceFonts((ViewGroup) this.getView());
	}

	public boolean onBackPressed() {
		return false;
	}
}
