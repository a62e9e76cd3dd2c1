/*
 * Declares an abstract class with no fields, methods or other members.
 */
package com.ixmevik.plugin.utils;

public abstract class BaseUtils {
}
