/*
 * Holds the three compression-guide tempos and converts each between the enum, a plain
 * beats-per-minute int and a display label such as "100 BPM"; getStringToIntValue parses the same
 * labels that toString produces.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums;

public enum COMPRESSION_GUIDE_SOUND_SPEED {
    BPM100, BPM110, BPM120;

    public int getIntValue() {
        if(this == BPM100) return 100;
        if(this == BPM110) return 110;
        if(this == BPM120) return 120;

        return 0;
    }

    public static COMPRESSION_GUIDE_SOUND_SPEED getEnumFromIntValue(int i) {
        if(i == 100) return BPM100;
        if(i == 110) return BPM110;
        if(i == 120) return BPM120;
        return null;
    }
    /**
     * Any string other than the three labels yields 110 rather than an error, and a null argument
     * throws NullPointerException from s.equals.
     */
    public static int getStringToIntValue(String s) {
        if(s.equals("100 BPM")) {
            return 100;
        } else if(s.equals("110 BPM")) {
            return 110;
        } else if(s.equals("120 BPM")) {
            return 120;
        }

        // ERROR return 110
        return 110;
    }
    @Override
    public String toString() {
        if(this == BPM100) {
            return "100 BPM";
        } else if(this == BPM110) {
            return "110 BPM";
        } else if(this == BPM120) {
            return "120 BPM";
        }

        return null;
    }
}
