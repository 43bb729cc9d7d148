/*
 * Static string helpers: join a list, test for blank, tag-like, JSON-shaped or numeric strings,
 * read a stream into text, and pull single values out of a JSON object. The JSON getters first run
 * the cheap shape check isJSONObject, then parse with org.json. They return null or 0 on any
 * failure instead of throwing, so callers cannot tell a failure from a real 0.
 */
package com.selderex.library.util;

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
     * Returns null, not an empty string, for a null or empty list. The flag puts the separator
     * only between items, so ["a","b","c"] with "," gives "a,b,c".
     */
    public static String listToString(List<String> stringList, String split) {
        if (stringList == null || stringList.size() == 0) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        boolean flag = false;
        for (String string : stringList) {
            if (flag) {
                result.append(split);
            } else {
                flag = true;
            }
            result.append(string);
        }
        return result.toString();
    }

    // 判断是否为空
    public static boolean isEmpty(String string) {
        // Whitespace-only strings count as empty: "  " returns true.
        return string == null || string.length() == 0 || string.trim().length() == 0;
    }

    // 判断不为空
    public static boolean isNotEmpty(final String str) {
        return str != null && str.trim().length() > 0;
    }

    // 判断是否为别名称和标签
    public static boolean isValidTagAndAlias(String s) {
        // Accepts CJK ideographs in the given range, digits, ASCII letters, underscore and hyphen.
        // {0,} means the empty string also matches, and a null argument throws from matcher.
        Pattern p = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_-]{0,}$");
        Matcher m = p.matcher(s);
        return m.matches();
    }

    // 判断是否是json结构
    public static boolean isJSONObject(String jsonStr) {
        // A shape test only: after trimming it checks the outer braces, so "{x}" passes even
        // though it is not valid JSON.
        if (jsonStr == null || jsonStr.trim().length() < 2)
            return false;
        jsonStr = jsonStr.trim();
        return (jsonStr.startsWith("{") && jsonStr.endsWith("}"));
    }

    public static boolean isJSONArray(String jsonStr) {
        if (jsonStr == null || jsonStr.trim().length() < 2)
            return false;
        jsonStr = jsonStr.trim();
        return (jsonStr.startsWith("[") && jsonStr.endsWith("]"));
    }

    // 判断是否是数字
    public static boolean isNumber(String str) {
        if (str == null)
            return false;
        // Optional sign, digits, and an optional fraction with at least one digit: "-3.5" and "+7"
        // pass, but "3.", ".5" and "1e3" fail.
        return str.matches("^[-+]?\\d+(\\.\\d+)?$");
    }

    // 把输入流读出来并返回
    public static String readInputStreamToString(InputStream is) {
        // Each line gets "\n" appended, so "\r\n" endings become "\n" and a trailing newline is
        // always added. Exceptions are swallowed, leaving whatever was read so far. The stream is
        // not closed here.
        StringBuffer sb = new StringBuffer("");
        try {
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (Exception e) {
        }
        return sb.toString();
    }

    // 根据key获取json的value
    public static String getJsonKeyToValueString(String key, String jsonStr) {
        // Returns null when the text is not brace-shaped, fails to parse, or lacks the key.
        if (isJSONObject(jsonStr)) {
            JSONObject jo;
            try {
                jo = new JSONObject(jsonStr);
                return jo.getString(key);
            } catch (JSONException e) {
            }
        }
        return null;
    }

    public static double getJsonKeyToValueDouble(String key, String jsonStr) {
        if (isJSONObject(jsonStr)) {
            JSONObject jo;
            try {
                jo = new JSONObject(jsonStr);
                return jo.getDouble(key);
            } catch (JSONException e) {
            }
        }
        // The same 0 is returned for non-object text, parse errors and missing or non-numeric
        // keys.
        return 0;
    }

    public static long getJsonKeyToValueLong(String key, String jsonStr) {
        if (isJSONObject(jsonStr)) {
            JSONObject jo;
            try {
                jo = new JSONObject(jsonStr);
                return jo.getLong(key);
            } catch (JSONException e) {
            }
        }
        return 0;
    }

    /**
     * Unparseable text yields an empty JSONObject, so callers get an object rather than an
     * exception.
     */
    public static JSONObject getJsonObject(String jsonStr) {
        JSONObject jo = null;
        try {
            jo = new JSONObject(jsonStr);
        } catch (JSONException e) {
            jo = new JSONObject();
        }
        return jo;
    }

    public static boolean isHttpWeb(String url) {
        return url.startsWith("http://") || url.startsWith("https://") || url.startsWith("www.");
    }
}
