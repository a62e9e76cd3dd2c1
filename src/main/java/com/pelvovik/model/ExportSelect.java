package com.pelvovik.model;

/**
 * What the editor does once the draft is saved (DraftManager.OnDraftListener.onEnd).
 */
public enum ExportSelect {
    DEFAULT_EXPORT,
    EXAMPLE_EXPORT,
    TEMPLATE_EXPORT,
    EDIT_COVER
}
