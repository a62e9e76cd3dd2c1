package com.dalrivio.bean;

/**
 * One category (sort) of server materials: its id and display name.
 */
public class ISortApi {
    public String id;
    public String name;

    public ISortApi() {
    }

    public ISortApi(String id, String name) {
        this.id = id;
        this.name = name;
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
