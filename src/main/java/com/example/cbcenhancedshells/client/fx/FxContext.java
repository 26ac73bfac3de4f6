package com.example.cbcenhancedshells.client.fx;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

// Everything an effect needs for one frame: the pose matrix (already translated
//  by -camera in ClientFx), camera/billboard vectors, lazily-created buffers,
//  timing, quality and environment signals (sky darkening / sun direction),
//  all pulled once per frame.
public final class FxContext {

    public final Matrix4f matrix;
    // Camera position (world) + billboard basis, pulled once per frame. camX/camY/camZ
    //  are also used by effects for camera-distance LOD.
    public final float camX, camY, camZ;
    /**
     * Left, up and forward camera vectors, used as the billboard basis.
     */
    public final float lx, ly, lz;
    public final float ux, uy, uz;
    public final float fx, fy, fz;

    public final MultiBufferSource.BufferSource buffers;
    public final float partial;
    public final float time;      // ticks (float, + partial)
    public final float quality;   // global FX budget
    public final float skyLight;  // level sky darkening value
    public final float sunX, sunY, sunZ; // unit vector toward the sun

    private VertexConsumer additive;
    private VertexConsumer translucent;
    private VertexConsumer smoke;
    private VertexConsumer fire;
    private VertexConsumer glow;

    public FxContext(Matrix4f poseMat, Camera camera,
                     MultiBufferSource.BufferSource buffers,
                     float partial, float time, float quality,
                     float skyLight, float sunAngle) {
        // Already translated by -camera, so effects pass world coordinates straight to it.
        this.matrix = poseMat;
        Vec3 cam = camera.getPosition();
        this.camX = (float) cam.x;
        this.camY = (float) cam.y;
        this.camZ = (float) cam.z;
        Vector3f l = camera.getLeftVector();
        Vector3f u = camera.getUpVector();
        Vector3f f = camera.getLookVector();
        this.lx = l.x();
        this.ly = l.y();
        this.lz = l.z();
        this.ux = u.x();
        this.uy = u.y();
        this.uz = u.z();
        this.fx = f.x();
        this.fy = f.y();
        this.fz = f.z();
        this.buffers = buffers;
        this.partial = partial;
        this.time = time;
        this.quality = quality;
        this.skyLight = skyLight;
        // Sun direction from the celestial angle: (-sin(angle), cos(angle), 0)
        float sx = -(float) Math.sin(sunAngle);
        float sy = (float) Math.cos(sunAngle);
        // cos(angle) below 0.08 means the sun is less than about 4.6 degrees above the horizon, or
        // below it.
        if (sy < 0.08f) {
            // near or below the horizon: drive the visuals from a stable "virtual noon"
            sx = 0f;
            sy = 1f;
        }
        // (-sin, cos) or (0, 1) is already unit length. Dividing only removes float rounding; len
        // is never zero.
        float len = (float) Math.sqrt(sx * sx + sy * sy);
        this.sunX = sx / len;
        this.sunY = sy / len;
        this.sunZ = 0f;
    }

    // --- Lazily-fetched batches (only batches that are drawn get ended) -------

    public VertexConsumer additive() {
        // Fetched on first use only, so render types nobody draws with this frame are never
        // started or ended.
        if (additive == null) additive = buffers.getBuffer(FxRenderTypes.ADDITIVE);
        return additive;
    }

    public VertexConsumer translucent() {
        if (translucent == null) translucent = buffers.getBuffer(FxRenderTypes.TRANSLUCENT);
        return translucent;
    }

    public VertexConsumer smoke() {
        if (smoke == null) smoke = buffers.getBuffer(FxRenderTypes.softTex(FxRenderTypes.TEX_SMOKE));
        return smoke;
    }

    public VertexConsumer fire() {
        if (fire == null) fire = buffers.getBuffer(FxRenderTypes.additiveTex(FxRenderTypes.TEX_FIRE));
        return fire;
    }

    public VertexConsumer glow() {
        if (glow == null) glow = buffers.getBuffer(FxRenderTypes.additiveTex(FxRenderTypes.TEX_GLOW));
        return glow;
    }

    /**
     * Squared distance from the camera to (x,y,z) — for per-effect level-of-detail.
     */
    public float distSq(float x, float y, float z) {
        // Squared to skip a sqrt; compare against squared thresholds, e.g. 100 for 10 blocks.
        float dx = x - camX, dy = y - camY, dz = z - camZ;
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Only batches that were fetched this frame are ended. Translucent and smoke are flushed
     * before the additive kinds.
     */
    void endBatches() {
        if (translucent != null) buffers.endBatch(FxRenderTypes.TRANSLUCENT);
        // softTex and additiveTex must return the same RenderType as in smoke()/fire()/glow(), or
        // the endBatch targets a different batch than the one filled.
        if (smoke != null) buffers.endBatch(FxRenderTypes.softTex(FxRenderTypes.TEX_SMOKE));
        if (additive != null) buffers.endBatch(FxRenderTypes.ADDITIVE);
        if (fire != null) buffers.endBatch(FxRenderTypes.additiveTex(FxRenderTypes.TEX_FIRE));
        if (glow != null) buffers.endBatch(FxRenderTypes.additiveTex(FxRenderTypes.TEX_GLOW));
    }
}
