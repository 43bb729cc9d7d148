/*
 * Shows the current month as a grid with flowers on the days a facial mask was done, plus a
 * reminder panel based on the days since the last mask. onCreateView builds the weekday header and
 * a grid without flowers. For a logged-in user, ifNeedShowFlower then posts a request whose reply
 * fills maskDays and times, after which addCalendarData(true) redraws the grid and addRemind picks
 * the panel. maskDays and times are shared by these steps and are cleared before each fetch.
 * EventBus events, registered in onCreate and unregistered in onDestroy, either repeat that fetch
 * or mark today as done, while onResume and onPause restart and cancel the flower rotation.
 */
package com.norretia.mohuan.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellevan.library.util.AppUtil;
import com.selderex.library.util.StringUtil;
import com.alibaba.fastjson.JSON;
import com.android.volley.manager.RequestManager;
import com.android.volley.manager.RequestMap;
import com.selderex.library.common.AppFacialConfig;
import com.selderex.library.entity.AppUser;
import com.selderex.library.net.HttpAPI;
import com.selderex.library.ui.XDMApplication;
import com.selderex.library.util.SignUtil;
import com.norretia.mohuan.R;
import com.norretia.mohuan.comm.AppConfig;
import com.norretia.mohuan.comm.TimeAndDateUtils;
import com.norretia.mohuan.event.CalendarEvent;
import com.norretia.mohuan.event.FlowerEvent;
import com.norretia.mohuan.ui.TDDSApplication;
import com.norretia.mohuan.ui.tool.GetRemindString;
import com.norretia.mohuan.widget.LineGridView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FirstFragment extends Fragment {

	protected TDDSApplication application;

	private View view;

	private TextView todayTxt;

	private LinearLayout weekLayout;

	private LineGridView weekGv;

	private LinearLayout noMaskLayout;

	private LinearLayout hasMaskLayout;

	private ImageView flowerRote;

	private TextView dayTxt,remindTxt;

	private LinearLayout remindTxtLayout;

	private RelativeLayout flowerRoteLayout;

	private ImageView flowerIv;

	private LinearLayout llCalendar;

	/**
	 * Weekday labels start on Sunday, so the grid columns below read Sunday to Saturday.
	 */
	private String[] weeks = {"周日","周一","周二","周三","周四","周五","周六"};

	/**
	 * Cells for the grid; every addCalendarData call clears and refills this list and hands it to
	 * a new WeekAdapter.
	 */
	private List<CalendarData> calendarDataList = new ArrayList<CalendarData>();

	private boolean isLogin = false;
	private boolean isNeedAnim = false; //恢复页面时是否需要重新开始花朵动画

	/**
	 * Day-of-month numbers of the reply entries that were not skipped; addCalendarData matches
	 * grid days against this list.
	 */
	private List<Integer> maskDays = new ArrayList<Integer>();

	/**
	 * Raw getAfterTime values from the reply, plus the current time in seconds added by addFlower;
	 * getLastDoFacalMillis takes the largest, and GetRemindString.insideThreeDay reads the whole
	 * list.
	 */
	private List<Long> times = new ArrayList<Long>();

	/**
	 * Loaded once by addFlowerAnim and reused, so onResume and onPause act on the same instance.
	 */
	private Animation rotateAnimation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		// The application context is cast to TDDSApplication, so the app must run with that
		// Application class.
		application = (TDDSApplication) getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_first, container, false);

		todayTxt = (TextView) view.findViewById(R.id.todayTxt);
		weekLayout = (LinearLayout) view.findViewById(R.id.weekLayout);
		weekGv = (LineGridView) view.findViewById(R.id.weekGv);
		noMaskLayout = (LinearLayout) view.findViewById(R.id.noMaskLayout);
		hasMaskLayout = (LinearLayout) view.findViewById(R.id.hasMaskLayout);
		flowerRote = (ImageView) view.findViewById(R.id.flowerRote);
		dayTxt = (TextView) view.findViewById(R.id.dayTxt);
		remindTxt = (TextView) view.findViewById(R.id.remindTxt);
		remindTxtLayout = (LinearLayout) view.findViewById(R.id.remindTxtLayout);
		flowerRoteLayout = (RelativeLayout) view.findViewById(R.id.flowerRoteLayout);
		flowerIv = (ImageView) view.findViewById(R.id.flowerIv);
		llCalendar = (LinearLayout) view.findViewById(R.id.llCalendar);

		llCalendar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean islogin = application.isLogin();
				if (islogin){
				}
			}
		});

		// Each weekday label has zero width and weight 1, so the seven labels share the row
		// equally.
		for (int i = 0; i < 7; i++) {
			TextView textView = new TextView(getActivity());
			textView.setText(weeks[i]);
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(10);
			textView.setTextColor(Color.parseColor("#0093ad"));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1.0f);
			weekLayout.addView(textView,params);
		}

		// The grid is drawn at once without flowers, so it shows before any server reply and when
		// none comes.
		addCalendarData(false);

		isLogin = TDDSApplication.getInstance().isLogin();
		if(isLogin){
			// Cleared before fetching, because the success callback only appends.
			maskDays.clear();
			times.clear();
			ifNeedShowFlower();
		}else{
			addRemind();
		}

		todayTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if(rotateAnimation!=null&&isNeedAnim)
			rotateAnimation.start();
	}

	/**
	 * Returns the largest value in times; for example 100, 300, 200 gives 300. With no times it
	 * falls back to the stored AppFacialConfig value, and addRemind treats 0 as never having done
	 * a mask.
	 */
	private long getLastDoFacalMillis() {
		long lastDoFacalMillis;
		if(times!=null&&times.size()>0){
			lastDoFacalMillis = times.get(0);
			for(int i=0;i<times.size();i++){
				if(lastDoFacalMillis<times.get(i)){
					lastDoFacalMillis = times.get(i);
				}
			}
		}else{
			lastDoFacalMillis = AppFacialConfig
					.getLastFacialMaskTimeMillis(getActivity());
		}
		return lastDoFacalMillis;
	}

	/**
	 * Chooses between the logged-out panel and the reminder panel, checking in order: new user, no
	 * mask time, fewer than three days, then longer gaps. Each branch sets isNeedAnim so onResume
	 * knows whether to restart the rotation.
	 */
	private void addRemind() {
		if(!isLogin){
			noMaskLayout.setVisibility(View.VISIBLE);
			hasMaskLayout.setVisibility(View.GONE);
			isNeedAnim = false;
		}else{
			noMaskLayout.setVisibility(View.GONE);
			hasMaskLayout.setVisibility(View.VISIBLE);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			if(AppConfig.isNewUser){
				remindTxtLayout.setVisibility(View.GONE);
				flowerIv.setVisibility(View.VISIBLE);
				flowerRoteLayout.setVisibility(View.GONE);
				isNeedAnim = false;
				remindTxt.setText(Html.fromHtml(GetRemindString.insideThreeDay(times,null)));//新用户
			}else{
				long lastDoFacalMillis = getLastDoFacalMillis();
				if(lastDoFacalMillis == 0){
					flowerIv.setVisibility(View.VISIBLE);
					flowerRoteLayout.setVisibility(View.GONE);
					isNeedAnim = false;
					remindTxtLayout.setVisibility(View.GONE);
					remindTxt.setText(GetRemindString.tooBusy); //没做过面膜
				}else{
					long nowTimeMillis = System.currentTimeMillis();

					long rightLastDoFacalMillis = 0;
					// Normalises the value to milliseconds by its digit count: 10 digits are
					// multiplied by 1000, 7 digits by 1,000,000, and any other length, such as a
					// 13-digit value, is used as is.
					if(String.valueOf(lastDoFacalMillis).length() == 7){
						rightLastDoFacalMillis = lastDoFacalMillis*1000*1000;
					}else if(String.valueOf(lastDoFacalMillis).length() == 10){
						rightLastDoFacalMillis = lastDoFacalMillis*1000;
					}else{
						rightLastDoFacalMillis = lastDoFacalMillis;
					}
					String lastDoFacalStr = TimeAndDateUtils.longToDateStr(rightLastDoFacalMillis, format);
					String nowTimeStr = TimeAndDateUtils.longToDateStr(nowTimeMillis, format);
					long exceedDays = 0; //超过几天
					try {
						// Both times pass through the same format first, so getDaySub compares
						// them as formatted strings. If parsing fails, exceedDays stays 0 and the
						// within-three-days branch runs.
						exceedDays = TimeAndDateUtils.getDaySub(lastDoFacalStr, nowTimeStr, format);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// Example: 2 days shows the spinning flower; 4 gives smallDayStr, 10 gives
					// medialDayStr and 20 gives largeDayStr, each with the day count in dayTxt.
					if(exceedDays<3){
						remindTxtLayout.setVisibility(View.GONE);
						flowerIv.setVisibility(View.GONE);
						flowerRoteLayout.setVisibility(View.VISIBLE);
						remindTxt.setText(Html.fromHtml(GetRemindString.insideThreeDay(times, null)));
						isNeedAnim = true;
						addFlowerAnim();
					}else{
						remindTxtLayout.setVisibility(View.VISIBLE);
						flowerIv.setVisibility(View.VISIBLE);
						flowerRoteLayout.setVisibility(View.GONE);
						isNeedAnim = false;
						dayTxt.setText(exceedDays+"");
						if(exceedDays<=5){
							remindTxt.setText(GetRemindString.smallDayStr);
						}else if(exceedDays<=15){
							remindTxt.setText(GetRemindString.medialDayStr);
						}else{
							remindTxt.setText(GetRemindString.largeDayStr);
						}
					}

				}
			}
		}
	}

	/**
	 * Loads the rotation only on the first call and restarts the same instance on later calls.
	 */
	private void addFlowerAnim() {
		if(rotateAnimation==null)
			rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.flower_rotate);
		flowerRote.startAnimation(rotateAnimation);
	}

	/**
	 * Rebuilds the whole month grid and replaces the adapter. With isShow false, no cell gets a
	 * flower, whatever maskDays holds.
	 */
	private void addCalendarData(boolean isShow){
		if(calendarDataList.size()>0)
			calendarDataList.clear();
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
		String nowDateStr = TimeAndDateUtils.dateToString(new Date(), format);
		// Shows only year and month, by cutting the "yyyy/MM/dd" text before its last slash.
		todayTxt.setText(nowDateStr.substring(0,nowDateStr.lastIndexOf("/")));

		String[] datas = nowDateStr.split("/");
		int year = Integer.parseInt(datas[0]);
		int month = Integer.parseInt(datas[1]);
		int day = Integer.parseInt(datas[2]);
		// The number of blank cells before day 1 is week minus one; for example, a value of 3
		// gives two blanks and puts day 1 in the third column.
		int week = TimeAndDateUtils.getWeekFromData(year,month,1);
		int days = TimeAndDateUtils.getDaysFromData(year,month);

		for(int i=0;i<week-1;i++){
			CalendarData calendarData = new CalendarData("", "#00c5e8", 14, false);
			calendarDataList.add(calendarData);
		}
		for(int i=1;i<=days;i++){
			CalendarData calendarData = new CalendarData();
			// Today's cell gets the word label instead of its number, and addFlower later finds
			// today by that same label.
			if(i==day){
				calendarData.setDate("今天");
				calendarData.setColor("#fea700");
				calendarData.setTextSize(12);
			}else{
				calendarData.setDate(""+i);
				calendarData.setColor("#00c5e8");
				calendarData.setTextSize(14);
			}
			if(isShow){
				// maskDays holds day-of-month numbers parsed with "dd", so it is matched against i.
				if(maskDays!=null&&maskDays.contains(i)){
					calendarData.setShow(true);
					// Today keeps its own colour even when it has a flower; other flower days take
					// the flower colour.
					if(!calendarData.getDate().equals("今天")){
						calendarData.setColor("#f44a98");
					}
				}else{
					calendarData.setShow(false);
				}
			}else{
				calendarData.setShow(false);
			}
			calendarDataList.add(calendarData);
		}
		// Each rebuild sets a fresh adapter instead of updating the old one.
		WeekAdapter weekAdapter = new WeekAdapter(getActivity());
		weekAdapter.setListData(calendarDataList);
		weekGv.setAdapter(weekAdapter);
	}

	/**
	 * 判断是否需要显示花朵：本月是否有护理
	 */
	private void ifNeedShowFlower() {
		// Posts the signed parameters with the user headers. A JSON object reply whose arrays list
		// is null redraws the grid without flowers, as does an error. Both paths then call
		// addRemind.
		RequestManager.getInstance().post(HttpAPI.getMonthSkincareData(),
				getRequestMap(), getHttpHeader(getActivity()),
				new RequestManager.RequestListener() {

					@Override
					public void onSuccess(String response, Map<String, String> headers, String url, int actionId) {
						// A reply that comes after the page was left has nothing to draw on.
						if(StringUtil.isJSONObject(response) && isAdded()) {
							CalendarDataFromNet calendarDataFromNet = JSON.parseObject(response,CalendarDataFromNet.class);
							List<CalendarDataFromNet.ArraysEntity> arrays = calendarDataFromNet.getArrays();
							if(arrays==null) {
								addCalendarData(false);
							}else{
								SimpleDateFormat format = new SimpleDateFormat("dd");
								// Walks the entries from last to first and skips any entry for
								// which isOverCurrentTime returns true. A day string that fails to
								// parse is dropped without stopping the loop.
								for(int i=arrays.size()-1;i>=0;i--){
									// afterTime is multiplied by 1000 for the date helpers, while
									// times keeps the unscaled value.
									long afterTime = arrays.get(i).getAfterTime()*1000L;
									boolean isNextTime = TimeAndDateUtils.isOverCurrentTime(afterTime);
									if(isNextTime){
										//不做处理
									}else{
										times.add(arrays.get(i).getAfterTime());
										try{
											String dayStr = TimeAndDateUtils.longToDateStr(afterTime,format);
											int day = Integer.parseInt(dayStr);
											maskDays.add(day);
										}catch (Exception e){}
									}
								}
								addCalendarData(true);
							}
							addRemind();
						}
					}

					@Override
					public void onRequest() {
					}

					@Override
					public void onError(String errorMsg, String url, int actionId) {
						// Like onSuccess, this returns without drawing once the fragment is no
						// longer attached.
						if(!isAdded())
							return;
						addCalendarData(false);
						addRemind();
					}
				}, 20000);
	}

	// 组装请求参数
	private static RequestMap getRequestMap() {
		// 常用参数：当前时间戳
		RequestMap requestMap = new RequestMap();
		requestMap.put("randomTime", "" + System.currentTimeMillis());
		// The sign is computed over the URL parameters already in the map, so it must come after
		// randomTime. Because each call puts a new timestamp, each signature differs.
		requestMap.put("sign", SignUtil.sign(requestMap.getUrlParam()));
		return requestMap;
	}

	/**
	 * userId and token are added only when the application has an AppUser, while deviceId is
	 * always sent. The context's application must be an XDMApplication.
	 */
	private static Map<String, String> getHttpHeader(Context context) {
		Map<String, String> map = new HashMap<String, String>();
		AppUser appUser = ((XDMApplication) context.getApplicationContext())
				.getAppUser();
		if (appUser != null) {
			map.put("userId", "" + appUser.getAppUserHttpHeaderId());
			map.put("token", "" + appUser.getToken());
		}
		// 输入设备号
		map.put("deviceId", "" + AppUtil.getDeviceId(context));
		return map;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancelling here pairs with onResume, which restarts the rotation only when isNeedAnim is
		// set.
		if(rotateAnimation!=null)
			rotateAnimation.cancel();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void refreshForMask(CalendarEvent calendarEvent){
		// Re-reads the login state, since the event may follow a login or logout. A logged-in user
		// gets a fresh fetch; otherwise the grid loses its flowers and the logged-out panel shows.
		isLogin = TDDSApplication.getInstance().isLogin();
		if(isLogin){
			maskDays.clear();
			times.clear();
			ifNeedShowFlower();
		}else{
			addCalendarData(false);
			addRemind();
		}
	}

	/**
	 * Marks today as done without a server round trip. Each grid child is cast to a ViewGroup
	 * whose child 0 is taken as the flower and child 1 as the day text, and the cell labelled as
	 * today gets its flower shown. Only cells the grid has currently created are reached.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void addFlower(FlowerEvent flowerEvent){
		for(int i=0;i<weekGv.getChildCount();i++){
			ViewGroup viewGroup = (ViewGroup) weekGv.getChildAt(i);
			View viewTxt = viewGroup.getChildAt(1);
			if(viewTxt instanceof TextView){
				if(((TextView) viewTxt).getText().toString().equals("今天")){
					viewGroup.getChildAt(0).setVisibility(View.VISIBLE);
				}
			}
		}
		remindTxtLayout.setVisibility(View.GONE);
		flowerIv.setVisibility(View.GONE);
		flowerRoteLayout.setVisibility(View.VISIBLE);
		// Stored in seconds, like the afterTime values from the server, so getLastDoFacalMillis
		// and insideThreeDay see it as the newest entry.
		times.add(System.currentTimeMillis()/1000L);
		remindTxt.setText(Html.fromHtml(GetRemindString.insideThreeDay(times, null)));
		isNeedAnim = true;
		addFlowerAnim();
	}

}
