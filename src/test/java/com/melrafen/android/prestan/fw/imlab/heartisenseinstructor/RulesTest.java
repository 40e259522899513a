/*
 * Checks three small conversions on their own: looking up a language by its postfix, turning a
 * millimetre depth into inches, and applying a stored language code as the app locale. Robolectric
 * supplies the Android context that the locale test writes into.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.algorithm.AokSenseLib;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.Language;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.settings.LocalHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Test
    public void languagesDecodeByPostfix() {
        // Only listed postfixes resolve; "it" and the unknown "init" give null, which matches
        // StartTest, where an it-rIT device ends up storing "en".
        assertEquals(6, Language.getLanguageFromPostFix("en-rUS").getRawIntValue());
        assertEquals("ja", Language.getLanguageFromPostFix("ja").getPostfix());
        assertNull(Language.getLanguageFromPostFix("it"));
        assertNull(Language.getLanguageFromPostFix("init"));
    }

    @Test
    public void conversions() {
        // The comparison is exact (delta 0), and both expected values fit a factor of 0.04 per
        // millimetre: 50 × 0.04 = 2.0 and 60 × 0.04 = 2.4.
        assertEquals(2.0f, AokSenseLib.mmToInch(50), 0);
        assertEquals(2.4f, AokSenseLib.mmToInch(60), 0);
    }

    @Test
    public void appLocaleSplitsTheRegion() {
        Context context = RuntimeEnvironment.getApplication();
        // A code with a region part such as "rUS" must yield language plus country, while "de"
        // yields a Locale with the language only.
        LocalHelper.setAppLocale(context, "en-rUS");
        assertEquals(Locale.US, context.getResources().getConfiguration().locale);
        LocalHelper.setAppLocale(context, "de");
        assertEquals(new Locale("de"), context.getResources().getConfiguration().locale);
    }
}
