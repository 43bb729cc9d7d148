/*
 * Builds the endpoint URLs the app calls; nothing is sent from here. Most methods pass a fixed
 * path to getURL, which appends it to the shared base URL, and some splice a caller-supplied
 * segment into that path. Because the base is read on every call, reassigning URL changes all
 * later results. A few methods return complete absolute addresses that do not use it.
 */
package com.selderex.library.net;

import com.selderex.library.entity.AppUser;

public class HttpAPI {

	private static final String version = "2.0";

	private static final String charset = "UTF-8";

    /**
     * Public and non-final, so it can be reassigned at run time. Each getURL-based method picks up
     * the new value on its next call, but strings already returned keep the old base.
     */
    public static String URL="http://mm.api.example";

    /**
	 * 用户登录
	 * @return
	 */
	public static synchronized String loginUser() {
		return getURL("/login");
	}

    /**
     * 绑定手机号码
     * @return
     */
	public static synchronized String bandPhone(){
        return getURL("/user/bind/contact");
    }

	/**
	 * 第三方登录
	 * @return
	 */
	public static synchronized String openLogin(String channel) {
		// The channel is inserted as given: channel "wx" yields URL + "/third/wx/login".
		return getURL("/third/" + channel + "/login");
	}
	
	/**
	 * 登录获取验证码
	 * @return
	 */
	public static synchronized String smsLoginCustomer() {
		return getURL("/sms/login/send");
	}

    /**
     * 绑定手机号码获取短信验证码
     * @return
     */
    public static synchronized String smsBamdPhoneCustomer() {
        // This is the same path that userChangeOrBindingSms returns, so both methods give an
        // identical URL.
        return getURL("/sms/contact_bind/send");
    }

	/**
	 * 用户昵称修改
	 * @return
	 */
	public static synchronized String userChangeNickname() {
		return getURL("/user/change_nick");
	}

    /**
     * 修改或绑定
     * @return
     */
    public static synchronized String userChangeOrBinding() {
        return getURL("/user/change");
    }

    /**
     * 修改或绑定获取验证码
     * @return
     */
    public static synchronized String userChangeOrBindingSms() {
        return getURL("/sms/contact_bind/send");
    }

    /**
     * 绑定第三方账号
     * @return
     */
    public static synchronized String userBinding() {
        return getURL("/user/change_user");
    }



	/**
	 * 用户头像修改
	 * @return
	 */
	public static synchronized String userChangeHead() {
		return  getURL("/user/change_avator");
	}

	/**
	 * 意见反馈（带图片）
	 * @return
	 */
	public static synchronized String feedBackPic() {
		return getURL("/user/feedback");
	}

	/**
	 * 获取反馈内容
	 * @return
	 */
	public static synchronized String getFeedbackContent(String time) {
		// The time string becomes the last path segment as given, e.g. "1700" gives URL +
		// "/user/feedback/query/1700".
		return getURL("/user/feedback/query/" + time);
	}

	/**
	 * 官方留言
	 * @return
	 */
	public static synchronized String userLeaveMsg(){
		return getURL("/user/leave_msg");
	}
	
	
	/**
	 * 退出登录
	 * @return
	 */
	public static synchronized String logoutUser() {
		return getURL("/logout");
	}
	
	/**
	 * 获取天气情况
	 * @return
	 */
	public static synchronized String commonWeather(){
		return getURL("/common/weather");
	}

	/**
	 * 敷前添加
	 * @return
	 */
	public static synchronized String facialMaskStatBeforeAdd() {
		return getURL("/facialmaskstat/before/add");
	}

	/**
	 * 敷后添加
	 * @return
	 */
	public static synchronized String facialMaskStatAfterPut(String facialMaskStatId) {
		// The id fills the middle segment: id "42" yields URL + "/facialmaskstat/after/42/put".
		return getURL("/facialmaskstat/after/" + facialMaskStatId + "/put");
	}

	/**
	 * 敷面历史列表
	 * @return
	 */
	public static synchronized String facialMaskStatList(String facialMaskStatType) {
		return getURL("/facialmaskstat/" + facialMaskStatType + "/list");
	}

	/**
	 * 获取地区数据
	 * @return
	 */
	public static synchronized String commonCountryData() {
		return getURL("/common/country");
	}

	/**
	 * 获取H5 帮助页面地址
	 * @return
	 */
	public static synchronized String commonHelpHtmlPage(String htmlTitle) {
		return getURL("/common/help/" + htmlTitle + "/page");
	}

	/**
	 * 获取排行榜数据
	 * @return
	 */
	public static synchronized String getRankList(AppUser appUser) {
		// A user id of 0 is treated like no user, so no query string is added. For example, id 15
		// gives URL + "/rank/list?userId=15", while a null user or id 0 gives URL + "/rank/list".
		if(appUser != null && appUser.getUserId() != 0) {
			return getURL("/rank/list?userId=" + appUser.getUserId());
		} else {
			return getURL("/rank/list");
		}
	}

	public static synchronized String getRankListCaption() {
    	// This is a fixed absolute address that is not built on URL, so reassigning URL does not
    	// change it.
    	return "http://files.example/magicrank/rank.html";
	}



    /**
     * 获取美容院H5地址
     * @return
     */
    public static synchronized String getBeautySalonH5(long userId, int parlorId) {
        // This address is also independent of URL. Both ids are written into the query string as
        // decimal numbers, so userId 7 and parlorId 3 end in "?userId=7&parlorId=3".
        return "http://beauty.example/customer/parlor/gateway?userId=" + userId + "&parlorId=" + parlorId;
    }
	
	/**
	 * 获取通知列表
	 * @return
	 */
	public static synchronized String commonMyMessage(){
		return getURL("/user/notice/list");
	}
	
	/**
	 * 获取未读通知条数
	 * @return
	 */
	public static synchronized String commonNewMessageCount(){
		return getURL("/user/notice/unread/count");
	}
	
	/**
	 * 检查用户的token是否失效
	 * @return
	 */
	public static synchronized String checkInfo(){
		return getURL("/token/check");
	}

	/**
	 * 加载app内的所有配置
	 * @return
	 */
	public static synchronized String appConfig(){
		return getURL("/config/get");
	}

    /**
     *  绑定美容院
     * @return
     */
    public static synchronized String bindParlor(){
        return getURL("/user/bind_parlor");
    }

	/**
	 * 接口获取启动图
	 * @return
	 */
	public static synchronized String appAD(){
		return getURL("/common/launch/images");
	}

	/**
	 * 获取护肤数据
	 * @return
	 */
	public static synchronized String getSkincareData() {
		return getURL("/skincare/list");
	}


	/**
	 * 获取月份范围内的数据
	 * @return
	 */
	public static synchronized String getMonthSkincareData() {
		return getURL("/facialmaskstat/month/list");
	}

	/**
	 * 分享
	 * @return
	 */
	public static synchronized String getShare(){
		return getURL("/share/share");
	}

	/**
	 * 提交测量的数据
	 * @return
	 */
	public static String facialEveryTimeValueSubmit() {
		// Unlike most methods here, this one and the next three are not synchronized. They only
		// reach URL through getURL, which takes the class lock itself.
		return getURL("/facialmaskstat/add");
	}

	/**
	 * 美肤提醒的查询接口
	 * @return
	 */
	public static String alarmClockSetting() {
		return getURL("/alarm/get");
	}

	/**
	 * 美肤提醒的提交接口
	 * @return
	 */
	public static String alarmClockSettingSubmit() {
		return getURL("/alarm/set");
	}

	/**
	 * 美肤榜首页的接口
	 * @return
	 */
	public static String getRankAndTimes() {
		return getURL("/user/userRank");
	}

	/**
	 * 获取最新版本信息
	 * @return
	 */
	public static synchronized String commonVersionLatest(){
		return getURL("/version/latest");
	}

	/**
	 * Plain concatenation with no separator handling, so every path passed in starts with "/". The
	 * synchronized public callers already hold the class lock and re-enter it here.
	 */
	private synchronized static String getURL(String url) {
		return URL + url;
	}
}
