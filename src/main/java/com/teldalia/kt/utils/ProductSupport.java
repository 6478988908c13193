package com.teldalia.kt.utils;

/**
 * Products whose watches report hits (collisions): the old watch lines, kt01w and kt04.
 */
class ProductSupport {

    static boolean isSupported(String productId) {
        if (productId == null) {
            return false;
        }
        String id = productId.toLowerCase();
        return id.startsWith("kt01w") || id.startsWith("kt04");
    }
}
