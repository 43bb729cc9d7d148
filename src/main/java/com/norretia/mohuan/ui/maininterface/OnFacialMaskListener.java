package com.norretia.mohuan.ui.maininterface;

import com.selderex.library.entity.FacialEverytimeValue;

/**
 * Callbacks for one mask session. onStarted receives start, end and duration and returns the
 * entity for that session.
 */
public interface OnFacialMaskListener {

    void onPrepared();
    void onStartFailured();
    void onRestTime(long TimeRest);
    void onFinished();
    void onCanceled();//已经取消
    void onDissmiss();//已经直接dismiss
    FacialEverytimeValue onStarted(String startTime, String endTime, long duration);       //已开始，有了每次的面膜的总的实体类
    void progressStatu(boolean isMaskRuning);//面膜进行中，返回时会通知用
    void onConnectName(String mac, int percent);

}
