/*
 * Static helpers that create a new AreaServiceImpl on each call and ask it for an area's full name
 * or its parent-and-own name. A null result or any thrown exception becomes an empty string, so
 * callers never get null.
 */
package com.selderex.library.cache;

import android.content.Context;

import com.selderex.library.cache.service.AreaService;
import com.selderex.library.cache.service.impl.AreaServiceImpl;

/**
 * 地区业务类
 */
public class AreaBiz {
	/**
	 * 功能描述：根据地区码，查出省市县
	 */
	public static String findProvinceCityCountry(final Context mContext,final String areaCode){
		AreaService ac=new AreaServiceImpl(mContext);
		String areaStr=null;
		try {
			areaStr= ac.findAreaAllAddress(areaCode);
			
			if(areaStr==null){
				areaStr="";
			}
		} catch (Exception e) {
			// The exception is only printed, so callers cannot tell a failed lookup from an
			// unknown code: both give "".
			e.printStackTrace();
			areaStr="";
		}
		return areaStr;
	}
	
	/**
	 * 功能描述：根据地区码，查出市县
	 */
	public static String findCityCountry(final Context mContext,final String areaCode){
		AreaService ac=new AreaServiceImpl(mContext);
		String areaStr=null;
		try {
			areaStr= ac.findAreaCityCountry(areaCode);
			if(areaStr==null){
				areaStr="";
			}
		} catch (Exception e) {
			e.printStackTrace();
			areaStr="";
		}
		return areaStr;
	}

}
