/*
 * Declares an empty interface with no methods to implement.
 */
package com.ixmevik.bossip.ui.widget;

public interface GraphicEditorListener {
}
