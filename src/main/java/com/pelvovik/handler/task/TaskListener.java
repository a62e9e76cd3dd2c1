package com.pelvovik.handler.task;

import com.pelvovik.model.CustomException;

/**
 * How a background task reports: progress (0..1), its end, or an error (the exception's code says
 * which).
 */
public interface TaskListener {
    void progress(float value);

    void complete();

    void error(CustomException e);
}
