package com.teldalia.sm.data;

/**
 * Shared reply envelope; SMBoundCallback treats error "0" as success. The socket replies carry
 * status instead of error.
 */
public class JSONResponseData {
    public String error;
    public String status;
    public String msg;
}
