package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

// Stand-in for Minecraft's ClientLevel: a day time that drives the sun and the sky light.
public class ClientLevel extends Level {
    public long dayTime;

    public ClientLevel(long dayTime) {
        super(true);
        this.dayTime = dayTime;
    }

    // Radians from noon: 0 at day time 6000, pi at midnight (18000).
    public float getSunAngle(float partial) {
        double day = (dayTime + partial) / 24000.0 - 0.25;
        return (float) ((day - Math.floor(day)) * Math.PI * 2.0);
    }

    // Sky brightness, 1 by day down to 0.2 at night, following the sun's height.
    public float getSkyDarken(float partial) {
        float height = (float) Math.cos(getSunAngle(partial)) * 2f + 0.5f;
        return 0.2f + 0.8f * Math.max(0f, Math.min(1f, height));
    }
}
