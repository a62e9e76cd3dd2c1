/*
 * An empty abstract class with no members, fields or behavior.
 */
package com.ixmevik.bossip.ui.activity;

public abstract class PlaceholderActivityBase {}
