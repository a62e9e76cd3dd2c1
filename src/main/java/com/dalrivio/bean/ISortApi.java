package com.dalrivio.bean;

import java.util.List;

/**
 * One category (sort) of server materials: its id, display name, the icons of its tab (checked
 * and not), a type tag and the items loaded for it.
 */
public class ISortApi {
    public String id;
    public String name;
    public String iconChecked;
    public String iconUnchecked;
    public String type;
    public List dataList;

    public ISortApi() {
    }

    public ISortApi(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /** A tab shown by its icons only (e.g. the "none" entry). */
    public ISortApi(String id, String iconChecked, String iconUnchecked) {
        this.id = id;
        this.iconChecked = iconChecked;
        this.iconUnchecked = iconUnchecked;
    }

    public String getIconChecked() {
        return iconChecked;
    }

    public String getIconUnchecked() {
        return iconUnchecked;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List getDataList() {
        return dataList;
    }

    public void setDataList(List dataList) {
        this.dataList = dataList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "ISortApi{id='" + id + "', name='" + name + "'}";
    }
}
