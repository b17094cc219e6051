/*
 * Static helpers that turn timestamps into day, week and month boundaries, count calendar spans
 * between two times, test whether a time falls today, yesterday, this week or this month, and
 * format times and durations as display text. Each call builds its own Calendar or
 * SimpleDateFormat in the default time zone, so no state is shared and calls can come in any
 * order. Units differ by method: the Seconds-named methods, the week, month and span helpers,
 * getDayOfWeek and formatSmartDate take Unix seconds, while the Millis-named methods, isToday,
 * isYesterday, isSunday and formatSmartDateTime take milliseconds. Duration text takes its unit
 * words from the app's string resources and adds English plurals only when the default language is
 * English.
 */
package app.ui.adapter;

import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgosdk.utils.LangHelper;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.LocalDate;

/**
 * 时间帮助类。
 */
public class DateUtils2 {
    /**
     * Midnight at the start of the current local day, in epoch milliseconds; every time field
     * below the day is cleared so only the date remains.
     */
    public static long getDayStartMillis() {
        Calendar todayStart = Calendar.getInstance(TimeZone.getDefault());
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MILLISECOND, 0);
        return todayStart.getTime().getTime();
    }

    /**
     * Calendar months count from 0, so one is added here before getMonthName subtracts it again to
     * index its array.
     */
    public static String getCurrentMonthName() {
        return getMonthName(Calendar.getInstance().get(Calendar.MONTH) + 1);
    }

    /**
     * month runs 1 to 12 and indexes the month names of the app's default language after
     * subtracting one; 0 or less throws ArrayIndexOutOfBoundsException.
     */
    public static String getMonthName(int month) {
        return new DateFormatSymbols(LangHelper.getDefaultLangType().locale).getMonths()[month - 1];
    }

    /**
     * Last millisecond of the current local day, 23:59:59.999, so the range from getDayStartMillis
     * to this value covers the whole day inclusively.
     */
    public static long getDayEndMillis() {
        Calendar todayEnd = Calendar.getInstance(TimeZone.getDefault());
        todayEnd.set(Calendar.HOUR_OF_DAY, 23);
        todayEnd.set(Calendar.MINUTE, 59);
        todayEnd.set(Calendar.SECOND, 59);
        todayEnd.set(Calendar.MILLISECOND, 999);
        return todayEnd.getTime().getTime();
    }

    /**
     * Takes and returns Unix seconds; the value is widened to milliseconds for the Calendar and
     * divided back, giving the local midnight that starts the same day.
     */
    public static long toDayStartSeconds(long seconds) {
        Calendar todayStart = Calendar.getInstance(TimeZone.getDefault());
        todayStart.setTimeInMillis(seconds * 1000);
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MILLISECOND, 0);
        return todayStart.getTimeInMillis() / 1000;
    }

    /**
     * Seconds version of toDayEndMillis; dividing by 1000 drops the .999 milliseconds, so the
     * result is 23:59:59 of that day.
     */
    public static long toDayEndSeconds(long seconds) {
        Calendar todayEnd = Calendar.getInstance(TimeZone.getDefault());
        todayEnd.setTimeInMillis(seconds * 1000);
        todayEnd.set(Calendar.HOUR_OF_DAY, 23);
        todayEnd.set(Calendar.MINUTE, 59);
        todayEnd.set(Calendar.SECOND, 59);
        todayEnd.set(Calendar.MILLISECOND, 999);
        return todayEnd.getTimeInMillis() / 1000;
    }

    /**
     * Local midnight of the day containing millis; isToday and isYesterday compare days by
     * comparing these values.
     */
    public static long toDayStartMillis(long millis) {
        Calendar todayStart = Calendar.getInstance(TimeZone.getDefault());
        todayStart.setTimeInMillis(millis);
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MILLISECOND, 0);
        return todayStart.getTimeInMillis();
    }

    /**
     * Final millisecond, 23:59:59.999, of the local day containing millis.
     */
    public static long toDayEndMillis(long millis) {
        Calendar todayEnd = Calendar.getInstance(TimeZone.getDefault());
        todayEnd.setTimeInMillis(millis);
        todayEnd.set(Calendar.HOUR_OF_DAY, 23);
        todayEnd.set(Calendar.MINUTE, 59);
        todayEnd.set(Calendar.SECOND, 59);
        todayEnd.set(Calendar.MILLISECOND, 999);
        return todayEnd.getTimeInMillis();
    }

    /**
     * month is Calendar's 0-based month, so 0 is January; hour, minute, second and millisecond
     * keep the current moment's values, so the result carries this moment's time of day on the
     * given date.
     */
    public static long getDateMillis(int year, int month, int day) {
        Calendar result = Calendar.getInstance(TimeZone.getDefault());
        result.set(Calendar.YEAR, year);
        result.set(Calendar.MONTH, month);
        result.set(Calendar.DAY_OF_MONTH, day);
        return result.getTimeInMillis();
    }

    /**
     * Fixed pattern with a 24-hour clock, formatted in the default zone and locale.
     */
    public static String formatDateTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }


    public static String formatTime(long millis, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Takes seconds and picks a shorter pattern the closer the date is to now: only the time when
     * it is today, month and day within the current year, and the full date otherwise.
     */
    public static String formatSmartDate(long seconds) {
        String format;
        Calendar date = Calendar.getInstance(TimeZone.getDefault());
        date.setTimeInMillis(seconds * 1000);
        Calendar today = Calendar.getInstance(TimeZone.getDefault());
        today.setTimeInMillis(System.currentTimeMillis());
        // Year is checked first because DAY_OF_YEAR alone repeats every year; the same day number
        // in an earlier year falls to the full-date pattern.
        if (date.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            if (date.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
                format = "HH:mm";
            } else {
                format = "MM-dd";
            }
        } else {
            format = "yyyy-MM-dd";
        }
        return new SimpleDateFormat(format).format(new Date(seconds * 1000));
    }

    public static String formatMillis(long millis, String format) {
        SimpleDateFormat f = new SimpleDateFormat(format);
        f.setTimeZone(TimeZone.getDefault());
        return f.format(new Date(millis));
    }

    public static String formatSeconds(int seconds, String format) {
        SimpleDateFormat f = new SimpleDateFormat(format);
        f.setTimeZone(TimeZone.getDefault());
        // The 1000l literal makes the product long, since an int seconds value times 1000
        // overflows int beyond about 2,147,483 seconds, roughly 24 days.
        return f.format(new Date(seconds * 1000l));
    }

    public static String formatDate(Date date, String format) {
        SimpleDateFormat f = new SimpleDateFormat(format);
        f.setTimeZone(TimeZone.getDefault());
        return f.format(date);
    }

    /**
     * Formats as minutes:seconds and prepends a zero-padded hours part only when there is at least
     * one hour: 3725 gives hour 1, minute 2, second 5, so 01:02:05, while 125 gives 02:05.
     */
    public static String formatHourMinute(int seconds) {
        String duration;
        int hour = seconds / 3600;// 计算小时
        int remain = seconds % 3600;
        int minute = remain / 60;// 计算分钟
        remain = remain % 60;
        int second = remain;
        duration = String.format("%02d:%02d", minute, second);
        if (hour > 0) {
            duration = String.format("%02d:", hour) + duration;
        }
        return duration;
    }

    /**
     * Shows only the largest nonzero unit and drops the rest, so 90000 seconds, which is 1 day and
     * 1 hour, renders as 1 plus the day word. In English a plural s and a trailing space follow
     * the word; zero or negative input fails every check and reaches the final branch, rendering
     * as 1 second.
     */
    public static String formatDuration(long seconds) {
        int day = (int) (seconds / (24 * 3600));// 计算天
        int remainder = (int) (seconds % (24 * 3600));
        int hour = remainder / 3600;// 计算小时
        remainder = remainder % 3600;
        int minute = remainder / 60;// 计算分钟
        remainder = remainder % 60;
        int second = remainder;
        // English is detected by comparing language ids; other languages use the resource unit
        // text with no separator or plural.
        boolean english = LangHelper.getDefaultLangType().id == LangHelper.LANG_TYPE.EN.id;
        StringBuffer dateBuffer = new StringBuffer();
        if (day > 0) {
            dateBuffer.append(day).append(VirgoApp.getInstance().getString(R.string.day));
            if (english) {
                if (day > 1) {
                    dateBuffer.append("s");
                }
                dateBuffer.append(" ");
            }
        } else if (hour > 0) {
            dateBuffer.append(hour).append(VirgoApp.getInstance().getString(R.string.hour));
            if (english) {
                if (hour > 1) {
                    dateBuffer.append("s");
                }
                dateBuffer.append(" ");
            }
        } else if (minute > 0) {
            dateBuffer.append(minute).append(VirgoApp.getInstance().getString(R.string.minute));
            if (english) {
                if (minute > 1) {
                    dateBuffer.append("s");
                }
                dateBuffer.append(" ");
            }
        } else if (second > 0) {
            dateBuffer.append(second).append(VirgoApp.getInstance().getString(R.string.second));
            if (english) {
                if (second > 1) {
                    dateBuffer.append("s");
                }
                dateBuffer.append(" ");
            }
        } else {
            // This fallback appends no English plural or trailing space, unlike the branches
            // above.
            dateBuffer.append(1).append(VirgoApp.getInstance().getString(R.string.second));
        }
        return dateBuffer.toString();
    }

    /**
     * seconds is a past Unix time; the gap to now is formatted by formatDuration and the ago
     * resource appended, so a time in the future yields 1 second followed by the ago text.
     */
    public static String formatTimeAgo(int seconds) {
        int currentSeconds = (int) (System.currentTimeMillis() / 1000);
        int diffSeconds = currentSeconds - seconds;
        return new StringBuffer(formatDuration(diffSeconds)).append(VirgoApp.getInstance().getString(R.string.ago)).toString();
    }

    /**
     * Unlike formatDuration, every nonzero unit is appended in turn, with abbreviated words for
     * minutes and seconds; 3661 seconds yields one hour, one minute and one second together.
     */
    public static String formatDurationAbbr(long seconds) {
        long day = seconds / (24 * 3600);// 计算天
        int remainder = (int) (seconds % (24 * 3600));
        int hour = remainder / 3600;// 计算小时
        remainder = remainder % 3600;
        int minute = remainder / 60;// 计算分钟
        remainder = remainder % 60;
        int second = remainder;
        boolean english = LangHelper.getDefaultLangType().id == LangHelper.LANG_TYPE.EN.id;
        StringBuffer dateBuffer = new StringBuffer();
        if (day > 0) {
            dateBuffer.append(day).append(VirgoApp.getInstance().getString(R.string.day));
            if (english) {
                if (day > 1) {
                    dateBuffer.append("s");
                }
                dateBuffer.append(" ");
            }
        }
        if (hour > 0) {
            dateBuffer.append(hour).append(VirgoApp.getInstance().getString(R.string.hour));
            if (english) {
                if (hour > 1) {
                    dateBuffer.append("s");
                }
                dateBuffer.append(" ");
            }
        }
        if (minute > 0) {
            dateBuffer.append(minute).append(VirgoApp.getInstance().getString(R.string.minute_ab));
            if (english) {
                if (minute > 1) {
                    dateBuffer.append("s");
                }
                dateBuffer.append(" ");
            }
        }
        if (second > 0) {
            dateBuffer.append(second).append(VirgoApp.getInstance().getString(R.string.second_ab));
            if (english) {
                if (second > 1) {
                    dateBuffer.append("s");
                }
                dateBuffer.append(" ");
            }
        }
        // An empty buffer means every unit was zero or negative, so the text falls back to 1
        // abbreviated second.
        if (dateBuffer.length() < 1) {
            dateBuffer.append(1).append(VirgoApp.getInstance().getString(R.string.second_ab));
        }
        return dateBuffer.toString();
    }

    /**
     * Reads the weekday in the default zone, independent of any first-day-of-week setting.
     */
    public static boolean isSunday(long millis) {
        boolean result = false;
        Calendar today = Calendar.getInstance(TimeZone.getDefault());
        today.setTimeInMillis(millis);
        int dayOfWeek = today.get(Calendar.DAY_OF_WEEK);
        if (dayOfWeek == Calendar.SUNDAY) {
            result = true;
        }
        return result;
    }

    public static boolean isToday(long millis) {
        boolean result = false;
        long today_start = DateUtils2.toDayStartMillis(System.currentTimeMillis());
        long date_start = DateUtils2.toDayStartMillis(millis);
        if (date_start == today_start) {
            result = true;
        }
        return result;
    }

    /**
     * Yesterday's start is derived by subtracting 86,400,000 milliseconds from today's local
     * midnight, and the input's own midnight must equal it exactly.
     */
    public static boolean isYesterday(long millis) {
        boolean result = false;
        long yesterday_start = DateUtils2.toDayStartMillis(System.currentTimeMillis()) - 24 * 60 * 60 * 1000;
        long date_start = DateUtils2.toDayStartMillis(millis);
        if (date_start == yesterday_start) {
            result = true;
        }
        return result;
    }

    /**
     * date is in seconds; both it and now are moved back to the start of their week under the
     * chosen first day, and the week matches when those starts are equal.
     */
    public static boolean isSameWeek(long date, boolean isSunday) {
        boolean result = false;
        long dateWeekStart = DateUtils2.getWeekStart(date, isSunday);
        long todayWeekStart = DateUtils2.getWeekStart(System.currentTimeMillis() / 1000, isSunday);
        if (dateWeekStart == todayWeekStart) {
            result = true;
        }
        return result;
    }

    /**
     * 日期是否是当前月
     */
    public static boolean isSameMonth(long date) {
        boolean result = false;
        // date is in seconds; both times are moved to the first of their month, so any two days of
        // one month compare equal.
        long dateMonthStart = DateUtils2.getMonthStart(date);
        long todayMonthStart = DateUtils2.getMonthStart(System.currentTimeMillis() / 1000);
        if (dateMonthStart == todayMonthStart) {
            result = true;
        }
        return result;
    }

    /**
     * date2-date1的天数差,忽略时刻
     */
    public static int daysBetween(long date1, long date2) {
        int daySpan = 0;
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        // Each date is truncated to local midnight so the time of day does not count: 23:00 one
        // day to 01:00 the next gives 1.
        c1.setTimeInMillis(1000L * date1);
        c1.set(Calendar.HOUR_OF_DAY, 0);
        c1.set(Calendar.MINUTE, 0);
        c1.set(Calendar.SECOND, 0);
        c1.set(Calendar.MILLISECOND, 0);
        c2.setTimeInMillis(1000L * date2);
        c2.set(Calendar.HOUR_OF_DAY, 0);
        c2.set(Calendar.MINUTE, 0);
        c2.set(Calendar.SECOND, 0);
        c2.set(Calendar.MILLISECOND, 0);
        // The first estimate divides the midnight-to-midnight gap by a 24-hour day and can be one
        // short or long when a daylight-saving change makes a day 23 or 25 hours, so the loops
        // step c1 one calendar day at a time until it reaches c2, adjusting the count.
        daySpan = (int) ((c2.getTimeInMillis() - c1.getTimeInMillis()) / (24 * 60 * 60 * 1000));
        c1.add(Calendar.DAY_OF_MONTH, daySpan);
        while (c1.before(c2)) {
            c1.add(Calendar.DAY_OF_MONTH, 1);
            daySpan++;
        }
        while (c1.after(c2)) {
            c1.add(Calendar.DAY_OF_MONTH, -1);
            daySpan--;
        }
        return daySpan;
    }

    /**
     * Counts whole weeks between the week starts of two second timestamps; a week's milliseconds,
     * 604,800,000, still fits in an int.
     */
    public static int weeksBetween(long date1, long date2, boolean isSunday) {
        int weekSpan = 0;
        Calendar c1 = DateUtils2.getWeekStartCalendar(date1, isSunday);
        Calendar c2 = DateUtils2.getWeekStartCalendar(date2, isSunday);
        long millisSpan = c2.getTimeInMillis() - c1.getTimeInMillis();
        int daySpan = (int) (millisSpan / (24 * 60 * 60 * 1000));
        weekSpan = (int) (millisSpan / (7 * 24 * 60 * 60 * 1000));
        // Both calendars sit on week starts, so c1 plus the whole-day gap normally equals c2 and
        // the loops below do not run; they run only when the day division left c1 short of or past
        // c2.
        c1.add(Calendar.DAY_OF_MONTH, daySpan);
        while (c1.before(c2)) {
            c1.add(Calendar.DAY_OF_MONTH, 1);
            weekSpan++;
        }
        while (c1.after(c2)) {
            c1.add(Calendar.DAY_OF_MONTH, -1);
            weekSpan--;
        }
        return weekSpan;
    }

    /**
     * Counts calendar-month boundaries crossed, ignoring the day of month: the last day of one
     * month to the first of the next gives 1, and December to the following January gives -11 + 12
     * = 1.
     */
    public static int monthsBetween(long date1, long date2) {
        Calendar c1 = Calendar.getInstance(TimeZone.getDefault());
        c1.setTimeInMillis(date1 * 1000);
        Calendar c2 = Calendar.getInstance(TimeZone.getDefault());
        c2.setTimeInMillis(date2 * 1000);
        int month = c2.get(Calendar.MONTH) - c1.get(Calendar.MONTH);
        int year = c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR);
        return month + year * 12;
    }

    /**
     * Uses Joda's ISO weekday numbers, Monday 1 through Sunday 7, unlike the Sunday-first Calendar
     * constants used elsewhere here.
     */
    public static int getDayOfWeek(long seconds) {
        LocalDate today = new LocalDate(seconds * 1000);
        return today.dayOfWeek().get();
    }


    /**
     * Moves a second timestamp back to its week's first day by setting DAY_OF_WEEK after choosing
     * the first day of the week, so Calendar resolves within that same week; with a Monday start a
     * Sunday maps to the Monday six days earlier. Hours, minutes and seconds are cleared and the
     * result is in seconds.
     */
    public static long getWeekStart(long day, boolean isSunday) {
        Calendar today = Calendar.getInstance(TimeZone.getDefault());
        today.setTimeInMillis(day * 1000);
        if (isSunday) {
            today.setFirstDayOfWeek(Calendar.SUNDAY);
            today.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        } else {
            today.setFirstDayOfWeek(Calendar.MONDAY);
            today.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        }
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        return today.getTimeInMillis() / 1000;
    }

    /**
     * Same computation as getWeekStart but returns the Calendar itself, its first day of week
     * already set, so weeksBetween can step it by days.
     */
    public static Calendar getWeekStartCalendar(long date, boolean isSunday) {
        Calendar today = Calendar.getInstance(TimeZone.getDefault());
        today.setTimeInMillis(date * 1000);
        if (isSunday) {
            today.setFirstDayOfWeek(Calendar.SUNDAY);
            today.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        } else {
            today.setFirstDayOfWeek(Calendar.MONDAY);
            today.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        }
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        return today;
    }

    /**
     * Returns midnight at the start of the week's last day in seconds: Saturday for a Sunday-first
     * week, Sunday for a Monday-first week.
     */
    public static long getWeekEnd(long date, boolean isSunday) {
        Calendar today = Calendar.getInstance(TimeZone.getDefault());
        today.setTimeInMillis(date * 1000);
        if (isSunday) {
            today.setFirstDayOfWeek(Calendar.SUNDAY);
            today.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        } else {
            today.setFirstDayOfWeek(Calendar.MONDAY);
            today.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        }
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        return today.getTimeInMillis() / 1000;
    }

    /**
     * First day of the month at local midnight, in seconds; setting DAY_OF_MONTH to 1 keeps the
     * month and year.
     */
    public static long getMonthStart(long date) {
        Calendar today = Calendar.getInstance(TimeZone.getDefault());
        today.setTimeInMillis(date * 1000);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.DAY_OF_MONTH, 1);
        return today.getTimeInMillis() / 1000;
    }

    /**
     * Midnight that starts the month's last day, found with getActualMaximum, so February gives 28
     * or 29 and other months 30 or 31.
     */
    public static long getMonthEnd(long date) {
        Calendar today = Calendar.getInstance(TimeZone.getDefault());
        today.setTimeInMillis(date * 1000);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.DAY_OF_MONTH, today.getActualMaximum(Calendar.DAY_OF_MONTH));
        return today.getTimeInMillis() / 1000;
    }

    /**
     * Moving to day 1 before adding avoids end-of-month clamping, so from the 31st one month ahead
     * lands on the 1st of the next month; the result is in seconds and month may be negative.
     */
    public static long addMonths(long date, int month) {
        Calendar today = Calendar.getInstance(TimeZone.getDefault());
        today.setTimeInMillis(date * 1000);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.DAY_OF_MONTH, 1);
        today.add(Calendar.MONTH, month);
        return today.getTimeInMillis() / 1000;
    }

    /**
     * 获取当前年份。
     */
    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 获取当前月份。
     */
    public static int getCurrentMonth() {
        // Calendar months start at 0, so one is added to give 1 to 12.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /**
     * 格式化当前时间。
     */
    public static String formatNow(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /**
     * Parses in the default zone and locale and returns epoch milliseconds; an unparseable string
     * is logged and yields 0, which callers cannot tell apart from the epoch itself.
     */
    public static long parseTime(String pattern, String time) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        try {
            return format.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String formatMonthDayTime(long millis) {
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date(millis));
    }

    /**
     * Millisecond counterpart of formatSmartDate that keeps the time of day in every pattern.
     */
    public static String formatSmartDateTime(long millis) {
        String format;
        Calendar date = Calendar.getInstance(TimeZone.getDefault());
        date.setTimeInMillis(millis);
        Calendar today = Calendar.getInstance(TimeZone.getDefault());
        today.setTimeInMillis(System.currentTimeMillis());
        if (date.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            if (date.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
                format = "HH:mm";
            } else {
                format = "MM-dd HH:mm";
            }
        } else {
            format = "yyyy-MM-dd HH:mm";
        }
        return new SimpleDateFormat(format).format(new Date(millis));
    }
}
