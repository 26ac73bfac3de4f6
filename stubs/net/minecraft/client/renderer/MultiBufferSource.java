package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joml.Vector3f;

// Stand-in for Minecraft's MultiBufferSource. BufferSource collects the vertices of each render
//  type, and endBatch "draws" one: it applies the type's state and records its name, shader, vertex
//  count and bounds. No GL, no rasterising.
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        public record Draw(String type, String shader, int vertices, Vector3f min, Vector3f max) {
        }

        // What endBatch drew since the frame began; the client clears it each frame.
        public final List<Draw> drawn = new ArrayList<>();
        private final Map<RenderType, Batch> batches = new HashMap<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return batches.computeIfAbsent(type, t -> new Batch());
        }

        public void endBatch(RenderType type) {
            Batch batch = batches.remove(type);
            if (batch == null || batch.vertices == 0) return;
            RenderSystem.setShader(() -> null);
            type.setupRenderState();
            ShaderInstance shader = RenderSystem.getShader();
            drawn.add(new Draw(type.name(), shader == null ? "none" : shader.getName(),
                    batch.vertices, batch.min, batch.max));
            type.clearRenderState();
        }

        private static final class Batch implements VertexConsumer {
            int vertices;
            final Vector3f min = new Vector3f(Float.POSITIVE_INFINITY);
            final Vector3f max = new Vector3f(Float.NEGATIVE_INFINITY);

            @Override
            public VertexConsumer addVertex(float x, float y, float z) {
                vertices++;
                min.min(new Vector3f(x, y, z));
                max.max(new Vector3f(x, y, z));
                return this;
            }

            @Override
            public VertexConsumer setColor(float r, float g, float b, float a) {
                return this;
            }

            @Override
            public VertexConsumer setUv(float u, float v) {
                return this;
            }
        }
    }
}
