/*
 * Plain stand-in for io.fabric.sdk.android.Fabric (the Fabric SDK is not served by Maven Central).
 * This is not the library: it only keeps the kits it is given.
 */
package io.fabric.sdk.android;

import android.content.Context;

/**
 * Holds the kits started with {@link #with(Context, Kit...)}.
 */
public class Fabric {

	private static Fabric singleton;

	private final Context context;
	private final Kit[] kits;

	private Fabric(Context context, Kit[] kits) {
		this.context = context;
		this.kits = kits;
	}

	/**
	 * Starts the given kits once; later calls return the first instance.
	 */
	public static synchronized Fabric with(Context context, Kit... kits) {
		if (singleton == null) {
			singleton = new Fabric(context.getApplicationContext(), kits);
		}
		return singleton;
	}
}
