package com.example.cbcenhancedshells.network;

import com.example.cbcenhancedshells.client.fx.CameraShake;
import com.example.cbcenhancedshells.client.fx.FxGeom;
import com.example.cbcenhancedshells.client.fx.ScreenFlash;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class PrototypeShellDetonationClientHandler {
    public static void handle(PrototypeShellDetonationPayload payload, IPayloadContext ctx) {
        // enqueueWork moves the flash and shake onto the main client thread, as for NukeFxPayload.
        ctx.enqueueWork(() -> {
            final var mc = Minecraft.getInstance();
            if (mc.player == null) return;
            final float d = (float) mc.player.position().distanceTo(new Vec3(payload.x(), payload.y(), payload.z()));
            final float power = payload.power();
            // Both scale with the power and fall linearly to nothing at a reach that grows with it:
            // the flash at 8 blocks per unit of power, the shake at 16. Power 4 at 16 blocks gives a
            // 0.2 flash and a 0.15 shake.
            ScreenFlash.trigger(power * 0.1f * FxGeom.clamp01(1f - d / (power * 8f)));
            CameraShake.add(power * 0.05f * FxGeom.clamp01(1f - d / (power * 16f)));
        });
    }
}
