package com.selderex.library.util;

/**
 * 版本号比较
 */
public class AppUtil {

    /**
     * How many times sub occurs in s; 0 for null.
     */
    public static int getNumForCharacter(String s, String sub) {
        int count = 0;
        if (s != null && sub != null && sub.length() > 0) {
            int index = s.indexOf(sub);
            while (index != -1) {
                count++;
                index = s.indexOf(sub, index + sub.length());
            }
        }
        return count;
    }

    /**
     * True when the version "x.y.z" latest is newer than current, compared part by part as numbers.
     */
    public static boolean versionComparison(String current, String latest) {
        String[] currentParts = current == null ? new String[0] : current.split("\\.");
        String[] latestParts = latest == null ? new String[0] : latest.split("\\.");
        for (int i = 0; i < Math.max(currentParts.length, latestParts.length); i++) {
            long c = i < currentParts.length ? toNumber(currentParts[i]) : 0;
            long l = i < latestParts.length ? toNumber(latestParts[i]) : 0;
            if (l != c) {
                return l > c;
            }
        }
        return false;
    }

    private static long toNumber(String part) {
        String digits = part.replaceAll("\\D", "");
        return digits.length() == 0 || digits.length() > 18 ? 0 : Long.parseLong(digits);
    }
}
