/*
 * Formats and parses dates for display. It renders the current, yesterday's or a given date with
 * the pattern constants below, checks strictly whether a string fits a pattern, turns elapsed time
 * into relative Chinese labels, and spells out a count of seconds as days, hours, minutes and
 * seconds. Each method builds its own formatter on every call, so no formatter state is shared
 * between calls. Output uses the default locale and time zone, apart from the strict parser, which
 * uses English.
 */
package com.galmetra.android.mc.util;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.impl.cookie.DateUtils;

/**
 * 日期处理工具类
 */
public class DateUtil {

    public static final String YYYY_MM_DD = "yyyy-MM-dd";
    public static final String YYYY_MM = "yyyy-MM";
    public static final String YYYY_MM_DD_HH_MM_SS_24h = "yyyy-MM-dd HH:mm:ss";
    public static final String YYYY_MM_DD_POINT = "yyyy.MM.dd";
    /**
     * hh is the 12-hour clock and the pattern has no AM/PM marker, so 01:00 and 13:00 print the
     * same hour.
     */
    public static final String YYYY_MM_DD_HH_MM_SS_12h = "yyyy-MM-dd hh:mm:ss";
    public static final String YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";
    public static final String YYYY_MM_DD_HH_MM_CHINESE = "yyyy年MM月dd日 HH:mm";
    /**
     * 获得当前日期
     */
    public static String getCurrentDate() {
        return getCurrentDate(YYYY_MM_DD);
    }

    /**
     * 获得当前时间
     */
    public static String getCurrentTime() {
        return getCurrentDate(YYYY_MM_DD_HH_MM_SS_24h);
    }

    /**
     * 按指定格式返回当前日期
     * @param foramt 日期格式
     */
    public static String getCurrentDate(String foramt) {
        Calendar day = Calendar.getInstance();
        // Adding zero days leaves the calendar unchanged, so the result is the current moment.
        day.add(Calendar.DAY_OF_MONTH, 0);
        SimpleDateFormat sdf = new SimpleDateFormat(foramt);
        return sdf.format(day.getTime());
    }

    public static String getYesterdayDate(String format) {
        Calendar day = Calendar.getInstance();
        // Subtracting a day rolls across month and year ends, so on March 1 this gives the last
        // day of February.
        day.add(Calendar.DAY_OF_MONTH, -1);
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(day.getTime());
    }

    /**
     * 校验日期是否合法
     */
    public static boolean isDateFormat(String date, String dateFormat) {
        if (date == null){
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        // Strict mode rejects out-of-range fields, so "2023-02-30" fails for yyyy-MM-dd instead of
        // rolling over to March 2.
        format.setLenient(false);
        try {
            // The formatted text is thrown away; only whether parse throws decides the result.
            format.format(format.parse(date));
        } catch (ParseException e) {
            // 如果throw java.text.ParseException，就说明格式不对
            return false;
        }
        return true;
    }

    /**
     * <p>Title: formatDate</p>
     * <p>Description:根据所给的日期和格式,格式化日期内容 </p>
     * @param dateContent 需要处理的日期内容
     * @param formatRule 日期格式
     *
     */
    public static Date formatDate(String dateContent, String formatRule) {
        // Locale.ENGLISH makes text fields such as MMM parse English month names whatever the
        // device locale is.
        DateFormat dateFormat = new SimpleDateFormat(formatRule, Locale.ENGLISH);
        dateFormat.setLenient(false);
        Date date = null;
        try {
            // On a parse failure the exception is only printed and null is returned.
            date = dateFormat.parse(dateContent);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * <p>Title: formatDate</p>
     * <p>Description: 根据所给的日期和格式,格式化日期内容</p>
     * @param date 需要处理的日期
     * @param formatRule 日期格式
     */
    public static String formatDate(Date date, String formatRule) {
        String reDate = null;
        // A null date or a null pattern returns null instead of throwing.
        if (date != null && formatRule != null) {
            SimpleDateFormat sdf = new SimpleDateFormat(formatRule);
            reDate = sdf.format(date);
        }
        return reDate;
    }

    /**
     * <p>Title: formatDate</p>
     * <p>Description:根据给定的时间戳和所给的格式,格式化日期内容 </p>
     * @param time 需要处理的时间戳（毫秒）
     * @param formatRule 日期格式
     */
    public static String formatDate(long time, String formatRule) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatRule);
        // format(Object) accepts the boxed long and reads it as milliseconds since the epoch.
        return sdf.format(time);
    }


    /**
     * 返回所给日期距当前时间的描述，超过10天时返回yyyy-MM-dd格式的日期
     * @param date 需要处理的日期
     */
    public static String formatDateSpace(Date date) {
        if (date == null) {
            return "未知时间";// 容错
        } else {
            long start = date.getTime();
            long end = System.currentTimeMillis();
            // Integer division truncates to whole seconds, and a date in the future gives a
            // negative value that falls into the first branch.
            long secondDur = (end - start) / 1000;
            if (secondDur <= 0) {
                return "刚刚";
            } else if (secondDur < 60) {
                return secondDur + "秒前";
            } else if (secondDur <= 60 * 60) {
                return (secondDur / 60)
                        + "分钟前";
            } else if (secondDur <= 24 * 60 * 60) {
                return (secondDur / 3600) + "小时前";
            } else if ((secondDur / (24 * 60 * 60)) < 10) {
                return (secondDur / (24 * 60 * 60))
                        + "天前";
            } else {
                // Apache's DateUtils formats in GMT, so the date shown can differ from the local
                // calendar day.
                return DateUtils.formatDate(date, YYYY_MM_DD);
            }
        }
    }

    /**
     * 返回格式为yyyy-MM-dd hh:mm:ss~yyyy-MM-dd hh:mm:ss的时间
     * @param startDate 开始日期
     * @param endDate 结束日期
     */
    public static String formatDuration12H(Date startDate, Date endDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(YYYY_MM_DD_HH_MM_SS_12h);
        return dateFormat.format(startDate) + "~" + dateFormat.format(endDate);
    }

    /**
     * 返回格式为yyyy-MM-dd HH:mm:ss~yyyy-MM-dd HH:mm:ss的时间
     * @param startDate 开始日期
     * @param endDate 结束日期
     */
    public static String formatDuration24H(Date startDate, Date endDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(YYYY_MM_DD_HH_MM_SS_24h);
        return dateFormat.format(startDate) + "~" + dateFormat.format(endDate);
    }

    public static String formatDurationYMD(Date startDate, Date endDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(YYYY_MM_DD);
        return dateFormat.format(startDate) + "~" + dateFormat.format(endDate);
    }

    /**
     * @Title: getTimestamp
     * @Description: 返回当前的时间戳
     * @return String
     */
    public static String getTimestamp() {
        Timestamp ts = new Timestamp(System.currentTimeMillis());
        // The Timestamp only wraps the millisecond count, so the string is the epoch time in
        // milliseconds.
        return String.valueOf(ts.getTime());
    }

    public static String formatDate(String datestr) {
        // Date(String) parses Date.parse syntax such as "Sat, 12 Aug 1995 13:30:00 GMT" and throws
        // IllegalArgumentException on text it cannot read.
        Date date = new Date(datestr);
        SimpleDateFormat sdf = new SimpleDateFormat(YYYY_MM_DD_HH_MM);
        return sdf.format(date);
    }

    public static String formatDateCH(String datestr) {
        Date date = new Date(datestr);
        SimpleDateFormat sdf = new SimpleDateFormat(YYYY_MM_DD_HH_MM_CHINESE);
        return sdf.format(date);
    }

    public static String formatExamDuration(int duration){
        if (duration == 0){
            return "不限制";
        } else {
            StringBuilder sb = new StringBuilder();
            // Example: 90061 seconds splits into 1 day, 1 hour, 1 minute and 1 second, giving
            // 1天1小时1分钟1秒; 3600 gives just 1小时.
            long day =  duration / 60  / 60 / 24;
            long hour = (duration / 60 / 60) % 24;
            long minute = (duration / 60) % 60;
            long second = duration % 60;
            // Zero parts are left out, and a negative duration leaves every part at zero or below,
            // so the result is an empty string.
            sb.append((day <= 0) ? "" : day + "天");
            sb.append((hour <= 0) ? "" : hour + "小时");
            sb.append((minute <= 0) ? "" : minute + "分钟");
            sb.append((second <= 0) ? "" : second + "秒");
            return sb.toString();
        }
    }

}
