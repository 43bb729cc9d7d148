/*
 * Hosts a web page in a progress web view and lets that page ask the app to share a link. A script
 * call to share() through the "login" bridge stores the link, title and description, then opens a
 * share popup. Each popup choice reads those stored fields: WeChat choices go through UIHelper,
 * while QQ and Qzone go through the Tencent SDK on its main handler. One listener reports QQ
 * results, and one WebViewClient decides which links the view itself loads.
 */
package com.norretia.mohuan.ui.main.viewmodel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.selderex.library.ui.base.BaseView;
import com.selderex.library.util.NetworkUtil;
import com.norretia.mohuan.R;
import com.norretia.mohuan.ui.UIHelper;
import com.norretia.mohuan.widget.PopupShare;
import com.norretia.mohuan.widget.ProgressWebView;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class ViewTDDSBeautyParlor extends BaseView {
    /**
     * Tencent SDK instance, created once in the constructor and used by both QQ share paths.
     */
    private Tencent mTencent;
    private ProgressWebView rankingWeb;
    private Context context;
    private PopupShare popupShare;
    /**
     * Set only by share(); the popup callbacks read them, so they stay null until the page first
     * calls share.
     */
    private String shareUrl, shareTitle, shareDescribe;
    private Activity activity;

    /**
     * Returns the same listener that both QQ share paths pass to the SDK.
     */
    public IUiListener getQQShareListener() {
        return qqShareListener;
    }

    private IUiListener qqShareListener = new IUiListener() {

        @Override
        public void onCancel() {
            Log.e("qqShareListener", "onError");
        }

        @Override
        public void onComplete(Object response) {
            Log.e("qqShareListener", "onComplete");
            // Only a completed share shows a toast; cancel and error are just logged.
            Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(UiError uiError) {
            Log.e("qqShareListener", "onError");
        }
    };

    public ViewTDDSBeautyParlor(Context context, View parentView) {
        super(context, parentView);
        this.context = context;
        // The context must be an Activity, because it is cast here and used to start shares and
        // the dialer; any other context throws ClassCastException.
        activity = (Activity) context;
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());

        // Field initializers such as webViewClient and qqShareListener have already run, so
        // initView can install them. initSharePopup must run before the page calls share, which
        // uses popupShare.
        initView();
        initSharePopup();
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    private void initView() {
        rankingWeb = (ProgressWebView) getViewById(R.id.rankingWeb);
        // The cache is cleared here and caching is turned off below, so each load comes from the
        // network.
        rankingWeb.clearCache(true);
        WebSettings webSettings = rankingWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);// 启用JS脚本
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(false);// 关闭缩放
        webSettings.setBuiltInZoomControls(false);// 不使用内置缩放控件
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 设置允许JS弹窗
        webSettings.setDomStorageEnabled(true);//设置适应Html5
        webSettings.setDatabaseEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        rankingWeb.setWebViewClient(webViewClient);
        rankingWeb.setWebChromeClient(new WebChromeClient());
        // Exposes this object's @JavascriptInterface methods, here share, to page scripts under
        // the name "login".
        rankingWeb.addJavascriptInterface(this, "login");
        rankingWeb.setWebViewClient(webViewClient);
    }

    private void initSharePopup() {
        popupShare = new PopupShare(activity);
        popupShare.setOnShareOnClickListener(new PopupShare.onShareOnClickListener() {
            @Override
            public void onWXCircleClick() {
                UIHelper.showWXShareActivity(activity, "circle", shareDescribe, shareUrl, shareTitle);
            }

            @Override
            public void onWXClick() {
                UIHelper.showWXShareActivity(activity, "friend", shareDescribe, shareUrl, shareTitle);
            }

            @Override
            public void onQQClick() {
                // QQ and Qzone build the same bundle from the stored share fields; QQ goes through
                // doShareToQQ, while Qzone posts its call directly.
                final Bundle params = new Bundle();
                params.putInt("req_type", 1);
                params.putString("title", shareTitle);
                params.putString("summary", shareDescribe);
                params.putString("targetUrl", shareUrl);
                doShareToQQ(params);
            }

            @Override
            public void onQQZoneClick() {
                final Bundle params = new Bundle();
                params.putInt("req_type", 1);
                params.putString("title", shareTitle);
                params.putString("summary", shareDescribe);
                params.putString("targetUrl", shareUrl);
                ThreadManager.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mTencent.shareToQzone(activity, params, qqShareListener);
                    }
                });
            }

            @Override
            public void onCopyClick() {

            }
        });
    }

    public void show(String url) {
        // With no network the web view is hidden and a toast is shown instead of loading the URL.
        if (NetworkUtil.isNetworkAvailable(context)) {
            rankingWeb.loadUrl(url);
        } else {
            rankingWeb.setVisibility(View.GONE);
            Toast.makeText(context, "请连接网络。", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs when page script calls login.share. The three fields are stored before the popup opens
     * because its click handlers read them.
     */
    @JavascriptInterface
    @SuppressLint("SetJavaScriptEnabled")
    public void share(String url, String title, String describe) {
        shareUrl = url;
        shareTitle = title;
        shareDescribe = describe;
        popupShare.showPopupWindow(parentView);
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // tel: links open the dialer, and http and https links load in this same view; any
            // other scheme is dropped. Returning true means the WebView never loads a URL on its
            // own.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse(url));
                activity.startActivity(intent);
            } else if (url.startsWith("http:") || url.startsWith("https:")) {
                view.loadUrl(url);
            }

            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Each reported load error shows a short failure toast.
            Toast.makeText(context, "页面加载失败。", Toast.LENGTH_SHORT).show();
        }

        // The base implementation forwards to the String overload above, so newer API levels get
        // the same URL handling.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }
    };

    /**
     * Posts the SDK call to the main handler so it runs on the UI thread, whichever thread the
     * popup callback came from.
     */
    private void doShareToQQ(final Bundle params) {
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQQ(activity, params, qqShareListener);
            }
        });
    }
}
