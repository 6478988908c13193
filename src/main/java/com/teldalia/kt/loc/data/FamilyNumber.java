package com.teldalia.kt.loc.data;

/**
 * 亲情号码（旧版，按序号）
 */
public class FamilyNumber {
    /** 序号，从1开始 */
    public int no;
    public String mobile;

    public FamilyNumber(int no, String mobile) {
        this.no = no;
        this.mobile = mobile;
    }
}
