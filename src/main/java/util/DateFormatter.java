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
        // Style 3 is SHORT. Only days before today show a date, so today and later dates show a
        // time.
        return (truncateToDay(parse).before(truncateToDay) ? DateFormat.getDateInstance(3) : DateFormat.getTimeInstance(3)).format(parse);
    }

    public static Date truncateToDay(Date date) {

        Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        // Fields 11 to 14 are hour of day, minute, second and millisecond, so the result is local
        // midnight of the same day.
        instance.set(11, 0);
        instance.set(12, 0);
        instance.set(13, 0);
        instance.set(14, 0);
        return instance.getTime();
    }
}
