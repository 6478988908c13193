/*
 * Notice list item holding an icon id, an int title, content text, a remind id and an unread
 * value.
 */
package com.teldalia.kt.loc.data;

public class NoticeManagerBean {
    public int iconId;
    public int title;
    public String content;
    public int remindId;
    public int unRead;

    public NoticeManagerBean(int iconId, int title, String content,int remindId, int unRead) {
        this.iconId = iconId;
        this.title = title;
        this.content = content;
        this.remindId = remindId;
        this.unRead = unRead;
    }
}
