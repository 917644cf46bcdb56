/*
 * Builds a Joda-Time formatter for the day, the abbreviated month name, the year and the 24-hour
 * time, in the device's default locale.
 */
package de.zalratec.zwanzigab.util;

import android.content.Context;

import java.util.Locale;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateFormatter {

    public static DateTimeFormatter getDefaultTimeFormatter(Context context) {

        return DateTimeFormat.forPattern("dd. MMM yyyy HH:mm").withLocale(Locale.getDefault());

    }

}
