/*
 * Shows one city's weather: name, PM2.5 text, temperature, humidity, tips and a background
 * drawable. setWeather may be called before or after the view exists. It stores the values so
 * onCreateView can fill them in later, and it fills the views at once if they already exist.
 */
package com.norretia.mohuan.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selderex.library.entity.Weather;
import com.selderex.library.ui.XDMApplication;
import com.norretia.mohuan.R;

public class WeatherFragment extends Fragment {
    private View view;
    /**
     * Held in fields so that values given before onCreateView can be shown once the views exist.
     */
    private Weather weather;
    private String cityName;
    private Drawable bitmapDrawable;

    private ImageView ivBackGround,ivWeather;
    private TextView tvCityName, tvPM, tvTemperature, tvHumidity, tvTipsContent;
    protected XDMApplication application;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_weather, container,false);
        ivBackGround = (ImageView) view.findViewById(R.id.WeatherFragment_ivbackground);
        tvTemperature = (TextView) view.findViewById(R.id.WeatherFragment_tvTemperature);
        tvCityName = (TextView) view.findViewById(R.id.WeatherFragment_tvCityName);
        tvPM = (TextView) view.findViewById(R.id.WeatherFragment_tvPM);
        tvHumidity = (TextView) view.findViewById(R.id.WeatherFragment_tvHumidity);
        tvTipsContent = (TextView) view.findViewById(R.id.DialogWeather_tvTipsContent);
        // Fills the views only when setWeather already supplied both a city name and weather.
        if(cityName!=null&&weather!=null&&getActivity()!=null){
            // 设置背景
            setBg();
            tvCityName.setText(""+cityName);
            tvPM.setText("PM2.5: " + weather.getPmStringTips());
            tvTemperature.setText(weather.getTemperature() + "°C");
            tvHumidity.setText(weather.getHumidity() + "%");
            tvTipsContent.setText(""+weather.getTips());
        }
        // The cast requires the app's Application to be an XDMApplication.
        application = (XDMApplication) getActivity()
                .getApplication();
        return view;
    }

    /**
     * Leaves the current background unchanged when no drawable was supplied.
     */
    private void setBg(){
        if(ivBackGround!=null&&bitmapDrawable!=null){
            ivBackGround.setImageDrawable(bitmapDrawable);
        }
    }

    /**
     * 设置天气数据
     *
     * @param weather
     *            天气数据
     */
    public void setWeather(String cityName, Weather weather, Drawable drawable) {
        this.cityName = cityName;
        this.weather = weather;
        this.bitmapDrawable = drawable;
        // A non-null tvTemperature shows that onCreateView has run. Unlike onCreateView, this
        // check does not require cityName.
        if (weather != null && tvTemperature != null&&getActivity()!=null) {
            // 设置背景
            setBg();
            tvCityName.setText("" + cityName);
            tvPM.setText("PM2.5: " + weather.getPmStringTips());
            tvTemperature.setText(weather.getTemperature() + "°C");
            tvHumidity.setText(weather.getHumidity() + "%");
            tvTipsContent.setText("" + weather.getTips());
        }
    }
}
