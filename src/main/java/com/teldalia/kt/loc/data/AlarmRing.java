/*
 * Stores one alarm's time string, week string, ring type and enabled flag, and sorts alarms by
 * their time read as a number, latest first.
 */
package com.teldalia.kt.loc.data;

public class AlarmRing implements Comparable<AlarmRing> {
    public String time="0001";
    public String week="1111100";
    public int ringType=3;
    public boolean enabled=false;

    public AlarmRing() { }

    /**
     * Returns 1 or 0, the form the four-argument constructor expects; that constructor turns any
     * other int into false.
     */
    public int isEnabled(){
        return enabled ? 1 : 0;
    }


    @Override
    public int compareTo(AlarmRing alarmRing) {
        // Both times must parse as ints. With this at "0700" and the other at "0930", 930 - 700 =
        // 230 is positive, so this alarm sorts after the other.
        return Integer.parseInt(alarmRing.time) - Integer.parseInt(this.time);
    }


    public AlarmRing(String time){
        this.time=time;
    }
    public AlarmRing(String time,int isEnabled,String week,int type){
        this.time=time;
        this.enabled = isEnabled==1;
        this.week=week;
        this.ringType=type;
    }

}
