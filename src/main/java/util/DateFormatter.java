package util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import lombok.SneakyThrows;

public class DateFormatter {

    // Dates before today show as a short date, today's as a short time
    @SneakyThrows
    public static String formatDate(String text) {

        Date date;
        // Null or empty input gives "". Text that fails to parse throws a ParseException, which
        // SneakyThrows passes on unchecked.
        if (text == null || text.isEmpty() || (date = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss' 'zzz", Locale.US).parse(text)) == null) {
            return "";
        }
        Date today = truncateToDay(Calendar.getInstance().getTime());
        // Only days before today show a date, so today and later dates show a time.
        return (truncateToDay(date).before(today) ? DateFormat.getDateInstance(DateFormat.SHORT) : DateFormat.getTimeInstance(DateFormat.SHORT)).format(date);
    }

    public static Date truncateToDay(Date date) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The result is local midnight of the same day.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
