package com.teldalia.kt.loc.data;

/**
 * 静默（上课禁用）时段. range holds begin and end as "HHmmHHmm", week one '1'/'0' per day from
 * Monday on.
 */
public class QuietTime {
    public int no;
    public boolean enabled;
    public String range;
    public String week;

    public QuietTime(int no, int enabled, String muteBg, String muteEd) {
        this.no = no;
        this.enabled = enabled == 1;
        this.range = muteBg + muteEd;
    }

    public QuietTime(int no, int enabled, String muteBg, String muteEd, String week) {
        this(no, enabled, muteBg, muteEd);
        this.week = week;
    }

    /** 1 开启 0 关闭 */
    public int isEnabled() {
        return enabled ? 1 : 0;
    }

    public String getMuteBg() {
        return range.substring(0, 4);
    }

    public String getMuteEd() {
        return range.substring(4, 8);
    }
}
