/*
 * Stand-in for the crash-reporting SDK's Kit type (not served by any registry): a kit that
 * Fabric.with takes. It reports nothing.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
