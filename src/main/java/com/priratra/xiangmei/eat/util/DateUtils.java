package com.priratra.xiangmei.eat.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shared date formats and a null-safe formatter. SimpleDateFormat is not thread-safe, so each
 * format is used under its own lock.
 */
public class DateUtils {

    public static final SimpleDateFormat HHmm = new SimpleDateFormat("HH:mm", Locale.CHINA);
    public static final SimpleDateFormat MM_dd = new SimpleDateFormat("MM-dd", Locale.CHINA);
    public static final SimpleDateFormat yyyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat yyyy_MM_dd_HH_mm = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    public static final SimpleDateFormat yyyy_MM_dd_HH_mm_ss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    /**
     * Returns defaultValue when the format or date is null or formatting fails.
     */
    public static String DateToString(SimpleDateFormat format, Date date, String defaultValue) {
        if (format == null || date == null) {
            return defaultValue;
        }
        try {
            synchronized (format) {
                return format.format(date);
            }
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
