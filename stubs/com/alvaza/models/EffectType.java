// Stands in for the video engine (renderer): kind of a time effect.
package com.alvaza.models;

public enum EffectType {
    NONE, SLOW, REPEAT, REVERSE
}
