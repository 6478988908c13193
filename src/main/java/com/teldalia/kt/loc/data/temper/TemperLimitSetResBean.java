/*
 * Reply to a limit update, carrying only cmd, code and id with no params.
 */
package com.teldalia.kt.loc.data.temper;

public class TemperLimitSetResBean {

    public String cmd;
    public String code;
    public String id;
}
