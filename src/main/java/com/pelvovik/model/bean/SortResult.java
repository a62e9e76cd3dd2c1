package com.pelvovik.model.bean;

import com.pelvovik.model.ISortApi;

import java.util.ArrayList;

/**
 * Categories parsed from a server answer, and the server's message (non-null on failure).
 */
public class SortResult {
    public final ArrayList<ISortApi> sortApis;
    public final String msg;

    public SortResult(ArrayList<ISortApi> sortApis, String msg) {
        this.sortApis = sortApis;
        this.msg = msg;
    }
}
