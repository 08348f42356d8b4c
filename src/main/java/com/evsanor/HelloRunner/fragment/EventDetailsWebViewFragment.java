/*
 * Shows a web page in a WebView built in code rather than from a layout. The page address travels
 * in the fragment arguments under "url": getInstance puts it there, and onCreateView loads it.
 * Each new view loads the page again, and with no url the view stays blank.
 */
package com.evsanor.HelloRunner.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 活动详情中的网页介绍(官方活动)
 */
public class EventDetailsWebViewFragment extends Fragment {

    private static final String URL = "url";

    public static EventDetailsWebViewFragment getInstance(String url) {
        EventDetailsWebViewFragment fragment = new EventDetailsWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(URL, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // 页面内的链接仍在本页打开
        webView.setWebViewClient(new WebViewClient());
        String url = getArguments() == null ? null : getArguments().getString(URL);
        if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }
}
