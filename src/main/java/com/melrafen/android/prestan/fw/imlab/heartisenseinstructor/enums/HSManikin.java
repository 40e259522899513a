/*
 * Catalog of manikin models. Each constant maps to a two-letter code, a display name, a
 * compression depth window with a mechanical limit, the patient ages it can represent, a maker and
 * a small raw integer. Decoding with getIEnumFromString returns Unknown for any unrecognized code.
 * The encoding, maker and raw-number tables cover only some constants and return "UN", null or 0
 * for the rest. getDepth and getEnableManikinAge build a new HashMap on each call, keyed by fixed
 * strings, so callers must use the exact keys min, max, mechanicalLimit, adult, child and infant.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums;

import java.util.HashMap;

public enum HSManikin {
    Anne, LittleJunior, AmbuBasic, AmbuSam, AmbuJunior, AmbuBaby, BasicBuddy, BabyBuddy, ManCompression, Prompt, PromptBaby, Prestan, PrestanUltralite, Brad, Cube, ThreeBBasicBilly, BestCPR_Nurugo, Brayden, Geri, Unknown;

    /**
     * Each known two-letter code selects one constant. "UN" and every unmatched code both give
     * Unknown, so an unrecognized code can't be told apart from an explicit one. A null argument
     * throws NullPointerException from self.equals.
     */
    public static HSManikin getIEnumFromString(String self) {
        if (self.equals("AN")) {
            return Anne;
        } else if (self.equals("LJ")) {
            return LittleJunior;
        } else if (self.equals("AB")) {
            return AmbuBasic;
        } else if (self.equals("AS")) {
            return AmbuSam;
        } else if (self.equals("AJ")) {
            return AmbuJunior;
        } else if (self.equals("BY")) {
            return AmbuBaby;
        } else if (self.equals("BB")) {
            return BasicBuddy;
        } else if (self.equals("IB")) {
            return BabyBuddy;
        } else if (self.equals("AC")) {
            return ManCompression;
        } else if (self.equals("PT")) {
            return Prompt;
        } else if (self.equals("IP")) {
            return PromptBaby;
        } else if (self.equals("PA")) {
            return Prestan;
        } else if (self.equals("UL")) {
            return PrestanUltralite;
        } else if (self.equals("BD")) {
            return Brayden;
        } else if (self.equals("BR")) {
            return Brad;
        } else if (self.equals("CB")) {
            return Cube;
        } else if (self.equals("BI")) {
            return ThreeBBasicBilly;
        } else if (self.equals("NU")) {
            return BestCPR_Nurugo;
        } else if (self.equals("TE")) {
            return Geri;
        } else if (self.equals("UN")) {
            return Unknown;
        } else
            return Unknown;
    }

    /**
     * Several display names differ from the constant names, so passing this output to Enum.valueOf
     * throws for those constants. Use the two-letter codes when a string must be turned back into
     * a constant.
     */
    public String toString() {
        if (this == Anne) {
            return "Anne";
        } else if (this == LittleJunior) {
            return "LittleJunior";
        } else if (this == AmbuBasic) {
            return "AmbuBasic";
        } else if (this == AmbuSam) {
            return "AmbuSam";
        } else if (this == AmbuJunior) {
            return "AmbuJunior";
        } else if (this == AmbuBaby) {
            return "AmbuBaby";
        } else if (this == BasicBuddy) {
            return "BasicBuddy";
        } else if (this == BabyBuddy) {
            return "BabyBuddy";
        } else if (this == ManCompression) {
            return "ManCompression";
        } else if (this == Prompt) {
            return "Prompt";
        } else if (this == PromptBaby) {
            return "InfantPrompt";
        } else if (this == Prestan) {
            return "PRESTAN Adult";
        } else if (this == PrestanUltralite) {
            return "PrestanUltralite";
        } else if (this == Brad) {
            return "Brad";
        } else if (this == Cube) {
            return "Cube";
        } else if (this == ThreeBBasicBilly) {
            return "BASICBilly+";
        } else if (this == Brayden) {
            return "Brayden";
        } else if (this == BestCPR_Nurugo) {
            return "BestCPR Nurugo";
        } else if (this == Geri) {
            return "TERi";
        } else if (this == Unknown) {
            return "Unknown";
        } else
            return "Unknown";
    }

    /**
     * Inverse of getIEnumFromString for most constants. The constants decoded from "IB", "IP",
     * "BI" and "NU" have no branch here and encode as "UN", so encoding and then decoding them
     * yields Unknown.
     */
    public String getStringValue() {
        if (this == Anne) {
            return "AN";
        } else if (this == LittleJunior) {
            return "LJ";
        } else if (this == AmbuBasic) {
            return "AB";
        } else if (this == AmbuSam) {
            return "AS";
        } else if (this == AmbuJunior) {
            return "AJ";
        } else if (this == AmbuBaby) {
            return "BY";
        } else if (this == BasicBuddy) {
            return "BB";
        } else if (this == ManCompression) {
            return "AC";
        } else if (this == Prompt) {
            return "PT";
        } else if (this == Prestan) {
            return "PA";
        } else if (this == PrestanUltralite) {
            return "UL";
        } else if (this == Brad) {
            return "BR";
        } else if (this == Cube) {
            return "CB";
        } else if (this == Brayden) {
            return "BD";
        } else if (this == Geri) {
            return "TE";
        } else if (this == Unknown) {
            return "UN";
        } else
            return "UN";
    }

    /**
     * min and max bound the target depth window and mechanicalLimit caps it. When i2010 is true,
     * models with a dedicated branch keep their min but raise max to the mechanical limit, which
     * drops the upper target band. For example, the constant decoded from "AB" goes from 53/64/75
     * to 53/75/75. Models without an i2010 branch ignore the flag.
     */
    public HashMap<String, Integer> getDepth(boolean i2010) {

        HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
        int min = 48;
        int max = 56;
        int mechanicalLimit = 68;
        if (this == Anne || this == LittleJunior) {
            min = 50;
            max = 60;
            mechanicalLimit = 70;
        } else if (this == AmbuBasic) {
            min = 53;
            max = 64;
            mechanicalLimit = 75;
            if (i2010) {
                min = 53;
                max = 75;
                mechanicalLimit = 75;
            }
        } else if (this == AmbuSam || this == AmbuJunior) {
            min = 47;
            max = 58;
            mechanicalLimit = 67;
        } else if (this == AmbuBaby) {
            min = 47;
            max = 58;
            mechanicalLimit = 67;
            if (i2010) {
                min = 47;
                max = 67;
                mechanicalLimit = 67;
            }
        } else if (this == ManCompression) {
            min = 47;
            max = 58;
            mechanicalLimit = 67;
        } else if (this == ThreeBBasicBilly) {
            min = 55;
            max = 66;
            mechanicalLimit = 77;
        } else if (this == Brayden) {
            min = 35;
            max = 43;
            mechanicalLimit = 50;
        } else if (this == BestCPR_Nurugo) {
            min = 35;
            max = 43;
            mechanicalLimit = 50;
        } else if (this == BasicBuddy) {
            min = 29;
            max = 38;
            mechanicalLimit = 42;
            if (i2010) {
                min = 29;
                max = 42;
                mechanicalLimit = 42;
            }
        } else if (this == PromptBaby) {
            min = 50;
            max = 60;
            mechanicalLimit = 70;
        } else if (this == Prompt) {
            min = 30;
            max = 37;
            mechanicalLimit = 43;
            if (i2010) {
                min = 30;
                max = 43;
                mechanicalLimit = 43;
            }
        } else if (this == PromptBaby) {
            min = 50;
            max = 60;
            mechanicalLimit = 70;
        } else if (this == Prestan) {
            min = 48;
            max = 58;
            mechanicalLimit = 68;
        } else if (this == PrestanUltralite) {
            min = 46;
            max = 56;
            mechanicalLimit = 65;
            if (i2010) {
                min = 46;
                max = 65;
                mechanicalLimit = 65;
            }
        } else if (this == Brad) {
            min = 46;
            max = 56;
            mechanicalLimit = 65;
            if (i2010) {
                min = 46;
                max = 65;
                mechanicalLimit = 65;
            }
        } else if (this == Cube) {
            min = 53;
            max = 65;
            mechanicalLimit = 75;
            if (i2010) {
                min = 53;
                max = 75;
                mechanicalLimit = 75;
            }
        } else if (this == Geri) {
            min = 52;
            max = 63;
            mechanicalLimit = 73;
        } else {
            min = 53;
            max = 65;
            mechanicalLimit = 75;
            if (i2010) {
                min = 53;
                max = 75;
                mechanicalLimit = 75;
            }
        }

        // All three keys are present in every returned map, so a get on these keys never returns
        // null here.
        hashMap.put("min", min);
        hashMap.put("max", max);
        hashMap.put("mechanicalLimit", mechanicalLimit);
        return hashMap;
    }

    /**
     * Reports which patient ages the model can represent as three flags, all present in the map.
     * At least one flag is true for every constant, because unmatched ones, including Unknown and
     * the constant decoded from "IB", get adult only. HSManikinAge also has Newborn and Baby,
     * which have no flag here.
     */
    public HashMap<String, Boolean> getEnableManikinAge() {
        HashMap<String, Boolean> hashMap = new HashMap<String, Boolean>();

        boolean adult = false;
        boolean child = false;
        boolean infant = false;

        if (this == Anne || this == AmbuBasic || this == AmbuSam) {
            adult = true;
        } else if (this == AmbuJunior) {
            child = true;
        } else if (this == AmbuBaby) {
            infant = true;
        } else if (this == ManCompression) {
            adult = true;
        } else if (this == ThreeBBasicBilly) {
            adult = true;
            child = true;
        } else if (this == LittleJunior) {
            child = true;
        } else if (this == Brayden) {
            adult = true;
        } else if (this == BestCPR_Nurugo) {
            adult = true;
        } else if (this == BasicBuddy) {
            adult = true;
            child = true;
        } else if (this == PromptBaby) {
            infant = true;
        } else if (this == Prompt) {
            adult = true;
            child = true;
        } else if (this == PromptBaby) {
            infant = true;
        } else if (this == Prestan) {
            adult = true;
        } else if (this == PrestanUltralite) {
            adult = true;
        } else if (this == Brad) {
            adult = true;
        } else if (this == Cube) {
            adult = true;
        } else if (this == Geri) {
            adult = true;
        } else {
            adult = true;
        }

        hashMap.put("adult", adult);
        hashMap.put("child", child);
        hashMap.put("infant", infant);

        return hashMap;
    }

    /**
     * Returns the maker of the manikin passed in, not of the receiver, so the receiver constant
     * does not affect the result. Only eight models have a maker; Unknown and every other constant
     * return null.
     */
    public HSManikinManufacturer getManufacturer(HSManikin manikin) {
        if(manikin == Anne) {
            return HSManikinManufacturer.Laerdal;
        } else if(manikin == BasicBuddy) {
            return HSManikinManufacturer.Nasco;
        } else if(manikin == Prompt) {
            return HSManikinManufacturer.Nasco;
        } else if(manikin == Brad) {
            return HSManikinManufacturer.Nasco;
        } else if(manikin == Prestan) {
            return HSManikinManufacturer.Prestan;
        } else if(manikin == PrestanUltralite) {
            return HSManikinManufacturer.Prestan;
        } else if(manikin == AmbuBasic) {
            return HSManikinManufacturer.Ambu;
        } else if(manikin == Cube) {
            return HSManikinManufacturer.IMLAB;
        } else if(manikin == Unknown) {
            return null;
        }

        return null;
    }

    /**
     * True only for the three models decoded from "BB", "PT" and "BR".
     */
    public boolean isLowResponsiveType() {
        return (this == BasicBuddy || this == Prompt || this == Brad);
    }

    /**
     * Gives 1 to 8 to the same eight models that getManufacturer knows and 9 to Unknown. Every
     * other constant returns 0, so 0 means the model has no raw number and is distinct from
     * Unknown's 9.
     */
    public int getRawValue() {
        if (this == Anne) {
            return 1;
        } else if (this == AmbuBasic) {
            return 2;
        } else if (this == BasicBuddy) {
            return 3;
        } else if (this == Prompt) {
            return 4;
        } else if (this == Prestan) {
            return 5;
        } else if (this == PrestanUltralite) {
            return 6;
        } else if (this == Brad) {
            return 7;
        } else if (this == Cube) {
            return 8;
        } else if (this == Unknown) {
            return 9;
        }

        return 0;
    }
}
