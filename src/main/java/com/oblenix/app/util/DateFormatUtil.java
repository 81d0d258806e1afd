/*
 * Converts between date strings and Date values using five shared static SimpleDateFormat
 * instances, and turns "yyyy-MM-dd HH:mm:ss" timestamps into relative Chinese labels such as
 * minutes ago, yesterday or N days ago. The parse helpers return null when text does not match.
 * The difference helpers call those parse helpers and use the result directly, so a failed parse
 * ends in a NullPointerException there. The relative-label methods share one scheme: the seconds
 * elapsed since local midnight, read from the current Calendar, mark where today began. Each of
 * them tests for the current year with a plain substring match. An exception inside their try
 * block yields null.
 */
package com.oblenix.app.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateFormatUtil {

	/**
	 * Full timestamp pattern; the relative-label methods expect input in this shape, and their
	 * substring offsets (5 to 10 for MM-dd, 10 to 16 for the time, 0 to 10 for the date) are
	 * positions within it.
	 */
	public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public static SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
	
	public static SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
	
	public static SimpleDateFormat sdf3 = new SimpleDateFormat("MM-dd");
	
	public static SimpleDateFormat sdf4 = new SimpleDateFormat("HH:mm:ss");

	/**
	 * 一星期毫秒数
	 */
	private final static long MILLISECOND_OF_WEEK = 7 * 24 * 60 * 60 * 1000;

	/**
	 * 一天毫秒数
	 */
	private final static long MILLISECOND_OF_DAY = 24 * 60 * 60 * 1000;

	/**
	 * 一小时毫秒数
	 */
	private final static long MILLISECOND_OF_HOUR = 60 * 60 * 1000;

	/**
	 * 一分钟毫秒数
	 */
	private final static long MILLISECOND_OF_MINUTE = 60 * 1000;

	private static final String TAG = "DateFormatUtil";

	public DateFormatUtil() {
		
	}
	
	public static String dateFormat() {
		return sdf.format(new Date());
	}
	
	public static String dateFormat2() {
		return sdf2.format(new Date());
	}
	public static String dateFormat2(Date date) {
		return sdf2.format(date);
	}
	
	public static String dateFormat3() {
		return sdf3.format(new Date());
	}
	
	/**
	 * Returns null when the text does not match, so callers must check before using the result.
	 */
	public static Date dateFormat(String date) {
		Date d = null;
		try {
			d = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d;
	}

	/**
	 * Parses only HH:mm, so the result lies on the epoch day in the default zone and is useful
	 * only for comparing two times of day.
	 */
	public static Date dateFormat1(String date) {
		Date d = null;
		try {
			d = sdf1.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d;
	}

	/**
	 * Parses with the full sdf pattern, so a bare yyyy-MM-dd string fails here and returns null;
	 * dateTimeDifference and dateTimeDifference1 rely on this overload.
	 */
	public static Date dateFormat2(String date) {
		Date d = null;
		try {
			d = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d;
	}
	
	public static Date dateFormat3(String date) {
		Date d = null;
		try {
			d = sdf2.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d;
	}

	/**
	 * Builds a fresh formatter per call rather than using sdf2; the output pattern is the same
	 * yyyy-MM-dd.
	 */
	public static String dateFormat4(Date d) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(d);
	}

	/**
	 * 格式化时间：日期
	 * 
	 * @param dateStr
	 *            传进来的时间数据
	 * @return
	 */
	public static String parseDate(String dateStr) {
		String display = "";
		// TextUtils.isEmpty treats null and "" alike, so both return an empty string without
		// parsing.
		if (TextUtils.isEmpty(dateStr)) {
			display = "";
		} else {
			Calendar calendar = Calendar.getInstance();
			try {
				long sdf_time = sdf.parse(dateStr).getTime();
				// Seconds since local midnight, so ms_offset is the length of today so far and any
				// difference up to it falls on today.
				long offset = calendar.get(Calendar.HOUR_OF_DAY) * 3600
						+ calendar.get(Calendar.MINUTE) * 60
						+ calendar.get(Calendar.SECOND);
				long ms_offset = offset * 1000;
				// The year test below matches the current year anywhere in dateStr; other years
				// skip straight to the yyyy-MM-dd prefix.
				long ms_sdf = calendar.getTimeInMillis();
				// 一年内
				if (dateStr.contains(Integer.toString(calendar.get(Calendar.YEAR)))) {
					// A future timestamp gives a negative difference and reads as just now.
					if (ms_sdf - sdf_time < 0) {
						// 时间大于当前的时间-->显示为“刚刚“
						return display = "刚刚";
					} else if (ms_sdf - sdf_time > 0
							&& ms_sdf - sdf_time <= ms_offset) {
						// 时间在现在的时间和今天零点之间-->显示为“刚刚“、“XX分钟前“、“XX小时前“或“今天HH:mm“
						long seconds = (ms_sdf - sdf_time) / 1000;
						// Example with the clock at 10:00: 09:58 gives 120 s, so 2分钟前; 07:30 gives
						// 9000 s, hour 2, so 2小时前; 05:00 gives hour 5, so the 今天 form.
						if (seconds < 60) {
							return display = "刚刚";
						} else if (seconds >= 60 && seconds < 3600) {
							long minute = seconds / 60;
							return display = minute + "分钟前";
						} else if (seconds >= 3600) {
							long hour = (seconds / 60) / 60;
							if (hour <= 3) {
								return display = hour + "小时前";
							} else {
								// substring(10, 16) is the separating space plus HH:mm, so the
								// label is 今天, a space, then the time.
								return display = "今天" + dateStr.substring(10, 16);
							}
						}
					} else {
						// Adding one or two whole days to ms_offset moves the cut-off to
						// yesterday's or the previous day's midnight; anything older in the same
						// year shows MM-dd.
						if (ms_sdf - sdf_time <= 86400000 + ms_offset
								&& ms_sdf - sdf_time > 0) {
							// 时间在今天零点到昨天零点之间-->显示为“昨天”
							return display = "昨天";
						} else if (ms_sdf - sdf_time <= (86400000 * 2
										+ ms_offset) && ms_sdf - sdf_time > 0) {
							return display = "前天";
						} else {
							return display = dateStr.substring(5, 10);
						}
					}
				} else {
					// 不在一年内 XXXX-XX-XX
					return display = dateStr.substring(0, 10);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Parse failures and strings too short for the substring calls both end here with
				// null.
				display = null;
			}
		}
		return display;
	}

	/**
	 * 格式化时间：日期
	 * 
	 * @param dateStr
	 *            传进来的时间数据
	 * @return
	 */
	public static String parseAticleDate(String dateStr) {
		String display = "";
		if (TextUtils.isEmpty(dateStr)) {
			display = "";
		} else {
			// This runs before the try, so non-empty input needs at least 10 characters; only the
			// date part is used, making the label depend on calendar days, not hours.
			display = dateStr.substring(0, 10);
			Calendar calendar = Calendar.getInstance();
			try {
				long sdf_time = sdf2.parse(display).getTime();
				long offset = calendar.get(Calendar.HOUR_OF_DAY) * 3600
						+ calendar.get(Calendar.MINUTE) * 60
						+ calendar.get(Calendar.SECOND);
				long ms_offset = offset * 1000;
				// 当前时间
				long ms_sdf_currentTime = calendar.getTimeInMillis();
				// 当天零点
				long ms_sdf = ms_sdf_currentTime - ms_offset;
				// 一年内
				if (display.contains(Integer.toString(calendar.get(Calendar.YEAR)))) {
					// interval is the distance between the given day's midnight and today's: four
					// days back gives 4天前, ten days back gives 一周前, and more than 14 days shows
					// MM-dd.
					long interval = ms_sdf - sdf_time;
					// A future date gives a negative interval and is still labelled 今天.
					if (interval <0) {
						return display = "今天";
					}else if (interval <MILLISECOND_OF_DAY) {
						return display = "今天";
					}else if (interval <MILLISECOND_OF_DAY*2) {
						return display = "昨天";
					}else if (interval <MILLISECOND_OF_DAY*3) {
						return display = "前天";
					}else if (interval <MILLISECOND_OF_WEEK) {
						return display = interval / MILLISECOND_OF_DAY +"天前";
					}else if (interval <=MILLISECOND_OF_WEEK*2) {
						return display = "一周前";
					}
					else {
						return display = dateStr.substring(5, 10);
					}
				} else {
					// 不在一年内 XXXX-XX-XX
					return display = dateStr.substring(0, 10);
				}
			} catch (Exception e) {
				e.printStackTrace();
				display = null;
			}
		}
		return display;
	}
	
	/**
	 * 格式化时间：日期
	 * 
	 * @param dateStr
	 *            传进来的时间数据
	 * @return
	 */
	public static String parseCommunityDate(String dateStr) {
		String display = "";
		if (TextUtils.isEmpty(dateStr)) {
			display = "";
		} else {
			Calendar calendar = Calendar.getInstance();
			try {
				long sdf_time = sdf.parse(dateStr).getTime();
				// 当天零点到创建当天过去的时间
				long offset_createData_Now = (sdf_time - sdf2.parse(dateStr).getTime());
				long offset = calendar.get(Calendar.HOUR_OF_DAY) * 3600
						+ calendar.get(Calendar.MINUTE) * 60
						+ calendar.get(Calendar.SECOND);
				long ms_offset = offset * 1000;
				// 当前时间
				long ms_sdf_currentTime = calendar.getTimeInMillis();
				// 当前时间至创建时间的间隔
				long interval =  ms_sdf_currentTime - sdf_time;
				// 一年内
				if (dateStr.contains(Integer.toString(calendar.get(Calendar.YEAR)))) {
					// Example: created at 08:00 and now 15:30, interval is 7.5 h, under 24 h minus
					// 8 h, so 7小时前; the hour branch applies only until the midnight that ends the
					// creation day.
					if (interval <MILLISECOND_OF_HOUR) {
						return display = "刚刚";
					}else if (interval<=MILLISECOND_OF_DAY-offset_createData_Now) {
						display = (int)((interval)/MILLISECOND_OF_HOUR) +"小时前";
						return display;
					}
					else if(interval -ms_offset+offset_createData_Now<MILLISECOND_OF_DAY*2){
						
						// interval - ms_offset + offset_createData_Now equals today's midnight
						// minus the creation day's midnight, so these tests count whole calendar
						// days: one gives 昨天, two 前天, three to seven N天前.
						return display="昨天";
					}
					else if(interval -ms_offset+offset_createData_Now<MILLISECOND_OF_DAY*3){
						
						return display="前天";
					}
					else if(interval -ms_offset+offset_createData_Now<=MILLISECOND_OF_DAY*7){
						
						return display=((int)((interval -ms_offset+offset_createData_Now)/MILLISECOND_OF_DAY))+"天前";
					}
					else
					return display = dateStr.substring(5, 10);
				} else {
					// 不在一年内 XXXX-XX-XX
					return display = dateStr.substring(0, 10);
				}
			} catch (Exception e) {
				e.printStackTrace();
				display = null;
			}
		}
		return display;
	}

	/**
	 * 对日期进行格式化
	 * 
	 * @param date
	 *            String
	 * @return String
	 */
	public static String getFormatTime(String date, String Sdf) {
		String dateFormat = null;
		try {
			// An invalid pattern in Sdf throws IllegalArgumentException, which the ParseException
			// catch does not handle; a date not matching sdf returns null.
			SimpleDateFormat sDateFormat = new SimpleDateFormat(Sdf);
			Date d = sdf.parse(date);
			dateFormat = sDateFormat.format(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateFormat;
	}

	/**
	 * 格式化成长记录时间：日期
	 * 
	 * @param dateStr
	 *            传进来的时间数据
	 * @return
	 */
	public String parseDateForGrowRecord(String dateStr) {
		// Instance method, so callers need a DateFormatUtil object; it has no empty-input check,
		// so empty text fails parsing and returns null, and other years show yyyy-MM.
		String display;
		Calendar calendar = Calendar.getInstance();
		try {
			long sdf_time = sdf.parse(dateStr).getTime();
			long offset = calendar.get(Calendar.HOUR_OF_DAY) * 3600
					+ calendar.get(Calendar.MINUTE) * 60
					+ calendar.get(Calendar.SECOND);
			long ms_offset = offset * 1000;
			long ms_sdf = calendar.getTimeInMillis();
			// 一年内
			if (dateStr.contains(Integer.toString(calendar.get(Calendar.YEAR)))) {
				// Unlike parseDate, everything since midnight is labelled 今天 and the day cut-offs
				// use strict less-than.
				if (ms_sdf - sdf_time < 0) {
					// 时间大于当前的时间-->显示为“刚刚“
					display = "刚刚";
				} else if (ms_sdf - sdf_time > 0
						&& ms_sdf - sdf_time < ms_offset) {
					// 时间在现在的时间和今天零点之间-->显示为“今天“
					display = "今天";
				} else {
					if (ms_sdf - sdf_time < 86400000 + ms_offset
							&& ms_sdf - sdf_time > 0) {
						// 时间在今天零点到昨天零点之间-->显示为“昨天”
						display = "昨天";
					} else if (ms_sdf - sdf_time < (86400000 * 2 + ms_offset)
							&& ms_sdf - sdf_time > 0) {
						display = "前天";
					} else {
						display = dateStr.substring(5, 10);
					}
				}
			} else {
				// 不在一年内 XXXX-XX
				display = dateStr.substring(0, 7);
			}
		} catch (Exception e) {
			e.printStackTrace();
			display = null;
		}
		return display;
	}

	/**
	 * 计算n分钟后的
	 * 
	 * @param date
	 * @param nm
	 * @return
	 */
	public static Date nextNMi(Date date, int nm) {
		// 60000 * nm is computed in int before widening, so nm must stay within about ±35,791; a
		// negative nm moves back in time.
		long datelong = date.getTime() + 60000 * nm;
		return new Date(datelong);
	}

	public static String utileDateFormat10(Date _time) {
		// Null gives an empty string; otherwise HH:mm in the default zone.
		if (_time == null) {
			return "";
		}
		return sdf1.format(_time);
	}

	public static int timeDifference(String time1, String time2) {
		long v1 = dateFormat1(time1).getTime();
		long v2 = dateFormat1(time2).getTime();
		// The int cast applies to the millisecond difference before dividing; 10:30 and 09:15
		// differ by 4,500,000 ms, giving 75 minutes.
		return (int) (v1 - v2) / 1000 / 60;
	}
	
	public static int dateTimeDifference(String time1, String time2){
		long v1 = dateFormat2(time1).getTime();
		long v2 = dateFormat2(time2).getTime();
		// Here the division runs on the long first, so the cast sees only the minute count.
		return (int) ((v1 - v2) / 1000 / 60);
	}
	
	/**
	 * 返回时间插毫秒
	 */
	public static int dateTimeDifference1(String time1, String time2){
		long v1 = dateFormat2(time1).getTime();
		long v2 = dateFormat2(time2).getTime();
		// Raw milliseconds cast to int keep their value only within about ±24.8 days
		// (2,147,483,647 ms).
		return (int) (v1 - v2);
	}
	
	/**
	 * 返回时间插毫秒
	 */
	public static long dateTimeDifference2(String time1, String time2){
		long v1 = dateFormat3(time1).getTime();
		long v2 = dateFormat3(time2).getTime();
		// Date-only inputs; two consecutive days give 86,400,000 when no clock change lies between
		// them.
		return v1 - v2;
	}
	
	/**
	 * 根据所给天数,得到之后的日期
	 * @param day
	 * @return
	 */
	public static String getDateAfterDay(int day) {
		Date date = new Date();
		Calendar ca = Calendar.getInstance();
		// Calendar.add rolls months and years over; a negative count gives a past date.
		ca.add(Calendar.DAY_OF_MONTH, day);
		Date d = ca.getTime();
		return sdf2.format(d);
	}
	
	public static String dayForWeek(String pTime) {   
		  Calendar c = Calendar.getInstance();   
		  int dayForWeek = 0;
		  String week = null;
		  try {
			 c.setTime(sdf2.parse(pTime));
			 // Calendar counts Sunday as 1 through Saturday as 7; this remaps to Monday 1 through
			 // Sunday 7.
			 if(c.get(Calendar.DAY_OF_WEEK) == 1){
		    	   dayForWeek = 7;
		       }else{
		    	   dayForWeek = c.get(Calendar.DAY_OF_WEEK)-1;
		       }
		  } catch (ParseException e) {
			 e.printStackTrace();
		  }
		  // A parse failure leaves dayForWeek at 0, which matches no branch, so null is returned.
		  if (dayForWeek==1){
			  week = "一";
		  }
		  else if (dayForWeek==2){
			  week = "二";
		  }
		  else if (dayForWeek==3){
			  week = "三";
		  }
		  else if (dayForWeek==4){
			  week = "四";
		  }
		  else if (dayForWeek==5){
			  week = "五";
		  }
		  else if (dayForWeek==6){
			  week = "六";
		  }
		  else if (dayForWeek==7){
			  week = "日";
		  }
		return week;
	}
	
	/**
	 * 获取三天之前的日期
	 * @return
	 */
	public static String threeDaysAgo(){
		 Calendar rightNow = Calendar.getInstance();
		 SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		 // Three calendar days back from now, keeping the time of day.
		 rightNow.add(Calendar.DAY_OF_MONTH, -3);
		 return sim.format(rightNow.getTime());
	}
	
	/**
	 *  计算当前时间与所给日期之间相差的天数 
	 * @param otherDate 较小的日期
	 * @return 相差天数
	 * @throws ParseException
	 */
	public static int daysBetween(String otherDate) throws ParseException {
		Date smdate = new Date();
		Date bdate = sdf.parse(otherDate);
		Calendar cal = Calendar.getInstance();
		cal.setTime(smdate);
		long time1 = cal.getTimeInMillis();
		cal.setTime(bdate);
		long time2 = cal.getTimeInMillis();
		// Whole days from otherDate to now, truncated toward zero; a later otherDate gives a
		// negative count.
		return (int) ((time1 - time2) / (1000 * 3600 * 24));
	}
	
	/**
	 * 判断是否过期
	 * @param otherDate
	 * @return
	 * @throws ParseException
	 */
	public static boolean overTime(String otherDate) throws ParseException {
		Date smdate = new Date();
		// otherDate must be date-only; appending the last second of the day makes the result true
		// only once that whole day has passed.
		Date bdate = sdf.parse(otherDate+" 23:59:59");
		Calendar cal = Calendar.getInstance();
		cal.setTime(smdate);
		long time1 = cal.getTimeInMillis();
		cal.setTime(bdate);
		long time2 = cal.getTimeInMillis();
		return time1 - time2>0;
	}
	
	/**
	 *  获取3年前的日期
	 * @return
	 */
	public static String get3YearAgo(){		
		Calendar cal = Calendar.getInstance();
		int dayOfYear = cal.get(Calendar.DAY_OF_YEAR);
		// Going back dayOfYear - 1 days lands on day 1 of this year (day 45 goes back 44), then
		// three years back gives 1 January of that year.
		cal.add(Calendar.DAY_OF_YEAR, -dayOfYear+1);
		cal.add(Calendar.YEAR, -3);
		return sdf2.format(cal.getTime());
		}
	
	/**
	 * 获得视频播放长度
	 * @param date
	 * @return
	 */
	public static String getVideoDuration(long date) {
		// Formatting in GMT makes the millis read as a duration, 3,725,000 giving 01:02:05; HH
		// wraps after 24 hours, and the zone stays set on the shared sdf4 for later callers.
		sdf4.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		return sdf4.format(date);
	}
	
	
}
