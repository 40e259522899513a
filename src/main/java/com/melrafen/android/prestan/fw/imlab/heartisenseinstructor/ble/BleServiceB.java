/*
 * Binds slot 1 of the BLE service: the constructor passes deviceId 1 to BleService, and every bind
 * returns the same LocalBinder, whose getService hands callers this instance.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.ble;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The BLE service of slot B (deviceId 1).
 */
public class BleServiceB extends BleService {
    public class LocalBinder extends Binder {
        public BleServiceB getService() {
            return BleServiceB.this;
        }
    }

    private final IBinder binder = new LocalBinder();

    public BleServiceB() {
        super(1);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
