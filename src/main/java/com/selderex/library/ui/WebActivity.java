/*
 * Screen that shows one http(s) page in a WebView, titled from the launching intent. onCreate
 * takes the URL and title either from the AppConfig link extras or from the _object_data and
 * _activity_title pair. It closes early on a missing or non-http URL. Otherwise it calls initView
 * before loading, because initView sets the webView field and attaches the shared WebViewClient.
 * The head bar's right button reloads the page and its left button closes the screen.
 */
package com.selderex.library.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selderex.library.util.StringUtil;
import com.selderex.library.R;
import com.selderex.library.common.AppConfig;
import com.selderex.library.ui.base.BaseHeadContainerAppCompatActivity;

public class WebActivity extends BaseHeadContainerAppCompatActivity {

    private WebView webView;
    private String url;
    private WebActivity context = this;

    private SharePopupWindow sharePop;
    private String title = "魔幻组合";
    private boolean isLinkToWebView = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        isLinkToWebView = getIntent().getBooleanExtra(AppConfig.IS_LINK, false);
        if (isLinkToWebView) {
            url = getIntent().getStringExtra(AppConfig.LINK_URL);
            title = getIntent().getStringExtra(AppConfig.LINK_TITLE);

            // A null, empty or non-http URL closes the screen before initView runs, so webView is
            // never set on this path.
            if (StringUtil.isEmpty(url) || !url.startsWith("http")) {
                finishActivity();
                return;
            }

        } else {
            url = getIntent().getStringExtra("_object_data");
            title = getIntent().getStringExtra("_activity_title");
            if (StringUtil.isEmpty(url) || !url.startsWith("http")) {
                finishActivity();
                return;
            }
            // Appends the current time as a query parameter so each opening gets a distinct URL,
            // using & when a query already exists; for example, page?a=1 becomes
            // page?a=1&t_random_alan_api= followed by the milliseconds.
            if (url.contains("?")) {
                url += "&t_random_alan_api=" + System.currentTimeMillis();
            } else {
                url += "?t_random_alan_api=" + System.currentTimeMillis();
            }
        }
        initView();
        webView.loadUrl(url);
        webView.reload();

    }

    private void showPopWindow() {

        sharePop = new SharePopupWindow(context);
        sharePop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Anchors the share popup at the bottom centre of the view with id main.
        sharePop.showAtLocation((android.view.View) context.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onClickRight() {
        webView.reload();

    }

    /**
     * Keeps navigation inside this WebView, except for the mail, map and phone schemes, which go
     * to an external app.
     */
    private WebViewClient client = new WebViewClient() {
        ProgressDialog prDialog;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Links starting with these prefixes are also handed to an external viewer through
            // ACTION_VIEW.
            if (url != null && (url.startsWith("http://fir.im") || url.startsWith("https://fir.im"))) {
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }

            // mailto, geo and tel links cannot load in a WebView, so they open in a matching app
            // and the WebView stays on the current page.
            if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            } else {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            if (prDialog != null) {
                prDialog.dismiss();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            // Creates the cookie sync singleton if needed and turns on cookie acceptance before
            // each page starts loading.
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);

            if (prDialog != null) {
                prDialog.dismiss();
            }

        }
    };

    @Override
    protected void onClickLeft() {
        finishActivity();
    }

    @Override
    protected void onClickTitle() {

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {

        webView = (WebView) getViewById(R.id.ActivityWeb_webView);

        // Falls back to the default title when the intent supplied none.
        title = TextUtils.isEmpty(title) ? "魔幻组合" : title;
        viewHeadBar.setTitle(title);

        CookieSyncManager.createInstance(this);

        // Serves cached content whenever it is present, even if stale, and goes to the network
        // only otherwise; the time parameter added in onCreate gives the main page a new URL on
        // each opening, so that page misses this cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDefaultTextEncodingName("UTF-8");

        // The client attached here keeps link clicks inside this activity instead of handing them
        // to the system browser.
        webView.setWebViewClient(client);

    }
}
