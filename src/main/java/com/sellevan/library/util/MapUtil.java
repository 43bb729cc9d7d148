/*
 * Orders String-keyed maps with MapKeyComparator, which compares all-digit keys by numeric value
 * and all others as plain strings, then flattens the sorted map into a list of its values or keys.
 * getURLParams joins map entries into a key=value query string. Null or empty maps sort to null,
 * and the list helpers turn that into an empty list.
 */
package com.sellevan.library.util;

import com.selderex.library.util.StringUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/***
 * Map 工具类
 */
public class MapUtil {

    /**
     * 三种 getListSortMapByKey 返回的不一样
     * getListSortMapByKeyForValue 返回value字符的 list
     * getListSortMapByKeyForValueObject 返回value对象的 list
     * getListSortMapByKeyForKey 返回key字符的 list
     */
    public static List<String> getListSortMapByKeyForValue(Map<String, String> dataMap){
        Map<String,String> mapTemp = sortMapByKey(dataMap);
        List<String> list = new ArrayList<>();
        if (mapTemp!=null){
            for (Map.Entry<String,String> entry : mapTemp.entrySet()){
                list.add(entry.getValue());
            }
        }
        return list;
    }
    public static List<?> getListSortMapByKeyForValueObject(Map<String, ?> dataMap){
        Map<String,?> mapTemp = sortMapByKeyObject(dataMap);
        List<Object> list = new ArrayList<>();
        if (mapTemp!=null){
            for (Map.Entry<String,?> entry : mapTemp.entrySet()){
                list.add(entry.getValue());
            }
        }
        return list;
    }
    public static List<String> getListSortMapByKeyForKey(Map<String, String> dataMap){
        Map<String,String> mapTemp = sortMapByKey(dataMap);
        List<String> list = new ArrayList<>();
        if (mapTemp!=null){
            for (Map.Entry<String,String> entry : mapTemp.entrySet()){
                list.add(entry.getKey());
            }
        }
        return list;
    }


    //Map的Key值排序/升序
    public static Map<String, String> sortMapByKey(Map<String, String> oriMap) {
        if (oriMap == null || oriMap.isEmpty()) {
            return null;
        }

        // Keys that compare equal merge: "7" and "007" both parse to 7, so only one entry
        // survives, holding the value put last.
        Map<String, String> sortedMap = new TreeMap<String, String>(new MapKeyComparator());
        sortedMap.putAll(oriMap);

        return sortedMap;
    }
    //Map的Key值排序/升序  处理 value 为对象 Object
    public static Map<String, ?> sortMapByKeyObject(Map<String, ?> oriMap) {
        if (oriMap == null || oriMap.isEmpty()) {
            return null;
        }

        Map<String, Object> sortedMap = new TreeMap<String, Object>(new MapKeyComparator());
        sortedMap.putAll(oriMap);

        return sortedMap ;
    }
    public static class MapKeyComparator implements Comparator<String>{
        @Override
        public int compare(String str1, String str2) {
            // Numeric order applies only when both keys are all digits, so "9" sorts before "10"
            // here, though "10" comes first as a string. A digit key too long for a long makes
            // parseLong throw NumberFormatException.
            if (str1.matches("\\d+") && str2.matches("\\d+")){//组合而成的正则表达式，即要求str1和str2都必须是数字
                long a = Long.parseLong(str1);
                long b = Long.parseLong(str2);
                return (a == b) ? 0 : (a > b) ? 1 : -1;
            } else {
                // Mixed pairs such as "10" and "a" fall back to String.compareTo, which puts
                // digits before letters.
                return str1.compareTo(str2);
            }

        }
    }


    public static String getURLParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        int paramsLength = 0;
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // Entries whose key fails StringUtil.isNotEmpty are skipped, values are appended
                // as given, and a null value becomes the text null.
                if (StringUtil.isNotEmpty(key)) {
                    paramsLength++;
                    sb.append(key)
                            .append("=")
                            .append(value)
                            .append("&");
                }
            }
            if (paramsLength>0){
                String data = sb.toString();
                // Drops the final ampersand, so {a=1, b=2} gives a=1&b=2 in the map's iteration
                // order; with no usable key the result is empty.
                return data.substring(0, data.length() - 1);
            }
        }
        return sb.toString();
    }
}
