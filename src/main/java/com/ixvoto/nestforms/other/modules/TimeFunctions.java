package com.ixvoto.nestforms.other.modules;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.ixvoto.nestforms.R;
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeFunctions {

    private static final String TAG = "TimeFunctions";

    private final static String datetimeFormatString = "yyyy-MM-dd HH:mm:ss";

    public static String getDatetimeOffsetString(long timeStamp, boolean withOffset) {
        // The formatter uses the device default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat ( datetimeFormatString + " Z", Locale.ROOT);
        long time = timeStamp;
        if (withOffset) {
            // The millis are kept as they are and formatted in the device zone, so the printed
            // wall time and the Z suffix name the same instant.
            dateFormat.setTimeZone(TimeZone.getDefault());
        }
        return dateFormat.format(new Date(time));
    }

    public static String getDatetimeString(long timeStamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat ( datetimeFormatString, Locale.ROOT);
        // Zero or negative timestamps give ""; a formatting error gives null.
        if(timeStamp>0) {
            try {
                return dateFormat.format(new Date(timeStamp));
            } catch (Exception e) {
                Log.e(TAG, "formatting time "+timeStamp, e);
                return null;
            }
        }
        else {
            return "";
        }
    }

    /**
     * date to timestamp (used for calendar objects to convert to timestamp)
     *
     * @param dbDatetime string dateformat of dbDatetime
     * @param isTimeAsload true = time is in GMT+000, false = other time
     * @return time in milliseconds, in case of error returns 0
     */
    public static long getTimeFromDBDatetime(String dbDatetime, final boolean isTimeAsload) {
        if (dbDatetime == null) {
            return 0;
        } else {
            // Parsing stays lenient here, so out-of-range fields roll over instead of failing. A
            // result of 0 means null or unparsable input.
            SimpleDateFormat dateFormat = new SimpleDateFormat(datetimeFormatString, Locale.ROOT);
            if (isTimeAsload) {
                // With isTimeAsload the text is read as UTC; otherwise it is read in the device
                // zone.
                dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+000"));
            }

            try {
                Date date = dateFormat.parse(dbDatetime);
                return date.getTime();
            } catch (ParseException pe) {
                Log.w(TAG, "dbDatetime " + dbDatetime + " format error", pe);
                return 0;
            }
        }
    }

    //time elapsed since a datetime string, optionally given in GMT
    public static String getTimeAgo(String timestamp, Context context, boolean isTimeAsload) {
		SimpleDateFormat arrivedFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        if(timestamp==null) {
            return "";
        } else {
            if(isTimeAsload) {
				arrivedFormat.setTimeZone(TimeZone.getTimeZone("GMT+000")); // timestamps are set in response to GMT+000
			}

			// Strict parsing: out-of-range fields such as month 13 fail, and then "" is returned.
			arrivedFormat.setLenient(false);
			Date date;
			try {
				date = arrivedFormat.parse(timestamp);
            }

            catch (Exception e){
                AnalyticsEvent.logException(e);
				return "";
            }
            return getTimeAgo(date.getTime(), context);
        }
    }

    /**
     * get time/date of timestamp as difference
     * @param timestamp
     * @param context
     * @return date or hour, minute, day
     */
	public static String getTimeAgo(long timestamp, Context context) {
		long curTime = getTime();

		// A timestamp in the future gives a negative value, which the first branch reports as
		// "just now".
		long secsElapsed = (curTime - timestamp) / 1000;

		if (secsElapsed <= 60) {
            return context.getString(R.string.timeJustNow);
        } else if (secsElapsed < 3600 && secsElapsed > 0) {
			// Integer division truncates: 119 s gives 1 minute and 7199 s gives 1 hour. The
			// singular string is used only when the count is 1.
			int i = (int) secsElapsed / 60;

			if (i > 1) {
				return context.getString(R.string.minutesAgo, i);
			} else {
				return context.getString(R.string.minuteAgo, i);
			}
		} else if (secsElapsed < 86400 && secsElapsed > 0) {
			int i = (int) secsElapsed / 60 / 60;

			if (i > 1) {
				return context.getString(R.string.hoursAgo, i);
			} else {
				return context.getString(R.string.hourAgo, i);
			}
		} else if (secsElapsed < 2592000 && secsElapsed > 0) {
			int i = (int) secsElapsed / 24 / 60 / 60;

			if (i > 1) {
				return context.getString(R.string.daysAgo, i);
			} else {
				return context.getString(R.string.dayAgo, i);
			}

		} else if (secsElapsed > 0) {
			/**
			 * get medium date of the device locale
			 */
			java.text.DateFormat dateFormat = DateFormat.getMediumDateFormat(context);
			return dateFormat.format(new Date(timestamp));
		} else
			return "";
	}

    /**
     * date to timestamp (used for calendar objects to convert to timestamp)
     *
     * @param dbCalendar time as long you wanting to convert to date
     * @param isTimeAsload true = time is in GMT+000, false = other time
     * @return dateObject, in case of error returns null
     */
    public static Date getDateFromDatetimeDB(long dbCalendar, final Context context, boolean isTimeAsload ) {
        // The timestamp is formatted in the device zone and, with isTimeAsload, parsed back as
        // UTC, so the result is shifted by the device offset. Milliseconds are lost, and values of
        // 0 or less give "", which fails to parse and returns null.
        return getDateObjectFromDatetimeDB(getDatetimeString(dbCalendar), context, isTimeAsload);
    }

    public static Date getDateObjectFromDatetimeDB(String timestamp, final Context context, boolean isTimeAsload) {
        SimpleDateFormat arrivedFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.ROOT);

        if (timestamp == null) {
            return null;
        }
        if (isTimeAsload) {
            arrivedFormat.setTimeZone(TimeZone.getTimeZone("GMT+000"));
        }
        // timestamps are set in response to GMT+000
        arrivedFormat.setLenient(false);

        try {
            Date date = arrivedFormat.parse(timestamp);
            return new Date(date.getTime());
        } catch (Exception e) {
            AnalyticsEvent.logException(e);
            return null;
        }
    }

    public static String getDateFromDatetimeDB(String timestamp, final Context context, boolean isTimeAsload) {
        SimpleDateFormat arrivedFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.ROOT);

        if (timestamp == null) {
            return "";
        }
        if (isTimeAsload) {
            arrivedFormat.setTimeZone(TimeZone.getTimeZone("GMT+000"));
        }
        // timestamps are set in response to GMT+000
        arrivedFormat.setLenient(false);

        Date date;
        try {
            date = arrivedFormat.parse(timestamp);
        } catch (Exception e) {
            AnalyticsEvent.logException(e);
            return "";
        }
        /**
         * get medium date of the device locale
         */
        java.text.DateFormat dateFormat = DateFormat.getMediumDateFormat(context);
        // Formatted in the device locale and time zone; parse failures return "".
        return dateFormat.format(new Date(date.getTime()));
    }


    // *************************************************************************************************************************
    // PARSE SELECTED INPUT TO CALENDAR OBJECT
    // *************************************************************************************************************************

    public static Calendar getCalendarFromDateTimeString(String dateTimeString) {
        return getCalendarFromString(dateTimeString, "yyyy-MM-dd HH:mm");
    }

    public static Calendar getCalendarFromTimeString(String timeString) {
        return getCalendarFromString(timeString, "HH:mm");
    }

    public static Calendar getCalendarFromDateString(String timeString) {
        return getCalendarFromString(timeString, "yyyy-MM-dd");
    }

    private static Calendar getCalendarFromString(String stringToConvert, String toFormat) {
        // Null or empty input gives null, as does text that fails to parse.
        if(TextUtils.isEmpty(stringToConvert)) {
            return null;
        }

        // setTime below replaces every field, so fields missing from the pattern come from the
        // epoch, not from the current date. "HH:mm" therefore carries no today's date.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat arrivedFormat;

        arrivedFormat = new SimpleDateFormat(toFormat,Locale.ROOT);

        try {
            Date inputDate = arrivedFormat.parse(stringToConvert);
            calendar.setTime(inputDate);
        } catch (ParseException e) {
            AnalyticsEvent.logException(e);
            return null;
        }
        return calendar;
    }

    // *************************************************************************************************************************
    // OTHER FUNCTIONS
    // *************************************************************************************************************************

    public static long getTime() {
        return new Date().getTime();
    }
	
	/**
	 * Converts PHP time format to Java time format
	 * 
	 * @param timeFormat PHP format, e.g. g:i
	 * @return Java format, e.g. h:mm
	 */
	public static String convertTimeFormatFromPHP(String timeFormat) {
		if(timeFormat==null) return null;
		
		// "g:i" becomes "h:mm"; none of the inserted letters are matched by a later replacement.
		timeFormat = timeFormat.replace("g", "h");
		timeFormat = timeFormat.replace("G", "H");
		timeFormat = timeFormat.replace("i", "mm");
		
		return timeFormat;
	}
	
	/**
	 * Converts PHP date format to Java date format
	 * 
	 * @param timeFormat PHP format, e.g. Y-m-d
	 * @return Java format, e.g. yyyy-MM-dd
	 */
	public static String convertDateFormatFromPHP(String timeFormat) {
		if(timeFormat==null) return null;
		
		// Order matters: "d" and "m" must be doubled before "j" and "n" turn into single "d" and
		// "M". "Y-m-d" becomes "yyyy-MM-dd" and "j.n.Y" becomes "d.M.yyyy".
		timeFormat = timeFormat.replace("Y", "yyyy");
		timeFormat = timeFormat.replace("d", "dd");
		timeFormat = timeFormat.replace("m", "MM");
		timeFormat = timeFormat.replace("j", "d");
		timeFormat = timeFormat.replace("n", "M");
		
		return timeFormat;
	}

}
