/*
 * Application subclass that keeps a static reference to itself, registers the two push clients
 * only in the main process, and starts the request manager in every process. It also caches the
 * logged-in AppUser. The user is loaded from AppUserService when none is cached or its token is
 * empty, and it is written back on save. The synchronized methods guard that cached field. A few
 * UI values, the status bar height and an H5 flag, are stored here for other screens to read.
 */
package com.selderex.library.ui;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.android.volley.manager.RequestManager;
import com.selderex.library.cache.service.AppUserService;
import com.selderex.library.cache.service.impl.AppUserServiceImpl;
import com.selderex.library.entity.AppUser;
import com.selderex.library.util.StringUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

import cn.jpush.android.api.JPushInterface;

import java.util.Calendar;
import java.util.List;

public class XDMApplication extends Application {


    public static final String TAG = "com.norretia.mohuan";

    public static final String APP_ID = "YOUR_MIPUSH_APP_ID";
    public static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";

    private static XDMApplication application = null;

    private AppUser appUser;

    /**
     * Returns null until onCreate has run.
     */
    public static XDMApplication getInstance() {
        return application;
    }

    private int windowStatusBarHeight;

    private boolean isShowH5 = false;

    private static final int MIN_HEAP_SIZE = (6 * 1024 * 1024);
    private static final float HEAP_UTILIZATION = 0.75f;

    @Override
    public void onCreate() {

        super.onCreate();

        application = this;
        // register push only in the main process
        if (shouldInit()) {

            MiPushClient.registerPush(this, APP_ID, APP_KEY);
            JPushInterface.init(this);
        }

        RequestManager.getInstance().init(this);

    }


    /**
     * Matches this process's pid and name against the running process list; a secondary process,
     * whose name differs from the package name, gets false.
     */
    private boolean shouldInit() {

        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));

        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();

        String mainProcessName = getPackageName();

        int myPid = android.os.Process.myPid();

        for (ActivityManager.RunningAppProcessInfo info : processInfos) {

            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }

        return false;
    }

    public synchronized AppUser getAppUser() {
        // Reloads from storage when nothing is cached or the cached user has no token; whatever
        // the service returns replaces the cache.
        if (this.appUser == null || StringUtil.isEmpty(this.appUser.getToken())) {
            AppUserService service = new AppUserServiceImpl(this);
            this.appUser = service.findLoginAppUser();
        }
        return this.appUser;
    }

    public synchronized void saveAppUser(AppUser appUser) {
        // The field is set before the save, so a failed save still leaves the user in memory; save
        // errors are swallowed, and passing null clears the cache without touching storage.
        this.appUser = appUser;
        if (appUser != null) {
            try {
                AppUserService service = new AppUserServiceImpl(this);
                service.save(appUser);
            } catch (Exception e) {

            }

        }
    }

    /**
     * Deletes the stored users only; the cached field is left as is, so getAppUser keeps returning
     * it while its token is non-empty.
     */
    public synchronized void clearAllLoginAppUser() {
        try {
            AppUserService service = new AppUserServiceImpl(this);
            service.deleteAll();
        } catch (Exception e) {

        }
    }

    public boolean isShopkeeper() {
        // Reads the cached field directly without loading from storage, so it returns false until
        // getAppUser or saveAppUser has set a user.
        return this.appUser != null ? this.appUser.isShopkeeper() : false;
    }

    public synchronized boolean isLogin() {
        // a login older than 300 days counts as expired
        Calendar cal = Calendar.getInstance();
        // For example, 301 days after login the login time is before this cutoff and the user
        // counts as logged out; a header id of 0 or less also counts as logged out.
        cal.add(Calendar.DAY_OF_YEAR, -300);
        return this.appUser != null && this.appUser.getAppUserHttpHeaderId() > 0
                && this.appUser.getLoginTime().after(cal.getTime());
    }

    public int getWindowStatusBarHeight() {
        return windowStatusBarHeight;
    }

    public void setWindowStatusBarHeight(int windowStatusBarHeight) {
        this.windowStatusBarHeight = windowStatusBarHeight;
    }

    public boolean isShowH5() {
        return isShowH5;
    }

    public void setShowH5(boolean showH5) {
        isShowH5 = showH5;
    }
}
