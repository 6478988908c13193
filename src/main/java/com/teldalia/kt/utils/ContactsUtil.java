package com.teldalia.kt.utils;

import android.icu.text.Transliterator;

/**
 * Pinyin of contact names, for sorting contacts by their first letter.
 */
public class ContactsUtil {

    private static ContactsUtil instance;
    private Transliterator toLatin;

    public static synchronized ContactsUtil getInstance() {
        if (instance == null) {
            instance = new ContactsUtil();
        }
        return instance;
    }

    /**
     * Chinese characters become toneless pinyin ("张三" gives "zhang san"); other text is kept.
     * Without the transliterator (before API 29) the name is returned unchanged.
     */
    public synchronized String getPinyin(String name) {
        if (name == null) {
            return "";
        }
        try {
            if (toLatin == null) {
                toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            return toLatin.transliterate(name);
        } catch (Throwable e) {
            return name;
        }
    }
}
