/*
 * Fragment with two wave gauges, one for water and one for oil, each with a percentage label, plus
 * a weather row showing city, icon and temperature. Callers may push values before the view
 * exists. The setters cache progress, text and weather in fields and touch the views only when
 * they are present, and onCreateView applies the cached values after inflating. Taps on the gauges
 * go to the host context; taps on the water and oil rows open a chart or the login screen
 * depending on login state; the weather row calls a caller-supplied listener.
 */
package com.norretia.mohuan.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellevan.library.util.ResourcesUtil;
import com.sellevan.widget.wave.WaveView;
import com.selderex.library.entity.Weather;
import com.selderex.library.ui.XDMApplication;
import com.norretia.mohuan.R;
import com.norretia.mohuan.ui.UIHelper;
import com.norretia.mohuan.ui.main.viewmodel.OnWeatherClickListener;

public class FacialFragment extends Fragment implements View.OnClickListener{
    private WaveView wvWater,wvOil;
    private TextView tvOilPercent,tvWaterPercent,tvWeatherTemperature,tvWeatherDesc;
    private LinearLayout llWater;
    private LinearLayout llOil;
    private LinearLayout llTemperatureView;//显示天气和温度
    private String cityName;
    private Weather weather;
    private ImageView ivWeatherImg;
    private OnWeatherClickListener onWeatherClickListener;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_second, container, false);

        wvWater = (WaveView)view.findViewById(R.id.ActivityTDDSMain_wvWater);
        // The cast requires the hosting context to implement View.OnClickListener; otherwise it
        // throws ClassCastException.
        wvWater.setOnClickListener((View.OnClickListener) getContext());
        tvWaterPercent = (TextView)view.findViewById(R.id.ActivityTDDSMain_tvWaterPercent);
        tvOilPercent = (TextView)view.findViewById(R.id.ActivityTDDSMain_tvOilPercent);
        wvOil = (WaveView) view.findViewById(R.id.ActivityTDDSMain_wvOil);
        llWater = (LinearLayout) view.findViewById(R.id.ActivityTDDSMain_llWater);
        llOil = (LinearLayout) view.findViewById(R.id.ActivityTDDSMain_llOil);
        llTemperatureView = (LinearLayout) view.findViewById(R.id.ActivityTDDSMain_llTemperatureView);
        tvWeatherTemperature = (TextView) view.findViewById(R.id.ActivityTDDSMain_tvWeatherTemperature);
        tvWeatherDesc = (TextView) view.findViewById(R.id.ActivityTDDSMain_tvWeatherDesc);
        ivWeatherImg = (ImageView) view.findViewById(R.id.ActivityTDDSMain_ivWeatherImg);

        wvOil.setOnClickListener((View.OnClickListener) getContext());

        // -1 marks a progress not yet set. Each gauge applies its cached progress and text on its
        // own, e.g. setWaterProgress(40) with oil unset shows the water values only.
        if(waterProgress!=-1){
            wvWater.setProgress(waterProgress);
            tvWaterPercent.setText(waterStr);
        }
        if(oilProgress!=-1){
            wvOil.setProgress(oilProgress);
            tvOilPercent.setText(oilStr);
        }

        llWater.setOnClickListener(this);
        llOil.setOnClickListener(this);
        llTemperatureView.setOnClickListener(this);

        // Cached weather is shown only if initWeatherView was called earlier with a non-null city
        // and weather.
        if(cityName!=null&&weather!=null){
            initWeatherView(cityName,weather);
        }
        // onClick for the water row uses this field without a null check, so it depends on this
        // assignment having run.
        application=(XDMApplication)getActivity().getApplication();

        return view;
    }
    /**
     * -1 means no progress has been set yet; any other value is passed to the gauge unchanged.
     */
    private int waterProgress = -1;
    private int oilProgress = -1;
    /**
     * Default labels, used when progress is set without text. For example, setWaterProgress(40)
     * alone shows "水0%" next to the water gauge.
     */
    private String waterStr = "水0%";
    private String oilStr = "油0%";
    /**
     * The value is always cached; the gauge is updated at once only if onCreateView has already
     * created it.
     */
    public void setWaterProgress(int progress){
        this.waterProgress = progress;
        if(wvWater!=null){
            wvWater.setProgress(progress);
        }
    }
    public void setWaterText(String str){
        this.waterStr = str;
        if(tvWaterPercent!=null){
            tvWaterPercent.setText(str);
        }
    }
    public void setOilProgress(int progress){
        this.oilProgress = progress;
        if(wvOil!=null){
            wvOil.setProgress(progress);
        }
    }
    public void setOilText(String str){
        this.oilStr = str;
        if(tvOilPercent!=null){
            tvOilPercent.setText(str);
        }
    }
    /**
     * Both arguments are always cached. The views update only when weather is non-null and the
     * view exists; otherwise onCreateView applies them later.
     */
    public void initWeatherView(String cityName, Weather weather){
        this.cityName = cityName;
        this.weather = weather;
        if(weather!=null&&tvWeatherDesc!=null){
            tvWeatherDesc.setText(""+cityName);
            Drawable ivWeatherIcon = null;
            try{
                // The resource name is built from "weather_small_" plus the weather's image
                // string. A failed lookup, whether it throws or returns null, falls back to
                // weather_small_00.
                ivWeatherIcon = ResourcesUtil.getDrawable(getContext(), "weather_small_"+weather.getImgStringRes());
            }catch (Exception e){
                //表示找不到R文件天气图片资源，会抛出异常，此时设置默认图片
                ivWeatherIcon = ResourcesUtil.getDrawable(getContext(),R.drawable.weather_small_00);
            }
            if(ivWeatherIcon==null){
                ivWeatherIcon = ResourcesUtil.getDrawable(getContext(),R.drawable.weather_small_00);
            }
            ivWeatherImg.setImageDrawable(ivWeatherIcon);
            // The temperature is shown with a "°C " suffix.
            tvWeatherTemperature.setText(weather.getTemperature()+"°C ");
        }
    }

    protected com.selderex.library.ui.XDMApplication application;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ActivityTDDSMain_llWater:
                if(application.isLogin()){
                    UIHelper.showTDDMainChartActivity(getActivity());
                }else{
                    UIHelper.showLoginActivity(getActivity());
                }
                break;
            case R.id.ActivityTDDSMain_llOil:
                // The oil row fetches the application again if the field is still null before
                // checking login.
                if(application==null){
                    application=(XDMApplication)getActivity().getApplication();
                }
                if(application.isLogin()){
                    UIHelper.showTDDMainChartActivity(getActivity());
                }else{
                    UIHelper.showLoginActivity(getActivity());
                }
                break;
            case R.id.ActivityTDDSMain_llTemperatureView:
                // setOnWeatherClickListener must have been called before this row is tapped.
                onWeatherClickListener.onClick();
                break;
        }
    }
    public void setOnWeatherClickListener(OnWeatherClickListener listener){
        this.onWeatherClickListener = listener;
    }
}
