package com.pelvovik.utils.helper.filter;

import com.alvaza.models.MediaObject;
import com.alvaza.models.VisualFilterConfig;
import com.pelvovik.utils.IMediaParamImp;

import java.util.ArrayList;
import java.util.List;

/**
 * Colour (toning) filters of clips.
 */
public class ToningKFHelper {

    private ToningKFHelper() {
    }

    /** Puts the clip's filter (the lookup of paramImp) on the media; none when it has no lookup. */
    public static void changeFilter(MediaObject media, IMediaParamImp paramImp) {
        List<VisualFilterConfig> list = new ArrayList<>();
        if (paramImp != null && paramImp.getLookupConfig() != null) {
            list.add(paramImp.getLookupConfig());
        }
        media.changeFilterList(list);
    }
}
