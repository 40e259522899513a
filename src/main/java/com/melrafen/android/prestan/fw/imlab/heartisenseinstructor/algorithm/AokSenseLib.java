package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.algorithm;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.HSManikinAge;

import java.util.List;

/**
 * The app's stored settings (language, guideline, use of breaths) and its unit conversions.
 */
public class AokSenseLib {
    private static final String PREFERENCES = "AokSenseLib";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_GUIDELINE = "guideline";
    private static final String KEY_USE_BREATH = "use_breath";
    private static final String KEY_PATIENT_TYPES = "patient_types";

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * The saved language postfix, or "init" while none has been saved.
     */
    public String getLanguageInfo(Context context) {
        return preferences(context).getString(KEY_LANGUAGE, "init");
    }

    public void saveLanguageInfo(Context context, String language) {
        preferences(context).edit().putString(KEY_LANGUAGE, language).apply();
    }

    public void setUseBreath(Context context, boolean useBreath) {
        preferences(context).edit().putBoolean(KEY_USE_BREATH, useBreath).apply();
    }

    public boolean getUseBreath(Context context) {
        return preferences(context).getBoolean(KEY_USE_BREATH, true);
    }

    /**
     * The saved CPR_GUIDELINE raw value; 0 until one is saved.
     */
    public int getGuideLine(Context context) {
        return preferences(context).getInt(KEY_GUIDELINE, 0);
    }

    public void saveGuideLine(Context context, int guideline) {
        preferences(context).edit().putInt(KEY_GUIDELINE, guideline).apply();
    }

    /**
     * The patient types the training evaluates with, as HSManikinAge letters in the order Adult,
     * Child, Infant ("A", "C", "I"); all three until others are saved.
     */
    public String getPatientTypes(Context context) {
        return preferences(context).getString(KEY_PATIENT_TYPES, "ACI");
    }

    public void savePatientTypes(Context context, String patientTypes) {
        preferences(context).edit().putString(KEY_PATIENT_TYPES, patientTypes).apply();
    }

    /**
     * The patient type a kit is evaluated as: the first enabled type that its manikin supports,
     * else the first it supports, else Adult.
     */
    public HSManikinAge getPatientType(Context context, List<HSManikinAge> supported) {
        for (char letter : getPatientTypes(context).toCharArray()) {
            HSManikinAge age = HSManikinAge.getEnumFromString(String.valueOf(letter));
            if (supported.contains(age)) return age;
        }
        return supported.isEmpty() ? HSManikinAge.Adult : supported.get(0);
    }

    public static float convertDpToPixel(float dp, Context context) {
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Millimetres to inches, rounded to one decimal: 50 gives 2.0.
     */
    public static float mmToInch(float mm) {
        return Math.round(mm / 25.4f * 10.0f) / 10.0f;
    }
}
