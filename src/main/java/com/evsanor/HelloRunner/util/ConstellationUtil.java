/*
 * Maps a birthday date string to the name of its Western zodiac sign using fixed month/day
 * cut-offs. It returns an empty string for empty input or for a month outside 1 to 12.
 */
package com.evsanor.HelloRunner.util;

/**
 * 星座工具类
 */
public class ConstellationUtil {
    public static String getConstellation(String birthday) {
        String temp = "";
        if (NullUtil.isEmpty(birthday)) {
            return temp;
        }
        int month = 0;
        int day = 0;
        // 缺少日份时补上 "-01"
        if (birthday.length() < 8) {
            // Example: "1990-05" has 7 characters and becomes "1990-05-01", while "1990-5-3" has 8
            // characters and is left as is.
            birthday += "-01";
        }
        // Without a dash, month stays 0 and the switch falls to default, giving the empty string.
        if (birthday.contains("-")) {
            String[] s = birthday.split("-");
            month = Integer.parseInt(s[1]);
            day = Integer.parseInt(s[2]);
        }
        // Each case chooses between the two signs sharing that month by a day cut-off. For
        // example, month 1 with day 19 is below 20 and takes the first sign, while day 20 takes
        // the second.
        switch (month) {
            case 1:
                temp = day < 20 ? "摩羯座" : "水瓶座";
                break;
            case 2:
                temp = day < 19 ? "水瓶座" : "双鱼座";
                break;
            case 3:
                temp = day < 21 ? "双鱼座" : "白羊座";
                break;
            case 4:
                temp = day < 20 ? "白羊座" : "金牛座";
                break;
            case 5:
                temp = day < 21 ? "金牛座" : "双子座";
                break;
            case 6:
                temp = day < 22 ? "双子座" : "巨蟹座";
                break;
            case 7:
                temp = day < 23 ? "巨蟹座" : "狮子座";
                break;
            case 8:
                temp = day < 23 ? "狮子座" : "处女座";
                break;
            case 9:
                temp = day < 23 ? "处女座" : "天秤座";
                break;
            case 10:
                temp = day < 24 ? "天秤座" : "天蝎座";
                break;
            case 11:
                temp = day < 23 ? "天蝎座" : "射手座";
                break;
            case 12:
                temp = day < 22 ? "射手座" : "摩羯座";
                break;
            default:
                break;
        }
        return temp;
    }
}
