// Stands in for the video engine (renderer): emitter settings of a particle layer (life in seconds).
package com.alvaza.models;

public class ParticleConfig {
    private final float life;
    private final float lifeVar;

    public ParticleConfig(float life, float lifeVar) {
        this.life = life;
        this.lifeVar = lifeVar;
    }

    public float getLife() {
        return life;
    }

    public float getLifeVar() {
        return lifeVar;
    }
}
