/*
 * Screen that shows a web page given by the URL extra, under a header titled by the TITLE extra.
 * addViewIntoContent reads both extras, inflates the web layout and sets up the header. initView
 * then configures the WebView and loads the URL after handleHttpHead normalises its scheme.
 */
package com.vellatec.platform.common;

import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vellatec.platform.R;

public class WebActivity extends BaseTitleActivity {

    public final static String TITLE = "title";
    public final static String URL = "url";

    private WebView mWebView;
    private String mTitle;
    private String mUrl;

    @Override
    public void addViewIntoContent() {
        mTitle = getIntent().getStringExtra(TITLE);
        mUrl = getIntent().getStringExtra(URL);
        addView(R.layout.activity_web);
        mWebView = (WebView) findViewById(R.id.commonWebView);
        initHeaderView();
        enableBack();
        initView();
    }

    public void initView() {
        setTitle(mTitle);
        WebSettings web_settings = mWebView.getSettings();
        // Wide viewport with overview mode lays the page out at its declared viewport width and
        // zooms out to fit the screen.
        web_settings.setUseWideViewPort(true);
        web_settings.setLoadWithOverviewMode(true);
        // 打开webview的java script支持
        web_settings.setJavaScriptEnabled(true);
        // 不使用本地缓存
        web_settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 默认是不许用dom storage的，如果要开启，在这里做：
        web_settings.setDomStorageEnabled(true);
        web_settings.setJavaScriptCanOpenWindowsAutomatically(true);

        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning false lets the WebView load each clicked link itself instead of
                // handing it to another app.
                return false;
            }

            // 在页面加载结束时调用
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.loadUrl(handleHttpHead(mUrl));
    }

    public static String handleHttpHead(String url) {
        String[] url_split;
        String compareStr = "http://";
        if (url.toLowerCase().startsWith(compareStr)) {
            url_split = url.split("://", 2);
            if (url_split.length > 1) {
                url = compareStr + url_split[1];
            }
        } else {
            compareStr = "https://";
            if (url.toLowerCase().startsWith(compareStr)) {
                url_split = url.split("://", 2);
                if (url_split.length > 1) {
                    url = compareStr + url_split[1];
                }
            } else {
                url = "http://" + url;
            }
        }
        return url;
    }

}
