package com.teldalia.kt.text.html;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;

import org.xml.sax.XMLReader;

/**
 * Tags of a message's HTML that Html does not know: strike-through text.
 */
public class HtmlTagHandler implements Html.TagHandler {
    private final Context context;
    private int strikeStart = -1;

    public HtmlTagHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if ("strike".equalsIgnoreCase(tag) || "del".equalsIgnoreCase(tag) || "s".equalsIgnoreCase(tag)) {
            if (opening) {
                strikeStart = output.length();
            } else if (strikeStart >= 0 && strikeStart < output.length()) {
                output.setSpan(new StrikethroughSpan(), strikeStart, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                strikeStart = -1;
            }
        }
    }
}
