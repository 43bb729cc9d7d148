/*
 * Runs the home screen: it binds the header bar, the left drawer menu, the facial-mask container
 * and the beauty-parlor web page, and switches which of the last two is visible. The mask view
 * reports progress through an OnFacialMaskListener, which drives the header widgets and forwards
 * start, finish and cancel to FacialServiceScheduler. The facialStarting flag records whether a
 * mask is running. One BroadcastReceiver handles every in-app action string declared below. Each
 * HTTP request carries an action id, and its reply comes back through the switch in onHttpSuccess
 * or onHttpError. A one-shot Baidu location fix supplies the city for the weather request.
 */
package com.norretia.mohuan.ui.main;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellevan.library.util.MD5Util;
import com.selderex.library.util.StringUtil;
import com.sellevan.svprogress.SVProgress;
import com.sellevan.widget.iv.CircleImageView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.selderex.library.cache.service.CacheServiceInterface;
import com.selderex.library.common.AppConfig;
import com.selderex.library.common.AppFacialConfig;
import com.selderex.library.common.AppLocationWeather;
import com.selderex.library.common.PermissionUtil;
import com.selderex.library.entity.AppUser;
import com.selderex.library.entity.ConfigEntity;
import com.selderex.library.entity.FacialDayValue;
import com.selderex.library.entity.FacialEverytimeValue;
import com.selderex.library.entity.Pager;
import com.selderex.library.entity.Weather;
import com.selderex.library.mipush.Mipush;
import com.selderex.library.net.HttpAPI;
import com.selderex.library.ui.BaseUIHelper;
import com.selderex.library.ui.XDMApplication;
import com.selderex.library.ui.base.BaseAppCompatActivity;
import com.norretia.mohuan.R;
import com.norretia.mohuan.event.CalendarEvent;
import com.norretia.mohuan.service.FacialService;
import com.norretia.mohuan.service.FacialServiceScheduler;
import com.norretia.mohuan.ui.TDDSApplication;
import com.norretia.mohuan.ui.UIHelper;
import com.norretia.mohuan.ui.login.LoginActivity;
import com.norretia.mohuan.ui.main.viewmodel.ViewTDDSBeautyParlor;
import com.norretia.mohuan.ui.main.viewmodel.ViewTDDSMainContainerFacial;
import com.norretia.mohuan.ui.main.viewmodel.ViewTDDSMainLeftMenu;
import com.norretia.mohuan.ui.maininterface.OnFacialMaskListener;
import com.norretia.mohuan.ui.tool.DialogUtils;
import com.norretia.mohuan.ui.tool.HttpTool;
import com.norretia.mohuan.ui.tool.UpdateTask;
import com.norretia.mohuan.widget.CustomDialog;
import com.norretia.mohuan.widget.ProgressView;
import com.norretia.mohuan.widget.SelectRotateView;
import com.tencent.tauth.Tencent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 
 * @ClassName: TDDSMainActivity
 * @Description: 主要容器首页 包括 Bar 规格 左侧列表 康护分区页 功能界面
 * 
 */
public class TDDSMainActivity extends BaseAppCompatActivity implements View.OnClickListener {

	/**
	 * Log tag used by the lifecycle and mask-service messages in this class.
	 */
	private static final String tag = "BluetoothService_Main";
	/**
	 * Alias of this, handed to helpers and dialogs and readable from anonymous inner classes
	 * without qualifying.
	 */
	private TDDSMainActivity context = this;
	/**
	 * Action strings that broadcastReceiver matches with equalsIgnoreCase; senders must use
	 * exactly these values, since registerAppReceiver limits who can deliver them.
	 */
	public final static String _BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_LOGIN = "com.selderex.xdm.customer.ui.main.BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_LOGIN";
	public final static String _BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_LOGIN_OK = "com.selderex.xdm.customer.ui.main.BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_LOGIN_OK";
	public final static String _BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_LOGOUT = "com.selderex.xdm.customer.ui.main.BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_LOGOUT";
	public final static String _BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_WEATHER = "com.selderex.xdm.customer.ui.main.BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_WEATHER";
	public final static String _BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_NOTICE = "com.selderex.xdm.customer.ui.main.BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_NOTICE"; // 收到消息推送
	public final static String _BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_SUBMITWATER = "com.selderex.xdm.customer.ui.main.BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_SUBMITWATER"; // 刷新首页面膜记录
	public final static String _BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_PARLOR = "com.selderex.xdm.customer.ui.main.BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_PARLOR"; // 美容院
	public final static String _BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_TIPS = "com.selderex.xdm.customer.ui.main.BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_TIPS";
	/**
	 * The constant name reads NOTIVICATION, but the action value ends in NOTIFICATION_UPDATE;
	 * compare by the value, not the name.
	 */
	public final static String _BROADCAST_RECEIVER_TDDS_MAIN_NOTIVICATION_UPDATE = "com.selderex.xdm.customer.ui.main.BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_UPDATE"; // 收到新版本通知
	public final static String _BROADCAST_RECEIVER_TDDS_MAIN_CHECK_UPDATE = "com.selderex.xdm.customer.ui.main.BROADCAST_RECEIVER_TDDS_MAIN_CHECK_UPDATE";// 检测版本后通知是否有新版本
	public final static String _BROADCAST_RECEIVER_TDDS_MAIN_NOTIVICATION_CHECK = "com.selderex.xdm.customer.ui.main.BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_CHECK";
	public final static String _BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_SKINCARE = "com.selderex.xdm.customer.ui.main.BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_SKINCARE"; // 接收护肤更新消息推送
	public final static String _BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_FEEDBACK = "com.selderex.xdm.customer.ui.main.BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_FEEDBACK"; // 接收反馈更新消息推送
	/**
	 * Handled in its own if before the main else-if chain, so it is checked independently of the
	 * skincare action.
	 */
	public final static String _BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_UPDATE_ARRIVE = "com.selderex.xdm.customer.ui.main.BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_UPDATE_ARRIVE";  // 收到升级推送，检测版本
	/**
	 * Built in onCreate and passed to UIHelper.exitApp on back, so a running mask is cancelled
	 * before the app shuts down.
	 */
	private BaseUIHelper.ShutdownCallback shutdownCallback;
	// intentFilter
	private IntentFilter broadcastReceiverIntentFilterTDDS = new IntentFilter(_BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_TIPS);
	private IntentFilter broadcastReceiverIntentFilterLogin = new IntentFilter(_BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_LOGIN);
	private IntentFilter broadcastReceiverIntentFilterLoginOk = new IntentFilter(_BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_LOGIN_OK);
	private IntentFilter broadcastReceiverIntentFilterLogout = new IntentFilter(_BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_LOGOUT);
	private IntentFilter broadcastReceiverIntentFilterWeather = new IntentFilter(_BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_WEATHER);
	private IntentFilter broadcastReceiverIntentFilterNewMessage = new IntentFilter(_BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_NOTICE);
	private IntentFilter broadcastReceiverIntentFilterSubmitWater = new IntentFilter(_BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_SUBMITWATER);
	private IntentFilter broadcastReceiverIntentFilterParlor = new IntentFilter(_BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_PARLOR);
	private IntentFilter broadcastReceiverIntentFilterSubmitUpdate = new IntentFilter(_BROADCAST_RECEIVER_TDDS_MAIN_NOTIVICATION_UPDATE);
	private IntentFilter broadcastReceiverIntentFilterCheckUpdate = new IntentFilter(_BROADCAST_RECEIVER_TDDS_MAIN_CHECK_UPDATE);
	private IntentFilter broadcastReceiverIntentFilterSubmitCheck = new IntentFilter(_BROADCAST_RECEIVER_TDDS_MAIN_NOTIVICATION_CHECK);
	private IntentFilter broadcastReceiverIntentFilterSkinCare = new IntentFilter(_BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_SKINCARE);
	private IntentFilter broadcastReceiverIntentFilterFeedback = new IntentFilter(_BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_FEEDBACK);
	private IntentFilter broadcastReceiverIntentFilterUpdateArrive = new IntentFilter(_BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_UPDATE_ARRIVE);
	
	/**
	 * Shown when the mask view calls onPrepared, and dismissed by onDissmiss, onStarted or
	 * onStartFailured.
	 */
	private SVProgress svProgress;
	private LinearLayout llTDDmainView;
	private View llBeautyParlor;
	private View llContainerFacial;
	private DrawerLayout drawerLayout;
	private View llLeftMenuLayout;
	/**
	 * Stays null until serviceConnection.onServiceConnected runs, some time after bindService in
	 * onCreate.
	 */
	private FacialService facialService; // 面膜服务
	private FacialServiceScheduler facialServiceScheduler;
	/**
	 * Request tags that route replies in onHttpSuccess and onHttpError; each request kind needs a
	 * distinct value, or its reply lands in another case.
	 */
	private static final int _ACTION_ID_FACIAL_LIST = 100001; // 面膜操作记录列表
	private static final int _ACTION_ID_FACIAL_BEFORE_ADD = 100002;
	private static final int _ACTION_ID_WEATHER = 100004;
	private static final int _ACTION_ID_FACIAL_LAST_NEW_TIME = 100006; // 消息数获取
	private static final int _ACTION_ID_FACIAL_CHECK_INFO = 100007;
	private static final int _ACTION_ID_FACIAL_APPCONFIG = 100008;// 上传配置
	private static final int _ACTION_ID_CHECK_TOKEN = 100009;// 验证登陆情况
	private static final int _ACTION_ID_FACIAL_CHECK_AD = 100010;
	private static final int _ACTION_ID_Rank_Remind = 200000;
    private static final int _ACTION_ID_Month_Skincare_Data = 200001;

	/**
	 * Last parsed mask list reply; replaced on each list reply and set to null on logout.
	 */
	private Pager<FacialDayValue> facialDayValuePager;

	// other
	private Weather weather;
	private String cityName;
	/**
	 * Static, so it is shared by every instance. It starts true; casCallingFromBacking reads it
	 * and clears it in one atomic step, so after each set only one caller sees true.
	 */
	private static final AtomicBoolean _CALLING_FROM_BACKING = new AtomicBoolean(true);
	
	// 主要版块
	private ViewTDDSMainContainerFacial viewTDDSMainContainerFacial; // 主题面膜，美容院相关界面
	private ViewTDDSMainLeftMenu viewMainLeftMenu;
	private ViewTDDSBeautyParlor viewTDDSBeautyParlor;
	
	// 头部
	private RelativeLayout mHeadMain;
	private TextView mHeadBarTitle;
	private LinearLayout mHeadBarLeftView;
	private LinearLayout mParlorRight;
	private CircleImageView mHeadBarHead;
	private ImageView mHeadBarMeeage;
	private ImageView mHeadBarDiagram;
	private LinearLayout mHeadBarRightView;
	private ProgressView mHeadBarProgress;
	private SelectRotateView selectRotateView;
	private LinearLayout llBeautyParlorView;
	
	// 面膜是否正在进行
	private boolean facialStarting = false;

	/**
	 * Setup order matters: initView creates every view field and view-model that the later steps
	 * dereference, so it must come first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tdds_main);
		// Paired with unregister in onDestroy; CalendarEvent posts reach refreshForMask on the
		// main thread.
		EventBus.getDefault().register(this);
		initView();
		/**
		 *  功能初始化顺序  业务逻辑
		 */
		initDrawerListener(); // 左侧滑动列表效果
		updateHeadView();
		mHeadBarTitle.setText("正在搜索设备 ");
		// The title spinner stays still until onConnectName reports type 0.
		selectRotateView.stop();
		svProgress = new SVProgress(context);
		application = (XDMApplication) context.getApplication();
		facialServiceScheduler = new FacialServiceScheduler(application, this);
		// Run by exitApp before shutdown; it cancels the mask through the container view, which in
		// turn can reach onCanceled below.
		shutdownCallback = new BaseUIHelper.ShutdownCallback() {
			@Override
			public void doBeforeShutdown() {
				Log.d(tag, "ShutdownCallback.doBeforeShutdown()");
				viewTDDSMainContainerFacial.cancelFacialMask();
			}
		};
		//广播
		registerAppReceiver(broadcastReceiverIntentFilterTDDS);
		registerAppReceiver(broadcastReceiverIntentFilterLogin);
		registerAppReceiver(broadcastReceiverIntentFilterLoginOk);
		registerAppReceiver(broadcastReceiverIntentFilterLogout);
		registerAppReceiver(broadcastReceiverIntentFilterWeather);
		registerAppReceiver(broadcastReceiverIntentFilterNewMessage);
		registerAppReceiver(broadcastReceiverIntentFilterSubmitWater);
		registerAppReceiver(broadcastReceiverIntentFilterSubmitUpdate);
		registerAppReceiver(broadcastReceiverIntentFilterSubmitCheck);
		registerAppReceiver(broadcastReceiverIntentFilterSkinCare);
		registerAppReceiver(broadcastReceiverIntentFilterCheckUpdate);
		registerAppReceiver(broadcastReceiverIntentFilterFeedback);
		registerAppReceiver(broadcastReceiverIntentFilterUpdateArrive);
		registerAppReceiver(broadcastReceiverIntentFilterParlor);
		// 面膜功能回调
		viewTDDSMainContainerFacial.setOnFacialMaskListener(new OnFacialMaskListener() {
			
			@Override
			public void onPrepared() {
				svProgress.show();
			}

			@Override
			public void onDissmiss() {
				if (svProgress.isShowing()) {
					svProgress.dismiss();
				}
			}

			@Override
			public FacialEverytimeValue onStarted(final String deviceName, final String deviceAddress, final long finishedSecond) {
				Log.e("debug", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>onRunStart");
				if (svProgress.isShowing()) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							svProgress.dismiss();
						}
					});
				}
				// Set before the scheduler call; onCanceled, onDestroy and checkShowWeatherDialog
				// read this flag.
				facialStarting = true;
				return facialServiceScheduler.startFacialMask(deviceName, deviceAddress, finishedSecond);
			}

			@Override
			public void onStartFailured() {
				if (svProgress.isShowing()) {
					// A main-looper Handler posts the dismiss to the UI thread, as runOnUiThread
					// does in onStarted.
					Handler mainHandler = new Handler(Looper.getMainLooper());
					mainHandler.post(new Runnable() {
						
						@Override
						public void run() {
							svProgress.dismiss();
						}
					});
				}
			}

			@Override
			public void onRestTime(long time) {
				// Only a positive remaining time is forwarded; zero or a negative value is
				// dropped.
				if (time > 0) {
					facialServiceScheduler.notifyShouldRuntime(time);
				}
			}

			@Override
			public void onFinished() {
				Log.d(tag, "Facial mask finish.....");
				facialServiceScheduler.finishFacialMask();
				// Cleared after finishing so a later onCanceled or onDestroy does not cancel a
				// completed mask.
				facialStarting = false;
			}
			@Override
			public void onConnectName(String name, int type) {
				// An empty name keeps the current title; a trailing space is appended to any shown
				// name.
				if (!name.equals("")) {
					mHeadBarTitle.setText(name + " ");
				}
				// Type 0 starts the spinner, 1 stops it, and any other value leaves it as it is.
				if (type == 0) {
					selectRotateView.start();
				}else if (type == 1) {
					selectRotateView.stop();
				}
			}

			@Override
			public void progressStatu(boolean value) {
				// True shows and animates the header progress view; false hides it with INVISIBLE,
				// which keeps its layout space.
				if (value) {
					mHeadBarProgress.setVisibility(View.VISIBLE);
					mHeadBarProgress.start();
				}else {
					mHeadBarProgress.setVisibility(View.INVISIBLE);
					mHeadBarProgress.stop();
				}
			}

			@Override
			public void onCanceled() {
				// Guarded by the flag, so the scheduler gets at most one cancel per started mask,
				// however often this is called.
				if (facialStarting) {
					Log.d(tag, "Call servie to cancel facial mask.");
					facialServiceScheduler.cancelFacialMask();
					facialStarting = false;
				}
			}
		});
		viewTDDSMainContainerFacial.onCreate(savedInstanceState);
		// The mask view receives the header layout as an anchor view.
		viewTDDSMainContainerFacial.setLocationPlace(mHeadMain);
		// 根据配置进行请求
		if (application.isLogin()) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						httpPostNoRemind(HttpAPI.facialMaskStatList("latest"), null, _ACTION_ID_FACIAL_LIST);
					} catch (Throwable t) {

					}
				}
			}, 200);
		}
		// Startup requests: the app config (unread counts), permissions, the cache service, the
		// location client, a session check, the ad image and a version check.
		initConfig();
		initPermission();
		// 初始化 缓存对象
		CacheServiceInterface.init(application);
		// 定位天气
		initLocationWeather();
		// 检测信息
		checkInfo();
		// 检测广告图片
		checkADimg();
		// 低版本系统添加一像素悬浮窗
		showDestTip();
		// 检测版本
		UpdateTask.checkAppVersion(this, false);
		// 面膜助手
		Intent facialServiceIntent = new Intent(context, FacialService.class);
		// The service is both started and bound, so it keeps running after unbindService in
		// onDestroy removes this binding.
		startService(facialServiceIntent);
		bindService(facialServiceIntent, serviceConnection, BIND_AUTO_CREATE);
        viewState();
        getMaskRemind();
	}

	/**
	 * On API 33 and above the receiver is registered as not exported, so only this app can deliver
	 * these actions. Below that, senders must hold the package's C2D_MESSAGE permission. A null
	 * handler runs onReceive on the main thread.
	 */
	private void registerAppReceiver(IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, filter, getPackageName() + ".permission.C2D_MESSAGE", null);
		}
	}

	/**
	 * Requests rank and monthly skincare data only when the mask view asks for the reminder;
	 * CalendarEvent posts repeat this check.
	 */
	private void getMaskRemind() {
		if(viewTDDSMainContainerFacial.getMaskRemind()) {
			httpPost(HttpAPI.getRankAndTimes(), _ACTION_ID_Rank_Remind);
			httpPost(HttpAPI.getMonthSkincareData(), _ACTION_ID_Month_Skincare_Data);
		}
	}

	/**
	 * A disconnect leaves facialService and the mask view holding the last service reference.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is cast to FacialService.ServiceFacialBinder, so this connection works
			// only with that service's binder.
			facialService = ((FacialService.ServiceFacialBinder) service).getService();
			viewTDDSMainContainerFacial.setFacailService(facialService);
		}
	};
	@Override
	public void onHttpSuccess(String result, int actionId) {
		switch (actionId) {
		case _ACTION_ID_FACIAL_LIST:
			// A reply that is not a JSON object is ignored, and the previous pager is kept.
			if (StringUtil.isJSONObject(result)) {
				facialDayValuePager = JSON.parseObject(result, new TypeReference<Pager<FacialDayValue>>() {
				});

				if (facialDayValuePager != null && facialDayValuePager.getArrays() != null) {
					if (facialDayValuePager.getArrays().size() > 0) {
						// 有数据
					} else {
						// 无数据
					}
				}
			}
			break;
		// 更新APP 配置相关
		case _ACTION_ID_FACIAL_APPCONFIG:
			// Saves the whole config. Each unread counter above zero raises its stored flag and
			// the header dot; a zero count leaves the flags unchanged rather than clearing them.
			if (StringUtil.isJSONObject(result)) {
				ConfigEntity configEntity = JSON.parseObject(result, ConfigEntity.class);
				if (configEntity != null) {
					AppConfig.saveConfig(context, configEntity);
					//留言版新消息
					if (configEntity.getUnReadFeedbackCount()>0) {
						AppConfig.setFeedbackMessageState(context, true);
						setNewMessageState(true);
						viewMainLeftMenu.setFeedbackNewMeesageState(true);
					}
					//消息中心
					if (configEntity.getUnReadNoticeCount()>0) {
						AppConfig.setNewMessageFlag(context, true);
						setNewMessageState(true);
						viewMainLeftMenu.setNewMessageState(true);
					}
					//护肤
					if (configEntity.getUnReadSkincareCount()>0) {
						AppConfig.setSkinCareMessageFlag(context, true);
						setNewMessageState(true);
						viewTDDSMainContainerFacial.refleshSkinCareMessage();
					}
				}
			}
			break;
		// 验证登陆情况
		case _ACTION_ID_CHECK_TOKEN:
		    if (StringUtil.isJSONObject(result)) {
			} 
			break;
		// 检测广告图片
		case _ACTION_ID_FACIAL_CHECK_AD:
			// An empty image URL, a non-JSON reply or any exception stores "error". Otherwise the
			// MD5 of the URL is compared with the stored value, and the image is downloaded only
			// when they differ.
			try {
				if (StringUtil.isJSONObject(result)) {
					String url = StringUtil.getJsonKeyToValueString("image", result);
					if(StringUtil.isEmpty(url)){
						AppConfig.setADurl(context,"error");
					}else {
						String md5Url = MD5Util.encodeByMD5(url);
						if(!md5Url.equals(AppConfig.getADurl(context))){
							HttpTool.downloadLaunchImage(context,url);
						}	
					}
				} else {
					AppConfig.setADurl(context,"error");
				}
			} catch (Exception e) {
				AppConfig.setADurl(context,"error");
				e.printStackTrace();
			}
			break;
		case _ACTION_ID_Rank_Remind:
			if (StringUtil.isJSONObject(result)) {
				// Rank and count are passed on as strings; onHttpError sends "0" and "0" when this
				// request fails.
				String rank = StringUtil.getJsonKeyToValueString("rank", result);
				String count = StringUtil.getJsonKeyToValueString("count", result);
				viewTDDSMainContainerFacial.getRankRemind(rank,count);
			} else {
				AppConfig.setADurl(context,"error");
			}
			break;
		case _ACTION_ID_Month_Skincare_Data:
			if (StringUtil.isJSONObject(result)) {
				viewTDDSMainContainerFacial.getMonthSkincareData(result);
			} else {
				AppConfig.setADurl(context,"error");
			}
			break;
		case _ACTION_ID_WEATHER:
			// The weather is saved under cityName, the city from the most recent location callback
			// that requested it.
			if (StringUtil.isJSONObject(result)) {
				weather = JSON.parseObject(result, Weather.class);
				AppLocationWeather.saveCurrentWeather(context, cityName, weather);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onHttpError(int errorCode, String errorMsg, int actionId) {
		super.onHttpError(errorCode, errorMsg, actionId);
		if (errorCode == 13002) {
			return;
		}
		// 自动登陆失效
		if(errorCode == 999) {
			UIHelper.showLoginActivity(context);
		}
		switch (actionId) {
		case _ACTION_ID_FACIAL_LIST:
			break;
		case _ACTION_ID_FACIAL_APPCONFIG:
			break;
		case _ACTION_ID_FACIAL_CHECK_AD:
			Log.e("debug", "");
			// A failed ad request stores the same "error" value as a bad reply in onHttpSuccess.
			AppConfig.setADurl(context, "error");
			break;
		case _ACTION_ID_Rank_Remind:
			Log.e("debug", "_ACTION_ID_Rank_Remind");
			viewTDDSMainContainerFacial.getRankRemind("0", "0");
			break;
		case _ACTION_ID_Month_Skincare_Data:
			Log.e("debug", "_ACTION_ID_Month_Skincare_Data");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		viewTDDSMainContainerFacial.loadUserInfo();
		viewMainLeftMenu.updateView();
		checkShowWeatherDialog();
		startLocationWeather();
		updateHeadView();
		viewTDDSMainContainerFacial.onResume();
		viewTDDSMainContainerFacial.refleshSkinCareMessage();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d(tag,">>>>>>>>>>>>>>>onStop()");
		viewTDDSMainContainerFacial.onStop();
		// The drawer is closed on stop, so the screen returns with the menu shut.
		drawerLayout.closeDrawer(llLeftMenuLayout);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(tag,">>>>>>>>>>>>>>>onDestroy() ");
		EventBus.getDefault().unregister(this);
		if (isFinishing()) {
			if (facialStarting) { // 取消启动
				AppFacialConfig.cancelCurrentFacialMask(this);
				Log.d(tag, "Cancel facial mask in onDestroy()");
			}
		}
		viewTDDSMainContainerFacial.onDestroy();
		unregisterReceiver(broadcastReceiver);
		facialServiceScheduler.onDestory();
		unbindService(serviceConnection);
	}

	// 监听按钮 可拓展更多的监听动作
	@Override
	public void onClick(View v) {
		// Routes header and parlor-bar taps registered in initView.
		switch (v.getId()) {
		case R.id.MainViewHeadBar_tvTitle:
			viewTDDSMainContainerFacial.setTitleOnClick();
			break;
		// 头部左侧按钮 功能： 打开左侧菜单列表
		case R.id.MainViewHeadBar_llLeftLayout:
			// Opens the drawer only if it is shut, so a repeated tap does nothing.
			if (!drawerLayout.isDrawerOpen(llLeftMenuLayout)) {
				drawerLayout.openDrawer(llLeftMenuLayout);
			}
			break;
		case R.id.ViewTDDSBeautyParlor_llRightLayout:
			// The parlor bar's right button swaps back from the web page to the main view.
			llTDDmainView.setVisibility(View.VISIBLE);
			llBeautyParlor.setVisibility(View.GONE);
			break;
		// 右侧按钮
		case R.id.MainViewHeadBar_llRightLayout:
			// A logged-in user with a non-zero parlor id sees the parlor page; with id 0 the
			// add-info screen opens. A logged-out user goes to login with third-party login
			// hidden.
			if (application.isLogin()) {
				// 美容院处理
				if (AppFacialConfig.getParlorId(this) != 0) {
					llTDDmainView.setVisibility(View.GONE);
					llBeautyParlor.setVisibility(View.VISIBLE);
					viewTDDSBeautyParlor.show(HttpAPI.getBeautySalonH5(application.getAppUser().getUserId(), AppFacialConfig.getParlorId(this)));
				} else {
					UIHelper.showAddInfoActivity(this);
				}
			} else {
				Intent intent = new Intent(context, LoginActivity.class);
				intent.putExtra("hideThirdPartyLogin", true); 
				UIHelper.showLoginActivityForBeautySalonUsers(context,intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Parameters for the new-message count request; lastTime is the stored last-read time, passed
	 * as stored.
	 */
	private Map<String, String> getParamMessageCount(){
		long lastReadTimeMills = AppConfig.getLastReadNewMessageMillis(context);
		Map<String, String> map = new HashMap<String, String>();
		map.put("deviceType","android");
		map.put("lastTime", String.valueOf(lastReadTimeMills));
		return map;
	}
	
	private Map<String, String> getParamInfo(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("terminal","app_user");
		map.put("deviceType","android");
		return map;
	}
	
	/**
	 * Each stored read time goes through getTime, so a time never recorded is sent as the current
	 * time in seconds.
	 */
	private Map<String, String> getParamConifg(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("deviceType","android");
		map.put("lastReadSkincareTime",getTime(AppConfig.getSkinCareReadTime(context))+"");
		map.put("lastTime",getTime(AppConfig.getLastReadNewMessageMillis(context))+"");
		map.put("lastReadFeedbackTime",getTime(AppConfig.getFeedbackReadLastTime(context))+"");
		return map;
	}
	
	// 未记录时间时使用当前秒数
	private long getTime(long time) {
		// Zero means never recorded and becomes seconds since the epoch, for example 5,500 ms
		// becomes 5. Any non-zero value is returned unchanged, in whatever unit it was stored.
		if (time == 0) {
			return System.currentTimeMillis()/1000;
		}else {
			return time;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets the mask view add its own state to the bundle that onCreate later passes to its
		// onCreate.
		viewTDDSMainContainerFacial.onSaveInstanceState(outState);
	}
	
	// 分享到QQ界面回调处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//解析二维码结果
		if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
        	String scanResult = bundle.getString("result");
        	Toast.makeText(getApplication(), scanResult, Toast.LENGTH_LONG).show();
        }
		
		// Every result is also forwarded to the Tencent SDK with the parlor view's share listener,
		// whatever the result code.
		Tencent.onActivityResultData(requestCode, requestCode, data, viewTDDSBeautyParlor.getQQShareListener());
	}
	/**
	 * @Description: 返回键 监听 退出应用
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press, with repeat count 0, exits the app and consumes the event;
		// auto-repeats and other keys go to the default handling.
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			UIHelper.exitApp(context, shutdownCallback);
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	// 设置当前接收到通知后台时接收
	public static void setCallingFromBacking() {
		// Re-arms the flag so the next casCallingFromBacking call returns true.
		_CALLING_FROM_BACKING.set(true);
	}
    // 检测是否处理后台通知
	public static boolean casCallingFromBacking() {
		// Returns the previous value and leaves false, for example true then false on two calls in
		// a row.
		return _CALLING_FROM_BACKING.getAndSet(false);
	}

	/**
	 * A stored new-message flag shows the dots with no request; otherwise the count is requested
	 * from the server.
	 */
	private void checkHasNewMessage() {
		// 先查看是否为新消息通知
		if (AppConfig.getNewMessageFlag(context)) {
			setNewMessageState(true);
			viewMainLeftMenu.setNewMessageState(true);
		} else {
			httpPostNoRemind(HttpAPI.commonNewMessageCount(),getParamMessageCount(),_ACTION_ID_FACIAL_LAST_NEW_TIME);
		}
	}
	/**
	 * Session check; its reply case currently takes no action, and code 999 from onHttpError sends
	 * the user to login.
	 */
	private void checkInfo(){
		httpPostNoRemind(HttpAPI.checkInfo(),getParamInfo(),_ACTION_ID_CHECK_TOKEN);
	}
	
	private void initConfig(){
		httpPost(HttpAPI.appConfig(),getParamConifg(),_ACTION_ID_FACIAL_APPCONFIG);
	}
	
	private void checkADimg(){
		httpPost(HttpAPI.appAD(),_ACTION_ID_FACIAL_CHECK_AD);
	}

	// 根据面膜记录时间 设置显示天气提示
	private void checkShowWeatherDialog(){
		long lastDoFacalMillis = AppFacialConfig.getLastFacialMaskTimeMillis(context) ;
		long todayLastTimeDoFacailMillis = AppConfig.getLastNoticeFacialMaskTimeMillis(context);
		long nowTimeMillis = System.currentTimeMillis();
		if(!facialStarting && nowTimeMillis-todayLastTimeDoFacailMillis >= 24*60*60*1000
				&& nowTimeMillis - lastDoFacalMillis >= 3*24*60*60*1000 && application.isLogin()){
			AppConfig.saveShowWeatherDialog(context,true);
			AppConfig.setLastNoticeFacialMaskTimeMillis(context, System.currentTimeMillis());
		}
	}

	/** 定位 */
	private LocationClient mLocationClient;
	/** 开启天气 */
	private void startLocationWeather() {
		long locationWeatherTime = AppLocationWeather.getLocationWeaterTime(context);
		// More than one hour (3,600,000 ms) since the saved location-weather time starts a new
		// fix; otherwise the cached city and weather are loaded.
		if (System.currentTimeMillis() - locationWeatherTime > 60 * 60 * 1000) {
			mLocationClient.start();
		} else {
			cityName = AppLocationWeather.getCurrentCity(context);
			weather = AppLocationWeather.getCurrentWeather(context);
		}
	}

	/** 初始化 定位 天气 */
	private void initLocationWeather() {
		// Configures a high-accuracy gcj02 fix with GPS and address lookup, and a 1000 ms scan
		// span.
		mLocationClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("gcj02");
		option.setOpenGps(true);
		int span = 1000;
		option.setScanSpan(span);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// A fix without a city sends no weather request, but the client is still stopped,
				// so each start yields at most one request.
				if (location.getCity() != null) {
					cityName = location.getCity();
					Map<String, String> map = new HashMap<String, String>();
					map.put("city", cityName);
					httpPostNoRemind(HttpAPI.commonWeather(), map, _ACTION_ID_WEATHER);
				}
				mLocationClient.stop();
			}
		});
	}
	// 更新界面
	public void updateHeadView() {
		// The header dot shows if the message, feedback or update flag is stored. With no user and
		// no login, every dot and the skincare badge are cleared, overriding the earlier steps.
		AppUser appUser = application.getAppUser();
		if (AppConfig.getNewMessageFlag(context) || AppConfig.getFeedbackMessageState(context) || AppConfig.getUpdateStateHead(context)) {
			setNewMessageState(true);
		}else {
			setNewMessageState(false);
		}
        setFeedbackMessageState();
		if (appUser != null || application.isLogin()) {
		} else {
			setNewMessageState(false);
			viewMainLeftMenu.setFeedbackNewMeesageState(false);
			viewMainLeftMenu.setNewMessageState(false);
			viewTDDSMainContainerFacial.hidSkinCareMessage();
		}
	}
	// 根据版本更新状态显示小红点
	private void setUpdateState(){
		// Only ever turns the dot on; it never hides it when the update flag is off.
		if (AppConfig.getUpdateStateHead(context)) {
		   setNewMessageState(true);
		}
	}
	
	private void setFeedbackMessageState(){
		// The feedback flag drives the menu badge both ways, but it can only raise the header dot,
		// never clear it.
		if (AppConfig.getFeedbackMessageState(context)) {
			viewMainLeftMenu.setFeedbackNewMeesageState(true);
			setNewMessageState(true);
		}else {
			viewMainLeftMenu.setFeedbackNewMeesageState(false);
		}
	}

	public void setNewMessageState(boolean isVisible) {
		// GONE rather than INVISIBLE, so the hidden dot takes no header space.
		if (isVisible) {
			mHeadBarMeeage.setVisibility(View.VISIBLE);
		} else {
			mHeadBarMeeage.setVisibility(View.GONE);
		}
	}
	
	private void initPermission() {
		// Asks for location, network-state and storage permissions, with Build.VERSION_CODES.M
		// passed as the version argument.
		PermissionUtil.chekPermissions(this, Build.VERSION_CODES.M, Manifest.permission.ACCESS_COARSE_LOCATION, 
				Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/**
	 * @Description: 左侧menu 打开时的处理
	 * @return void
	 */
	private void initDrawerListener() {
		drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				// Making the open drawer clickable lets it consume taps, so they do not reach the
				// content underneath.
				drawerView.setClickable(true);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
			}

			@Override
			public void onDrawerStateChanged(int newState) {
			}
		});
	}
	// 初始化控件绑定
	private void initView() {

		// 头部
		mHeadBarTitle = getViewById(R.id.MainViewHeadBar_tvTitle);
		// The head-image view is looked up by a left-menu id, since it is found from the
		// activity's whole layout.
		mHeadBarLeftView = getViewById(R.id.MainViewHeadBar_llLeftLayout);
		mParlorRight = getViewById(R.id.ViewTDDSBeautyParlor_llRightLayout);
		mHeadBarHead = getViewById(R.id.MainViewTDDSMainLeftMenu_ivHeadImage);
		mHeadBarMeeage = getViewById(R.id.MainViewHeadBar_ivNewMessage);
		mHeadBarDiagram = getViewById(R.id.MainViewHeadBar_ivRight);
		mHeadBarRightView = getViewById(R.id.MainViewHeadBar_llRightLayout);
		mHeadMain = getViewById(R.id.ViewHeadBar_rlParentLayout);
		mHeadBarProgress = getViewById(R.id.MainViewHeadBar_ivProgress);
		selectRotateView = getViewById(R.id.MainViewHeadBar_srSelect);
		// 功能相关
		llTDDmainView = getViewById(R.id.ActivityTDDSMain_llTDDmainView);
		llBeautyParlor = getViewById(R.id.ActivityTDDSMain_llBeautyParlorView);
		llContainerFacial = getViewById(R.id.ActivityTDDSMain_llFacialContainer);
		// The view-models wrap their layouts here; the listener, lifecycle and receiver code all
		// assume these fields are set.
		viewTDDSMainContainerFacial = new ViewTDDSMainContainerFacial(context, llContainerFacial);
		viewTDDSBeautyParlor = new ViewTDDSBeautyParlor(context,llBeautyParlor);
		// 左侧列表
		drawerLayout = getViewById(R.id.ActivityTDDSMain_drawerLayout);
		llLeftMenuLayout = getViewById(R.id.ActivityTDDSMain_llLeftMenuLayout);
		viewMainLeftMenu = new ViewTDDSMainLeftMenu(context, llLeftMenuLayout);
		
		// All four views share this activity as their listener and are told apart by id in
		// onClick.
		mHeadBarTitle.setOnClickListener(this);
		mHeadBarLeftView.setOnClickListener(this);
		mHeadBarRightView.setOnClickListener(this);
		mParlorRight.setOnClickListener(this);
	}
	
	private void viewState(){
		// At startup the parlor page replaces the main view when the application says to show H5,
		// using the stored parlor id.
		if (TDDSApplication.getInstance().isShowH5()) {
			llBeautyParlor.setVisibility(View.VISIBLE);
			llTDDmainView.setVisibility(View.GONE);
			viewTDDSBeautyParlor.show(HttpAPI.getBeautySalonH5(TDDSApplication.getInstance().getAppUser().getUserId(), AppFacialConfig.getParlorId(context)));
		}else {
			llBeautyParlor.setVisibility(View.GONE);
			llTDDmainView.setVisibility(View.VISIBLE);
		}
	}
	
	private void showDestTip() {
		// Only below API 23 a 1x1 window is added that cannot take focus or touches; any failure
		// is logged and startup goes on.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			try {
				Button mButton = new Button(context);

				WindowManager mWdm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
				WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
				wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
				wmParams.format = PixelFormat.RGBA_8888;
				wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
				wmParams.width = 1;
				wmParams.height = 1;
				mWdm.addView(mButton, wmParams);
			} catch (Throwable t) {
				Log.e(tag, "Show the one px point error: " + t.getMessage());
			}
		}
	}
	
	/**
	 * Each CalendarEvent re-requests the rank and monthly data, subject to the same check in
	 * getMaskRemind.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void refreshForMask(CalendarEvent calendarEvent) {
		getMaskRemind();
	}
	
	/**
	 * The skincare action is tested on its own; every other action is matched by one else-if
	 * chain, so at most one of those branches runs.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (_BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_SKINCARE.equalsIgnoreCase(intent.getAction())) {
				AppConfig.setSkinCareMessageFlag(context,true);
				viewTDDSMainContainerFacial.refleshSkinCareMessage();
			}
			if (_BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_UPDATE_ARRIVE.equalsIgnoreCase(intent.getAction())) {
				UpdateTask.checkAppVersion(context,false);
			}else if (_BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_LOGIN.equalsIgnoreCase(intent.getAction())) {
				// 账号在其他手机登录，清除登录状态并提示重新登录
				application.saveAppUser(null);
				Mipush.initMipush(context,null);
				viewTDDSMainContainerFacial.loginOut();
				AppConfig.setNewMessageFlag(TDDSMainActivity.this,false);
				setNewMessageState(false);
				viewMainLeftMenu.setNewMessageState(false);
				viewTDDSMainContainerFacial.loginOut();
				DialogUtils.INSTANCE.showCustomDialog(context, CustomDialog.DialogType.WAIT, "当前账号已在其他手机登录，请重新登录",new DialogUtils.OnFinish() {	
					@Override
					public void onFinish() {
						UIHelper.showLoginActivity(TDDSMainActivity.this);
					}
				});
			}else if(_BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_LOGIN_OK.equalsIgnoreCase(intent.getAction())){
				// After a successful login the mask list and config are fetched again, as onCreate
				// does for a logged-in start.
				httpPostNoRemind(HttpAPI.facialMaskStatList("latest"), null, _ACTION_ID_FACIAL_LIST);
				initConfig();
		    }else if(_BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_LOGOUT.equalsIgnoreCase(intent.getAction())){
		    	// Logout drops the cached list and forces the main view back in place of the
		    	// parlor page.
		    	facialDayValuePager=null;
				viewTDDSMainContainerFacial.loginOut();
				llBeautyParlor.setVisibility(View.GONE);
				llTDDmainView.setVisibility(View.VISIBLE);
			}else if(_BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_WEATHER.equalsIgnoreCase(intent.getAction())){
				checkShowWeatherDialog();
				startLocationWeather();
			}else if (_BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_NOTICE.equalsIgnoreCase(intent.getAction())) {
				// The isNew extra sets both the header dot and the menu badge; a missing extra
				// counts as false and hides them.
				boolean hasNewMessage = intent.getBooleanExtra("isNew",false);
				setNewMessageState(hasNewMessage);
				viewMainLeftMenu.setNewMessageState(hasNewMessage);
			}else if (_BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_SUBMITWATER.equalsIgnoreCase(intent.getAction())) {
				if (application.isLogin()) {
					httpPostNoRemind(HttpAPI.facialMaskStatList("latest"), null, _ACTION_ID_FACIAL_LIST);
				}
			}
			else if (_BROADCAST_RECEIVER_TDDS_MAIN_NOTIVICATION_UPDATE.equalsIgnoreCase(intent.getAction())) {
				// A new-version push stores both update flags, shows the badges, then runs the
				// version check.
				AppConfig.setUpdateState(context,true);
				AppConfig.setUpdateStateHead(context,true);
				viewMainLeftMenu.setUpdateState(true);
				setUpdateState();
				UpdateTask.checkAppVersion(TDDSMainActivity.this,false);
			}else if (_BROADCAST_RECEIVER_TDDS_MAIN_CHECK_UPDATE.equalsIgnoreCase(intent.getAction())) {
				// The version check's reply sets the menu update flag from the "new" extra,
				// default false; the header dot can only be raised, through setUpdateState.
				boolean news = intent.getBooleanExtra("new",false);
				AppConfig.setUpdateState(context,news);
				viewMainLeftMenu.setUpdateState(news);
				setUpdateState();
			}
			else if(_BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_FEEDBACK.equalsIgnoreCase(intent.getAction())){
				boolean hasNewMessage = intent.getBooleanExtra("isNew",false);
				setNewMessageState(hasNewMessage);
				viewMainLeftMenu.setFeedbackNewMeesageState(hasNewMessage);
			}else if (_BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_PARLOR.equalsIgnoreCase(intent.getAction())) {
				// A positive parlor id shows the parlor page for the current user; zero or a
				// negative id returns to the main view.
				if (AppFacialConfig.getParlorId(context) >0) {
					llBeautyParlor.setVisibility(View.VISIBLE);
					llTDDmainView.setVisibility(View.GONE);
					viewTDDSBeautyParlor.show(HttpAPI.getBeautySalonH5(TDDSApplication.getInstance().getAppUser().getUserId(), AppFacialConfig.getParlorId(context)));
				}else {
					llBeautyParlor.setVisibility(View.GONE);
					llTDDmainView.setVisibility(View.VISIBLE);
				}
			}
		}
	};
}
