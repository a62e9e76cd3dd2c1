/*
 * Pairs a fixed category with its items. getList returns the live list, so callers add loaded
 * items to it directly.
 */
package com.dalrivio.publik.model;

import com.dalrivio.publik.model.bean.TypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A category with the items loaded for it.
 */
public class EffectTypeDataInfo<T> {

    private final TypeBean type;
    private final List<T> list = new ArrayList<>();

    public EffectTypeDataInfo(TypeBean type) {
        this.type = type;
    }

    public TypeBean getType() {
        return type;
    }

    public List<T> getList() {
        return list;
    }
}
