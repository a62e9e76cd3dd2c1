// Stands in for the video engine (renderer): kind of a scene transition.
package com.alvaza.models;

public enum TransitionType {
    TRANSITION_NULL, TRANSITION_GRAY, TRANSITION_CUSTOM_FILTER_ID
}
