/*
 * Patient age categories converted to and from one-letter codes and into display names. The two
 * encoders are static and take the constant as a parameter, so passing null returns null instead
 * of throwing.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums;

import android.content.Context;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.R;

public enum HSManikinAge {
    Newborn, Infant, Baby, Child, Adult;

    /**
     * Codes other than N, I, B, C and A give null, and a null string throws from s.equals.
     */
    public static HSManikinAge getEnumFromString(String s) {
        if(s.equals("N")) {
            return Newborn;
        } else if(s.equals("I")) {
            return Infant;
        } else if(s.equals("B")) {
            return Baby;
        } else if(s.equals("C")) {
            return Child;
        } else if(s.equals("A")) {
            return Adult;
        }

        return null;
    }
    public static String getStringValue(HSManikinAge self) {
        if(self == Newborn) {
            return "N";
        } else if(self == Infant) {
            return "I";
        } else if(self == Baby) {
            return "B";
        } else if(self == Child) {
            return "C";
        } else if(self == Adult) {
            return "A";
        }

        return null;
    }
    /**
     * Only the infant, child and adult names are localized from resources. Newborn and baby return
     * fixed English text and do not use context.
     */
    public static String getNameStringValue(Context context, HSManikinAge self) {
        if(self == Newborn) {
            return "Newborn";
        } else if(self == Infant) {
            return context.getResources().getString(R.string.Set_typeI);
        } else if(self == Baby) {
            return "Baby";
        } else if(self == Child) {
            return context.getResources().getString(R.string.Set_typeC);
        } else if(self == Adult) {
            return context.getResources().getString(R.string.Set_typeA);
        }

        return null;
    }
}
