package com.teldalia.kt;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Does what the system would with the socket service that the app starts and stops: under
 * Robolectric, startService and stopService only record their intents.
 */
final class SocketServiceRunner {

    private ServiceController<SocketService> service;

    void run() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent i;
        while ((i = app.getNextStoppedService()) != null) {
            if (isSocketService(i)) {
                destroy();
            }
        }
        while ((i = app.getNextStartedService()) != null) {
            if (isSocketService(i)) {
                if (service == null) {
                    service = Robolectric.buildService(SocketService.class, i).create();
                }
                service.withIntent(i).startCommand(0, 1);
            }
        }
    }

    /**
     * Runs the main looper and this until the condition holds (at most timeoutMs). The looper's
     * clock goes on with the time waited, so what the app posts for later (a screen reloading
     * 100 ms after a push) runs.
     */
    boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            run();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Stops the service, and waits (at most 5 s) for its socket loop to end on its own thread, as
     * it does long before a person starts the app's next connection. SocketManager.isRunning is
     * static and a new manager resets it: a loop still closing would read that as its own.
     */
    void destroy() {
        if (service != null) {
            service.destroy();
            service = null;
            long end = System.currentTimeMillis() + 5000;
            while (socketLoopRunning() && System.currentTimeMillis() < end) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    static boolean socketLoopRunning() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : stack) {
                if (SocketManager.class.getName().equals(e.getClassName()) && "loop".equals(e.getMethodName())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isSocketService(Intent i) {
        return i.getComponent() != null && SocketService.class.getName().equals(i.getComponent().getClassName());
    }
}
