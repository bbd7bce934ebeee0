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
    public static String formatDate(String str) {

        Date parse;
        // Null or empty input gives "". Text that fails to parse throws a ParseException, which
        // SneakyThrows passes on unchecked.
        if (str == null || str.isEmpty() || (parse = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss' 'zzz", Locale.US).parse(str)) == null) {
            return "";
        }
        Date truncateToDay = truncateToDay(Calendar.getInstance().getTime());
        // Only days before today show a date, so today and later dates show a time.
        return (truncateToDay(parse).before(truncateToDay) ? DateFormat.getDateInstance(DateFormat.SHORT) : DateFormat.getTimeInstance(DateFormat.SHORT)).format(parse);
    }

    public static Date truncateToDay(Date date) {

        Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        // The result is local midnight of the same day.
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MILLISECOND, 0);
        return instance.getTime();
    }
}
