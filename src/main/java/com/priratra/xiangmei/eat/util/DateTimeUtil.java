/*
 * Static date helpers built on java.util.Calendar: day-of-year and week bounds in the current
 * year, Chinese weekday and relative-day labels, timestamp conversion, age and countdown text.
 * Every method reads the clock itself, so results depend on when it runs and on the default time
 * zone. Relative days come in two forms: dateTransform and dateTransformHHmm compare calendar
 * fields with today's midnight, while getDateType tests milliseconds against ranges from
 * getMinTime and getMaxTime. isThisWeek compares its argument, converted through longToDate and
 * DateToLong, with the bounds from getFirstDayOfWeek and getLastDayOfWeek.
 */
package com.priratra.xiangmei.eat.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeUtil {
    /**
     * Result codes of getDateType; ERROR comes back when no range matches.
     */
    public static final int ERROR = -1;
    public static final int FUTURE = 0;//未来
    public static final int TODAY = 1;//今天
    public static final int YESTERDAY = 2;//昨天
    public static final int BEFORE_YESTERDAY = 3;//前天
    public static final int THREE_DAYS_AGO = 4;//大前天
    public static final int LONG_AGO = 5;//很久之前
    /**
     * Milliseconds in one day (24 × 60 × 60 × 1000), subtracted per day in getMinTime and
     * getMaxTime.
     */
    public final static int DAYINMILLIS = 86400000;
    private static final int WEEK_COUNT = 7;
    /**
     * Weekday labels keyed 0 to 6 with 0 for Sunday, matching Calendar.DAY_OF_WEEK minus one as
     * computed in getWeekNumberStr.
     */
    @SuppressLint("UseSparseArrays")
    static HashMap<Integer,String> days = new HashMap<Integer ,String>();
    static{
    	 days.put(1, "一");
         days.put(2, "二");
         days.put(3, "三");
         days.put(4, "四");
         days.put(5, "五");
         days.put(6, "六");
         days.put(0, "日");
    }
    
    /**
     * Calendar at the current instant in the default time zone with Monday as first day of week;
     * the year of every week and day-of-year helper comes from it.
     */
    public static Calendar calenderFactory() {
        TimeZone timeZone = TimeZone.getDefault();
        Calendar ret = Calendar.getInstance(timeZone);
        ret.setFirstDayOfWeek(Calendar.MONDAY);
        return ret;
    }

    /**
     * Accepts weeks 1 to 53 and returns null otherwise; day-of-year is weekNumber × 7 + (MONDAY −
     * 1), so week 1 maps to day 8 at 23:59:59, with milliseconds left from the current clock.
     */
    public static Date getMaxDateOfWeekNumber(int weekNumber) {
        if ((weekNumber < 1) || (weekNumber > 53)) {
            return null;
        }
        Calendar ret = calenderFactory();
        int newDayNum = (weekNumber * WEEK_COUNT)
                + (ret.getFirstDayOfWeek() - 1);
        ret.set(Calendar.DAY_OF_YEAR, newDayNum);
        ret.set(Calendar.HOUR_OF_DAY, 23);
        ret.set(Calendar.MINUTE, 59);
        ret.set(Calendar.SECOND, 59);
        return ret.getTime();
    }

    public static Date getMinDateOfWeekNumber(int weekNumber) {
        if ((weekNumber < 1) || (weekNumber > 53)) {
            return null;
        }
        Calendar ret = calenderFactory();
        // (weekNumber − 1) × 7 + MONDAY adds 2, so week 1 maps to day 2 and week 2 to day 9, at
        // 00:00:00.
        int newDayNum = ((weekNumber - 1) * WEEK_COUNT)
                + ret.getFirstDayOfWeek();
        ret.set(Calendar.DAY_OF_YEAR, newDayNum);
        ret.set(Calendar.HOUR_OF_DAY, 0);
        ret.set(Calendar.MINUTE, 0);
        ret.set(Calendar.SECOND, 0);
        return ret.getTime();
    }

    /**
     * Start of the given day of the current year; values 0 to 366 are accepted, others return
     * null, and milliseconds are not reset.
     */
    public static Date getDateIndexMin(int DayNumber) {
        if ((DayNumber > 366) || (DayNumber < 0)) {
            return null;
        }
        Calendar ret = calenderFactory();
        ret.set(Calendar.DAY_OF_YEAR, DayNumber);
        ret.set(Calendar.HOUR_OF_DAY, 0);
        ret.set(Calendar.MINUTE, 0);
        ret.set(Calendar.SECOND, 0);
        return ret.getTime();
    }

    /**
     * Same day as getDateIndexMin but at 23:59:59.
     */
    public static Date getDateIndexMax(int DayNumber) {
        if ((DayNumber < 0) || (DayNumber > 366)) {
            return null;
        }
        Calendar ret = calenderFactory();
        ret.set(Calendar.DAY_OF_YEAR, DayNumber);
        ret.set(Calendar.HOUR_OF_DAY, 23);
        ret.set(Calendar.MINUTE, 59);
        ret.set(Calendar.SECOND, 59);
        return ret.getTime();
    }

    public static int getDayOfYear(Date dt) {
        Calendar ret = calenderFactory();
        ret.setTime(dt);
        return ret.get(Calendar.DAY_OF_YEAR);
    }
    public static String getWeekNumberStr(Date dt) {
        Calendar ret = calenderFactory();
        ret.setTime(dt);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); minus one gives the 0–6 keys of days.
        return getDay(ret.get(Calendar.DAY_OF_WEEK)-1);
    }
    public static int getWeekNumber(Date dt) {
        Calendar ret = calenderFactory();
        ret.setTime(dt);
        // Rounds dayOfYear / 7 up without using the calendar's Monday start: day 7 is week 1 and
        // day 8 is week 2.
        int dayOfYear = ret.get(Calendar.DAY_OF_YEAR);
        if(dayOfYear%7==0) {
            return dayOfYear/7;
        }else {
            return dayOfYear/7+1;
        }
        
    }
    public static String getDay(int index){
    	return days.get(index);
    }
    public static String getLastRefreshDate(Date date){
    	// Month-day, two spaces, then 24-hour hour:minute, formatted through
    	// DateUtils.DateToString.
    	SimpleDateFormat sdf = new SimpleDateFormat("MM-dd  HH:mm",Locale.CHINA);
    	return DateUtils.DateToString(sdf, date, "");
    }
    
   	/**
   	 * Null renders the current time with DateUtils.HHmm and another calendar year uses yyyy_MM_dd;
   	 * otherwise MM_dd is replaced by 今天, 昨天 or 前天. At 15:30 on day 10, a date of day 9 at 20:00 is
   	 * not after day 10 00:00 and differs in day, so nowCc steps back to day 9 00:00, the date is
   	 * after it, and the result is 昨天.
   	 */
   	public static String dateTransform(Date date){
		String result;
		String yesterDaySDF = "昨天";
		String beforYesterDaySDF = "前天";
		Date nowDate = new Date();
		if(date == null){
			result = DateUtils.DateToString(DateUtils.HHmm, nowDate, "");
		}else{
			Calendar dateCc = Calendar.getInstance();
			dateCc.setTime(date);
			Calendar nowCc = Calendar.getInstance();
			nowCc.setTime(nowDate);
			// Only hour and minute are cleared, so nowCc keeps the current seconds; the
			// day-and-month test catches today's times that after() misses.
			nowCc.set(Calendar.HOUR_OF_DAY, 0);
			nowCc.set(Calendar.MINUTE, 0);
			// The year is compared before any day is subtracted, so the last day of last year seen
			// on the first of January takes the full-year branch, not 昨天.
			boolean isCurYear = (dateCc.get(Calendar.YEAR)==nowCc.get(Calendar.YEAR));
			if(isCurYear){
				result = DateUtils.DateToString(DateUtils.MM_dd, date, "");
				if(dateCc.after(nowCc)||(dateCc.get(Calendar.DAY_OF_MONTH)==nowCc.get(Calendar.DAY_OF_MONTH)  
						&& dateCc.get(Calendar.MONTH) == nowCc.get(Calendar.MONTH))){
					result = "今天";
				}else{
					nowCc.add(Calendar.DATE, -1);
					if(dateCc.after(nowCc)||(dateCc.get(Calendar.DAY_OF_MONTH)==nowCc.get(Calendar.DAY_OF_MONTH)
							&& dateCc.get(Calendar.MONTH) == nowCc.get(Calendar.MONTH))){
						result = yesterDaySDF;
					}else{
						nowCc.add(Calendar.DATE, -1);
						if(dateCc.after(nowCc)||(dateCc.get(Calendar.DAY_OF_MONTH)==nowCc.get(Calendar.DAY_OF_MONTH)
								&& dateCc.get(Calendar.MONTH) == nowCc.get(Calendar.MONTH))){
							result = beforYesterDaySDF;
						}
					}
				}
			}else{
				result = DateUtils.DateToString(DateUtils.yyyy_MM_dd, date, "");
			}
		}
		return result;
		
	}
	/**
	 * Same rules as dateTransform, except that a date on today shows its own time through
	 * DateUtils.HHmm instead of 今天.
	 */
	public static String dateTransformHHmm(Date date){
		String result;
		String yesterDaySDF = "昨天";
		String beforYesterDaySDF = "前天";
		Date nowDate = new Date();
		if(date == null){
			result = DateUtils.DateToString(DateUtils.HHmm, nowDate, "");
		}else{
			Calendar dateCc = Calendar.getInstance();
			dateCc.setTime(date);
			Calendar nowCc = Calendar.getInstance();
			nowCc.setTime(nowDate);
			nowCc.set(Calendar.HOUR_OF_DAY, 0);
			nowCc.set(Calendar.MINUTE, 0);
			boolean isCurYear = (dateCc.get(Calendar.YEAR)==nowCc.get(Calendar.YEAR));
			if(isCurYear){
				result = DateUtils.DateToString(DateUtils.MM_dd, date, "");
				if(dateCc.after(nowCc)||(dateCc.get(Calendar.DAY_OF_MONTH)==nowCc.get(Calendar.DAY_OF_MONTH) 
						&& dateCc.get(Calendar.MONTH) == nowCc.get(Calendar.MONTH))){
					result = DateUtils.DateToString(DateUtils.HHmm, date, "");
				}else{
					nowCc.add(Calendar.DATE, -1);
					if(dateCc.after(nowCc)||(dateCc.get(Calendar.DAY_OF_MONTH)==nowCc.get(Calendar.DAY_OF_MONTH)
							&& dateCc.get(Calendar.MONTH) == nowCc.get(Calendar.MONTH))){
						result = yesterDaySDF;
					}else{
						nowCc.add(Calendar.DATE, -1);
						if(dateCc.after(nowCc)||(dateCc.get(Calendar.DAY_OF_MONTH)==nowCc.get(Calendar.DAY_OF_MONTH)
								&& dateCc.get(Calendar.MONTH) == nowCc.get(Calendar.MONTH))){
							result = beforYesterDaySDF;
						}
					}
				}
			}else{
				result = DateUtils.DateToString(DateUtils.yyyy_MM_dd, date, "");
			}
		}
		return result;
		
	}
   /**
    * 时间戳转时间
    * @param  lo
    * @return Date
    */
    public static Date longToDate(long lo) {
    	Date result = null;
    	// The argument is in seconds and is scaled by 1000; a negative value yields the current
    	// time, while 0 gives the epoch.
    	if(lo<0){
    		result = new Date(System.currentTimeMillis()); 
    	}else{
    		result = new Date(lo*1000);
    	}
    	
        return result;
    }
    
    /**
     * 时间转时间戳
     * @param  date
     * @return Long
     */
     public static Long DateToLong(Date date) { 
     	Long result = null;
     	// Returns milliseconds, not seconds, so it does not undo longToDate; null gives the
     	// current time.
     	if(date!=null){
     		Calendar c = Calendar.getInstance();  
            c.setTime(date); 
     		result = c.getTimeInMillis();
     	}else {
     		result = System.currentTimeMillis();
     	}
     	
         return result;
     }
     /**
      * 计算年龄
      * @param year
      * @param month
      * @param day
      * @return
      */
    public static int getAge(int year,int month,int day){
		Calendar cal = Calendar.getInstance();
		 
		int yearNow = cal.get(Calendar.YEAR);//当前年
		int monthNow= cal.get(Calendar.MONTH)+1;//当前月份(月份是从0-11的)
		int dayNow= cal.get(Calendar.DAY_OF_MONTH);//当前日
		 
		// month is 1-based like monthNow; with today at month 6 day 10, a birth date of month 6
		// day 15 takes the equal-month branch and 10 < 15 returns the year difference minus one.
		int age = yearNow-year;
		if(monthNow > month){
			return age;
		}else if(monthNow < month){
			return age-1;//未超过生日的年龄
		}else{
			if(dayNow < day){
				return age-1;//未超过生日的年龄
			}else{
				return age;//已超过生日的年龄
			}
		}
		 
    	
    }
    
    public static int getDateType(long date){
        // The first match wins, so a value exactly at getMinTime(3) gets THREE_DAYS_AGO rather
        // than LONG_AGO. Max bounds end at 23:59:59.000, so 23:59:59.500 today is FUTURE and the
        // same moment yesterday matches no range and returns ERROR.
        if(isFuture(date)){
            return FUTURE;
        }
        
        if(isToday(date)){
            return TODAY;
        }
        
        if(isYesterday(date)){
            return YESTERDAY;
        }
        
        if(isBeforeYesterday(date)){
            return BEFORE_YESTERDAY;
        }
        
        if(isThreeDaysAgo(date)){
            return THREE_DAYS_AGO;
        }
        
        if(isLongAgo(date)){
            return LONG_AGO;
        }
        
        return ERROR;
    }
    /**
	 * 传入的时间是否在本周
	 * @param date
	 * @return
	 */
    @SuppressWarnings("deprecation")
	public static boolean isThisWeek(Date date){
    	// A null date counts as now through DateToLong, so the result is true.
    	boolean result = true;
    	long startTime = getFirstDayOfWeek(null);
    	long endTime = getLastDayOfWeek(null);
    	long longDate = DateToLong(date);
    	result = (longDate >= startTime) && (longDate <= endTime);
    	return result;
    } 
    public static boolean isThisWeek(long longDate){
    	boolean result = true;
    	// The long is read as seconds by longToDate, and a negative value becomes now.
    	Date date = longToDate(longDate);
    	long startTime = getFirstDayOfWeek(null);
    	long endTime = getLastDayOfWeek(null);
    	result = (DateToLong(date) >= startTime) && (DateToLong(date) <= endTime);
    	return result;
	}
    private static boolean isFuture(long date){
        return date > getMaxTime(0);
    }
    
    private static boolean isToday(long date){
        return date >= getMinTime(0) && date <= getMaxTime(0);
    }
    
    private static boolean isYesterday(long date){
        return date >= getMinTime(1) && date <= getMaxTime(1);
    }
    
    private static boolean isBeforeYesterday(long date){
        return date >= getMinTime(2) && date <= getMaxTime(2);
    }
    
    private static boolean isThreeDaysAgo(long date){
        return date >= getMinTime(3) && date <= getMaxTime(3);
    }
    
    private static boolean isLongAgo(long date){
        return date <= getMinTime(3);
    }
    
    private static long getMinTime(int daysBefore){
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);  
        int date = c.get(Calendar.DATE);
        // set(year, month, date, 0, 0, 0) keeps the current milliseconds, which the final
        // /1000*1000 drops; daysBefore 3 subtracts 259,200,000 ms, which fits in an int.
        c.set(year, month, date, 0, 0, 0);
        long time = c.getTimeInMillis() - DAYINMILLIS * daysBefore;  
        return time/1000*1000;  
    }
    
    /**
     * Same as getMinTime at 23:59:59, so each bound is 23:59:59.000 of the chosen day.
     */
    private static long getMaxTime(int daysBefore){
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);  
        int date = c.get(Calendar.DATE);
        c.set(year, month, date, 23, 59, 59);
        long time = c.getTimeInMillis() - DAYINMILLIS * daysBefore;  
        return time/1000*1000;  
    }
    
    @SuppressWarnings("deprecation")
	private static long getLastDayOfWeek(Date date){
    	Calendar c = Calendar.getInstance();
    	// Monday is set first so the day-of-week change below resolves within a Monday-started
    	// week.
    	c.setFirstDayOfWeek(Calendar. MONDAY);
    	if(date!=null){
    		c.setTime(date);
    	}else{
    		c.setTime(new Date());
    	}
    	// Reading YEAR, MONTH and DATE back on the next line makes the calendar resolve this
    	// day-of-week change before the time is set.
    	c.set(Calendar.DAY_OF_WEEK , c.getFirstDayOfWeek() + 6);
    	c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), 23, 59, 59);
    	// Adding 999 after truncating keeps every millisecond of the last second inside the bound
    	// that isThisWeek compares with <=.
    	return c.getTimeInMillis() / 1000 * 1000 + 999;
    }
    /**
     * Moves to Monday of the same week, at 00:00:00.000. A null date means now.
     */
    private static Long getFirstDayOfWeek(Date date){
    	Calendar c = Calendar.getInstance();
    	c.setFirstDayOfWeek(Calendar. MONDAY);
    	if(date!=null){
    		c.setTime(date);
    	}else{
    		c.setTime(new Date());
    	}
    	c.set(Calendar.DAY_OF_WEEK , c.getFirstDayOfWeek());
    	c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), 0, 0, 0);
    	return c.getTimeInMillis() / 1000 * 1000;
    }
    
    /**
     * Console check printing the millisecond clock and longToDate(1000), which is read as 1000
     * seconds after the epoch.
     */
    public static void main(String[] args) {
        Date date=longToDate(System.currentTimeMillis());
    	Long cd = DateToLong(new Date());
    	Long nulld = DateToLong(null);
    	System.out.println("当前毫秒数为："+System.currentTimeMillis());
        System.out.println("内容为："+longToDate(1000));
        Calendar calendar = new GregorianCalendar();
    }
    public static String getCountDownTime (int secondCD){
    	// Floored whole hours from 3600 s up (7199 s gives 1小时); below that, whole minutes plus
    	// one, so 59 s gives 1分钟 and 120 s gives 3分钟.
    	int hour = secondCD/3600;
    	String result ;
    	if(secondCD/3600 > 0){
    		result = hour+"小时";
    	}else{
    		int mintue = secondCD%3600/60+1;
    		result = mintue+"分钟";
    	}
    	return result;
    }
}
