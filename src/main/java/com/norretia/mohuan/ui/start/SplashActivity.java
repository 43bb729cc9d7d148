package com.norretia.mohuan.ui.start;

import android.os.Bundle;

import com.selderex.library.common.AppConfig;
import com.selderex.library.task.InitDataTask;
import com.selderex.library.ui.base.BaseAppCompatActivity;
import com.norretia.mohuan.ui.UIHelper;

/**
 * 启动页
 * The launcher: a first start goes to the guide pages, every later one to the launch image; both
 * go on to the main screen.
 */
public class SplashActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // GuideActivity stores false when the user leaves it, so the guide shows once.
        if (AppConfig.isFirstStartApp(this)) {
            // 首次启动导入省市区数据（服务器失败时用 assets/area.json）
            InitDataTask.initData(getApplicationContext(), new InitDataTask.InitDataListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFail(String errorMsg) {
                }
            });
            UIHelper.showGuideActivity(this);
        } else {
            UIHelper.showADActivity(this);
        }
        finishActivity();
    }
}
