/*
 * Static helpers for strings: joining lists, blank checks, pattern checks for tags, numbers and
 * URLs, reading a stream into text, and lenient JSON field lookups. The JSON getters first screen
 * the input with isJSONObject, which only looks at the outer braces, then parse it with org.json.
 * They return null or 0 when the key is absent, the value cannot convert, or parsing fails, so a
 * missing key looks the same as a stored zero.
 */
package com.norretia.mohuan.ui.tool;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtil {

    /**
     * 转换成分割字符串
     * 将列表转换成指定连接字符
     */
    public static String listToString(List<String> stringList, String split) {
        // A null or empty list yields null rather than an empty string; ["a","b","c"] joined with
        // "," gives "a,b,c".
        String string = null;
        if (stringList != null && stringList.size() != 0) {
            StringBuilder result = new StringBuilder();
            // The flag puts the separator before every item except the first, so there is no
            // trailing separator.
            boolean flag = false;
            for (String item : stringList) {
                if (flag) {
                    result.append(split);
                } else {
                    flag = true;
                }
                result.append(item);
            }

            string = result.toString();
        }
        return string;
    }

    /**
     * 判断是否空
     */
    public static boolean isEmpty(String string) {
        // Whitespace-only strings count as empty; isNotEmpty returns exactly the opposite for
        // every input.
        if (null == string || string.length() == 0 || string.trim().length() == 0) {
            return true;
        }
        return false;
    }

    /**
     * 判断不为空
     */
    public static boolean isNotEmpty(String str) {
        if (str != null && str.trim().length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 是否正确的别名或tag
     * 由 汉字、数字、字母、'_'、'-' 组成
     */
    public static boolean isValidTagAndAlias(String s) {
        // Accepts CJK ideographs in the range U+4E00–U+9FA5, digits, ASCII letters, '_' and '-'.
        // {0,} lets the empty string match, and a null argument throws from matcher. The pattern
        // is compiled on every call.
        Pattern p = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_-]{0,}$");
        Matcher m = p.matcher(s);
        return m.matches();
    }

    /**
     * 是否 JSONObject 字符串
     */
    public static boolean isJSONObject(String s) {
        boolean flag = false;
        // Only the trimmed first and last characters are checked, so "{x}" passes even though it
        // is not valid JSON.
        if (s != null && s.trim().length() >= 2) {
            s = s.trim();
            if (s.startsWith("{") && s.endsWith("}")) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 是否 JSONArray 字符串
     */
    public static boolean isJSONArray(String s) {
        boolean flag = false;
        if (s != null && s.trim().length() >= 2) {
            s = s.trim();
            if (s.startsWith("[") && s.endsWith("]")) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 是否是数字
     */
    public static boolean isNumber(String s) {
        // Optional sign, digits and an optional fraction: "-12.5" matches, while "1.", ".5" and
        // "1e3" do not.
        return s != null && s.matches("^[-+]?\\d+(\\.\\d+)?$");
    }

    /**
     * inputStream to String
     */
    public static String readInputStreamToString(InputStream is) {
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            // The reader uses the platform default charset. Every line, including the last, gets
            // "\n", so line endings are normalized. Any exception is swallowed and the text read
            // so far is returned; the stream is not closed here.
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader bufferedReader = new BufferedReader(isr);
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line).append("\n");
            }
        } catch (Exception e) {

        }
        return sb.toString();
    }

    /**
     * JSONObject 字符串  取 key 对应的值 为字符串
     */
    public static String getJsonKeyToValueString(String key, String s) {
        String res = null;
        if (isJSONObject(s)) {
            try {
                JSONObject jo = new JSONObject(s);
                // A missing key or a parse error leaves res as null.
                res = jo.getString(key);
            } catch (JSONException e) {

            }
        }
        return res;
    }

    /**
     * JSONObject 字符串  取 key 对应的值 为 Double
     */
    public static double getJsonKeyToValueDouble(String key, String s) {
        double res = 0;
        if (isJSONObject(s)) {
            try {
                JSONObject jo = new JSONObject(s);
                // Returns 0 when the key is absent or the value is not numeric, which looks the
                // same as a stored 0.
                res = jo.getDouble(key);
            } catch (JSONException e) {

            }
        }
        return res;
    }

    /**
     * JSONObject 字符串  取 key 对应的值 为Long
     */
    public static long getJsonKeyToValueLong(String key, String s) {
        long res = 0;
        if (isJSONObject(s)) {
            try {
                JSONObject jo = new JSONObject(s);
                // getLong accepts numeric values and numeric strings; anything else falls back to
                // 0.
                res = jo.getLong(key);
            } catch (JSONException e) {

            }
        }
        return res;
    }

    /**
     * 根据字符串得到 JSONObject
     */
    public static JSONObject getJsonObject(String s) {
        JSONObject jo;
        try {
            // Malformed text yields a new empty JSONObject instead of an exception, so callers
            // always get an object to query.
            jo = new JSONObject(s);
        } catch (JSONException e) {
            jo = new JSONObject();
        }
        return jo;
    }

    public static boolean isHttpWeb(String url) {
        return url.startsWith("http://") || url.startsWith("https://")
                || url.startsWith("www.");
    }

}
