/*
 * Shakes the client camera by a trauma level between 0 and 1. add raises it, capped at 1, and tick
 * lowers it by 0.025 per call, so full trauma fades in 40 ticks. The angle hook offsets yaw, pitch
 * and roll by random noise scaled by trauma squared, and ClientFx calls tick and clear.
 */
package com.example.cbcenhancedshells.client.fx;

import java.util.Random;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ViewportEvent;

// Trauma-based camera shake; trauma decays every client tick.
@EventBusSubscriber(modid = "cbc_enhanced_shells", value = Dist.CLIENT)
public final class CameraShake {


    private CameraShake() {
    }

    private static final Random RNG = new Random();
    private static float trauma;
    private static float nx, ny, nz;
    private static long lastRoll;


    public static void add(float amount) {
        if (amount <= 0) return;
        trauma = Math.min(1f, trauma + amount);
    }

    static void tick() {
        if (trauma > 0f) trauma = Math.max(0f, trauma - 0.025f);
    }

    static void clear() { trauma = 0f; }

    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles e) {
        if (trauma <= 0.001f) return;
        long now = System.currentTimeMillis();
        // Noise is re-rolled at most every 28 ms, so the jitter rate stays steady whatever the
        // frame rate.
        if (now - lastRoll > 28) {
            nx = RNG.nextFloat() * 2f - 1f;
            ny = RNG.nextFloat() * 2f - 1f;
            nz = RNG.nextFloat() * 2f - 1f;
            lastRoll = now;
        }
        // Squaring softens light shake: trauma 0.5 gives 0.25, so yaw moves at most 1.75 degrees.
        float s = trauma * trauma;
        e.setYaw(e.getYaw() + nx * s * 7f);
        e.setPitch(e.getPitch() + ny * s * 5f);
        e.setRoll(e.getRoll() + nz * s * 3.5f);
    }
}
