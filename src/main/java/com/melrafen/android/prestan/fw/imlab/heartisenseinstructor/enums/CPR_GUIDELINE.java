/*
 * Lists the selectable CPR guidelines and maps each to a stored integer, a display label and a
 * compression depth range. getGuidelineFromRawInt and getRawValue are inverse tables in which each
 * constant's raw value equals its declaration position, 0 through 14. An integer outside that
 * range decodes to the constant at position 13. toString needs an Android Context, because the
 * paired bystander and provider labels read their suffix from string resources.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums;

import android.content.Context;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.R;

import java.util.HashMap;

public enum CPR_GUIDELINE {
    /**
     * The first eight constants come in bystander and provider pairs. The last seven have no
     * performer split, so iSPerformerBystander reports false for them.
     */
    AHA_BYSTANDER, AHA_HEALTHCARE_PROVIDER,
    KACPR_BYSTANDER, KACPR_HEALTHCARE_PROVIDER,
    ERC_BYSTANDER, ERC_HEALTHCARE_PROVIDER,
    ANZCOR_BYSTANDER, ANZCOR_HEALTHCARE_PROVIDER,
    AHA_2019, KACPR_2015, ERC_2015, ARC_2016, SRFAAC_2018, AHA_2020, HEART_AND_STROKE_2020;

    /**
     * True only for the four bystander constants; every provider constant and every unsplit one
     * counts as not bystander, and getDepth uses this to choose its range.
     */
    public boolean iSPerformerBystander() {
        if (this == AHA_BYSTANDER || this == KACPR_BYSTANDER || this == ERC_BYSTANDER || this == ANZCOR_BYSTANDER || this == AHA_BYSTANDER)
            return true;
        else
            return false;
    }

    /**
     * Example: 4 gives the fifth declared constant, while -1 or 15 gives the constant at position
     * 13, so a corrupt stored number reads back as that guideline instead of failing.
     */
    public static CPR_GUIDELINE getGuidelineFromRawInt(int i) {
        if(i == 0) return AHA_BYSTANDER;
        if(i == 1) return AHA_HEALTHCARE_PROVIDER;
        if(i == 2) return KACPR_BYSTANDER;
        if(i == 3) return KACPR_HEALTHCARE_PROVIDER;
        if(i == 4) return ERC_BYSTANDER;
        if(i == 5) return ERC_HEALTHCARE_PROVIDER;
        if(i == 6) return ANZCOR_BYSTANDER;
        if(i == 7) return ANZCOR_HEALTHCARE_PROVIDER;
        if(i == 8) return AHA_2019;
        if(i == 9) return KACPR_2015;
        if(i == 10) return ERC_2015;
        if(i == 11) return ARC_2016;
        if(i == 12) return SRFAAC_2018;
        if(i == 13) return AHA_2020;
        if(i == 14) return HEART_AND_STROKE_2020;

        else return AHA_2020;
    }
    public int getRawValue() {
        if(this.equals(AHA_BYSTANDER)) return 0;
        else if(this.equals(AHA_HEALTHCARE_PROVIDER)) return 1;
        else if(this.equals(KACPR_BYSTANDER)) return 2;
        else if(this.equals(KACPR_HEALTHCARE_PROVIDER)) return 3;
        else if(this.equals(ERC_BYSTANDER)) return 4;
        else if(this.equals(ERC_HEALTHCARE_PROVIDER)) return 5;
        else if(this.equals(ANZCOR_BYSTANDER)) return 6;
        else if(this.equals(ANZCOR_HEALTHCARE_PROVIDER)) return 7;
        else if(this.equals(AHA_2019)) return 8;
        else if(this.equals(KACPR_2015)) return 9;
        else if(this.equals(ERC_2015)) return 10;
        else if(this.equals(ARC_2016)) return 11;
        else if(this.equals(SRFAAC_2018)) return 12;
        else if(this.equals(AHA_2020)) return 13;
        else if(this.equals(HEART_AND_STROKE_2020)) return 14;

        else return 13;
    }
    /**
     * For the paired constants, a fixed prefix is joined to the localized bystander or provider
     * word from resources. The unpaired constants return fixed text and never touch context.
     */
    public String toString(Context context) {
        if(this == AHA_BYSTANDER) {
            return "2015 AHA " + context.getResources().getString(R.string.guideline_Bystander);

        } else if(this == AHA_HEALTHCARE_PROVIDER) {
            return "2015 AHA " + context.getResources().getString(R.string.guideline_Provider);

        } else if(this == KACPR_BYSTANDER) {
            return "2015 KACPR " + context.getResources().getString(R.string.guideline_Bystander);

        } else if(this == KACPR_HEALTHCARE_PROVIDER) {
            return "2015 KACPR " + context.getResources().getString(R.string.guideline_Provider);

        } else if(this == ERC_BYSTANDER) {
            return "2015 ERC " + context.getResources().getString(R.string.guideline_Bystander);

        } else if(this == ERC_HEALTHCARE_PROVIDER) {
            return "2015 ERC " + context.getResources().getString(R.string.guideline_Provider);

        } else if(this == ANZCOR_BYSTANDER) {
            return "2015 ANZCOR " + context.getResources().getString(R.string.guideline_Bystander);

        } else if(this == ANZCOR_HEALTHCARE_PROVIDER) {
            return "2015 ANZCOR " + context.getResources().getString(R.string.guideline_Provider);

        } else if(this == AHA_2019) {
            return "AHA 2019";
        } else if(this == KACPR_2015) {
            return "KACPR 2015";
        } else if(this == ERC_2015) {
            return "ERC 2015";
        } else if(this == ARC_2016) {
            return "ARC 2016";
        } else if(this == SRFAAC_2018) {
            return "SRFAC 2018";
        } else if(this == AHA_2020) {
            return "AHA 2020";
        } else if(this == HEART_AND_STROKE_2020) {
            return "Heart & Stroke 2020";
        }

        return "";
    }

    /**
     * Package-private. Every guideline gets min 50. For bystanders, "max" maps to null, so a
     * caller that unboxes get("max") into an int throws NullPointerException; providers get a max
     * of 60.
     */
    HashMap<String, Integer> getDepth() {

        HashMap<String, Integer> hashMap = new HashMap<String, Integer>();

        if(iSPerformerBystander()) {
            hashMap.put("min", 50);
            hashMap.put("max", null);
        } else {
            hashMap.put("min", 50);
            hashMap.put("max", 60);
        }

        return hashMap;
    }

}
