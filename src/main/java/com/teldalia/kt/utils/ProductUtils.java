package com.teldalia.kt.utils;

/**
 * Functions by product id of the old watches.
 */
public class ProductUtils {

    /** The old watch lines (kt01w, kt04) have the SOS button. */
    public static boolean supportsSos(String productId) {
        if (productId == null) {
            return false;
        }
        String id = productId.toLowerCase();
        return id.startsWith("kt01w") || id.startsWith("kt04");
    }
}
