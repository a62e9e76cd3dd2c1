package com.pelvovik.utils;

import com.alvaza.models.VisualFilterConfig;

/**
 * The filter (lookup) of a clip and the server ids of the filter it came from.
 */
public class IMediaParamImp {
    private VisualFilterConfig lookupConfig;
    private String typeId;
    private String resourceId;

    public IMediaParamImp() {
    }

    public VisualFilterConfig getLookupConfig() {
        return lookupConfig;
    }

    public void setLookupConfig(VisualFilterConfig lookupConfig) {
        this.lookupConfig = lookupConfig;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }
}
