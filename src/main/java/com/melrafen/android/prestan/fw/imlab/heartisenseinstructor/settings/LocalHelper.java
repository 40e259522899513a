package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the app's language to the resources' configuration.
 */
public class LocalHelper {
    /**
     * language is a postfix such as "fr" or "en-rUS" (language, then an optional "-r" and region).
     */
    public static void setAppLocale(Context context, String language) {
        String[] parts = language.split("-r");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
