package com.example.cbcenhancedshells.client.fx;

import java.util.Random;

// Base of the effects ClientFx keeps: a world position, an age in ticks, a life after which the
//  effect retires, and a Random seeded per effect so its shapes are repeatable.
public abstract class FxEffect {

    protected final double x, y, z;
    protected final int lifeTicks;
    protected final Random rng;
    protected int age;

    protected FxEffect(double x, double y, double z, int lifeTicks, long seed) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.lifeTicks = lifeTicks;
        this.rng = new Random(seed);
    }

    /**
     * Counts the age up before onTick(), so age is 1 on the first tick. Returns false once the
     * life is spent, which retires the effect.
     */
    public boolean tick() {
        age++;
        onTick();
        return age < lifeTicks;
    }

    protected void onTick() {
    }

    public abstract void render(FxContext ctx);

    // Age in ticks, plus the frame's partial tick.
    protected float t(FxContext ctx) {
        return age + ctx.partial;
    }
}
