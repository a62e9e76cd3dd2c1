package com.dalrivio.publik.utils;

/**
 * A host that keeps the editing parameters of the video.
 */
public interface IParamHandler {

    IParamData getParamData();
}
