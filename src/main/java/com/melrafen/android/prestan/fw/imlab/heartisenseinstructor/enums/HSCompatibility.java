/*
 * Device capability levels coded as the strings "1" to "4" in both directions. Each level adds
 * ventilation, position or both to compression, and supportVent and supportPos test for those
 * additions.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums;

public enum HSCompatibility {
    Comp, CompVent, CompPos, CompPosVent;

    /**
     * Any string other than "1" to "4" gives null, and a null argument throws from s.equals.
     */
    public static HSCompatibility getEnumFromString(String s) {
        if(s.equals("1")) return Comp;
        if(s.equals("2")) return CompVent;
        if(s.equals("3")) return CompPos;
        if(s.equals("4")) return CompPosVent;

        return null;
    }
    public String getStringValue() {
        if(this == Comp) return "1";
        if(this == CompVent) return "2";
        if(this == CompPos) return "3";
        if(this == CompPosVent) return "4";

        return null;
    }
    /**
     * 디바이스가 Ventilation 기능을 지원하는지.
     * @return - if true, it supports
     */
    public boolean supportVent() {
        return (this == CompVent || this == CompPosVent);
    }

    /**
     * 디바이스가 position 기능을 지원하는지.
     * @return - if true, it supports
     */
    public boolean supportPos() {
        return (this == CompPosVent || this == CompPos);
    }
}
