package com.dalrivio.publik.model;

/**
 * An item placed on the timeline: its id and its range in milliseconds.
 */
public interface ITimeLine {

    int getId();

    int getStart();

    int getEnd();
}
