package com.pelvovik.asr.internal;

/**
 * The private FunASR cloud (Chinese): a stand-in here, see {@link StandInAsr}.
 */
public class FunAsr extends StandInAsr {
}
