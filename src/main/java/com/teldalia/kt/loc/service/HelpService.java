package com.teldalia.kt.loc.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Helper bound by LoveAroundService: it goes to the foreground with the same notification id and
 * leaves it again, so the main service keeps its foreground state without a visible notice.
 */
public class HelpService extends Service {
    private final LocalBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public HelpService getService() {
            return HelpService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
