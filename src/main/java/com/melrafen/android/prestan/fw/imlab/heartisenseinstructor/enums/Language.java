package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums;

/**
 * The app's languages by the postfix that AokSenseLib stores. Raw value 6, en-rUS, is the one whose
 * depths are shown in inches.
 */
public enum Language {
    English("en", 0), Korean("ko", 1), German("de", 2), Spanish("es", 3), French("fr", 4),
    Chinese("zh", 5), EnglishUS("en-rUS", 6), Portuguese("pt", 7), Japanese("ja", 8);

    private final String postfix;
    private final int rawValue;

    Language(String postfix, int rawValue) {
        this.postfix = postfix;
        this.rawValue = rawValue;
    }

    /**
     * An unknown postfix, or null, gives null.
     */
    public static Language getLanguageFromPostFix(String postfix) {
        for (Language language : values()) {
            if (language.postfix.equals(postfix)) return language;
        }
        return null;
    }

    public int getRawIntValue() {
        return rawValue;
    }

    public String getPostfix() {
        return postfix;
    }
}
