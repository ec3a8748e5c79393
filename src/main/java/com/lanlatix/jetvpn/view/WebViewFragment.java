/*
 * Shows the privacy policy page in a WebView with JavaScript enabled, keeping every link the page
 * opens inside the same view.
 */
package com.lanlatix.jetvpn.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.lanlatix.jetvpn.R;
import com.lanlatix.jetvpn.utilities.Constants;

public class WebViewFragment extends Fragment {

    WebView mWebView;
    View rootView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.web_view_fragment, container, false);

        mWebView = rootView.findViewById(R.id.web_view);

        mWebView.setWebViewClient(new MyBrowser());


        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The page address comes from Constants; loading starts as soon as the view is created.
        mWebView.loadUrl(Constants.URL_PRIVACY_POLICY);

        return rootView;
    }

    /**
     * Loading the URL in the same view and returning true keeps link navigation inside this
     * WebView instead of handing it to an external browser.
     */
    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }




}
