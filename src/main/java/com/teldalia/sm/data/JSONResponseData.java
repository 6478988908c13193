package com.teldalia.sm.data;

/**
 * Shared reply envelope; SMBoundCallback treats error "0" as success.
 */
public class JSONResponseData {
    public String error;
    public String msg;
}
