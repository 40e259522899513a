/*
 * Binds slot 4 of the BLE service: the constructor passes deviceId 4 to BleService, and every bind
 * returns the same LocalBinder, whose getService hands callers this instance.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.ble;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The BLE service of slot E (deviceId 4).
 */
public class BleServiceE extends BleService {
    public class LocalBinder extends Binder {
        public BleServiceE getService() {
            return BleServiceE.this;
        }
    }

    private final IBinder binder = new LocalBinder();

    public BleServiceE() {
        super(4);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
