/*
 * Converts a date-time string from one SimpleDateFormat pattern to another.
 */
package com.app.suvidhaaapp.Other;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Utils {

    /**
     * Null gives "", and text the input pattern cannot parse is returned unchanged. Both formats
     * use Locale.ENGLISH, so "14:05:00" under HH:mm:ss becomes "02:05 PM" under hh:mm aa.
     */
    public static String parseDateAndTime(String value, String outputPattern, String inputPattern) {
        if (value == null) {
            return "";
        }
        try {
            SimpleDateFormat input = new SimpleDateFormat(inputPattern, Locale.ENGLISH);
            SimpleDateFormat output = new SimpleDateFormat(outputPattern, Locale.ENGLISH);
            return output.format(input.parse(value));
        } catch (ParseException e) {
            return value;
        }
    }
}
