package com.velvevex.taxiappdriver;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

/**
 * Payment setting: the payment provider's account-connect page in a WebView. Its address is the
 * setting "taxi.connecturl".
 */
public class StripeConnect extends BaseFragment {
	private WebView browser;
	LinearLayout linLayBack;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.stripe_connect, container, false);
		init(view);
		return view;
	}

	private void init(View view) {
		browser = (WebView) view.findViewById(R.id.mybrowser);
		linLayBack = (LinearLayout) view.findViewById(R.id.linLayBack);
		// The provider's pages need scripts, and its links stay in this WebView.
		browser.getSettings().setJavaScriptEnabled(true);
		browser.setWebViewClient(new WebViewClient());
		browser.loadUrl(System.getProperty("taxi.connecturl", "https://connect.stripe.com/oauth/authorize"));

		linLayBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.popFragments();
			}
		});
	}
}
