/*
 * Keeps two client-side overlay timers in static state, a white flash with a fixed 32-tick fade
 * and an orange heat wash whose length the caller gives, and draws them over the GUI after it
 * renders. trigger and triggerHeat raise the intensity and restart a timer. The package-private
 * tick counts timers down and zeroes an intensity when its timer ends, and clear resets both.
 * Rendering subtracts the partial tick from the remaining ticks so fades move smoothly between
 * game ticks.
 */
package com.example.cbcenhancedshells.client.fx;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

/** Full-screen flash and heat overlays. */
@EventBusSubscriber(modid = "cbc_enhanced_shells", value = Dist.CLIENT)
public final class ScreenFlash {
    /**
     * At 20 ticks per second the flash lasts 1.6 seconds.
     */
    private static final int FADE_TICKS = 32;

    /**
     * Peak flash strength in 0..1 and the ticks left in its fade.
     */
    private static float intensity;
    private static int ticks;

    // Heat overlay: an orange wash that fades over its own duration.
    private static float heatIntensity;
    private static int heatTicks;
    /**
     * Starting heat duration, kept so the fraction remaining can be computed both when drawing and
     * when re-triggering.
     */
    private static int heatTotal;

    private ScreenFlash() {
    }

    /** Starts a white flash that fades over FADE_TICKS; keeps the stronger of the current and new flash. */
    public static void trigger(final float strength) {
        // Near-zero strengths are ignored so they cannot restart a running fade.
        if (strength <= 0.01F) return;

        // Approximates how strong the current flash still is: intensity 0.8 with 16 of 32 ticks
        // left gives 0.4, so a new trigger(0.3) keeps 0.4 and restarts the 32-tick fade.
        final float remaining = intensity * (ticks / (float) FADE_TICKS);
        intensity = Math.max(remaining, Math.min(1.0F, strength));
        ticks = FADE_TICKS;
    }

    /** Starts an orange overlay lasting the given duration (at least 10 ticks). */
    public static void triggerHeat(final float strength, final int duration) {
        if (strength <= 0.01F) return;

        // The heatTotal check avoids dividing by zero before any heat has been triggered.
        final float remaining = heatIntensity * (heatTotal > 0 ? (float) heatTicks / heatTotal : 0.0F);
        heatIntensity = Math.max(remaining, Math.min(1.0F, strength));
        // Short durations are raised to 10, so triggerHeat(0.5, 4) runs for 10 ticks.
        heatTicks = heatTotal = Math.max(10, duration);
    }

    static void tick() {
        if (ticks > 0) ticks--;
        // Zeroing intensity at the end lets onRenderGui skip the flash branch.
        if (ticks == 0) intensity = 0.0F;

        if (heatTicks > 0) heatTicks--;
        if (heatTicks == 0) heatIntensity = 0.0F;
    }

    static void clear() {
        ticks = 0;
        intensity = 0.0F;
        heatTicks = 0;
        heatIntensity = 0.0F;
    }

    @SubscribeEvent
    public static void onRenderGui(final RenderGuiEvent.Post event) {
        final boolean flash = ticks > 0 && intensity > 0.0F;
        final boolean heat = heatTicks > 0 && heatIntensity > 0.0F;
        if (!flash && !heat) return;

        // Fraction of the current tick already elapsed.
        final float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        final GuiGraphics g = event.getGuiGraphics();

        // Heat wash drawn under the flash, fading with the heat timer.
        if (heat) {
            // Remaining fraction of the heat timer, clamped to 0..1.
            final float t = Mth.clamp((heatTicks - partial) / heatTotal, 0.0F, 1.0F);
            // Alpha is capped at 0.42 and falls off with the square of time left: full strength at
            // half time gives 0.42 × 0.25 = 0.105, about alpha 27.
            final float a = Math.min(0.42F, heatIntensity * 0.42F) * t * t;
            final int alpha = Mth.clamp(Math.round(a * 255.0F), 0, 255);
            if (alpha > 0) {
                // ARGB fill with the computed alpha in the top byte over orange RGB FF8C28.
                g.fill(0, 0, g.guiWidth(), g.guiHeight(), (alpha << 24) | 0xFF8C28);
            }
        }

        if (flash) {
            final float t = Mth.clamp((ticks - partial) / FADE_TICKS, 0.0F, 1.0F);
            // Smoothstep curve t²(3 − 2t): at t = 0.5 with intensity 1 this gives 0.5, alpha 128.
            final float a = intensity * t * t * (3.0F - 2.0F * t);
            final int alpha = Mth.clamp(Math.round(a * 255.0F), 0, 255);
            if (alpha > 0) {
                // Drawn after the heat wash so the near-white flash sits on top.
                g.fill(0, 0, g.guiWidth(), g.guiHeight(), (alpha << 24) | 0xFFFAEB);
            }
        }
    }
}
