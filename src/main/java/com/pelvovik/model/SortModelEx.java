package com.pelvovik.model;

import android.content.Context;

import com.pelvovik.mvp.model.SortModel;

/**
 * The material-server model as the editor's panels use it (every request and parse of SortModel).
 */
public class SortModelEx extends SortModel {

    public SortModelEx(Context context, String typeUrl, String dataUrl, String type, CallBack callBack) {
        super(context, typeUrl, dataUrl, type, callBack);
    }
}
