package com.obvanex.gameo.model;

/**
 * Base of the app's model objects, the kind of item a feed source supplies.
 */
public abstract class BaseModel {
}
