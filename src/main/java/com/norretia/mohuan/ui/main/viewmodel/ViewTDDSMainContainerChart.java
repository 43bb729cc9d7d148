/*
 * Binds and drives the facial chart screen: a water chart and an oil chart, each in its own
 * horizontal scroll view with a separate Y-label view, plus a sign calendar and a tip text. The
 * constructor binds the views, styles both charts and hooks the calendar. Once the water chart's
 * frame is laid out, it gives that width to both charts. setListFacialDayValue then turns day
 * records into X labels, two scaled series per chart and calendar marks, and scrolls both charts
 * to their right end, while calendar month changes go to the listener set through
 * setOnCanlendarDateChangeListener.
 */
package com.norretia.mohuan.ui.main.viewmodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.selderex.library.entity.FacialDayValue;
import com.selderex.library.ui.base.BaseView;
import com.norretia.mohuan.R;
import com.norretia.mohuan.ui.maininterface.CanlendarDateChangeListener;
import com.norretia.mohuan.widget.LineChartView;
import com.norretia.mohuan.widget.LineChartYLabelView;
import com.norretia.mohuan.widget.SignCalendar;
import com.sellevan.library.util.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ViewTDDSMainContainerChart extends BaseView {
    private FrameLayout flWaterLineChartView;
    public HorizontalScrollView waterHSV,oilHSV;
    public LineChartView waterLineChartView, oilLineChartView;
    public LineChartYLabelView waterLineChartYLabelView, oilLineChartYLabelView;
    private SignCalendar calendar;
    private TextView tip;
    /**
     * Gives the short X-axis label for a record's after-test time on both charts; the calendar
     * marks use the full-date format below instead.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
    private SimpleDateFormat canlendarSdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Receives calendar year and month changes; it must be set before the calendar reports a
     * change, because the forwarding callback calls it without a null check.
     */
    private CanlendarDateChangeListener canlendarDateChangeListener;

    public ViewTDDSMainContainerChart(Context context, View view) {
        super(context, view);
        // initView must run first, since the chart setup and listener methods below use the fields
        // it fills.
        initView();
        initLineChartWater();
        initLineChartOil();
        initLintener();
        // The width is only known after layout, so it is applied in the callback, and both charts
        // take the water frame's width.
        ViewUtil.measureLayoutView(flWaterLineChartView, new ViewUtil.ViewLayoutListener() {
            @Override
            public void onLayoutView(int w, int h) {
                waterLineChartView.setLineChartViewInScreenWidth(w);
                oilLineChartView.setLineChartViewInScreenWidth(w);
            }
        });
    }


    /**
     * Walks the list from its last element to its first, so the X order is the reverse of the
     * input order, and skips records whose after-test time is not earlier than now. A null or
     * empty list still sets empty labels and two empty series per chart.
     */
    public void setListFacialDayValue(List<FacialDayValue> listValues) {
        ArrayList<String> xStrWaterList = new ArrayList<String>();
        List<Double> dataBeforeWaterList = new ArrayList<Double>();
        List<Double> dataAfterWaterList = new ArrayList<Double>();
        List<List<Double>> listDataListWater = new ArrayList<List<Double>>();
        List<String> listCanlendar = new ArrayList<>();
        ArrayList<String> xStrOilList = new ArrayList<String>();
        List<Double> dataBeforeOilList = new ArrayList<Double>();
        List<Double> dataAfterOilList = new ArrayList<Double>();
        List<List<Double>> listDataListOil = new ArrayList<List<Double>>();
        long nowTime = System.currentTimeMillis();

        if (listValues != null && !listValues.isEmpty()) {
            //倒序遍历数据
            for (int i = listValues.size() - 1; i >= 0; i--) {
                FacialDayValue facialDayValue = listValues.get(i);

                //只显示后测时间早于当前时间的数据,未来的数据不能显示
                if (nowTime > facialDayValue.getAfterTime()) {
                    //为日历控件添加数据
                    listCanlendar.add(canlendarSdf.format(new Date(facialDayValue.getAfterTime())));
                    //为水分X轴添加日期
                    xStrWaterList.add(sdf.format(new Date(facialDayValue.getAfterTime())));
                    //为水分Y轴添加数值
                    dataBeforeWaterList.add(Double.valueOf(changeValue(60, (int) Math.round(facialDayValue.getBeforeWater() * 100))));
                    dataAfterWaterList.add(Double.valueOf(changeValue(60, (int) Math.round(facialDayValue.getAfterWater() * 100))));

                    //为油份X轴添加日期
                    xStrOilList.add(sdf.format(new Date(facialDayValue.getAfterTime())));
                    //为油份Y轴数据
                    dataBeforeOilList.add(Double.valueOf(changeValue(40, (int) Math.round(facialDayValue.getBeforeOil() * 100))));
                    dataAfterOilList.add(Double.valueOf(changeValue(40, (int) Math.round(facialDayValue.getAfterOil() * 100))));

                }
            }
        }
        // Both charts get their series in before-then-after order, the same order as the two line
        // colors set in the init methods.
        listDataListWater.add(dataBeforeWaterList);
        listDataListWater.add(dataAfterWaterList);
        listDataListOil.add(dataBeforeOilList);
        listDataListOil.add(dataAfterOilList);
        //设置图表X轴数据列表
        waterLineChartView.setXLabelTextList(xStrWaterList);
        oilLineChartView.setXLabelTextList(xStrOilList);
        //设置图表列表数据A、B
        try {
            waterLineChartView.setDataList(listDataListWater);
            oilLineChartView.setDataList(listDataListOil);
        } catch (Exception e) {
            e.printStackTrace();
        }
        calendar.addMarks(listCanlendar, 0);
        //控制滚动条到最右侧
        waterHSV.post(new Runnable() {
            @Override
            public void run() {
                waterHSV.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });

        oilHSV.post(new Runnable() {
            @Override
            public void run() {
                oilHSV.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });
    }

    private void initLineChartWater() {
        //设置网格背景线条颜色
        waterLineChartView.setBackgroundGridLineColor(Color.parseColor("#41dbf6"));
        //设置左边图表X周的字体颜色
        waterLineChartView.setXLabelTextColor(Color.parseColor("#41dbf6"));
        //设置左边图表Y周的字体颜色
        waterLineChartView.setYLabelTextColor(Color.parseColor("#41dbf6"));


        //设置图表显示的行数量
        waterLineChartView.setCountLine(7);
        //设置图表显示的行颜色
        List<String> listColor = new ArrayList<String>();
        listColor.add("#20B3FF");
        listColor.add("#ff5c8a");
        waterLineChartView.setLineColor(listColor);
        //设置Y周字体最大值
        waterLineChartYLabelView.setTopCount(75);
        //设置Y周字体
        waterLineChartYLabelView.setLineChartView(waterLineChartView);

    }

    /**
     * Computes (num - 15) * 100 / count. With count 60, 15 maps to 0 and 75 to 100; with 40, 55
     * maps to 100, matching the tops given to the Y-label views. Inputs under 15 give negatives,
     * and dividing the integer product by a float keeps the fraction.
     */
    private double changeValue(float count, int num) {
        return ((num - 15) * 100 / count);
    }

    private void initLineChartOil() {
        //设置网格背景线条颜色
        oilLineChartView.setBackgroundGridLineColor(Color.parseColor("#41dbf6"));
        //设置左边图表X周的字体颜色
        oilLineChartView.setXLabelTextColor(Color.parseColor("#41dbf6"));
        //设置左边图表Y周的字体颜色
        oilLineChartView.setYLabelTextColor(Color.parseColor("#41dbf6"));

        //设置图表显示的行数量
        oilLineChartView.setCountLine(5);
        //设置图表显示的行颜色
        List<String> listColor = new ArrayList<String>();
        listColor.add("#20B3FF");
        listColor.add("#ff5c8a");
        oilLineChartView.setLineColor(listColor);
        //设置Y周字体最大值
        oilLineChartYLabelView.setTopCount(55);
        //设置Y周字体
        oilLineChartYLabelView.setLineChartView(oilLineChartView);
    }

    private void initLintener() {
        // Passes the calendar's year and month on unchanged.
        calendar.setOnCalendarDateChangedListener(new SignCalendar.OnCalendarDateChangedListener() {
            @Override
            public void onCalendarDateChanged(int year, int month) {
                canlendarDateChangeListener.onDateChange(year, month);
            }
        });
    }

    public void setTipContent(String content) {
        // The content is parsed as HTML, so any markup in it is rendered rather than shown as
        // text.
        tip.setText(Html.fromHtml(content));
    }

    public void setTipContentColor(int color) {
        tip.setTextColor(color);
    }

    private void initView() {
        this.flWaterLineChartView = (FrameLayout) getViewById(R.id.ActivityTDDSMain_flWaterLineChartView);
        this.waterHSV = (HorizontalScrollView) getViewById(R.id.ActivityTDDSMain_waterHSV);
        this.oilHSV = (HorizontalScrollView) getViewById(R.id.ActivityTDDSMain_oilHSV);

        this.waterLineChartView = (LineChartView) getViewById(R.id.ActivityTDDSMain_waterLineChartView);
        this.waterLineChartYLabelView = (LineChartYLabelView) getViewById(R.id.ActivityTDDSMain_waterLineChartYLabelView);
        this.oilLineChartView = (LineChartView) getViewById(R.id.ActivityTDDSMain_oilLineChartView);
        this.oilLineChartYLabelView = (LineChartYLabelView) getViewById(R.id.ActivityTDDSMain_oilLineChartYLabelView);
        this.calendar = (SignCalendar) getViewById(R.id.ActivityTDDSMain_canlendar);
        this.tip = (TextView) getViewById(R.id.ActivityTDDSMain_tip);

        //设置弧点的图片
        Bitmap pb = BitmapFactory.decodeResource(context.getResources(), R.drawable.add_sub);
        waterLineChartView.setPointBitmap(pb);
        oilLineChartView.setPointBitmap(pb);
    }

    public void setOnCanlendarDateChangeListener(CanlendarDateChangeListener listener) {
        this.canlendarDateChangeListener = listener;
    }

}
