/*
 * Shows one web page in a JavaScript-enabled WebView under a titled head bar. onCreate loads
 * whatever pageUrl returns, so a subclass changes the page by overriding it.
 */
package com.norretia.mohuan.ui.business;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selderex.library.net.HttpAPI;
import com.selderex.library.ui.base.BaseHeadContainerAppCompatActivity;
import com.norretia.mohuan.R;

/**
 * 魔幻时光榜: the rank list web page (HttpAPI.getRankList) of the current user.
 */
public class MagicRankingActivity extends BaseHeadContainerAppCompatActivity {

    private WebView rankingWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_ranking);
        setViewHeadBarTitle(getString(R.string.rest_magic_ranking_title));
        rankingWeb = (WebView) getViewById(R.id.MagicRanking_webView);
        rankingWeb.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        rankingWeb.setWebViewClient(new WebViewClient());
        rankingWeb.loadUrl(pageUrl());
    }

    protected String pageUrl() {
        return HttpAPI.getRankList(application.getAppUser());
    }
}
