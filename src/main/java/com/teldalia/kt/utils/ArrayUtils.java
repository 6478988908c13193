/*
 * Finds the neighbour of a value in an array. getLast returns the element before the first match
 * of now, and getNext the element after it. The fallback ev is returned when the array is null or
 * empty or holds no match, and at an end of the array unless circle wraps around. The int and long
 * overloads box their arrays through ObjectUtils and reject an empty array with
 * IllegalArgumentException.
 */
package com.teldalia.kt.utils;

public class ArrayUtils {
    public static <V> V getLast(V[] source, V now, V ev, boolean circle) {
        if (isEmpty(source)) {
            return ev;
        }
        int nowIndex = -1;
        for (int i = 0; i < source.length; i++) {
            // Only the first match counts, so with {a, b, a} and now a, getLast sees index 0.
            if (ObjectUtils.isEquals(now, source[i])) {
                nowIndex = i;
                break;
            }
        }
        if (nowIndex == -1) {
            return ev;
        }

        if (nowIndex == 0) {
            // For {a, b, c} with now a, circle true returns c and circle false returns ev.
            return circle ? source[source.length - 1] : ev;
        }

        return source[nowIndex - 1];
    }

    public static <V> V getNext(V[] source, V now, V ev, boolean circle) {
        if (isEmpty(source)) {
            return ev;
        }
        int nowIndex = -1;
        for (int i = 0; i < source.length; i++) {
            if (ObjectUtils.isEquals(now, source[i])) {
                nowIndex = i;
                break;
            }
        }
        if (nowIndex == -1) {
            return ev;
        }

        if (nowIndex == source.length - 1) {
            // For {a, b, c} with now c, circle true returns a and circle false returns ev.
            return circle ? source[0] : ev;
        }

        return source[nowIndex + 1];
    }

    public static <V> boolean isEmpty(V[] source) {
        return source == null || source.length == 0;
    }

    public static <V> V getLast(V[] source, V now, boolean circle) {
        // The fallback is null, so a missing value or the first element with circle false returns
        // null.
        return getLast(source, now, null, circle);
    }

    public static long getLast(long[] source, long now, long ev, boolean circle) {
        // A null array throws NullPointerException here, not IllegalArgumentException.
        if (source.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }
        // For example, source {1, 2, 3} with now 5 is not found and returns ev; with now 1 and
        // circle true it returns 3.
        return getLast(ObjectUtils.transformLongArray(source), now, ev, circle);
    }

    public static <V> V getNext(V[] source, V now, boolean circle) {
        return getNext(source, now, null, circle);
    }

    public static long getNext(long[] source, long now, long ev, boolean circle) {
        if (source.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }
        // The boxed result is unboxed on return; ev is a primitive, so the fallback is never null.
        return getNext(ObjectUtils.transformLongArray(source), now, ev, circle);
    }

    public static int getLast(int[] source, int now, int ev, boolean circle) {
        if (source.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }
        return getLast(ObjectUtils.transformIntArray(source), now, ev, circle);
    }

    public static int getNext(int[] source, int now, int ev, boolean circle) {
        if (source.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }
        return getNext(ObjectUtils.transformIntArray(source), now, ev, circle);
    }
}
