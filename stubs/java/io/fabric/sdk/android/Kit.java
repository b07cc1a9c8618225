/*
 * Plain stand-in for io.fabric.sdk.android.Kit (the Fabric SDK is not served by Maven Central).
 * This is not the library: a kit is only something Fabric.with accepts.
 */
package io.fabric.sdk.android;

/**
 * A component started by {@link Fabric#with}.
 */
public abstract class Kit {
}
