package com.pelvovik.model.template;

/**
 * Outcome of a step of writing a template (e.g. moving an item's files into it): success, or the
 * reason it failed.
 */
public class ResultInfo {
    private final String error;

    /** Success. */
    public ResultInfo() {
        this(null);
    }

    /** A failure with its reason. */
    public ResultInfo(String error) {
        this.error = error;
    }

    public boolean isFail() {
        return error != null;
    }

    public String getError() {
        return error;
    }
}
