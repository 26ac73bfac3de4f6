/*
 * Loads the fx_soft shader on the client during mod-bus shader registration and keeps it in a
 * static field through the registration callback. soft() returns that shader, or the vanilla
 * position-tex-color shader while none has been stored.
 */
package com.example.cbcenhancedshells.client.fx;

import com.example.cbcenhancedshells.CBCEnhancedShells;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;

/** Loads custom effect shaders (mod bus, client only). */
@EventBusSubscriber(modid = "cbc_enhanced_shells", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class FxShaders {
    /**
     * Null until the registration callback has run; written only by that callback.
     */
    private static ShaderInstance soft;

    private FxShaders() {}

    /** Textured-quad shader; falls back to vanilla position_tex_color if not loaded. */
    public static ShaderInstance soft() {
        // The fallback uses the same POSITION_TEX_COLOR format as fx_soft, so textured FX types
        // still render when the custom shader is absent.
        return soft != null ? soft : GameRenderer.getPositionTexColorShader();
    }

    @SubscribeEvent
    public static void onRegisterShaders(final RegisterShadersEvent event) {
        try {
            // Building the ShaderInstance reads the shader's resources and can throw IOException.
            // The callback stores the instance once the event has taken it.
            event.registerShader(
                    new ShaderInstance(event.getResourceProvider(),
                            ResourceLocation.fromNamespaceAndPath("cbc_enhanced_shells", "fx_soft"),
                            DefaultVertexFormat.POSITION_TEX_COLOR),
                    shader -> soft = shader);
        } catch (final IOException e) {
            // On failure soft is left unchanged, so soft() keeps returning whatever it returned
            // before, the vanilla shader if nothing was ever loaded.
            CBCEnhancedShells.LOGGER.error("Failed to load fx_soft shader, falling back to vanilla position_tex_color", e);
        }
    }
}
