/*
 * Shows a month's facial skincare records in a chart view, with a tip line under the head bar. On
 * creation, and on each calendar month change, it builds a six-character year-month key and
 * retitles the head bar. Only for a logged-in user does it then post that key to the monthly data
 * endpoint. The success callback parses a pager of day values, gives the list to the chart view
 * and turns the records' times into a reminder text; the error callback shows the failure in the
 * tip. The key of the latest request is kept in a field so the reply is read against that month.
 */
package com.norretia.mohuan.ui.main;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.selderex.library.util.StringUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.selderex.library.entity.FacialDayValue;
import com.selderex.library.entity.Pager;
import com.selderex.library.net.HttpAPI;
import com.selderex.library.ui.base.BaseHeadContainerAppCompatActivity;
import com.norretia.mohuan.R;
import com.norretia.mohuan.ui.main.viewmodel.ViewTDDSMainContainerChart;
import com.norretia.mohuan.ui.maininterface.CanlendarDateChangeListener;
import com.norretia.mohuan.ui.tool.GetRemindString;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TddMainContainerChartActivity extends BaseHeadContainerAppCompatActivity {

    /**
     * Action ids go with each request and come back to the success and error callbacks, which use
     * them to pick the branch.
     */
    private static final int _ACTION_ID_FACIAL_LIST = 100001;
    private static final int _ACTION_ID_FACIAL_GET_DATA_LIST = 100002;

    private View llContainerChart;
    private ViewTDDSMainContainerChart viewTDDSMainContainerChart;
    private Pager<FacialDayValue> facialDayValuePager;
    /**
     * params holds the key built in onCreate; tempTime holds the key of the most recent request
     * and is read when a reply arrives.
     */
    private String params = "", tempTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tdds_main_chart);

        initView();
        initListener();

        // Date counts its year from 1900 and its month from 0, hence the offsets. A month below 10
        // gets a leading zero, so month 3 adds "03" and month 11 adds "11", always giving a
        // four-digit year followed by a two-digit month.
        Date thisday = new Date();
        int calendarYear = thisday.getYear() + 1900;
        int calendarMonth = thisday.getMonth() + 1;
        params = calendarYear + "";
        if (calendarMonth < 10) {
            params += 0 + "" + calendarMonth;
        } else {
            params += calendarMonth + "";
        }

        setTitle(calendarYear, calendarMonth);
        // Without a login no request is sent, so the title changes but the tip keeps its previous
        // text.
        if (application.isLogin()) {
            getOilAndWater(params);
        }
    }

    private void initListener() {
        viewTDDSMainContainerChart.setOnCanlendarDateChangeListener(new CanlendarDateChangeListener() {
            @Override
            public void onDateChange(int year, int month) {
                // Builds a local key the same way as onCreate; it shadows the field, so the field
                // keeps the month set at creation.
                String params = year + "";
                if (month < 10) {
                    params += 0 + "" + month;
                } else {
                    params += month + "";
                }

                setTitle(year, month);
                if (application.isLogin()) {
                    getOilAndWater(params);
                }
            }
        });
    }

    private void getOilAndWater(String time) {
        // Stored before posting because the success handler passes this field, not anything from
        // the reply, to the reminder text.
        tempTime = time;
        // A pink loading tip stays until the success or error callback replaces it.
        viewTDDSMainContainerChart.setTipContentColor(Color.parseColor("#ff5c8a"));
        viewTDDSMainContainerChart.setTipContent("正在加载面膜护肤档案，请稍后……");

        httpPost(HttpAPI.getMonthSkincareData(), getMonthOilAndWaterParams(time), _ACTION_ID_FACIAL_LIST);
    }

    /**
     * The request carries one form field, "v", holding the year-month key.
     */
    private Map<String, String> getMonthOilAndWaterParams(String time) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("v", time);
        return map;
    }

    @Override
    public void onHttpSuccess(String result, int actionId) {
        Log.e("debug","<<<<<<<<<<<<<<<<<<<<<<Success actionId = " + actionId);
        switch (actionId) {
            case _ACTION_ID_FACIAL_LIST:
                // A reply that is not a JSON object is ignored, so the loading tip stays in place.
                if (StringUtil.isJSONObject(result)) {
                    // The TypeReference keeps the generic element type, so the list is parsed into
                    // FacialDayValue objects.
                    facialDayValuePager = JSON.parseObject(result , new TypeReference<Pager<FacialDayValue>>(){});
                    if(facialDayValuePager != null && facialDayValuePager.getArrays() != null && facialDayValuePager.getArrays().size() > 0){
                        // Both branches hand over the same list, so the chart gets the list
                        // whether it is filled, empty or null.
                        viewTDDSMainContainerChart.setListFacialDayValue(facialDayValuePager.getArrays());
                    }else{
                        viewTDDSMainContainerChart.setListFacialDayValue(facialDayValuePager.getArrays());
                    }
                    List<Long> datas = new ArrayList<>();
                    if(facialDayValuePager.getArrays() != null && !facialDayValuePager.getArrays().isEmpty()){
                        // Walks from last to first, so datas holds the times in reverse of the
                        // reply's order. Each time is divided by 1000 with integer division, so
                        // 1699999 becomes 1699.
                        for(int i = facialDayValuePager.getArrays().size() - 1 ; i >= 0 ; i --){
                            FacialDayValue f = facialDayValuePager.getArrays().get(i);
                            long afterTime = f.getAfterTime() / 1000;
                            datas.add(afterTime);
                        }
                    }
                    Log.e("debug","<<<<<<<<<<<<<<<<<<<<<<onHttpSuccess 2c2c2c");
                    // The tip turns dark grey and shows a reminder built from these times and the
                    // latest request's month key.
                    GetRemindString getRemindString = new GetRemindString();
                    viewTDDSMainContainerChart.setTipContentColor(Color.parseColor("#2c2c2c"));
                    viewTDDSMainContainerChart.setTipContent(getRemindString.getDetailRemain(this, datas, tempTime));
                }
                break;
            // Same handling as the list reply, except that the times are added without scaling.
            case _ACTION_ID_FACIAL_GET_DATA_LIST:
                if (StringUtil.isJSONObject(result)) {
                    facialDayValuePager = JSON.parseObject(result , new TypeReference<Pager<FacialDayValue>>(){});
                    if(facialDayValuePager != null && facialDayValuePager.getArrays() != null && facialDayValuePager.getArrays().size() > 0){
                        viewTDDSMainContainerChart.setListFacialDayValue(facialDayValuePager.getArrays());
                    }else{
                        viewTDDSMainContainerChart.setListFacialDayValue(facialDayValuePager.getArrays());
                    }
                    List<Long> datas = new ArrayList<>();
                    if(facialDayValuePager.getArrays() != null && !facialDayValuePager.getArrays().isEmpty()){
                        for(int i = facialDayValuePager.getArrays().size() - 1 ; i >= 0 ; i --){
                            FacialDayValue f = facialDayValuePager.getArrays().get(i);
                            datas.add(f.getAfterTime());
                        }
                    }
                    Log.e("debug","<<<<<<<<<<<<<<<<<<<<<<onHttpSuccess 2c2c2c");
                    GetRemindString getRemindString = new GetRemindString();
                    viewTDDSMainContainerChart.setTipContentColor(Color.parseColor("#2c2c2c"));
                    viewTDDSMainContainerChart.setTipContent(getRemindString.getDetailRemain(this, datas, tempTime));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpError(int errorCode, String errorMsg, int actionId) {
        super.onHttpError(errorCode, errorMsg, actionId);

        // The tip is set to pink for every error; only the list action also shows the server's
        // message.
        viewTDDSMainContainerChart.setTipContentColor(Color.parseColor("#ff5c8a"));
        switch (actionId) {
            case _ACTION_ID_FACIAL_LIST:
                viewTDDSMainContainerChart.setTipContent(errorMsg);
                break;
            default:
                break;
        }
        // A 404 replaces any message set above with a network warning, whatever the action.
        if(errorCode == 404){
            viewTDDSMainContainerChart.setTipContent("网络异常，请检查网络设置");
        }
    }

    //设置标题              --- 公历
    private void setTitle(int year, int month){
        // The title wraps the year and the zero-padded month in angle marks, so year Y and month 3
        // give "< Y年03月 >".
        String monthStr = "", yearStr = "";
        if(month < 10){
            monthStr = 0 + "" + month + "月";
        }else{
            monthStr = month + "月";
        }
        yearStr = year + "年";
        super.setViewHeadBarTitle("< " + yearStr + monthStr + " >");    //设置标题
    }

    private void initView() {
        llContainerChart = findViewById(R.id.ActivityTDDSMain_llFacialChart);
        // The chart view model wraps the container found above, so initView must run before
        // initListener registers on it.
        viewTDDSMainContainerChart = new ViewTDDSMainContainerChart(this, llContainerChart);
    }
}
