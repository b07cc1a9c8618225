/*
 * Plain stand-in for the Crashlytics kit, under the obfuscated name the app uses (com.a.a.a_2).
 * This is not the library: it reports nothing.
 */
package com.a.a;

import io.fabric.sdk.android.Kit;

/**
 * Crash reporting kit passed to Fabric.with.
 */
public class a_2 extends Kit {
}
