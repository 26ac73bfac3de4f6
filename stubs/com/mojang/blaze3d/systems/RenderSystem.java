package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;

// Stand-in for Minecraft's RenderSystem: only the current shader, set by render state.
public final class RenderSystem {
    private static ShaderInstance shader;

    private RenderSystem() {
    }

    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier.get();
    }

    public static ShaderInstance getShader() {
        return shader;
    }
}
