package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.algorithm;

/**
 * Finds the strokes in a sensor's samples (compression depth or breath volume): a stroke starts when
 * the value rises hysteresis above the lowest point before it and is complete once the value falls
 * hysteresis below its highest point. A stroke that does not return to zero (a compression without
 * full recoil) is still told apart from the next one.
 */
public class PeakDetector {
    /** A complete stroke: when it left its low point, when it reached its peak, its peak value and the low point before it. */
    public static class Peak {
        public final double startTime, peakTime;
        public final int maxValue, lowBefore;

        Peak(double startTime, double peakTime, int maxValue, int lowBefore) {
            this.startTime = startTime;
            this.peakTime = peakTime;
            this.maxValue = maxValue;
            this.lowBefore = lowBefore;
        }
    }

    private final int hysteresis;
    private boolean inPeak;
    private int low = Integer.MAX_VALUE, high;
    private double lowTime, highTime;

    public PeakDetector(int hysteresis) {
        this.hysteresis = hysteresis;
    }

    /**
     * Feeds one sample taken at time (s); returns the stroke that it completes, or null.
     */
    public Peak feed(int value, double time) {
        if (!inPeak) {
            if (value <= low) {
                low = value;
                lowTime = time;
            }
            if (value - low >= hysteresis) {
                inPeak = true;
                high = value;
                highTime = time;
            }
            return null;
        }
        if (value > high) {
            high = value;
            highTime = time;
        }
        if (high - value < hysteresis) return null;
        Peak peak = new Peak(lowTime, highTime, high, low);
        inPeak = false;
        low = value;
        lowTime = time;
        return peak;
    }

    /** The lowest value since the last complete stroke. */
    public int getLow() {
        return low;
    }
}
