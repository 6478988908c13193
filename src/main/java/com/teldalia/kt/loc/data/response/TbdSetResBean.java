/*
 * Reply to that set call: code, message, id, command and an untyped params value.
 */
package com.teldalia.kt.loc.data.response;

public class TbdSetResBean {

    public String code;
    public Object params;
    public String cmd;
    public String id;
    public String message;
}
