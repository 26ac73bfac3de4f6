/*
 * Defines the render types used for drawing effect quads: two untextured position-color types and
 * two factories that build one textured type per texture and cache it in a map. The additive
 * variants use lightning-style additive blending. The translucent variants use ordinary alpha
 * blending and sort quads on upload, since alpha blending depends on draw order and additive
 * blending does not. Every type disables culling and the lightmap, tests depth with less-or-equal
 * and writes color without depth, so effects are hidden by world geometry but never occlude one
 * another. Textured types draw through the soft shader that FxShaders supplies.
 */
package com.example.cbcenhancedshells.client.fx;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/** Shared render types for FX. */
public class FxRenderTypes extends RenderType {
    // Never instantiated; extending RenderType gives access to its protected state shards.
    private FxRenderTypes(final String name, final VertexFormat format, final VertexFormat.Mode mode, final int bufferSize, final boolean affectsCrumbling, final boolean sortOnUpload, final Runnable setupState, final Runnable clearState) {
        // Forwards to RenderType only so the class compiles; the static create calls below build
        // the actual types.
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
    }

    // ===== Textured FX (smoke/fire/glow) =====
    private static ResourceLocation tex(final String name) {
        // Maps a short name into this mod's effect texture folder, e.g. "smoke" becomes
        // cbc_enhanced_shells:textures/fx/smoke.png.
        return ResourceLocation.fromNamespaceAndPath("cbc_enhanced_shells", "textures/fx/" + name + ".png");
    }

    /**
     * Texture locations callers pass to additiveTex or softTex.
     */
    public static final ResourceLocation TEX_SMOKE = tex("smoke");
    public static final ResourceLocation TEX_FIRE = tex("fire");
    public static final ResourceLocation TEX_GLOW = tex("glow");

    /**
     * Takes a method reference, so FxShaders.soft() is asked for the shader each time this state
     * is applied, which picks up a shader that loads after class initialisation or the vanilla
     * fallback.
     */
    private static final RenderStateShard.ShaderStateShard SOFT_SHADER =
            new RenderStateShard.ShaderStateShard(FxShaders::soft);

    /** Additive blend, untextured. */
    public static final RenderType ADDITIVE = create("cbces_fx_additive", DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS, 16384, false, false, RenderType.CompositeState.builder()
            .setShaderState(FxRenderTypes.POSITION_COLOR_SHADER)
            .setTransparencyState(FxRenderTypes.LIGHTNING_TRANSPARENCY)
            .setDepthTestState(FxRenderTypes.LEQUAL_DEPTH_TEST)
            .setCullState(FxRenderTypes.NO_CULL)
            .setLightmapState(FxRenderTypes.NO_LIGHTMAP)
            .setWriteMaskState(FxRenderTypes.COLOR_WRITE)
            .createCompositeState(false));

    /** Standard alpha blend, untextured. */
    public static final RenderType TRANSLUCENT = create("cbces_fx_translucent", DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS, 16384, false, true, RenderType.CompositeState.builder()
            .setShaderState(FxRenderTypes.POSITION_COLOR_SHADER)
            .setTransparencyState(FxRenderTypes.TRANSLUCENT_TRANSPARENCY)
            .setDepthTestState(FxRenderTypes.LEQUAL_DEPTH_TEST)
            .setCullState(FxRenderTypes.NO_CULL)
            .setLightmapState(FxRenderTypes.NO_LIGHTMAP)
            .setWriteMaskState(FxRenderTypes.COLOR_WRITE)
            .createCompositeState(false));

    // ===== Textured RenderTypes (cached per texture) =====
    // Soft shader + blend; texture bound explicitly.
    private static final Map<ResourceLocation, RenderType> ADDITIVE_TEX = new HashMap<>();
    /**
     * Both caches hold one RenderType per texture, so repeated calls with the same location return
     * the same instance and share a buffer.
     */
    private static final Map<ResourceLocation, RenderType> SOFT_TEX = new HashMap<>();

    /** Additive textured quads. */
    public static RenderType additiveTex(final ResourceLocation texture) {
        // The type name is built from the texture path with slashes and dots replaced, e.g.
        // TEX_FIRE gives "cbces_fx_add_textures_fx_fire_png". The texture shard enables blur and
        // disables mipmaps. Upload sorting is off because additive results do not depend on order.
        return ADDITIVE_TEX.computeIfAbsent(texture, t -> create("cbces_fx_add_" + t.getPath().replace('/', '_').replace('.', '_'), DefaultVertexFormat.POSITION_TEX_COLOR, VertexFormat.Mode.QUADS, 32768, false, false, RenderType.CompositeState.builder()
                .setShaderState(SOFT_SHADER)
                .setTextureState(new RenderStateShard.TextureStateShard(t, true, false))
                .setTransparencyState(FxRenderTypes.LIGHTNING_TRANSPARENCY)
                .setDepthTestState(FxRenderTypes.LEQUAL_DEPTH_TEST)
                .setCullState(FxRenderTypes.NO_CULL)
                .setLightmapState(FxRenderTypes.NO_LIGHTMAP)
                .setWriteMaskState(FxRenderTypes.COLOR_WRITE)
                .createCompositeState(false)));
    }

    /** Alpha-blended textured quads. */
    public static RenderType softTex(final ResourceLocation texture) {
        // Same construction as additiveTex but with alpha blending, sorting on upload and a
        // 65536-byte buffer; TEX_SMOKE gives the name "cbces_fx_soft_textures_fx_smoke_png".
        return SOFT_TEX.computeIfAbsent(texture, t -> create("cbces_fx_soft_" + t.getPath().replace('/', '_').replace('.', '_'), DefaultVertexFormat.POSITION_TEX_COLOR, VertexFormat.Mode.QUADS, 65536, false, true, RenderType.CompositeState.builder()
                .setShaderState(SOFT_SHADER)
                .setTextureState(new RenderStateShard.TextureStateShard(t, true, false))
                .setTransparencyState(FxRenderTypes.TRANSLUCENT_TRANSPARENCY)
                .setDepthTestState(FxRenderTypes.LEQUAL_DEPTH_TEST)
                .setCullState(FxRenderTypes.NO_CULL)
                .setLightmapState(FxRenderTypes.NO_LIGHTMAP)
                .setWriteMaskState(FxRenderTypes.COLOR_WRITE)
                .createCompositeState(false)));
    }
}
