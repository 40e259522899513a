/*
 * Binds slot 3 of the BLE service: the constructor passes deviceId 3 to BleService, and every bind
 * returns the same LocalBinder, whose getService hands callers this instance.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.ble;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The BLE service of slot D (deviceId 3).
 */
public class BleServiceD extends BleService {
    public class LocalBinder extends Binder {
        public BleServiceD getService() {
            return BleServiceD.this;
        }
    }

    private final IBinder binder = new LocalBinder();

    public BleServiceD() {
        super(3);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
