package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Minecraft's RenderType: a named vertex format whose state is the shards it was
//  built from.
public class RenderType extends RenderStateShard {
    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                      boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        // Format, mode, buffer size, crumbling and sorting are ignored, whereas the game uses them
        // for its buffers.
        super(name, setupState, clearState);
    }

    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                    boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new RenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload,
                () -> state.shards.forEach(RenderStateShard::setupRenderState),
                () -> state.shards.forEach(RenderStateShard::clearRenderState));
    }

    public String name() {
        return name;
    }

    public static final class CompositeState {
        private final List<RenderStateShard> shards;

        private CompositeState(List<RenderStateShard> shards) {
            this.shards = shards;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private final List<RenderStateShard> shards = new ArrayList<>();

            /**
             * Shards are appended in call order, so setting one kind twice keeps both, whereas the
             * game's builder keeps the last.
             */
            private Builder with(RenderStateShard shard) {
                shards.add(shard);
                return this;
            }

            public Builder setShaderState(RenderStateShard s) { return with(s); }
            public Builder setTextureState(RenderStateShard s) { return with(s); }
            public Builder setTransparencyState(RenderStateShard s) { return with(s); }
            public Builder setDepthTestState(RenderStateShard s) { return with(s); }
            public Builder setCullState(RenderStateShard s) { return with(s); }
            public Builder setLightmapState(RenderStateShard s) { return with(s); }
            public Builder setWriteMaskState(RenderStateShard s) { return with(s); }

            public CompositeState createCompositeState(boolean outline) {
                // The outline flag is ignored here.
                return new CompositeState(List.copyOf(shards));
            }
        }
    }
}
