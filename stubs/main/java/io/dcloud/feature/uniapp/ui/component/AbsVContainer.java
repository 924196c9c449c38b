package io.dcloud.feature.uniapp.ui.component;

/**
 * Stand-in for the uni-app runtime's container component that holds a component on a page; the
 * files only pass it on.
 */
public abstract class AbsVContainer {
}
