/*
 * Tests the app's small helpers under Robolectric: date formatting, relative day labels, age from
 * a birth date, the this-week check, the two-second repeat check, a handler with no listener, and
 * the article HTML filter. Tests that depend on today build their expected values from the current
 * Calendar through daysAgo and thisYear, so they hold on any run date. Only the repeat check waits
 * on real time.
 */
package com.priratra.xiangmei.eat.core;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.priratra.xiangmei.eat.util.CheckTimeUtil;
import com.priratra.xiangmei.eat.util.DateTimeUtil;
import com.priratra.xiangmei.eat.util.DateUtils;
import com.priratra.xiangmei.eat.util.HtmlTransfromUtil;
import com.priratra.xiangmei.eat.util.UHandlerUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Date formats and ages, the double-press check, the handler and the article HTML filter. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void dateFormats() {
        // GregorianCalendar months are zero-based, so MARCH prints as 03 below. Formatting uses
        // the local zone, so the expected strings hold in any zone.
        Date d = new GregorianCalendar(2016, Calendar.MARCH, 5, 14, 30).getTime();
        assertEquals("2016-03-05 14:30", DateUtils.DateToString(DateUtils.yyyy_MM_dd_HH_mm, d, ""));
        assertEquals("2016-03-05", DateUtils.DateToString(DateUtils.yyyy_MM_dd, d, ""));
        assertEquals("03-05", DateUtils.DateToString(DateUtils.MM_dd, d, ""));
        assertEquals("14:30", DateUtils.DateToString(DateUtils.HHmm, d, ""));
        // With a null date the third argument comes back unchanged, so the caller picks the
        // placeholder.
        assertEquals("-", DateUtils.DateToString(DateUtils.HHmm, null, "-"));
        // The refresh label joins month-day and hour-minute with two spaces.
        assertEquals("03-05  14:30", DateTimeUtil.getLastRefreshDate(d));
        // longToDate takes seconds, so 1457159400 s becomes 1457159400000 ms.
        assertEquals(new Date(1457159400000L), DateTimeUtil.longToDate(1457159400L));
        // 5400 s is 1.5 hours and shows 1 hour, yet 90 s is 1.5 minutes and shows 2 minutes, so
        // hours and minutes are not rounded the same way.
        assertEquals("1小时", DateTimeUtil.getCountDownTime(5400));
        assertEquals("2分钟", DateTimeUtil.getCountDownTime(90));
    }

    /**
     * Noon of the day that many days back keeps the date well away from midnight, even across a
     * 23- or 25-hour day.
     */
    private static Date daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -days);
        c.set(Calendar.HOUR_OF_DAY, 12);
        return c.getTime();
    }

    /** The label of a date this year; dates of another year show in full. */
    private static String thisYear(Date d, String label) {
        // Compares the year of d with the current year. When yesterday falls in the previous year,
        // the expected label falls back to the full date.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        c.setTime(d);
        return c.get(Calendar.YEAR) == year ? label : DateUtils.yyyy_MM_dd.format(d);
    }

    @Test
    public void dateTransformNamesTheLastThreeDays() {
        Date today = daysAgo(0), old = daysAgo(10);
        assertEquals("今天", DateTimeUtil.dateTransform(today));
        // For today the HH:mm form gives the clock time instead of the day word.
        assertEquals(DateUtils.HHmm.format(today), DateTimeUtil.dateTransformHHmm(today));
        assertEquals(thisYear(daysAgo(1), "昨天"), DateTimeUtil.dateTransform(daysAgo(1)));
        assertEquals(thisYear(daysAgo(2), "前天"), DateTimeUtil.dateTransform(daysAgo(2)));
        // A date ten days back shows as month-day when it is in this year.
        assertEquals(thisYear(old, DateUtils.MM_dd.format(old)), DateTimeUtil.dateTransform(old));
        // Month 1 is February here; a date of another year shows in full as yyyy-MM-dd.
        assertEquals("2001-02-03", DateTimeUtil.dateTransform(new GregorianCalendar(2001, 1, 3).getTime()));
    }

    @Test
    public void ageGainsAYearOnTheBirthday() {
        Calendar now = Calendar.getInstance();
        // A birthday that falls today gives exactly the year difference.
        int age = now.get(Calendar.YEAR) - 2000, month = now.get(Calendar.MONTH) + 1, day = now.get(Calendar.DAY_OF_MONTH);
        assertEquals(age, DateTimeUtil.getAge(2000, month, day));
        assertEquals(age - 1, DateTimeUtil.getAge(2000, month, day + 1));
        // Day 28 exists in every month, so this birthday has surely passed this year and gives the
        // full age.
        assertEquals(age, DateTimeUtil.getAge(2000, month - 1, 28));
        assertEquals(age - 1, DateTimeUtil.getAge(2000, month + 1, 1));
    }

    /** This week runs from Monday 00:00 to Sunday's last millisecond; the long form takes seconds. */
    @Test
    public void thisWeekRunsFromMondayToSunday() {
        Calendar c = Calendar.getInstance();
        // With Monday as the first day, setting DAY_OF_WEEK to Monday on a Sunday goes back six
        // days instead of forward one.
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // Sets the same year, month and date with a zero time. The get calls also make the pending
        // day-of-week change resolve first.
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        Date monday = c.getTime();
        c.add(Calendar.DATE, 7);
        Date nextMonday = c.getTime();
        assertTrue(DateTimeUtil.isThisWeek(monday));
        // The last millisecond before next Monday still counts as this week; the millisecond
        // before this Monday does not.
        assertTrue(DateTimeUtil.isThisWeek(new Date(nextMonday.getTime() - 1)));
        assertFalse(DateTimeUtil.isThisWeek(new Date(monday.getTime() - 1)));
        assertFalse(DateTimeUtil.isThisWeek(nextMonday));
        // The long overload takes seconds, so milliseconds are divided by 1000. One second before
        // Monday falls outside the week.
        assertTrue(DateTimeUtil.isThisWeek(System.currentTimeMillis() / 1000));
        assertFalse(DateTimeUtil.isThisWeek(monday.getTime() / 1000 - 1));
    }

    @Test
    public void checkIsTrueOnlyWithinTwoSecondsOfTheLastCheck() throws InterruptedException {
        // This first call only sets the starting time; its result depends on earlier calls and is
        // ignored.
        CheckTimeUtil.check();
        assertTrue(CheckTimeUtil.check());
        // 2100 ms clears the two-second window with some margin.
        Thread.sleep(2100);
        assertFalse(CheckTimeUtil.check());
    }

    @Test
    public void handlerWithoutAListenerDropsItsMessages() {
        // With no listener set, the test passes if delivering the message, which idling the main
        // looper does, throws nothing.
        new UHandlerUtils.StaticHandler().sendEmptyMessage(1);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void filterHtmlDropsUnsafeMarkupAndDefersImages() throws Exception {
        List<String> urls = new ArrayList<>();
        // The input mixes a styled heading, an inline handler, a script, an absolute image and a
        // relative image.
        String html = HtmlTransfromUtil.filterHtml("<h2 class=\"title\" style=\"color:red\">T</h2><p onclick=\"x()\">a"
                + "<script>evil()</script><img src=\"http://img.example/a.png\"><img src=\"b.png\"></p>", urls);
        // Only the absolute image URL is collected.
        assertEquals(Collections.singletonList("http://img.example/a.png"), urls);
        assertTrue(html, html.contains("<h2 class=\"question-title\">T</h2>"));
        // The relative image is dropped altogether, not just left out of the URL list.
        assertEquals(html, 1, Jsoup.parse(html).select("img").size());
        // The kept image points at a local placeholder asset and carries its real URL in src_orc.
        assertTrue(html, html.contains("<img src=\"file:///android_asset/mp_web_img.png\" src_orc=\"http://img.example/a.png\">"));
        for (String gone : new String[]{"style", "onclick", "script", "b.png"}) {
            assertFalse(gone, html.contains(gone));
        }
    }
}
