package com.teldalia.kt.loc.data;

/**
 * Holds three public strings, each initialised to the empty string rather than null.
 */
public class BindCodeData {

    public String latestLoginName = "";

    public String validationCode = "";
    public String password = "";

}
