package com.teldalia.kt;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.teldalia.kt.loc.longsocket.SocketService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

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

    void destroy() {
        if (service != null) {
            service.destroy();
            service = null;
        }
    }

    private static boolean isSocketService(Intent i) {
        return i.getComponent() != null && SocketService.class.getName().equals(i.getComponent().getClassName());
    }
}
