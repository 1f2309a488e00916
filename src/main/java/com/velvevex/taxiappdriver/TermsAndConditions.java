/*
 * A fragment that shows an HTML page bundled in the app's assets in a WebView, with a back bar
 * that pops it from the fragment stack.
 */
package com.velvevex.taxiappdriver;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

public class TermsAndConditions extends BaseFragment
{
	private WebView browser;
	LinearLayout linLayBack;
	
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	 {		 
          View view = inflater.inflate(R.layout.termsandconditions, container, false);
          getArguments();
          init(view);
          return view; 
     }
	 
	 private void init(View view) 
	 {
		 browser = (WebView) view.findViewById(R.id.mybrowser);
		 linLayBack=(LinearLayout)view.findViewById(R.id.linLayBack);
		 
         browser.loadUrl("file:///android_asset/terms.html");
		 
		 linLayBack.setOnClickListener(new OnClickListener() 
		 {
			@Override
			public void onClick(View v)
			{
				// Removal goes through the hosting activity's fragment stack.
				mActivity.popFragments();
			}
		 });
	 }
}
