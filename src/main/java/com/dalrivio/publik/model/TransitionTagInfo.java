package com.dalrivio.publik.model;

/**
 * Tag put on an engine Transition: where it came from (path or built-in type name, core filter
 * id, category) and whether it was picked at random.
 */
public class TransitionTagInfo {

    private String path;
    private String builtin;
    private int coreFilterId = -1;
    private int sortId;
    private boolean random;

    public String getPath() {
        return path;
    }

    public void setPath(CharSequence path) {
        this.path = path == null ? null : path.toString();
    }

    public String getBuiltin() {
        return builtin;
    }

    public void setBuiltin(String builtin) {
        this.builtin = builtin;
    }

    public int getCoreFilterId() {
        return coreFilterId;
    }

    public void setCoreFilterId(int coreFilterId) {
        this.coreFilterId = coreFilterId;
    }

    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    public boolean isRandom() {
        return random;
    }

    public void setRandom(boolean random) {
        this.random = random;
    }
}
