/*
 * Shows the user's push messages in a paged XListView. On create it clears the new-message state
 * by broadcasting isNew false and storing the new-message flag and the last-read time, in seconds,
 * in AppConfig. It then starts a loading animation and requests the first page. Each returned page
 * is appended to messagesAll, and the whole accumulated list is handed to the adapter.
 * Pull-to-load-more sends the id of the last message held as lastId; tapping an item with an http
 * URL opens it, and tapping the error view requests again.
 */
package com.norretia.mohuan.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selderex.library.util.StringUtil;
import com.alibaba.fastjson.JSON;
import com.selderex.library.cache.service.PushMessageService;
import com.selderex.library.common.AppConfig;
import com.selderex.library.entity.PushMessage;
import com.selderex.library.net.HttpAPI;
import com.selderex.library.ui.base.BaseHeadContainerAppCompatActivity;
import com.norretia.mohuan.R;
import com.norretia.mohuan.comm.UrlSelectUtil;
import com.norretia.mohuan.ui.listview.XListView;
import com.norretia.mohuan.ui.me.adapter.MyMessageAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyMessageActivity extends BaseHeadContainerAppCompatActivity implements View.OnClickListener {

    private final int _ACTION_ID_FACIAL_LIST = 1000;

    private ImageView ivRoate;
    private MyMessageAdapter myMessageAdapter;
    private RelativeLayout rlLoadingView, rlExeptionView;
    private LinearLayout getRlExeptionClick;
    private List<PushMessage> messagesList;
    /**
     * Grows with every page received; its last element's id is the paging cursor for load-more.
     */
    private List<PushMessage> messagesAll = new ArrayList<>();
    private PushMessageService pushMessageService;
    private PushMessage pushMessage;
    private XListView listView;
    private TextView tvExeption;
    private ImageView ivExeption;
    private Animation anim;
    private long lastId = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        initView();
        initAnimation();
        sendBroadcast();
        httpRequest();

        // Only load-more is enabled, so onRefresh serves just to stop the indicators.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(false);

        // 新建并setAdapter
        myMessageAdapter = new MyMessageAdapter();
        listView.setAdapter(myMessageAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PushMessage pm = (PushMessage) myMessageAdapter.getItem(position);
                // A message without a URL, or with one not starting with "http", is ignored;
                // "https" also matches.
                if (pm.getUrl() != null && pm.getUrl().startsWith("http")) {
                    UrlSelectUtil.toProcessUrl(parent.getContext(), pm.getUrl());
                }
            }
        });

        // 加载数据
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                onLoad();
            }

            @Override
            public void onLoadMore() {
                // The request is sent 2000 ms later on the Handler created here, and onLoad stops
                // the spinner right after sending, without waiting for the reply.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("deviceType", "android");
                        // With no messages held yet, lastId is left out, making this the same as
                        // the first-page request.
                        if (messagesAll.size() > 0) {
                            map.put("lastId", messagesAll.get(messagesAll.size() - 1).getId() + "");
                        }
                        httpPostNoRemind(HttpAPI.commonMyMessage(), map, _ACTION_ID_FACIAL_LIST);
                        myMessageAdapter.notifyDataSetChanged();
                        onLoad();
                    }
                }, 2000);
            }
        });

        AppConfig.setNewMessageFlag(this, false);
        // The read time is stored in seconds, for example 1700000000500 ms becomes 1700000000.
        AppConfig.setLastReadNewMessageMillis(this, System.currentTimeMillis() / 1000);
    }

    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(getString(R.string.mymessage_justnow));
    }

    @Override
    public void onHttpSuccess(String result, int actionId) {
        switch (actionId) {
            case _ACTION_ID_FACIAL_LIST:
                ivRoate.clearAnimation();
                rlLoadingView.setVisibility(View.GONE);
                // A reply that is not a JSON array only hides the loading view; the list and error
                // views stay unchanged.
                if (StringUtil.isJSONArray(result)) {
                    try {
                        messagesList = JSON.parseArray(result, PushMessage.class);
                        if (null != messagesList && messagesList.size() != 0) {
                            messagesAll.addAll(messagesList);
                        }
                        // The empty state checks the total rather than the new page, so an empty
                        // later page does not show the no-data image once messages exist.
                        if (messagesAll.size() == 0) {
                            ivExeption.setVisibility(View.VISIBLE);
                            ivExeption.setBackgroundResource(R.drawable.load_no_date);
                            tvExeption.setText(getString(R.string.mymessage_no_date));
                        }
                        myMessageAdapter.setListData(messagesAll);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ivExeption.setBackgroundResource(R.drawable.load_fail);
                        ivExeption.setVisibility(View.VISIBLE);
                        tvExeption.setText(getString(R.string.mymessage_load_fail));
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpError(int errorCode, String errorMsg, int actionId) {
        // The base class handles the error first; this screen then switches its loading view to
        // the network-error image.
        super.onHttpError(errorCode, errorMsg, actionId);
        switch (actionId) {
            case _ACTION_ID_FACIAL_LIST:
                rlLoadingView.setVisibility(View.GONE);
                ivExeption.setVisibility(View.VISIBLE);
                ivExeption.setBackgroundResource(R.drawable.load_net_error);
                tvExeption.setText(getString(R.string.mymessage_net_error));
                ivRoate.clearAnimation();
                break;
            default:
                break;

        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the error area sends the first-page request again without lastId.
        if (v.getId() == R.id.ActivityMyMessage_rlExeptionClick) {
            httpRequest();
        }

    }

    private void sendBroadcast() {
        Intent intent = new Intent();
        intent.putExtra("isNew", false);
        intent.setAction("com.selderex.xdm.customer.ui.main.BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_NOTICE");
        sendBroadcast(intent);
    }

    private void httpRequest() {
        Map<String, String> map = new HashMap<>();
        map.put("deviceType", "android");
        httpPost(HttpAPI.commonMyMessage(), map, _ACTION_ID_FACIAL_LIST);
    }


    private void initAnimation() {
        // The linear interpolator makes the loading animation run at a steady rate.
        anim = AnimationUtils.loadAnimation(this, R.anim.mymessage_loading);
        LinearInterpolator lir = new LinearInterpolator();
        anim.setInterpolator(lir);
        ivRoate.startAnimation(anim);
    }

    private void initView() {
        setViewHeadBarTitle(getString(R.string.mymessage_title));
        listView = getViewById(R.id.ActivityMyMessage_listView);
        rlExeptionView = getViewById(R.id.ActivityMyMessage_rlExeptionView);
        ivExeption = getViewById(R.id.ActivityMyMessage_ivExeption);
        rlLoadingView = getViewById(R.id.ActivityMyMessage_rlLoadingView);
        tvExeption = getViewById(R.id.ActivityMyMessage_tvExeption);
        ivRoate = getViewById(R.id.ActivityMyMessage_ivLoding);
        getRlExeptionClick = getViewById(R.id.ActivityMyMessage_rlExeptionClick);
        // The list shows rlExeptionView by itself whenever the adapter is empty, which is why the
        // exception images only need to be set, not swapped in.
        listView.setEmptyView(rlExeptionView);
        getRlExeptionClick.setOnClickListener(this);
    }
}
