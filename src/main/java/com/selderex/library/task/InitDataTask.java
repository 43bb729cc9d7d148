/*
 * Loads province, city and county area data, stores it through AreaService and reports to an
 * InitDataListener. It posts a signed request for country data. A JSON array reply is parsed and
 * saved on a new thread. Any other reply, or a request error, falls back to the bundled area.json
 * asset, and onFail is called only if that asset is not a JSON array either. When the data is
 * saved, onSuccess runs on that worker thread.
 */
package com.selderex.library.task;

import android.content.Context;

import com.android.volley.manager.RequestManager;
import com.android.volley.manager.RequestMap;
import com.sellevan.library.util.AppUtil;
import com.selderex.library.util.StringUtil;
import com.alibaba.fastjson.JSON;
import com.selderex.library.cache.service.AreaService;
import com.selderex.library.cache.service.impl.AreaServiceImpl;
import com.selderex.library.entity.AppUser;
import com.selderex.library.entity.Area;
import com.selderex.library.entity.Province;
import com.selderex.library.entity.ProvinceCity;
import com.selderex.library.net.HttpAPI;
import com.selderex.library.ui.XDMApplication;
import com.selderex.library.util.SignUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InitDataTask {

    public static void initData(final Context context, final InitDataListener listener){
        RequestManager.getInstance().post(HttpAPI.commonCountryData(), getRequestMap(context),
                getHttpHeader(context), new RequestManager.RequestListener() {
                    @Override
                    public void onRequest() {

                    }

                    @Override
                    public void onSuccess(final String areaDataJsonStr, Map<String, String> headers, String url, int actionId) {
                        // A reply that is not a JSON array is routed into onError, so it shares
                        // the asset fallback.
                        if(StringUtil.isJSONArray(areaDataJsonStr)){
                            saveAreaList(context, areaDataJsonStr, listener);
                        } else {
                            onError(areaDataJsonStr, url, actionId);
                        }
                    }

                    @Override
                    public void onError(String result, String url, int actionId) {
                        // On fallback, result still holds the server reply or the error text, and
                        // that is what onFail receives if the asset cannot be used.
                        String areaDataJsonStr = getAssetsAreaData(context);
                        if(StringUtil.isJSONArray(areaDataJsonStr)){
                            saveAreaList(context, areaDataJsonStr, listener);
                        } else {
                            listener.onFail(result);
                        }
                    }
                }, 1000);
    }

    private static String getAssetsAreaData(Context context){
        String json = "";
        try {
            // Any error opening or reading the asset is printed, and the initial value is
            // returned.
            InputStream is = context.getAssets().open("area.json");
            json = StringUtil.readInputStreamToString(is);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }


    private static RequestMap getRequestMap(Context context){
        RequestMap requestMap = new RequestMap();
        requestMap.put("randomTime", System.currentTimeMillis() + "");
        // The sign is computed over the URL parameters put so far. randomTime must therefore be
        // put first, and sign is not part of what gets signed.
        requestMap.put("sign", SignUtil.sign(requestMap.getUrlParam()));

        return requestMap;
    }

    private static Map<String, String> getHttpHeader(Context context){
        Map<String, String> map = new HashMap<>();

        // The application context is cast to XDMApplication. With no signed-in user, only deviceId
        // is sent.
        AppUser appUser = ((XDMApplication)context.getApplicationContext()).getAppUser();
        if(appUser != null) {
            map.put("userId", appUser.getAppUserHttpHeaderId() + "");
            map.put("token", appUser.getToken() + "");
        }
        map.put("deviceId", AppUtil.getDeviceId(context) + "");

        return map;
    }

    private static void saveAreaList(final Context context, final String areaDataJsonStr, final InitDataListener listener){
        // Both callers already check the string before calling. A string that is not a JSON array
        // starts no thread, and the listener is never called.
        if(StringUtil.isJSONArray(areaDataJsonStr)){
            new Thread() {
                @Override
                public void run() {
                    List<Area> listArea = new ArrayList<>();
                    List<Province> list = JSON.parseArray(areaDataJsonStr, Province.class);
                    // Each province adds its own area, then its cities, then each city's counties,
                    // so the saved list is grouped province by province.
                    for (Province p : list){
                        listArea.add(p.getAreaProvince());
                        listArea.addAll(p.getAreaCityList());
                        if(p.getCitys() != null) {
                            for (ProvinceCity pc : p.getCitys()) {
                                listArea.addAll(pc.getAreaCountyList());
                            }
                        }
                    }

                    AreaService areaService = new AreaServiceImpl(context);
                    // An exception from save is printed and not rethrown, and onSuccess is called
                    // either way.
                    try {
                        areaService.save(listArea);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    listener.onSuccess();
                }
            }.start();
        }
    }

    public interface InitDataListener{
        void onSuccess();
        void onFail(String errorMsg);
    }
}
