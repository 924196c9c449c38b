package io.dcloud.feature.uniapp.ui.action;

/**
 * Stand-in for the uni-app runtime's description of a component on a page (its attributes and
 * styles); the files only pass it on.
 */
public class AbsComponentData {
}
