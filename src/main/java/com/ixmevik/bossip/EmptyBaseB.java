/*
 * Declares an empty abstract base class that has no members.
 */
package com.ixmevik.bossip;

public abstract class EmptyBaseB { }
