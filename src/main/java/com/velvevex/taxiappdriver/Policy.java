/*
 * Shows a web page from a fixed external address in a WebView. Links opened on that page load
 * inside the same WebView, and tapping the back area pops this fragment.
 */
package com.velvevex.taxiappdriver;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

public class Policy extends BaseFragment {

    private WebView browser;
    LinearLayout linLayBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.policy, container, false);
        getArguments();
        init(view);
        return view;
    }

    private void init(View view) {
        browser = (WebView) view.findViewById(R.id.mybrowser);
        linLayBack = (LinearLayout) view.findViewById(R.id.linLayBack);
        browser.loadUrl("https://www.google.co.in/");
        // Calling loadUrl and then returning true keeps each followed link inside this WebView
        // instead of passing it to another app.
        browser.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                view.loadUrl(url);
                return true;
            }
        });
        // This pops the fragment itself rather than going back through the WebView's page history.
        linLayBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.popFragments();

            }
        });
    }

}
