/*
 * Callback that records an applied function with its filter, effect and cover path.
 */
package com.pelvovik.listener;

public interface IRecordFunctionListener {
    void addRecordFunction(String function, String filterLut, String effect, String coverPath);
}
