package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

// Stand-in for Minecraft's RenderStateShard: a named piece of GL state. Only the shader shard does
//  anything here (it sets RenderSystem's shader); the others stand for state the renderer would set.
public class RenderStateShard {
    protected final String name;
    private final Runnable setupState, clearState;

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.name = name;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    public void setupRenderState() {
        setupState.run();
    }

    public void clearRenderState() {
        clearState.run();
    }

    private static RenderStateShard state(String name) {
        // These shards do nothing, whereas in the game each one sets its piece of GL state, such
        // as blending, depth test or culling.
        return new RenderStateShard(name, () -> {}, () -> {});
    }

    protected static final ShaderStateShard POSITION_COLOR_SHADER = new ShaderStateShard(GameRenderer::getPositionColorShader);
    protected static final RenderStateShard LIGHTNING_TRANSPARENCY = state("lightning_transparency");
    protected static final RenderStateShard TRANSLUCENT_TRANSPARENCY = state("translucent_transparency");
    protected static final RenderStateShard LEQUAL_DEPTH_TEST = state("lequal_depth_test");
    protected static final RenderStateShard NO_CULL = state("no_cull");
    protected static final RenderStateShard NO_LIGHTMAP = state("no_lightmap");
    protected static final RenderStateShard COLOR_WRITE = state("color_write");

    public static class ShaderStateShard extends RenderStateShard {
        public ShaderStateShard(Supplier<ShaderInstance> shader) {
            super("shader", () -> RenderSystem.setShader(shader), () -> {});
        }
    }

    public static class TextureStateShard extends RenderStateShard {
        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            // Nothing is bound here, whereas the game binds the texture and applies the blur and
            // mipmap flags.
            super("texture " + texture, () -> {}, () -> {});
        }
    }
}
