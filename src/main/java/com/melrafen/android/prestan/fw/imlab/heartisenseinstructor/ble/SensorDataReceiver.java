/*
 * Turns the per-slot data broadcasts into listener calls: register subscribes to one action per
 * given deviceId, and onReceive finds which slot sent an intent by comparing its action with the
 * actions of slots 0 to 5.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.MainActivity;

/**
 * Receives the sensor data broadcasts of the given slots and hands each one's samples on.
 */
public class SensorDataReceiver extends BroadcastReceiver {
    public interface Listener {
        void onSensorData(int deviceId, int[] depths, int[] volumes, int timeStepMs);
    }

    private final Listener listener;

    public SensorDataReceiver(Listener listener) {
        this.listener = listener;
    }

    public void register(Context context, int... deviceIds) {
        IntentFilter filter = new IntentFilter();
        for (int deviceId : deviceIds) filter.addAction(BleService.dataNotifyAction(deviceId));
        context.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A deviceId above 5 given to register is still received but never matched, so its data is
        // dropped.
        for (int deviceId = 0; deviceId < 6; deviceId++) {
            if (BleService.dataNotifyAction(deviceId).equals(intent.getAction())) {
                // Missing array extras arrive as null, and a missing time step falls back to 20
                // ms.
                listener.onSensorData(deviceId, intent.getIntArrayExtra(MainActivity.COMPRESS_ARRAY_DATA),
                        intent.getIntArrayExtra(MainActivity.BREATH_ARRAY_DATA), intent.getIntExtra(MainActivity.TIME_STEP, 20));
            }
        }
    }
}
