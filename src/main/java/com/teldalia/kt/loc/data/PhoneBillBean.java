/*
 * Bill entry with id, content, date and phone number; isCheck starts false and setCheck updates
 * it.
 */
package com.teldalia.kt.loc.data;

public class PhoneBillBean {
    public int id;
    public String content, date, phone;
    public boolean isCheck = false;


    public PhoneBillBean(int id, String content, String date, String phone) {
        this.id = id;
        this.content = content;
        this.date = date;
        this.phone = phone;

    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
