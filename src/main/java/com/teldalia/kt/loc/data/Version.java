package com.teldalia.kt.loc.data;

/**
 * 应用新版本信息. force "2" 强制升级
 */
public class Version {
    public int code;
    public String name;
    public String force;
    public String prompt;
    public String uri;
}
