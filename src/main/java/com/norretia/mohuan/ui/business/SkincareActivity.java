/*
 * Shows a pull-to-refresh list of professional skincare items fetched from the server, with
 * loading, network-error and empty states. onCreate starts the spinner, sends the first request
 * and marks skincare messages as read, storing the current time in seconds. Pull-down sets
 * isRefresh and resends without a cursor; pull-up clears it, waits 2000 ms and sends the last
 * loaded item's id as lastId. Each reply reaches onHttpSuccess, which clears the accumulated list
 * only when isRefresh is set, appends the parsed page and chooses which layout is visible.
 * isRefresh is the state that links each pull handler to the reply it triggered.
 */
package com.norretia.mohuan.ui.business;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selderex.library.common.AppConfig;
import com.selderex.library.net.HttpAPI;
import com.selderex.library.ui.base.BaseHeadContainerAppCompatActivity;
import com.selderex.library.util.StringUtil;
import com.norretia.mohuan.R;
import com.norretia.mohuan.ui.pojo.SkincarePojo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 专业护肤界面
 */
public class SkincareActivity extends BaseHeadContainerAppCompatActivity implements View.OnClickListener {
    private String Tag = getClass().getSimpleName();
    private PullToRefreshListView skincareLv;
    private LinearLayout netErrorLayout;
    private ImageView netErrorIv;
    private TextView netErrorTxt;
    private LinearLayout noDataLayout;
    private RelativeLayout loadingLayout;
    private ImageView loadingIv;
    /**
     * Tags the list request so onHttpSuccess and onHttpError can match its reply; both pull
     * directions use it.
     */
    private final int _ACTION_ID_SKIN_LIST = 1000;//获取数据
    private SkincareAdapter skincareAdapter;
    private List<SkincarePojo> skincarePojos;
    /**
     * Holds every page loaded so far and is the list handed to the adapter; a refresh reply
     * empties it first.
     */
    private List<SkincarePojo> skincarePojosAll = new ArrayList<>();
    private Animation anim;
    /**
     * Starts true so the reply to the first request replaces the list instead of appending.
     */
    private boolean isRefresh = true;
    private long lastId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skincare);
        initView();
        skincareLv.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        initAnimation();
        httpRequest();
        AppConfig.setSkinCareMessageFlag(this, false);
        // Milliseconds divided by 1000 give whole seconds, e.g. 12345678 ms is stored as 12345.
        AppConfig.setSkinCareReadTime(this, System.currentTimeMillis() / 1000);
        skincareAdapter = new SkincareAdapter(this);
        skincareLv.setAdapter(skincareAdapter);
        skincareLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                httpRequest();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = false;
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        //获取数据
                        Map<String, String> map = new HashMap<>();

                        // With nothing loaded yet, no lastId is sent, so the request asks for the
                        // first page.
                        if (skincarePojosAll.size() > 0) {
                            // The cursor is the id of the last item in the accumulated list, e.g.
                            // a last item with id 57 sends lastId "57".
                            map.put("lastId", "" + skincarePojosAll.get(skincarePojosAll.size() - 1).getId());
                        }
                        httpPostNoRemind(HttpAPI.getSkincareData(), map, _ACTION_ID_SKIN_LIST);

                        skincareAdapter.notifyDataSetChanged();
                    }
                }, 2000);
            }
        });
    }

    @Override
    public void onHttpSuccess(String result, int actionId) {
        switch (actionId) {
            case _ACTION_ID_SKIN_LIST:
                loadingIv.clearAnimation();
                loadingLayout.setVisibility(View.GONE);
                if (isRefresh) {
                    skincarePojosAll.clear();
                }
                if (StringUtil.isJSONArray(result)) {
                    try {
                        skincarePojos = JSON.parseArray(result,
                                SkincarePojo.class);
                        // An empty or null page keeps the items already shown and only shows a
                        // toast, which covers running out of pages on pull-up.
                        if (skincarePojos != null && skincarePojos.size() != 0) {
                            skincareLv.setVisibility(View.VISIBLE);
                            netErrorLayout.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.GONE);
                            skincarePojosAll.addAll(skincarePojos);
                        } else {
                            showToastMessage("没有更多数据");
                        }
                        // The empty layout depends on the merged list, so it appears only when
                        // nothing at all has been loaded.
                        if (skincarePojosAll.size() == 0) {
                            skincareLv.setVisibility(View.GONE);
                            netErrorLayout.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                        skincareAdapter.setListData(skincarePojosAll);
                        // The same adapter is set again after setListData, so the list is rebuilt
                        // from the merged data.
                        skincareLv.setAdapter(skincareAdapter);
                        if (!isRefresh) {
                            if (skincarePojosAll.size() > 0) {
                                // After loading more, the list jumps to the last item, e.g. with
                                // 20 items it selects position 19.
                                skincareLv.getRefreshableView().setSelection(skincarePojosAll.size() - 1);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        skincareLv.setVisibility(View.GONE);
                        netErrorLayout.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                    }
                } else {
                    // A reply that is not a JSON array is treated the same as a parse failure.
                    skincareLv.setVisibility(View.GONE);
                    netErrorLayout.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                }
                // Reached on every path of this case, so the pull indicator always stops once a
                // reply arrives.
                skincareLv.onRefreshComplete();
                break;
        }
    }

    @Override
    public void onHttpError(int errorCode, String errorMsg, int actionId) {
        super.onHttpError(errorCode, errorMsg, actionId);
        // The server error text is shown only in debug builds; the error layout is shown either
        // way.
        if (com.norretia.mohuan.comm.AppConfig.IS_DEBUG) {
            showToastMessage(errorMsg);
        }
        switch (actionId) {
            case _ACTION_ID_SKIN_LIST:
                loadingLayout.setVisibility(View.GONE);
                netErrorLayout.setVisibility(View.VISIBLE);
                skincareLv.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
                loadingIv.clearAnimation();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.netErrorLayout) {
            // The retry sends the request without lastId, so its reply replaces the list.
            isRefresh = true;
            httpRequest();
        }
    }

    private void onLoad() {
    }

    /**
     * 网络请求
     * 获取数据
     */
    private void httpRequest() {
        httpPost(HttpAPI.getSkincareData(), _ACTION_ID_SKIN_LIST);
    }

    private void initAnimation() {
        anim = AnimationUtils.loadAnimation(this, R.anim.mymessage_loading);
        LinearInterpolator lir = new LinearInterpolator();
        // A linear interpolator keeps the loading spin at a constant speed.
        anim.setInterpolator(lir);
        loadingIv.startAnimation(anim);
    }

    private void initView() {
        setViewHeadBarTitle("专业护肤");
        skincareLv = (PullToRefreshListView) getViewById(R.id.skincareLv);
        netErrorLayout = (LinearLayout) getViewById(R.id.netErrorLayout);
        netErrorIv = (ImageView) getViewById(R.id.netErrorIv);
        noDataLayout = (LinearLayout) getViewById(R.id.noDataLayout);
        loadingLayout = (RelativeLayout) getViewById(R.id.loadingLayout);
        netErrorTxt = (TextView) getViewById(R.id.netErrorTxt);
        loadingIv = (ImageView) getViewById(R.id.loadingIv);
        // BOTH enables pull-down refresh and pull-up load-more on the same list.
        skincareLv.setMode(PullToRefreshBase.Mode.BOTH);
        netErrorLayout.setOnClickListener(this);
    }

}
