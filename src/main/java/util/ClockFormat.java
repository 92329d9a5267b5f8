/*
 * A shared, lazily created holder of clock parts. Widgets set SimpleDateFormat patterns through
 * the setters, call update to format the present moment, then read each part. The getters return
 * null until update has run. All parts come from one Date, so they can't mix two different
 * minutes.
 */
package util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Holds the clock patterns the widgets set and the parts of the current time formatted with them.
 */
public class ClockFormat {
	private static ClockFormat instance;
	/**
	 * Defaults give a 24-hour hour and two-digit minute, month and day.
	 */
	private String hourPattern = "HH";
	private String minutePattern = "mm";
	private String monthPattern = "MM";
	private String dayPattern = "dd";
	private String yearPattern = "yyyy";
	private String weekDayPattern = "EEEE";
	/**
	 * Taken when the instance is made, so a later change of default locale reaches the weekday
	 * only through setWeekDayFormat.
	 */
	private Locale weekDayLocale = Locale.getDefault();
	private String hour, minute, amPm, day, month, year, weekDay;

	public static ClockFormat getInstance() {
		if (instance == null) {
			instance = new ClockFormat();
		}
		return instance;
	}

	/**
	 * New patterns take effect at the next update, not on the stored parts.
	 */
	public void setTimeFormat(String hourPattern, String minutePattern) {
		this.hourPattern = hourPattern;
		this.minutePattern = minutePattern;
	}

	public void setDateFormat(String monthPattern, String dayPattern, String yearPattern) {
		this.monthPattern = monthPattern;
		this.dayPattern = dayPattern;
		this.yearPattern = yearPattern;
	}

	public void setWeekDayFormat(String weekDayPattern, Locale locale) {
		this.weekDayPattern = weekDayPattern;
		this.weekDayLocale = locale;
	}

	// Formats the current time with the stored patterns.
	public void update(Context context) {
		Date now = new Date();
		// All but the weekday use the default locale at the time of the call.
		hour = format(hourPattern, Locale.getDefault(), now);
		minute = format(minutePattern, Locale.getDefault(), now);
		// Always formatted, whatever the hour pattern; with "HH" the hour is still 24-hour while
		// this reads e.g. "PM".
		amPm = format("a", Locale.getDefault(), now);
		day = format(dayPattern, Locale.getDefault(), now);
		month = format(monthPattern, Locale.getDefault(), now);
		year = format(yearPattern, Locale.getDefault(), now);
		weekDay = format(weekDayPattern, weekDayLocale, now);
	}

	private static String format(String pattern, Locale locale, Date date) {
		// A new formatter per part; a malformed pattern makes the SimpleDateFormat constructor
		// throw IllegalArgumentException.
		return new SimpleDateFormat(pattern, locale).format(date);
	}

	public String getHour() {
		return hour;
	}

	public String getMinute() {
		return minute;
	}

	public String getAmPm() {
		return amPm;
	}

	public String getDay() {
		return day;
	}

	public String getMonth() {
		return month;
	}

	public String getYear() {
		return year;
	}

	public String getWeekDay() {
		return weekDay;
	}
}
