package com.teldalia.kt.loc.longsocket;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

/**
 * An entry of SocketManager's delay queue: a request id and what to do when no answer came
 * within DELAY_MS. The answer removes the entry (SocketManager.removeDelayQ) before it expires.
 * The "STOP" entry has no delay and ends the queue's thread.
 */
public class DelayTimeBean implements Delayed {

    public static final long DELAY_MS = 30 * 1000;

    private final String id;
    private final IDelayChange change;
    private final long endTime;

    public DelayTimeBean(String id, IDelayChange change) {
        this.id = id;
        this.change = change;
        this.endTime = System.currentTimeMillis() + DELAY_MS;
    }

    public DelayTimeBean(String id) {
        this.id = id;
        this.change = null;
        this.endTime = System.currentTimeMillis();
    }

    public String getId() {
        return id;
    }

    public void start() {
        if (change != null) {
            change.endDelay();
        }
    }

    @Override
    public long getDelay(TimeUnit unit) {
        return unit.convert(endTime - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
    }

    @Override
    public int compareTo(Delayed other) {
        long diff = getDelay(TimeUnit.MILLISECONDS) - other.getDelay(TimeUnit.MILLISECONDS);
        return diff < 0 ? -1 : (diff > 0 ? 1 : 0);
    }
}
