/*
 * Keeps the client's list of live FxEffect objects and drives them from game events. add queues an
 * effect in PENDING, and each unpaused client tick decays camera shake and screen flash, merges
 * the queue, trims the list to six by dropping the oldest, and removes effects whose tick returns
 * false. The render hook builds one FxContext per frame at the AFTER_PARTICLES stage, renders
 * every effect, drops any that throw, then ends the batches that were used. Unloading the client
 * level, logging out, losing the level or the /cbcesfx clear command wipes effects and both
 * channels.
 */
package com.example.cbcenhancedshells.client.fx;

import com.example.cbcenhancedshells.CBCEnhancedShells;
import com.example.cbcenhancedshells.NukeFxProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Camera;
import net.minecraft.client.GraphicsStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.event.level.LevelEvent;

// Client-side effect manager:
//  - RenderLevelStageEvent.AFTER_PARTICLES renders the active effects.
//  - ClientTickEvent.Post advances ticks, the camera shake / screen
//    flash channels, and retires finished effects.
@EventBusSubscriber(modid = "cbc_enhanced_shells", value = Dist.CLIENT)
public final class ClientFx {

    private ClientFx() {
    }

    private static final int MAX_EFFECTS = 6;

    private static final List<FxEffect> EFFECTS = new ArrayList<>();
    /**
     * New effects wait here so that add never changes EFFECTS while the tick or render loop is
     * iterating it.
     */
    private static final List<FxEffect> PENDING = new ArrayList<>();
    /**
     * Counts only unpaused ticks with a level loaded; plus the partial tick it becomes
     * FxContext.time, so effect animation stops while paused.
     */
    private static long tickCounter = 0;


    // --- Public API -----------------------------------------------------------

    // Queues an effect for the next tick. Dropped if no level is loaded.
    public static void add(FxEffect effect) {
        if (effect == null) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        PENDING.add(effect);
    }


    public static void clear() {
        EFFECTS.clear();
        PENDING.clear();
        CameraShake.clear();
        ScreenFlash.clear();
    }


    public static int count() {
        return EFFECTS.size();
    }


    /**
     * Multiplies a particle-setting factor by 0.8 for fast graphics: minimal particles with fast
     * graphics gives 0.35 * 0.8 = 0.28.
     */
    public static float quality() {
        Minecraft mc = Minecraft.getInstance();
        float q = switch (mc.options.particles().get()) {
            case ALL -> 1.0f;
            case DECREASED -> 0.6f;
            case MINIMAL -> 0.35f;
        };
        if (mc.options.graphicsMode().get() == GraphicsStatus.FAST) q *= 0.8f;
        return q;
    }

    // --- Tick + render --------------------------------------------------------

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post e) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            // Clearing also resets camera shake and screen flash, so nothing carries over to the
            // next level.
            if (!EFFECTS.isEmpty() || !PENDING.isEmpty()) clear();
            return;
        }
        // Freeze effects (and their channels) while paused.
        if (mc.isPaused()) return;

        tickCounter++;
        CameraShake.tick();
        ScreenFlash.tick();

        if (!PENDING.isEmpty()) {
            // Merged effects tick in this same call, and the cap below counts them: 5 active plus
            // 3 queued makes 8, so the two oldest are dropped.
            EFFECTS.addAll(PENDING);
            PENDING.clear();
        }
        // Hard performance cap: oldest out.
        while (EFFECTS.size() > MAX_EFFECTS) EFFECTS.remove(0);

        Iterator<FxEffect> it = EFFECTS.iterator();
        while (it.hasNext()) {
            // An effect whose tick returns false is finished and is removed through the iterator,
            // which keeps the loop valid.
            if (!it.next().tick()) it.remove();
        }
    }


    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent e) {
        if (e.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        if (EFFECTS.isEmpty()) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        PoseStack pose = e.getPoseStack();
        if (pose == null) return;

        // Fraction of the current tick for this frame, which smooths effect time between ticks.
        float partial = e.getPartialTick().getGameTimeDeltaPartialTick(false);
        Camera camera = e.getCamera();
        Vec3 cam = camera.getPosition();
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();

        pose.pushPose();
        // Shifting by minus the camera position lets effects pass world coordinates; the matrix at
        // this point is the one FxContext hands to every emitter.
        pose.translate(-cam.x, -cam.y, -cam.z);
        // Quality, sky darkening and sun angle are read once here and shared by all effects this
        // frame.
        FxContext ctx = new FxContext(
                pose.last().pose(),
                camera,
                buffers,
                partial,
                tickCounter + partial,
                quality(),
                mc.level.getSkyDarken(partial),
                mc.level.getSunAngle(partial));

        Iterator<FxEffect> it = EFFECTS.iterator();
        while (it.hasNext()) {
            FxEffect eff = it.next();
            try {
                eff.render(ctx);
            } catch (Throwable t) {
                // Crash-isolation: a broken effect is dropped instead of
                // taking the frame (or the game) with it.
                it.remove();
                CBCEnhancedShells.LOGGER.error("CBC Enhanced Shells FX effect removed after a render error", t);
            }
        }
        // The pose is restored before the flush; vertices already hold transformed positions
        // because FxGeom applies the matrix as each vertex is added.
        pose.popPose();

        // Only buffers that an effect asked for are ended, so no empty batch is flushed.
        ctx.endBatches();
    }


    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload e) {
        // Unloads of a server-side level leave client effects alone.
        if (e.getLevel().isClientSide()) clear();
    }


    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut e) {
        clear();
    }

    // --- Client-only command: /cbcesfx <profile|clear> ------------------------

    @SubscribeEvent
    public static void onRegisterClientCommands(RegisterClientCommandsEvent e) {
        e.getDispatcher().register(Commands.<CommandSourceStack>literal("cbcesfx")
                .then(Commands.argument("profile", StringArgumentType.word())
                        .executes(c -> {
                            String p = StringArgumentType.getString(c, "profile");
                            Minecraft mc = Minecraft.getInstance();
                            // Without a player or level the command returns 0 and spawns nothing.
                            if (mc.player == null || mc.level == null) return 0;
                            if (p.equalsIgnoreCase("clear")) {
                                clear();
                                mc.player.displayClientMessage(
                                        Component.literal("FX cleared"), false);
                                return 1;
                            }
                            NukeFxProfile prof;
                            try {
                                // Upper-casing lets any case of the constant name match, such as
                                // h_bomb_mini, in any default locale.
                                prof = NukeFxProfile.valueOf(p.toUpperCase(Locale.ROOT));
                            } catch (IllegalArgumentException ex) {
                                mc.player.displayClientMessage(Component.literal(
                                        "Unknown profile. Use: nuke_mk1, nuke_mk2, h_bomb_mini, h_bomb, clear"), false);
                                return 0;
                            }
                            // Ground point = where the caller looks (misses fall back to
                            //  120 blocks ahead), so the cloud lands in the world without
                            //  typing coordinates.
                            HitResult hit = mc.player.pick(400.0, 0f, false);
                            // pick reaches 400 blocks along the look direction; on a miss the
                            // cloud is placed 120 blocks ahead of the eyes, possibly in mid-air.
                            Vec3 at = hit.getType() == HitResult.Type.MISS
                                    ? mc.player.getEyePosition().add(mc.player.getLookAngle().scale(120.0))
                                    : hit.getLocation();
                            // The effect is only queued, so EFFECTS does not yet hold it when the
                            // count below is taken.
                            ClientFx.add(new MushroomCloudEffect(at.x, at.y, at.z, prof));
                            // Queued effects count too: the next tick merges them under the cap.
                            final int active = Math.min(MAX_EFFECTS, EFFECTS.size() + PENDING.size());
                            mc.player.displayClientMessage(Component.literal(
                                    "Spawned " + prof.name().toLowerCase(Locale.ROOT) + " FX (" + active + " active)"), false);
                            return 1;
                        })));
    }
}
