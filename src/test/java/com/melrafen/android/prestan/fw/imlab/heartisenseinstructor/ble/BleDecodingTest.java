/*
 * Checks two decoders for data from the kit: BleService.decodeSensorData turning a sensor
 * notification into an Intent with per-sample depth and volume arrays, and HSModelIdentifier
 * parsing a model number into manikin, ages, compatibility and the universal flag.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.MainActivity;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.HSCompatibility;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.HSManikin;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.HSManikinAge;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.HSModelIdentifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BleDecodingTest {
    @Test
    public void sensorNotificationsDecodeDepthAndLittleEndianVolume() {
        // Laid out as SimulatedKit.play writes it: type 1, 20 ms step, 2 samples, then per sample
        // a depth byte and a little-endian volume. Sample one is depth 55, volume 0xF4 + 1 * 256 =
        // 500; sample two is depth 200, read unsigned, and volume 0; the trailing 99 lies beyond
        // the count and must be ignored.
        byte[] packet = {1, 20, 2, 55, (byte) 0xF4, 1, (byte) 200, 0, 0, 99};
        Intent intent = BleService.decodeSensorData(MainActivity.ACTION_DATA_NOTIFY_C, packet);
        assertEquals(MainActivity.ACTION_DATA_NOTIFY_C, intent.getAction());
        assertEquals(1, intent.getIntExtra(MainActivity.DATA_TYPE, -1));
        assertEquals(20, intent.getIntExtra(MainActivity.TIME_STEP, -1));
        assertArrayEquals(new int[]{55, 200}, intent.getIntArrayExtra(MainActivity.COMPRESS_ARRAY_DATA));
        assertArrayEquals(new int[]{500, 0}, intent.getIntArrayExtra(MainActivity.BREATH_ARRAY_DATA));
    }

    @Test
    public void modelNumbersDecodeManikinAgesAndAbilities() {
        HSModelIdentifier prestan = new HSModelIdentifier("PA-ACI-4");
        assertEquals(HSManikin.Prestan, prestan.hsManikin);
        assertEquals(Arrays.asList(HSManikinAge.Adult, HSManikinAge.Child, HSManikinAge.Infant), prestan.hsManikinAges);
        assertEquals(HSCompatibility.CompPosVent, prestan.hsCompatibility);
        assertEquals(false, prestan.universal);
        assertEquals(true, new HSModelIdentifier("UN-A-2-U").universal);
        // A string without the dash-separated fields must parse without throwing, falling back to
        // Unknown, no ages and plain Comp.
        HSModelIdentifier broken = new HSModelIdentifier("ZZ");
        assertEquals(HSManikin.Unknown, broken.hsManikin);
        assertEquals(0, broken.hsManikinAges.size());
        assertEquals(HSCompatibility.Comp, broken.hsCompatibility);
    }
}
