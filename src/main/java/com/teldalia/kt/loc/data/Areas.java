package com.teldalia.kt.loc.data;

/**
 * 孩子所属的电子围栏（只记id）
 */
public class Areas {
    public String id;

    public Areas(String id) {
        this.id = id;
    }
}
