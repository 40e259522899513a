/*
 * Binds slot 0 of the BLE service: the constructor passes deviceId 0 to BleService, and every bind
 * returns the same LocalBinder, whose getService hands callers this instance.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.ble;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The BLE service of slot A (deviceId 0).
 */
public class BleServiceA extends BleService {
    public class LocalBinder extends Binder {
        public BleServiceA getService() {
            return BleServiceA.this;
        }
    }

    private final IBinder binder = new LocalBinder();

    public BleServiceA() {
        super(0);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
