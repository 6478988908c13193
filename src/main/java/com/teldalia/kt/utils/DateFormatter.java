package com.teldalia.kt.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Day keys of the steps records.
 */
class DateFormatter {

    /** "yyyyMMdd". */
    static String formatDate(Date date) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
    }
}
