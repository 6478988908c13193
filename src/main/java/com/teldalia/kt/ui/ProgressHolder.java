package com.teldalia.kt.ui;

/**
 * Progress of a long task: done out of total.
 */
public class ProgressHolder {
    public int done;
    public int total;

    public int percent() {
        return total == 0 ? 0 : done * 100 / total;
    }
}
