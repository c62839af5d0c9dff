/*
 * Turns a millisecond duration into a countdown string, either as hours, minutes and seconds or as
 * total seconds.
 */
package com.teldevex.android.framework.app.util;

public class TimeUtil {

  public static final String DEFAULT_PATTERN = "%02d:%02d:%02d";
  public static final String SECOND_PATTERN = "%02ds";
  public static final int HOUR_SECONDS = 3600;
  public static final int MINUTE_SECONDS = 60;

  /**
   * Example: 3725000 ms is 3725 s, which gives 1 hour, 2 minutes and 5 seconds, so "01:02:05".
   * With SECOND_PATTERN the parts are summed back into "3725s". Fractions of a second are dropped,
   * and a negative duration leaves all parts 0.
   */
  public static String getCountTimeByLong(long finishTime, String pattern) {
    int totalTime = (int) (finishTime / 1000);//秒
    int hour = 0, minute = 0, second = 0;

    if (HOUR_SECONDS <= totalTime) {
      hour = totalTime / HOUR_SECONDS;
      totalTime = totalTime - hour * HOUR_SECONDS;
    }
    if (MINUTE_SECONDS <= totalTime) {
      minute = totalTime / MINUTE_SECONDS;
      totalTime = totalTime - minute * MINUTE_SECONDS;
    }
    if (0 <= totalTime) {
      second = totalTime;
    }
    // Any pattern other than SECOND_PATTERN must take three integer arguments.
    return SECOND_PATTERN.equals(pattern) ? String.format(pattern, hour * HOUR_SECONDS + minute * MINUTE_SECONDS + second) : String.format(pattern, hour, minute, second);
  }

  public static String getCountTimeByLong(long finishTime) {
    return getCountTimeByLong(finishTime, DEFAULT_PATTERN);
  }

}
