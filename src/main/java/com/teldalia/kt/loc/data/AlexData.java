/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.teldalia.kt.loc.data;

public class AlexData {
}
