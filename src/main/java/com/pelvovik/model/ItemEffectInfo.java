package com.pelvovik.model;

import com.alvaza.models.EffectInfo;
import com.alvaza.models.Pip;
import com.pelvovik.utils.Utils;

/**
 * An engine effect laid on the timeline as an item (special effect, magnifier): its id, its row
 * and its span in milliseconds.
 */
public abstract class ItemEffectInfo extends EffectInfo implements IPip {
    protected int id;
    protected int level;

    protected ItemEffectInfo(int filterId) {
        super(filterId);
        id = Utils.getRandomId();
    }

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public int getStart() {
        return Utils.s2ms(getStartTime());
    }

    @Override
    public int getEnd() {
        return Utils.s2ms(getEndTime());
    }

    @Override
    public Pip getPip() {
        return null;
    }
}
