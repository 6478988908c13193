package com.teldalia.kt.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Text of incoming messages.
 */
public class TextUtil {

    /** A URL-encoded (UTF-8) value as plain text; the text itself when it is not encoded right. */
    public static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
