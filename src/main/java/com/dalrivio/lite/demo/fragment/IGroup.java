package com.dalrivio.lite.demo.fragment;

import java.util.List;

/**
 * The AE templates of one category, as loaded by MusicAEFragmentViewModel.
 */
public class IGroup {
    public List list;

    public IGroup(List list) {
        this.list = list;
    }
}
