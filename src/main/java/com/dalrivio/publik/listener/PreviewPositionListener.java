package com.dalrivio.publik.listener;

/**
 * Registered with a timeline host to follow the preview position.
 */
public interface PreviewPositionListener {
}
