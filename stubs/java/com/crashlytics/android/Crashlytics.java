/*
 * Plain stand-in for com.crashlytics.android.Crashlytics (the Crashlytics kit is not served by
 * Maven Central). This is not the library: it reports nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Crash reporting kit passed to Fabric.with.
 */
public class Crashlytics extends Kit {
}
