/*
 * Binds slot 2 of the BLE service: the constructor passes deviceId 2 to BleService, and every bind
 * returns the same LocalBinder, whose getService hands callers this instance.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.ble;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The BLE service of slot C (deviceId 2).
 */
public class BleServiceC extends BleService {
    public class LocalBinder extends Binder {
        public BleServiceC getService() {
            return BleServiceC.this;
        }
    }

    private final IBinder binder = new LocalBinder();

    public BleServiceC() {
        super(2);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
