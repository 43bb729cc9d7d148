/*
 * Decides whether a server reply string means success. Only a reply that is not a JSON array and
 * contains a "succ" key is inspected, and then that boolean decides the result.
 */
package com.selderex.library.net;

import com.selderex.library.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponseUtil {
	
	/**
	 * @Description:判断返回结果是否成功
	 */
	public static boolean isHttpSuccess(String s){
		// Defaults to true, so JSON arrays and replies without "succ" count as success. A reply
		// with "succ" counts as failure if it is not a JSON object, fails to parse, or has a
		// "succ" value that is not a boolean.
		boolean isSuccess = true;
		//如果不是jsonarray类型的字符串,且有succ键值的判断方式
		if(!StringUtil.isJSONArray(s) && s.indexOf("\"succ\":") != -1){
			//用json对象转换
			if(StringUtil.isJSONObject(s)){
			    try {
                    JSONObject jsonObject = new JSONObject(s);
                    isSuccess = jsonObject.getBoolean("succ");
                } catch (JSONException e) {
                    isSuccess = false;
                }
			}else{
                isSuccess = false;
            }
		}
		return isSuccess;
	}
}
