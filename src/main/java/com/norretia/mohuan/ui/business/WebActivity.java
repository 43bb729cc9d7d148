/*
 * Shows a web page, loaded from an http or https URL passed in the launching Intent, in a WebView
 * under a header bar. It shows an error panel when no network is available, and tapping that panel
 * retries the load. The Intent decides which extra keys hold the URL and title. In link mode the
 * header gets a share icon that opens a share popup; otherwise the URL gets a timestamp query
 * parameter. Popup choices go through share(), which sends QQ and QZONE to a ShareAction reporting
 * to umShareListener, and sends WEIXIN targets to an activity opened through UIHelper.
 */
package com.norretia.mohuan.ui.business;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selderex.library.util.StringUtil;
import com.selderex.library.common.AppConfig;
import com.selderex.library.ui.base.BaseHeadContainerAppCompatActivity;
import com.selderex.library.util.NetworkUtil;
import com.selderex.library.widget.ViewHeadBar;
import com.norretia.mohuan.R;
import com.norretia.mohuan.ui.UIHelper;
import com.sellevan.library.util.AppUtil;
import com.norretia.mohuan.widget.PopupShare;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * viewHeadBar, getViewById, finishActivity and showToastMessage are not declared here and come
 * from the base class.
 */
public class WebActivity extends BaseHeadContainerAppCompatActivity {
    private WebView webView;
    private RelativeLayout rlErrorView;
    private LinearLayout llClickView;
    /**
     * Set once in onCreate, including the timestamp parameter in non-link mode; then reused for
     * every load, the retry tap, the clipboard copy and the share target URL.
     */
    private String url;
    /**
     * Created only at the very end of onCreate by initSharePopup, so it is null until onCreate has
     * fully run.
     */
    private PopupShare popupShare;

    /**
     * Action name that broadcastReceiver compares against; the pieces are joined into one constant
     * string.
     */
    public static final String     _BROADCAST_RECEIVER_SHARE_NOTIFICATION = "com.selderex.xdm" + ".customer" + ".ui" + ".login._BROADCAST_RECEIVER_SHARE_NOTIFICATION";
    private IntentFilter           broadcastReceiverIntentFilterShare     = new IntentFilter(_BROADCAST_RECEIVER_SHARE_NOTIFICATION);
    /**
     * The activity itself, kept so anonymous listeners can pass it where a Context or view lookup
     * is needed.
     */
    private WebActivity            context                                = this;

    //分享
    private String describe="最in贴心护肤小妙招，如果你正好需要，是我的荣幸！"; // 分享描述
    /**
     * Default share title; onCreate overwrites it with the Intent's title extra, which can leave
     * it null when that extra is absent.
     */
    private String title="专业护肤知识"; //分享标题
    /**
     * Launcher icon attached as the image of QQ and QZONE shares.
     */
    private UMImage image = new UMImage(this, R.mipmap.ic_launcher);
    /**
     * Read from the AppConfig.IS_LINK extra with a default of false; it picks the extra keys for
     * URL and title and whether the share icon appears.
     */
    private boolean isLinkToWebView=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        isLinkToWebView=getIntent().getBooleanExtra(AppConfig.IS_LINK,false);
        //注册共享广播
        registerReceiver(broadcastReceiver, broadcastReceiverIntentFilterShare);
        if(isLinkToWebView)
        {
            url = getIntent().getStringExtra(com.selderex.library.common.AppConfig.LINK_URL);
            title=getIntent().getStringExtra(com.selderex.library.common.AppConfig.LINK_TITLE);
            // An empty URL, or one not starting with "http", ends the activity before any views
            // are set up. Both http and https pass this check. The return skips the rest of
            // onCreate.
            if (StringUtil.isEmpty(url) || !url.startsWith("http"))
            {
                finishActivity();
                return;
            }
            // Only link mode shows the share icon and installs a header listener that reacts to
            // it.
            viewHeadBar.setRightImageView(R.drawable.share_share);
            //headBar 事件
            viewHeadBar.setOnClickListener(new ViewHeadBar.OnClickListener() {
                @Override
                public void onClick(View v, ViewHeadBar.ViewHeadType type) {
                    switch (type) {
                        case LEFT_DEFAULT:
                            finishActivity();
                            break;
                        case RIGHT_IMAGE:
                            // The popup is anchored to the R.id.main view of this activity.
                            popupShare.showPopupWindow(context.findViewById(R.id.main));
                            break;
                    }
                }
            });
        }
        else{
            url = getIntent().getStringExtra("_object_data");
            title=getIntent().getStringExtra("_activity_title");
            if (StringUtil.isEmpty(url) || !url.startsWith("http"))
            {
                finishActivity();
                return;
            }
            if (url.contains("?"))
            {
                url += "&t_random_alan_api=" + System.currentTimeMillis();
            }
            else
            {
                url += "?t_random_alan_api=" + System.currentTimeMillis();
            }
        }
        // Must run after url and title are known, because it sets the header title, and before the
        // view handling below, which uses the views it looks up.
        initView();

        // Only the visibility depends on the network check; the load below runs either way.
        if (NetworkUtil.isNetworkAvailable(this))
        {
            webView.setVisibility(View.VISIBLE);
            rlErrorView.setVisibility(View.GONE);
        }
        else
        {
            webView.setVisibility(View.GONE);
            rlErrorView.setVisibility(View.VISIBLE);
        }
        //错误提示点击重新加载
        llClickView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With no network the tap does nothing, and the error panel stays up.
                if (NetworkUtil.isNetworkAvailable(WebActivity.this))
                {
                    webView.setVisibility(View.VISIBLE);
                    rlErrorView.setVisibility(View.GONE);
                    webView.loadUrl(url);
                    webView.reload();
                }
            }
        });
        webView.loadUrl(url);
        webView.reload();
        // Runs last, so the header's RIGHT_IMAGE case depends on onCreate having completed.
        initSharePopup();
    }
    private void initSharePopup(){
        popupShare = new PopupShare(this);
        popupShare.setOnShareOnClickListener(new PopupShare.onShareOnClickListener() {
            @Override
            public void onWXCircleClick() {
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
            }

            @Override
            public void onWXClick() {
                share(SHARE_MEDIA.WEIXIN);
            }

            @Override
            public void onQQClick() {
                share(SHARE_MEDIA.QQ);
            }

            @Override
            public void onQQZoneClick() {
                share(SHARE_MEDIA.QZONE);
            }

            @Override
            public void onCopyClick() {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(url);
            }
        });
    }
    /**
     * With no network it returns after a toast. WEIXIN and WEIXIN_CIRCLE differ only in the
     * "friend" or "circle" argument, and both need AppUtil to report the client as installed. Any
     * other SHARE_MEDIA value does nothing.
     */
    private void share(SHARE_MEDIA shareMedia){
        if(!NetworkUtil.isNetworkAvailable(this)){
            showToastMessage("网络无法连接");
            return;
        }
        if(shareMedia == SHARE_MEDIA.QQ || shareMedia == SHARE_MEDIA.QZONE){
            shareAction(shareMedia,describe);
        }else if(shareMedia == SHARE_MEDIA.WEIXIN){
            if(AppUtil.isWeixinAvilible(this)){
                UIHelper.showWXShareActivity(this,"friend",describe,url,title);
            }else{
                showToastMessage("请安装微信客户端");
            }
        }else if(shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE){
            if(AppUtil.isWeixinAvilible(this)){
                UIHelper.showWXShareActivity(this,"circle",describe,url,title);
            }else{
                showToastMessage("请安装微信客户端");
            }
        }
    }
    /**
     * The parameter named context is the share text and hides the activity field of that name. The
     * action carries that text, the launcher image, the title and the page URL, and its outcome
     * arrives in umShareListener.
     */
    private void shareAction(SHARE_MEDIA shareMedia,String context){
        ShareAction shareAction = new ShareAction(this);
        shareAction.withText(context);
        shareAction.withMedia(image);
        shareAction.withTitle(title);
        shareAction.withTargetUrl(url);
        shareAction.setPlatform(shareMedia).setCallback(umShareListener).share();
    }
    //分享状态的回调
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat","platform"+platform);
            // The comparison uses the enum name as a string: WEIXIN_FAVORITE gets the "saved"
            // toast, and every other platform gets the "shared" toast.
            if (platform.name().equals("WEIXIN_FAVORITE")){
                Toast.makeText(WebActivity.this, platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            }else{

                Toast.makeText(WebActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(WebActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if(t!=null){
                Log.d("throw","throw:"+t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(WebActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
    @Override
    protected void onClickRight() {
        // The header's right hook reloads the current page, and the left hook closes the activity.
        webView.reload();
    }

    @Override
    protected void onClickLeft() {
        finishActivity();
    }

    @Override
    protected void onClickTitle() {

    }

    private void initView() {
        webView = (WebView) getViewById(R.id.ActivityWeb_webView);

        viewHeadBar.setTitle(title);

        // The cookie sync manager is created here before any load; onPageStarted creates it again
        // for each page.
        CookieSyncManager.createInstance(this);
        // Uses a cached copy of a page when one exists and goes to the network otherwise.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);//不显示缩放控件
        webSettings.setDefaultTextEncodingName("UTF-8");//设置编码格式
        // Navigation inside the page is routed through client below, rather than left to the
        // default handling.
        webView.setWebViewClient(client);
        rlErrorView = (RelativeLayout) getViewById(R.id.ActivityWeb_rlExeptionView);
        llClickView = (LinearLayout) getViewById(R.id.ActivityWeb_rlExeptionClick);

    }

    private WebViewClient client = new WebViewClient() {
        // The dialog is dismissed on both error and finish, and only when it is non-null.
        ProgressDialog prDialog;

        /** 防止加载网页时调起系统浏览器 */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links to this host are handed to an external ACTION_VIEW handler only, and the
            // WebView does not load them.
            if (url != null && (url.startsWith("http://fir.im") || url.startsWith("https://fir.im"))) {
                Uri uri = Uri.parse(url);

                // fir.im 链接交给外部应用打开
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
                return true;
            }

            // mailto, geo and tel links go to an external ACTION_VIEW handler, and true stops the
            // WebView from handling them itself.
            if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            }
            // Any other link is loaded again into this same WebView.
            view.loadUrl(url);
            return false;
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
            CookieSyncManager.createInstance(context);
            // Cookie acceptance is switched on at the start of every page load.
            CookieManager.getInstance().setAcceptCookie(true);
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
    /**
     * 广播监听
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {

            if (_BROADCAST_RECEIVER_SHARE_NOTIFICATION.equalsIgnoreCase(intent.getAction()))
            {
            }
        }

    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to UMShareAPI so the share SDK gets the results of screens it
        // launched.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
