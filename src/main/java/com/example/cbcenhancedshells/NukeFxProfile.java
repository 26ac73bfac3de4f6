package com.example.cbcenhancedshells;

/**
 * Visual parameters for the mushroom-cloud effect profiles.
 *  height = rise height of the cloud
 *  radius = cloud radius
 */
public enum NukeFxProfile {
    NUKE_MK1(120f, 60f, 260, 2000, false, null, null),
    NUKE_MK2(240f, 130f, 360, 2600, false, null, null),
    /**
     * ringDelays and ringRadii are read per ring, so both arrays have the same length (3 here, 8
     * for H_BOMB).
     */
    H_BOMB_MINI(320f, 170f, 420, 3000, true, new int[]{32, 47, 62}, new float[]{30f, 60f, 90f}),
    H_BOMB(520f, 300f, 540, 3600, true, new int[]{32, 47, 62, 77, 92, 107, 122, 137}, new float[]{30f, 60f, 90f, 120f, 150f, 180f, 210f, 240f});

    public final float height;
    public final float radius;
    public final int riseTicks, lifeTicks;
    /** Whether the dome is drawn. */
    public final boolean dome;
    /** Shockwave ring tick delays and per-ring radii; null when the profile has none. */
    public final int[] ringDelays;
    public final float[] ringRadii;

    NukeFxProfile(float height, float radius, int riseTicks, int lifeTicks, boolean dome,
                  int[] ringDelays, float[] ringRadii) {
        this.height = height;
        this.radius = radius;
        this.riseTicks = riseTicks;
        this.lifeTicks = lifeTicks;
        this.dome = dome;
        this.ringDelays = ringDelays;
        this.ringRadii = ringRadii;
    }

    /**
     * Ordinals follow declaration order, so reordering or inserting constants changes which
     * profile an existing ordinal maps to.
     */
    public static NukeFxProfile byOrdinal(int o) {
        NukeFxProfile[] v = values();
        // Ordinals outside 0..3 fall back to NUKE_MK1 instead of throwing, so a bad stored or sent
        // ordinal still yields a profile.
        return (o >= 0 && o < v.length) ? v[o] : NUKE_MK1;
    }
}
