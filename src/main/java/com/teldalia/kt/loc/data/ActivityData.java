/*
 * Holds step and activity values as public fields. getSteps and getSteps4Today parse the strings s
 * and ss into ints, and each returns 0 when its string is null or empty.
 */
package com.teldalia.kt.loc.data;

public class ActivityData {
    public int steps;// 步数 ·
    public String s;
    public String ss;
    public String activityDate;
    public String i;
    public int stepsTarget;
    public String provider;

    public int getSteps() {
        // A value such as "350" returns 350, while a non-numeric value like "12a" makes
        // Integer.valueOf throw NumberFormatException.
        if (s != null && s.length() > 0) {
            return Integer.valueOf(s);
        }
        return 0;
    }

    public int getSteps4Today() {
        if (ss != null && ss.length() > 0) {
            return Integer.valueOf(ss);
        }
        return 0;
    }

    public ActivityData() {

    }

}
