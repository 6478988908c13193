package com.teldalia.kt.loc.data;

/**
 * Holds one public String and two public int fields, with no methods.
 */
public class BehaviorData {
    public String n;
    public int t;
    public int d;
}
