package com.selnetec.hoolappapis.objects;

/**
 * Holder of the apps similar to one app; only its id, the app asked about, is known.
 */
public class App extends AppModel {
}
