package com.selnetec.hoolappapis.objects;

/**
 * Holder of the apps of one developer; only its id, the app asked about, is known.
 */
public class Developer extends AppModel {
}
