/*
 * Shared static settings each HttpRequestTask reads: millisecond timeout and extra headers.
 */
package com.selnetec.hoolappapis.http;

import java.util.HashMap;

public class HttpConfig
{
	public static int timeout = 15000;
	public static HashMap<String, String> headers = new HashMap<String, String>();
}
