package com.pelvovik.model;

/**
 * One server category of materials, as the editor's panels list them.
 */
public class ISortApi extends com.dalrivio.camera.model.ISortApi {
    private String nameEn;
    private String type;
    private String updatetime;

    public ISortApi() {
    }

    public ISortApi(String id, String name) {
        super(id, name);
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }
}
