package io.dcloud.feature.uniapp.common;

/**
 * Stand-in for the uni-app runtime's base of a module, whose methods a page calls by name.
 */
public abstract class UniModule {
}
