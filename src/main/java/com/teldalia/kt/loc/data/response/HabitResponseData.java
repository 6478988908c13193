package com.teldalia.kt.loc.data.response;

/**
 * 兴趣爱好
 */
public class HabitResponseData {
}
