package com.selnetec.hoolappapis.objects;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Screenshot URLs of an app, in the order the API lists them.
 */
public class ScreenshotList extends ArrayList<String> {
	public ScreenshotList(Collection<String> urls) {
		super(urls);
	}
}
