/*
 * Shows a beauty salon's H5 page in a web view, binding the user to a salon first when asked to.
 * With the boolean extra "_object_data" true, it posts the scanned "parlorId" extra to the bind
 * endpoint, and on success stores that id in AppFacialConfig, then builds the page URL from the
 * user id and parlor id and loads it. Without the flag it uses the stored id and loads only when
 * it is positive. show() swaps in an error layout when offline; tapping that layout retries with
 * the last URL, and a finished page load brings the web view back. Back and the header bar lead to
 * the main screen.
 */
package com.norretia.mohuan.ui.business;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.selderex.library.common.AppFacialConfig;
import com.selderex.library.entity.AppUser;
import com.selderex.library.net.HttpAPI;
import com.selderex.library.ui.base.BaseHeadContainerAppCompatActivity;
import com.selderex.library.util.NetworkUtil;
import com.selderex.library.widget.ViewHeadBar;
import com.norretia.mohuan.R;
import com.norretia.mohuan.ui.TDDSApplication;
import com.norretia.mohuan.ui.UIHelper;
import com.norretia.mohuan.widget.ProgressWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * 美容院用户
 */
public class BeautySalonUsersActivity extends BaseHeadContainerAppCompatActivity {

    /**
     * Tags the bind request so onHttpSuccess and onHttpError can match its reply.
     */
    private final static int _ACTION_ID_BING_PARLOR = 100011;
    private AppUser appUser;
    private ProgressWebView rankingWeb;
    private Context context;
    private LinearLayout netErrorLayout;
    private String urlStr;
    /**
     * The field is read again in onHttpSuccess, so onCreate must set it before calling bindParlor.
     */
    private int parlorId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beauty_salon_users);
        context = this;
        boolean isBinding = getIntent().getBooleanExtra("_object_data", false);
        initView();
        if (isBinding) {
            parlorId = getIntent().getIntExtra("parlorId", 0);   //扫描到的美容院
            bindParlor(parlorId);
        } else {
            parlorId = AppFacialConfig.getParlorId(context);
            // With a stored id of zero or less, no URL is built and the page stays unloaded.
            if (parlorId > 0) {
                urlStr = HttpAPI.getBeautySalonH5(TDDSApplication.getInstance().getAppUser().getUserId(), parlorId);
                show(urlStr);
            }
        }
    }

    /**
     * 绑定美容院
     */
    private void bindParlor(long parlorId) {
        httpPost(HttpAPI.bindParlor(), getParamParlor(parlorId), _ACTION_ID_BING_PARLOR);
    }

    private Map<String, String> getParamParlor(long parlorId) {
        Map<String, String> map = new HashMap<>();
        // The id is sent as a decimal string, e.g. 42 becomes "42".
        map.put("parlorId", "" + parlorId);
        return map;
    }

    @Override
    public void onHttpSuccess(String result, int actionId) {
        switch (actionId) {
            case _ACTION_ID_BING_PARLOR:
                // Storing the id lets later openings without the binding flag take the else branch
                // in onCreate and load this salon directly.
                AppFacialConfig.setParlorId(context, parlorId);
                urlStr = HttpAPI.getBeautySalonH5(TDDSApplication.getInstance().getAppUser().getUserId(), parlorId);
                show(urlStr);
                break;
        }
    }

    @Override
    public void onHttpError(int errorCode, String errorMsg, int actionId) {
        switch (actionId) {
            case _ACTION_ID_BING_PARLOR:
                // On a failed bind only the server message is shown; no page is loaded and the
                // stored id is unchanged.
                showToastMessage(errorMsg);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        appUser = application.getAppUser();
    }

    private void initView() {
        setViewHeadBarTitle("美容院");
        netErrorLayout = (LinearLayout) getViewById(R.id.netErrorLayout);
        netErrorLayout.setOnClickListener(onClickListener);
        rankingWeb = (ProgressWebView) getViewById(R.id.rankingWeb);
        // JavaScript is switched on for the salon's H5 page.
        rankingWeb.getSettings().setJavaScriptEnabled(true);
        rankingWeb.setWebViewClient(webViewClient);

        viewHeadBar.setRightImageView(R.mipmap.help);
        // The listener ignores viewHeadType, so a tap on any part of the header bar goes to the
        // main screen.
        viewHeadBar.setOnClickListener(new ViewHeadBar.OnClickListener() {
            @Override
            public void onClick(View view, ViewHeadBar.ViewHeadType viewHeadType) {
                UIHelper.showTDDSMainActivityFromBacking(context);
            }
        });
    }

    private void show(String url) {
        if (NetworkUtil.isNetworkAvailable(this)) {
            // When online the URL is only handed to the web view; the visibility switch back
            // happens in onPageFinished.
            rankingWeb.loadUrl(url);
        } else {
            rankingWeb.setVisibility(View.GONE);
            netErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Showing the web view and hiding the error layout here undoes the offline state once
            // a retry loads.
            rankingWeb.setVisibility(View.VISIBLE);
            netErrorLayout.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.netErrorLayout) {
                show(urlStr);
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;

        // Checking a repeat count of zero makes a held Back key act once; returning true skips the
        // default Back handling, so this activity is not finished here.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            // 监听到返回
            UIHelper.showTDDSMainActivityFromBacking(context);
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }
}
