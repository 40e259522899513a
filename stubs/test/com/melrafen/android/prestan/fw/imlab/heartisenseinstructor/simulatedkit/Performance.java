/*
 * Part of the BLE manikin kit stand-in: a scripted CPR performance, sampled every TIME_STEP_MS as
 * the kit's sensor would measure it (compression depth in mm, ventilation volume in ml).
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.simulatedkit;

import java.util.ArrayList;
import java.util.List;

public class Performance {
    public static final int TIME_STEP_MS = 20;
    final List<Integer> depths = new ArrayList<>();
    final List<Integer> volumes = new ArrayList<>();

    /**
     * count compressions, each going from recoilMm down to depthMm and back, perMinute a minute.
     */
    public Performance compressions(int count, int depthMm, int recoilMm, int perMinute) {
        int samples = Math.round(60000f / perMinute / TIME_STEP_MS);
        for (int c = 0; c < count; c++) {
            for (int i = 0; i < samples; i++) {
                add((int) Math.round(recoilMm + (depthMm - recoilMm) * Math.sin(Math.PI * i / samples)), 0);
            }
        }
        return this;
    }

    /**
     * count breaths of volumeMl, each one second in and out, one second apart.
     */
    public Performance breaths(int count, int volumeMl) {
        int samples = 1000 / TIME_STEP_MS;
        for (int b = 0; b < count; b++) {
            for (int i = 0; i < samples; i++) add(0, (int) Math.round(volumeMl * Math.sin(Math.PI * i / samples)));
            pause(1);
        }
        return this;
    }

    public Performance pause(double seconds) {
        for (int i = 0; i < Math.round(seconds * 1000 / TIME_STEP_MS); i++) add(0, 0);
        return this;
    }

    public int size() {
        return depths.size();
    }

    public int depth(int sample) {
        return depths.get(sample);
    }

    public int volume(int sample) {
        return volumes.get(sample);
    }

    private void add(int depth, int volume) {
        depths.add(depth);
        volumes.add(volume);
    }
}
