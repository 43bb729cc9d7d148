/*
 * Shows page load progress in a 3dp horizontal bar placed as a child at the top of the WebView:
 * the internal chrome client shows and sets the bar while progress is under 100 and hides it at
 * 100. setWebChromeClient only stores the caller's client, and the internal client passes progress
 * and title on to it.
 */
package com.norretia.mohuan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * 带进度条的 WebView
 * A WebView with a thin progress bar along its top edge while a page loads. The bar is driven by
 * its own chrome client; a client set by the caller is kept and told the progress and the title.
 */
public class ProgressWebView extends WebView {

    private ProgressBar progressBar;
    private WebChromeClient callerChromeClient;

    public ProgressWebView(Context context) {
        super(context);
        init(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // 3dp to pixels, rounded: at density 2.75 that is 8.25 + 0.5, cut to 8.
        int height = (int) (3 * context.getResources().getDisplayMetrics().density + 0.5f);
        // WebView's absolute LayoutParams at x 0, y 0 pin the bar to the top-left corner.
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0));
        progressBar.setVisibility(View.GONE);
        // Field initializers run before the constructor body, so chromeClient is already set here;
        // super is called because the override below only stores the caller's client.
        super.setWebChromeClient(chromeClient);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // The caller's client is sent only progress and title; it receives no other callbacks.
        callerChromeClient = client;
    }

    private final WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; any lower value shows it at that value.
            if (newProgress >= 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
            if (callerChromeClient != null) {
                callerChromeClient.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (callerChromeClient != null) {
                callerChromeClient.onReceivedTitle(view, title);
            }
        }
    };
}
