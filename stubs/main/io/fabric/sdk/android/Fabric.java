/*
 * Stand-in for the crash-reporting SDK's Fabric entry point (not served by any registry).
 * with() takes the kits and sends nothing anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
