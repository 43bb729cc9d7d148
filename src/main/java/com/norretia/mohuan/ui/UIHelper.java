/*
 * Static navigation helpers that open the app's screens. Each method either passes a target class
 * to the inherited showActivity, or builds an Intent with getIntent, adds extras and hands it to
 * startActivity or startActivityForResult. The "_object_data" key carries a per-screen argument
 * whose type depends on the target: an int for login, a String image address for the photo screen
 * and a boolean for the salon users screen. WXEntryActivity serves both sharing and login, and the
 * "wxtype" extra tells it which one to run.
 */
package com.norretia.mohuan.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.selderex.library.ui.BaseUIHelper;
import com.norretia.mohuan.rqcoding.activity.CaptureActivity;
import com.norretia.mohuan.ui.binding.AddInfoActivity;
import com.norretia.mohuan.ui.business.AdActivity;
import com.norretia.mohuan.ui.business.BeautySalonUsersActivity;
import com.norretia.mohuan.ui.business.MagicRankingActivity;
import com.norretia.mohuan.ui.business.MagicRankingCaptionActivity;
import com.norretia.mohuan.ui.business.SkincareActivity;
import com.norretia.mohuan.ui.login.LoginActivity;
import com.norretia.mohuan.ui.main.TDDSMainActivity;
import com.norretia.mohuan.ui.main.TddMainContainerChartActivity;
import com.norretia.mohuan.ui.me.AboutUsActivity;
import com.norretia.mohuan.ui.me.BandPhoneActivity;
import com.norretia.mohuan.ui.me.HelpActivity;
import com.norretia.mohuan.ui.me.InfoFeedbackActivity;
import com.norretia.mohuan.ui.me.MaskSettingActivity;
import com.norretia.mohuan.ui.me.MyMessageActivity;
import com.norretia.mohuan.ui.me.PersonNicknameActivity;
import com.norretia.mohuan.ui.me.PersonSettingActivity;
import com.norretia.mohuan.ui.me.PhotoActivity;
import com.norretia.mohuan.ui.share.ShareActivity;
import com.norretia.mohuan.ui.share.ShareDemoActivity;
import com.norretia.mohuan.ui.start.GuideActivity;
import com.norretia.mohuan.wxapi.WXEntryActivity;

/**
 * 界面帮助类
 *
 */
public class UIHelper extends BaseUIHelper {

	public static void showTDDSMainActivity(Context context) {
		showActivity(context, TDDSMainActivity.class);
	}
	public static void showTDDMainChartActivity(Context context) {
		showActivity(context, TddMainContainerChartActivity.class);
	}
	/**
	 * 返回到主界面
	 * @param context
	 */
	public static void showTDDSMainActivityFromBacking(Context context) {
		// The static flag is set before the launch; calling showTDDSMainActivity first would start
		// the screen before the flag is in place.
		TDDSMainActivity.setCallingFromBacking();
		showTDDSMainActivity(context);
	}
	/**
	 * 微信分享
	 * 跳转界面到中间的微信触发
	 */
	public static void showWXShareActivity(Activity context,String where,final  String content, final String url, final String title) {
		Intent intent = getIntent(context, WXEntryActivity.class);
		// Share requests always send 0 as the number, unlike login, where the caller chooses it;
		// the text, link and title each go under their own key for WXEntryActivity to read.
		intent.putExtra("_object_data", 0);
		intent.putExtra("wxtype", "share");
		intent.putExtra("where", where);
		intent.putExtra("content", content);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		startActivity(context, intent);
	}
	/**
	 * 登录界面
	 *
	 * @param context
	 */
	public static void showLoginActivity(Context context) {

		// Delegates with the number 0, the value LoginActivity receives when the caller gives
		// none.
		showLoginActivity(context, 0);
	}
	/**
	 * 登录界面
	 * 用户美妆统计界面
	 * @param context
	 */
	public static void showLoginActivityForBeautySalonUsers(Context context, Intent intent) {
		// The caller builds the whole Intent, target and extras included, and this method only
		// starts it; showLoginActivityForDoingMask and showWebActivity work the same way.
		startActivity(context, intent);
	}

	/**
	 * 登录界面
	 * 用户做面膜记录和报告界面
	 * @param context
	 */
	public static void showLoginActivityForDoingMask(Context context, Intent intent) {
		startActivity(context, intent);
	}

	/**
	 * 登录界面
	 *
	 * @param context
	 */
	public static void showLoginActivity(Context context,int activityNo) {
		Intent intent = getIntent(context, LoginActivity.class);
		// activityNo is passed through unchanged under "_object_data"; showWXLoginActivity sends
		// the same number to WXEntryActivity.
		intent.putExtra("_object_data", activityNo);
		startActivity(context, intent);
	}

	/**
	 * 微信登录
	 * 跳转界面到中间的微信触发
	 */
	public static void showWXLoginActivity(Activity context,int activityNo) {
		Intent intent = getIntent(context, WXEntryActivity.class);
		intent.putExtra("_object_data", activityNo);
		// Same target as the share helper; "login" in "wxtype" selects the login path instead of
		// sharing.
		intent.putExtra("wxtype", "login");
		startActivity(context, intent);
	}


	/** 绑定电话号码 */
	public static void showBandPhoneActivity(Context context) {
		Intent intent = getIntent(context, BandPhoneActivity.class);
		startActivity(context, intent);
	}
	/** 分享 */
	public static void showShareActivity(Context context,String percent) {
		Intent intent = getIntent(context, ShareActivity.class);
		// percent travels as a String, not a number, so the caller formats it before the call.
		intent.putExtra("percent", percent);
		startActivity(context, intent);
	}


	public static void showGuideActivity(Context context) {
		showActivity(context, GuideActivity.class);
	}
	public static void showADActivity(Context context) {
		showActivity(context, AdActivity.class);
	}




	public static void showHelpActivity(Context context) {
		showActivity(context, HelpActivity.class);
	}

	public static void showAboutUsActivity(Context context) {
		showActivity(context, AboutUsActivity.class);
	}

	public static void showShareDemoActivity(Context context) {
		showActivity(context, ShareDemoActivity.class);
	}

	public static void showInfoFeedbackActivity(Context context) {
		showActivity(context, InfoFeedbackActivity.class);
	}

	public static void showPhotoActivity(Context context, String imgUrl) {
		Intent intent = getIntent(context, PhotoActivity.class);
		// The image address is the only payload PhotoActivity receives.
		intent.putExtra("_object_data", imgUrl);
		startActivity(context, intent);
	}

	public static void showQRcodingActivity(Activity activity, int requestCode) {
		Intent intent = getIntent(activity, CaptureActivity.class);
		// Started for a result: the scanned value comes back to the calling activity's
		// onActivityResult under requestCode. AddInfoActivity opens the scanner this way with its
		// own request code.
		startActivityForResult(activity, intent, requestCode);
	}

	//我的消息
	public static void showMyMessageActivity(Context context) {
		showActivity(context, MyMessageActivity.class);
	}

	public static void showPersonSettingActivity(Context context) {
		showActivity(context, PersonSettingActivity.class);
	}

	public static void showMaskSettingActivity(Context context) {
		showActivity(context, MaskSettingActivity.class);
	}

	//魔幻时光榜
	public static void showMagicRankingActivity(Context context) {
		showActivity(context, MagicRankingActivity.class);
	}
	//魔幻时光榜
	public static void showMagicRankingCaptionActivity(Context context) {
		showActivity(context, MagicRankingCaptionActivity.class);
	}

	public static void showBeautySalonUsersActivity(Context context, boolean isBinding) {
		Intent intent = getIntent(context, BeautySalonUsersActivity.class);
		// Here the value under "_object_data" is a boolean, where other helpers put an int or a
		// String under the same key; AddInfoActivity sets true under this key when it opens this
		// screen after a scan.
		intent.putExtra("_object_data", isBinding);
		startActivity(context, intent);
	}

	//完善信息界面
	public static void showAddInfoActivity(Context context) {
		showActivity(context, AddInfoActivity.class);
	}

	public static void showPersonNicknameActivity(Context context) {
		showActivity(context, PersonNicknameActivity.class);
	}


	//肌肤护理
	public static void showSkincareActivity(Context context) {
		showActivity(context, SkincareActivity.class);
	}


	/**
     * 是否传递参数的跳转
	 *
	 * @param context
	 * @param intent
	 */
	public static void showWebActivity(Context context,Intent intent) {
		startActivity(context, intent);
	}

}
