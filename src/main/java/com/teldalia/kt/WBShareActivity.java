/*
 * Declares WBShareActivity as an empty class with no fields or methods.
 */
package com.teldalia.kt;

public class WBShareActivity {
}
