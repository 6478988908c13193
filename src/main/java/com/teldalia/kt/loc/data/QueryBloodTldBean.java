/*
 * Single data point pairing a text field t with an int value v.
 */
package com.teldalia.kt.loc.data;

public class QueryBloodTldBean {

    public String t;
    public int v;
}
