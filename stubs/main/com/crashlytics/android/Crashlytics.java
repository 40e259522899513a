/*
 * Stand-in for the crash-reporting service's Crashlytics kit (not served by any registry). It is a
 * Kit that Fabric.with accepts and it reports nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
