// Stands in for the video engine (renderer): looks up a template layer by its reference id.
package com.alvaza.models.internal;

import com.alvaza.models.AEFragmentInfo;

public interface if__2 {
    AEFragmentInfo.LayerInfo a(String refId);
}
