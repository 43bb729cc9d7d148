package com.norretia.mohuan.ui.maininterface;

import com.selderex.library.entity.FacialEverytimeValue;

/**
 * Callbacks for one mask session. onStarted receives the mask's name, address and the seconds
 * already run, and returns the entity for that session.
 */
public interface OnFacialMaskListener {

    void onPrepared();
    void onStartFailured();
    void onRestTime(long TimeRest);
    void onFinished();
    void onCanceled();//已经取消
    void onDissmiss();//已经直接dismiss
    FacialEverytimeValue onStarted(String deviceName, String deviceAddress, long finishedSecond);       //已开始，有了每次的面膜的总的实体类
    void progressStatu(boolean visible);// shows or hides the head bar's progress indicator
    void onConnectName(String name, int type);

}
