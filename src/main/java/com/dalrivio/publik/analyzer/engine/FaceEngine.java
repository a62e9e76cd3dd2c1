/*
 * Lifecycle contract for face detectors: start acquires resources, stop releases them.
 */
package com.dalrivio.publik.analyzer.engine;

public abstract class FaceEngine {

    public abstract void start();

    public abstract void stop();
}
