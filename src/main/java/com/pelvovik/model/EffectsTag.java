/*
 * Plain mutable holder describing one effect, with a getter and setter per field and no logic
 * between them.
 */
package com.pelvovik.model;

/**
 * What an effect is (kept in the engine effect's tag): its server identity, local package, kind,
 * and the PIP it belongs to (0 none).
 */
public class EffectsTag {
    private String name;
    private String category;
    private String resourceId;
    private String localPath;
    private int effectType;
    private int pipId;

    /**
     * Strings start null and numbers 0, so a new tag has effect type 0 and, with pipId 0, belongs
     * to no PIP.
     */
    public EffectsTag() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getEffectType() {
        return effectType;
    }

    public void setEffectType(int effectType) {
        this.effectType = effectType;
    }

    public int getPipId() {
        return pipId;
    }

    /**
     * Any id is stored as given; 0 is the value meaning no PIP.
     */
    public void setPipId(int pipId) {
        this.pipId = pipId;
    }
}
