/*
 * Checks DateUtil's text helpers: relative time labels measured against the current clock, strict
 * date validation, exam durations split into day, hour, minute and second parts, and fixed-pattern
 * formatting and parsing. The relative cases build their inputs with ago, so they depend on the
 * wall clock and leave room for time passing between building a date and formatting it.
 */
package com.galmetra.android.mc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtilTest {

    private static final long SECOND = 1000, MINUTE = 60 * SECOND, HOUR = 60 * MINUTE, DAY = 24 * HOUR;
    /**
     * Gives a date the given number of milliseconds before now; a negative amount gives a date in
     * the future.
     */
    private static Date ago(long millis) {
        return new Date(System.currentTimeMillis() - millis);
    }

    @Test
    public void aNoticeTimeReadsAsHowLongAgo() {
        assertEquals("3小时前", DateUtil.formatDateSpace(ago(3 * HOUR + 30 * MINUTE)));
    }

    @Test
    public void formatDateSpaceRanges() {
        assertEquals("未知时间", DateUtil.formatDateSpace(null));
        // A date an hour in the future does not produce a negative count; it gets the label that
        // carries no number.
        assertEquals("刚刚", DateUtil.formatDateSpace(ago(-HOUR)));
        // A regex rather than a fixed string, because the clock moves on between ago and
        // formatting, so anything from 30 to 39 seconds passes.
        assertTrue(DateUtil.formatDateSpace(ago(30 * SECOND)).matches("3\\d秒前"));
        assertEquals("5分钟前", DateUtil.formatDateSpace(ago(5 * MINUTE + 30 * SECOND)));
        assertEquals("9天前", DateUtil.formatDateSpace(ago(9 * DAY + 12 * HOUR)));

        // past ten days: the date as HttpClient's DateUtils writes it (GMT)
        Date early = ago(20 * DAY);
        SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd");
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        assertEquals(gmt.format(early), DateUtil.formatDateSpace(early));
    }

    @Test
    public void isDateFormatAcceptsOnlyRealDatesOfThePattern() {
        assertTrue(DateUtil.isDateFormat("2024-02-29", DateUtil.YYYY_MM_DD));
        // 2023 had no 29 February, so parsing must reject an out-of-range day rather than roll it
        // over into March.
        assertFalse(DateUtil.isDateFormat("2023-02-29", DateUtil.YYYY_MM_DD));
        assertFalse(DateUtil.isDateFormat("2024-13-01", DateUtil.YYYY_MM_DD));
        assertFalse(DateUtil.isDateFormat("2024/01/01", DateUtil.YYYY_MM_DD));
        assertFalse(DateUtil.isDateFormat(null, DateUtil.YYYY_MM_DD));
    }

    @Test
    public void formatExamDurationNamesItsNonZeroParts() {
        assertEquals("不限制", DateUtil.formatExamDuration(0));
        // 90061 = 86400 + 3600 + 60 + 1 seconds, so there is exactly one of each unit.
        assertEquals("1天1小时1分钟1秒", DateUtil.formatExamDuration(90061));
        assertEquals("1小时", DateUtil.formatExamDuration(3600));
        assertEquals("2分钟5秒", DateUtil.formatExamDuration(125));
        assertEquals("", DateUtil.formatExamDuration(-5));
    }

    @Test
    public void theFormats() {
        Date start = DateUtil.formatDate("2024-03-05 15:04:09", DateUtil.YYYY_MM_DD_HH_MM_SS_24h);
        Date end = DateUtil.formatDate("2024-03-06", DateUtil.YYYY_MM_DD);
        assertEquals("2024-03-05 15:04:09~2024-03-06 00:00:00", DateUtil.formatDuration24H(start, end));
        // The 12-hour pattern turns 15:04 into 03:04 and midnight into 12:00, with no AM/PM marker
        // to tell them apart.
        assertEquals("2024-03-05 03:04:09~2024-03-06 12:00:00", DateUtil.formatDuration12H(start, end));
        assertEquals("2024-03-05~2024-03-06", DateUtil.formatDurationYMD(start, end));
        assertEquals("2024.03.05", DateUtil.formatDate(start, DateUtil.YYYY_MM_DD_POINT));
        assertEquals("2024-03", DateUtil.formatDate(start.getTime(), DateUtil.YYYY_MM));
        assertNull(DateUtil.formatDate((Date) null, DateUtil.YYYY_MM));
        assertNull(DateUtil.formatDate("05/03/2024", DateUtil.YYYY_MM_DD));
        assertEquals("2024-03-05 15:04", DateUtil.formatDate("2024/03/05 15:04:09"));
        assertEquals("2024年03月05日 15:04", DateUtil.formatDateCH("2024/03/05 15:04:09"));
    }
}
