/*
 * Declares no methods, so implementing it adds no callbacks.
 */
package com.dalrivio.publik.analyzer.listener;

public interface OnEngineFaceListener {
}
