package com.teldalia.kt.loc.data;

/**
 * Declares a public class with no fields, constructors or methods.
 */
public class C {
}
