/*
 * Binds slot 5 of the BLE service: the constructor passes deviceId 5 to BleService, and every bind
 * returns the same LocalBinder, whose getService hands callers this instance.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.ble;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The BLE service of slot F (deviceId 5).
 */
public class BleServiceF extends BleService {
    public class LocalBinder extends Binder {
        public BleServiceF getService() {
            return BleServiceF.this;
        }
    }

    private final IBinder binder = new LocalBinder();

    public BleServiceF() {
        super(5);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
