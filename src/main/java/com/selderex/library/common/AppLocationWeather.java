/*
 * Keeps the most recently fetched weather for the user's current city in one SharedPreferences
 * store, obtained from AppConfig under the name held in _KEY_LOCATION_WEATHER. saveCurrentWeather
 * writes every field and a save timestamp in a single commit, or empties the store when given no
 * data. getCurrentWeather, getCurrentCity and getLocationWeaterTime each read that store back on
 * their own, so a caller can check the city or the timestamp before using the cached reading.
 */
package com.selderex.library.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.selderex.library.entity.Weather;

public class AppLocationWeather {
	
	/**
	 * Names the preferences store itself; every other constant here is a key inside that store.
	 */
	private static final String _KEY_LOCATION_WEATHER = "current_location_weather";
	private static final String _KEY_WEATHER_IMG = "current_weather_img";
	private static final String _KEY_WEATHER_TIPS = "current_weather_tips";
	private static final String _KEY_WEATHER_HUMIDITY = "current_weather_humidity";
	private static final String _KEY_WEATHER_TEMPERATURE = "current_weather_temperature";
	private static final String _KEY_WEATHER_PM25 = "current_weather_pm25";
	private static final String _KEY_WEATHER_HUMIDITYLEVEL = "current_weather_humidityLevel";
	private static final String _KEY_WEATHER_TEMPERATURELEVEL = "current_weather_temperatureLevel";
	private static final String _KEY_WEATHER_PM25LEVEL = "current_weather_pm25Level";
	
	private static final String _KEY_LOCATION_WEATHER_CITY = "current_location_weather_city";
	private static final String _KEY_LOCATION_WEATHER_LAST_TIME = "current_location_weather_time";
	
	/**
	 * Milliseconds since the epoch at the last successful save, taken from
	 * System.currentTimeMillis; 0 when nothing was saved or after the store was cleared.
	 */
	public static long getLocationWeaterTime(Context context){
		SharedPreferences spf = AppConfig.getSharedPreferences(context, _KEY_LOCATION_WEATHER);
		return spf.getLong(_KEY_LOCATION_WEATHER_LAST_TIME, 0);
	}
	
	public static String getCurrentCity(Context context){
		SharedPreferences spf = AppConfig.getSharedPreferences(context, _KEY_LOCATION_WEATHER);
		return spf.getString(_KEY_LOCATION_WEATHER_CITY, null);
	}
	
	public static void saveCurrentWeather(Context context,String city,Weather weather){
		SharedPreferences spf = AppConfig.getSharedPreferences(context, _KEY_LOCATION_WEATHER);
		// City and weather must both be present. If either is null, the whole store is emptied,
		// city and timestamp included, so later reads report no weather, no city and time 0.
		if(city != null && weather != null){
		spf.edit()
		.putString(_KEY_LOCATION_WEATHER_CITY,city)
		.putString(_KEY_WEATHER_TIPS, weather.getTips())
		.putString(_KEY_WEATHER_IMG, weather.getImg())
		.putInt(_KEY_WEATHER_HUMIDITY, weather.getHumidity())
		.putInt(_KEY_WEATHER_TEMPERATURE, weather.getTemperature())
		.putInt(_KEY_WEATHER_PM25, weather.getPm25())
		.putInt(_KEY_WEATHER_HUMIDITYLEVEL, weather.getHumidityLevel())
		.putInt(_KEY_WEATHER_TEMPERATURELEVEL, weather.getTemperatureLevel())
		.putInt(_KEY_WEATHER_PM25LEVEL, weather.getPm25Level())
		.putLong(_KEY_LOCATION_WEATHER_LAST_TIME, System.currentTimeMillis())
		.commit();
		}else{
			spf.edit().clear().commit();
		}
	}
	
	public static Weather getCurrentWeather(Context context){
		SharedPreferences spf = AppConfig.getSharedPreferences(context, _KEY_LOCATION_WEATHER);
		Weather weather = null;
		String weatherTips = spf.getString(_KEY_WEATHER_TIPS, null);
		// The tips entry decides whether a reading exists: without it, null is returned even when
		// the other keys hold values. A null tips value at save time leaves no entry, so that
		// reading also comes back as null.
		if(weatherTips != null){
			weather = new Weather();
			weather.setTips(weatherTips);
			String img = spf.getString(_KEY_WEATHER_IMG, null);
			weather.setImg(img);
			// Numeric entries fall back to 0 when absent, so a missing value cannot be told apart
			// from a stored 0.
			int humidity = spf.getInt(_KEY_WEATHER_HUMIDITY, 0);
			weather.setHumidity(humidity);
			int temperature = spf.getInt(_KEY_WEATHER_TEMPERATURE, 0);
			weather.setTemperature(temperature);
			int pm25 = spf.getInt(_KEY_WEATHER_PM25, 0);
			weather.setPm25(pm25);
			int pumidityLevel = spf.getInt(_KEY_WEATHER_HUMIDITYLEVEL, 0);
			weather.setHumidityLevel(pumidityLevel);
			int pTemperatureLevel = spf.getInt(_KEY_WEATHER_TEMPERATURELEVEL, 0);
			weather.setTemperatureLevel(pTemperatureLevel);
			int pPm25Level = spf.getInt(_KEY_WEATHER_PM25LEVEL, 0);
			weather.setPm25Level(pPm25Level);
		}
		return weather;
	}

}
