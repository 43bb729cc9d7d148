/*
 * Left-menu view holder that exposes its avatar, name, menu rows and badge images as public
 * fields, for other code to bind and handle. The constructor runs the initView hook first, then
 * caches the application object.
 */
package com.norretia.mohuan.ui.main.viewmodel;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellevan.widget.iv.CircleImageView;
import com.selderex.library.ui.base.BaseView;
import com.norretia.mohuan.ui.TDDSApplication;

/**
 * 首页左侧菜单
 */

public class ViewMainLeftMenu extends BaseView {
    public CircleImageView ivHeadImage;//头像
    public TextView tvName;//名字
    public RelativeLayout rlMyMessage;//我的消息
    public RelativeLayout rlMyFacailDoc;//我的面膜护肤档案
    public RelativeLayout rlMyFacailSetting;//面膜护肤定时设置
    public RelativeLayout rlInfoFeedBack;//信息与反馈
    public RelativeLayout rlHelp;//帮助
    public RelativeLayout rlAboutUs;//关于我们
    public ImageView ivFeedbackNesMessage, ivNewMessage, ivUpdate;//提示
    protected TDDSApplication application;

    public ViewMainLeftMenu(Context context, View parentView) {
        super(context, parentView);

        // initView runs before application is assigned, so an override that reads application
        // inside it sees null.
        initView();
        application = (TDDSApplication) context.getApplicationContext();
    }

    protected void initView() {
    }
}
