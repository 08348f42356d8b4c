/*
 * Shows the page named by the "url" extra inside a WebView and passes four page-script calls on to
 * the static creditsListener. init reads the colour and url extras and tints the title bar. It
 * then enables JavaScript and DOM storage, registers CreditsBridge under the name "credits", keeps
 * link navigation inside the same WebView and copies each page title into the bar. Back walks the
 * WebView history before leaving the screen. Bridge calls arrive off the UI thread, so each one is
 * posted to the UI thread and reads creditsListener only when it runs there.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.HelloRunner.BaseActivity;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.util.NullUtil;

/**
 * 积分商城：在 WebView 里打开给定的商城地址（extra "url"），标题栏用 extra "navColor" 的背景色、
 * "titleColor" 的文字颜色。页面里的分享、登录、复制券码、刷新积分交给 creditsListener 处理。
 */
public class CreditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 商城页面的操作回调
     */
    public interface CreditsListener {
        /** 页面要求分享 */
        void onShareClick(WebView webView, String shareUrl, String shareThumbnail, String shareTitle, String shareSubtitle);

        /** 页面要求登录，currentUrl 为当前页面地址，登录后可回到这里 */
        void onLoginClick(WebView webView, String currentUrl);

        /** 页面给出券码要复制 */
        void onCopyCode(WebView webView, String code);

        /** 页面告知积分有变，credits 为新的积分 */
        void onLocalRefresh(WebView webView, String credits);
    }

    /**
     * 打开本页的界面在 startActivity 之后设置
     */
    public static CreditsListener creditsListener;

    private LinearLayout nav;
    private TextView back;
    private TextView title;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CatchExcep.getinstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        nav = (LinearLayout) findViewById(R.id.credit_nav);
        back = (TextView) findViewById(R.id.credit_back);
        title = (TextView) findViewById(R.id.credit_title);
        webView = (WebView) findViewById(R.id.credit_webview);
        back.setOnClickListener(this);

        String navColor = getIntent().getStringExtra("navColor");
        String titleColor = getIntent().getStringExtra("titleColor");
        String url = getIntent().getStringExtra("url");
        // Color.parseColor throws IllegalArgumentException for a string such as "blue1". The catch
        // stops a bad colour from ending init, but both colours share one try, so a bad navColor
        // also skips titleColor.
        try {
            if (!NullUtil.isEmpty(navColor)) {
                nav.setBackgroundColor(Color.parseColor(navColor));
            }
            if (!NullUtil.isEmpty(titleColor)) {
                title.setTextColor(Color.parseColor(titleColor));
                back.setTextColor(Color.parseColor(titleColor));
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        WebSettings settings = webView.getSettings();
        // JavaScript must be enabled or the page can never reach the credits bridge; DOM storage
        // lets the page use localStorage across its own pages.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 页面通过 window.credits.xxx(...) 调用下面的方法
        webView.addJavascriptInterface(new CreditsBridge(), "credits");
        // 链接在本页内打开
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String t) {
                super.onReceivedTitle(view, t);
                // Every received title replaces the bar text, so the bar follows the page as the
                // user navigates.
                title.setText(t);
            }
        });
        // With no url extra the WebView stays blank, while the bar and the back control still
        // work.
        if (!NullUtil.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.credit_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // 先在页面里后退，退到头再关闭
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the base onDestroy, so the page stops and releases its
        // resources while the activity is torn down.
        webView.destroy();
        super.onDestroy();
    }

    /**
     * 供页面脚本调用；回调在主线程里交给 creditsListener
     */
    private class CreditsBridge {

        @JavascriptInterface
        public void share(final String shareUrl, final String shareThumbnail, final String shareTitle, final String shareSubtitle) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The listener is read when the runnable runs on the UI thread, not when the
                    // page calls. If it is null at that moment the share request is dropped
                    // silently.
                    if (creditsListener != null) {
                        creditsListener.onShareClick(webView, shareUrl, shareThumbnail, shareTitle, shareSubtitle);
                    }
                }
            });
        }

        @JavascriptInterface
        public void login() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (creditsListener != null) {
                        // webView.getUrl() must be read on the UI thread, which is one more reason
                        // the call is posted instead of made directly on the bridge thread.
                        creditsListener.onLoginClick(webView, webView.getUrl());
                    }
                }
            });
        }

        @JavascriptInterface
        public void copyCode(final String code) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (creditsListener != null) {
                        // The code is passed through as the page sent it, including null or empty,
                        // and copying it is left to the listener.
                        creditsListener.onCopyCode(webView, code);
                    }
                }
            });
        }

        @JavascriptInterface
        public void localRefresh(final String credits) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (creditsListener != null) {
                        // credits is a string from the page, so the listener has to parse it if it
                        // needs a number.
                        creditsListener.onLocalRefresh(webView, credits);
                    }
                }
            });
        }
    }
}
