package com.pelvovik.model.caption;

/**
 * What a text on the timeline shows in the text lists: its text and its span (milliseconds).
 */
public abstract class BaseTextTemplateInfo {

    public abstract String getText();

    public abstract int getStart();

    public abstract int getEnd();
}
