/*
 * Emits effect geometry into a VertexConsumer: v and vt add one vertex transformed by a matrix,
 * and the shape helpers call them in groups of four corners, using FxContext's matrix, camera
 * basis and camera position. Billboards lie in the camera's left/up plane, ribbons turn about
 * their own axis toward the camera, and rings, walls, discs and domes are laid out around a
 * vertical axis from sine and cosine of segment angles. The closing math helpers clamp their input
 * to 0..1 before shaping a curve, except frac.
 */
package com.example.cbcenhancedshells.client.fx;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.util.Mth;

import org.joml.Matrix4f;

// Reusable quad/shape emitters on top of FxContext: tapered ribbons, ground
//  rings, discs, domes, and camera-facing billboards. All allocation-free.
//  v() emits position + colour; vt() emits position + UV + colour.
public final class FxGeom {

    /**
     * One full turn in radians; the shape loops split it into segs equal steps, so step i spans
     * TAU*i/segs to TAU*(i+1)/segs.
     */
    public static final float TAU = Mth.TWO_PI;

    private FxGeom() {
    }

    // --- Vertex emitters --------------------------------------------

    public static void v(VertexConsumer vc, Matrix4f m,
                         float x, float y, float z,
                         float r, float g, float b, float a) {
        // The position is transformed by m before it is stored; with ClientFx's pose this turns
        // world coordinates into camera-relative ones.
        vc.addVertex(m, x, y, z).setColor(r, g, b, a);
    }

    // Textured vertex.
    public static void vt(VertexConsumer vc, Matrix4f m,
                          float x, float y, float z,
                          float r, float g, float b, float a,
                          float u, float vv) {
        vc.addVertex(m, x, y, z).setUv(u, vv).setColor(r, g, b, a);
    }

    // --- Camera-facing billboards -------------------------------------------

    // Billboard with textured vertices (u0..u1 span left->right).
    public static void billboardTex(VertexConsumer vc, FxContext c,
                                    float cx, float cy, float cz, float hs, float rot,
                                    float r, float g, float b, float a, float u0, float u1) {
        // cs and sn rotate the quad's two half-axes within the camera plane by rot, each of length
        // hs when the left and up vectors are unit length and square to each other.
        float cs = Mth.cos(rot) * hs;
        float sn = Mth.sin(rot) * hs;
        float rx = -c.lx * cs + c.ux * sn;
        float ry = -c.ly * cs + c.uy * sn;
        float rz = -c.lz * cs + c.uz * sn;
        float vx = c.lx * sn + c.ux * cs;
        float vy = c.ly * sn + c.uy * cs;
        float vz = c.lz * sn + c.uz * cs;
        Matrix4f m = c.matrix;
        // V runs from 1 at the bottom edge to 0 at the top, so the texture appears upright when
        // rot is 0.
        FxGeom.vt(vc, m, cx - rx - vx, cy - ry - vy, cz - rz - vz, r, g, b, a, u0, 1.0f);
        FxGeom.vt(vc, m, cx + rx - vx, cy + ry - vy, cz + rz - vz, r, g, b, a, u1, 1.0f);
        FxGeom.vt(vc, m, cx + rx + vx, cy + ry + vy, cz + rz + vz, r, g, b, a, u1, 0.0f);
        FxGeom.vt(vc, m, cx - rx + vx, cy - ry + vy, cz - rz + vz, r, g, b, a, u0, 0.0f);
    }

    // Camera-facing quad of half-size hs (world units), rotated by rot radians.
    public static void billboard(VertexConsumer vc, FxContext c,
                                 float cx, float cy, float cz, float hs, float rot,
                                 float r, float g, float b, float a) {
        float cs = Mth.cos(rot) * hs;
        float sn = Mth.sin(rot) * hs;
        // rot=0: horizontal axis = negated left vector (screen right), vertical = up.
        float rx = -c.lx * cs + c.ux * sn;
        float ry = -c.ly * cs + c.uy * sn;
        float rz = -c.lz * cs + c.uz * sn;
        // The vertical half-axis is the horizontal one turned a quarter turn; at rot = 0 the quad
        // spans -left*hs to +left*hs across and -up*hs to +up*hs upward, 2*hs per side.
        float vx = c.lx * sn + c.ux * cs;
        float vy = c.ly * sn + c.uy * cs;
        float vz = c.lz * sn + c.uz * cs;
        Matrix4f m = c.matrix;
        FxGeom.v(vc, m, cx - rx - vx, cy - ry - vy, cz - rz - vz, r, g, b, a); // bottom-left
        FxGeom.v(vc, m, cx + rx - vx, cy + ry - vy, cz + rz - vz, r, g, b, a); // bottom-right
        FxGeom.v(vc, m, cx + rx + vx, cy + ry + vy, cz + rz + vz, r, g, b, a); // top-right
        FxGeom.v(vc, m, cx - rx + vx, cy - ry + vy, cz - rz + vz, r, g, b, a); // top-left
    }

    // --- Tapered ribbons ----------------------------------------------------

    // Flat ribbon quad from a (half-width hw0) to b (half-width hw1), turned to
    //  face the camera: side = (b-a) x (camera - midpoint). When the segment points
    //  at the camera, falls back to a horizontal side vector; draws nothing if
    //  that is degenerate too.
    public static void ribbon(VertexConsumer vc, FxContext c,
                              float ax, float ay, float az,
                              float bx, float by, float bz,
                              float hw0, float hw1,
                              float r, float g, float b,
                              float a0, float a1) {
        float dx = bx - ax, dy = by - ay, dz = bz - az;
        float mx = (ax + bx) * 0.5f, my = (ay + by) * 0.5f, mz = (az + bz) * 0.5f;
        // t points from the segment midpoint to the camera; crossing the segment with it gives a
        // side vector across the ribbon and square to the line of sight.
        float tx = c.camX - mx, ty = c.camY - my, tz = c.camZ - mz;
        float sx = dy * tz - dz * ty;
        float sy = dz * tx - dx * tz;
        float sz = dx * ty - dy * tx;
        float sl = Mth.sqrt(sx * sx + sy * sy + sz * sz);
        // When the camera lies on the segment's line or the segment has zero length, the cross
        // product vanishes and (dz, 0, -dx), the horizontal perpendicular of the segment, is used
        // instead. A vertical segment seen from straight above or below, such as d = (0, 5, 0),
        // leaves that zero too.
        if (sl < 1e-6f) {
            sx = dz; sy = 0f; sz = -dx;
            sl = Mth.sqrt(sx * sx + sz * sz);
            if (sl < 1e-6f) return; // fully degenerate: draw nothing
        }
        sx /= sl;
        sy /= sl;
        sz /= sl;
        Matrix4f m = c.matrix;
        // Corners go a+side, a-side, b-side, b+side, so the quad is wound around its edge without
        // crossing, and alpha steps from a0 at a to a1 at b.
        FxGeom.v(vc, m, ax + sx * hw0, ay + sy * hw0, az + sz * hw0, r, g, b, a0);
        FxGeom.v(vc, m, ax - sx * hw0, ay - sy * hw0, az - sz * hw0, r, g, b, a0);
        FxGeom.v(vc, m, bx - sx * hw1, by - sy * hw1, bz - sz * hw1, r, g, b, a1);
        FxGeom.v(vc, m, bx + sx * hw1, by + sy * hw1, bz + sz * hw1, r, g, b, a1);
    }

    // --- Ground-plane (horizontal) shapes -----------------------------------

    // Flat ring band: radii rIn->rMid (alpha aIn->aMid), then rMid->rOut
    //  (aMid->aOut).
    public static void ringFlat(VertexConsumer vc, Matrix4f m,
                                float cx, float cy, float cz,
                                float rIn, float rMid, float rOut,
                                float r, float g, float b,
                                float aIn, float aMid, float aOut, int segs) {
        // Each segment emits two quads, eight vertices, so segs = 32 gives 256.
        for (int i = 0; i < segs; i++) {
            float a0 = FxGeom.TAU * i / segs;
            float a1 = FxGeom.TAU * (i + 1) / segs;
            float c0 = Mth.cos(a0);
            float s0 = Mth.sin(a0);
            float c1 = Mth.cos(a1);
            float s1 = Mth.sin(a1);
            // Inner quad from rIn to rMid; the next quad starts at the same rMid, so the two bands
            // meet without a gap and alpha runs aIn to aMid to aOut.
            FxGeom.v(vc, m, cx + c0 * rIn, cy, cz + s0 * rIn, r, g, b, aIn);
            FxGeom.v(vc, m, cx + c0 * rMid, cy, cz + s0 * rMid, r, g, b, aMid);
            FxGeom.v(vc, m, cx + c1 * rMid, cy, cz + s1 * rMid, r, g, b, aMid);
            FxGeom.v(vc, m, cx + c1 * rIn, cy, cz + s1 * rIn, r, g, b, aIn);
            FxGeom.v(vc, m, cx + c0 * rMid, cy, cz + s0 * rMid, r, g, b, aMid);
            FxGeom.v(vc, m, cx + c0 * rOut, cy, cz + s0 * rOut, r, g, b, aOut);
            FxGeom.v(vc, m, cx + c1 * rOut, cy, cz + s1 * rOut, r, g, b, aOut);
            FxGeom.v(vc, m, cx + c1 * rMid, cy, cz + s1 * rMid, r, g, b, aMid);
        }
    }

    // Upright cylinder band of the given radius, from cy up to cy + height.
    public static void wallRing(VertexConsumer vc, Matrix4f m,
                                float cx, float cy, float cz, float radius, float height,
                                float r, float g, float b,
                                float aBottom, float aTop, int segs) {
        // Each segment is one quad between two points on the circle, bottom at cy and top at cy +
        // height, with alpha going from aBottom to aTop.
        for (int i = 0; i < segs; i++) {
            float a0 = FxGeom.TAU * i / segs;
            float a1 = FxGeom.TAU * (i + 1) / segs;
            float x0 = cx + Mth.cos(a0) * radius;
            float z0 = cz + Mth.sin(a0) * radius;
            float x1 = cx + Mth.cos(a1) * radius;
            float z1 = cz + Mth.sin(a1) * radius;
            FxGeom.v(vc, m, x0, cy, z0, r, g, b, aBottom);
            FxGeom.v(vc, m, x1, cy, z1, r, g, b, aBottom);
            FxGeom.v(vc, m, x1, cy + height, z1, r, g, b, aTop);
            FxGeom.v(vc, m, x0, cy + height, z0, r, g, b, aTop);
        }
    }

    // Filled horizontal disc with a radial alpha fade, emitted as a fan of
    //  degenerate quads (centre vertex doubled).
    public static void discFlat(VertexConsumer vc, Matrix4f m,
                                float cx, float cy, float cz, float radius,
                                float r, float g, float b,
                                float aCenter, float aEdge, int segs) {
        for (int i = 0; i < segs; i++) {
            float a0 = FxGeom.TAU * i / segs;
            float a1 = FxGeom.TAU * (i + 1) / segs;
            // Two equal centre vertices collapse the quad into a triangle from the centre to the
            // arc between angles a0 and a1.
            FxGeom.v(vc, m, cx, cy, cz, r, g, b, aCenter);
            FxGeom.v(vc, m, cx, cy, cz, r, g, b, aCenter);
            FxGeom.v(vc, m, cx + Mth.cos(a0) * radius, cy, cz + Mth.sin(a0) * radius, r, g, b, aEdge);
            FxGeom.v(vc, m, cx + Mth.cos(a1) * radius, cy, cz + Mth.sin(a1) * radius, r, g, b, aEdge);
        }
    }

    // Upper-hemisphere dome built from stacked rings (rim at y=0 → top at +radius),
    //  per-ring alpha rim→top.
    public static void dome(VertexConsumer vc, Matrix4f m, float cx, float cy, float cz,
                            float radius, float r, float g, float b, float aRim, float aTop, int lat, int lon) {
        // Band j covers elevation angles j/lat to (j+1)/lat of a quarter turn; height is sin and
        // ring radius is cos of the angle times radius, so the top band closes to a point at cy +
        // radius.
        for (int j = 0; j < lat; j++) {
            float phi0 = (float) (Math.PI / 2.0 * j / lat);
            float phi1 = (float) (Math.PI / 2.0 * (j + 1) / lat);
            float y0 = Mth.sin(phi0) * radius, y1 = Mth.sin(phi1) * radius;
            float rr0 = Mth.cos(phi0) * radius, rr1 = Mth.cos(phi1) * radius;
            // Mth.lerp takes (delta, start, end): with lat = 4 the bands' lower alphas are aRim,
            // then a quarter, half and three quarters of the way to aTop, which the last band
            // reaches at its top.
            float al0 = Mth.lerp((float) j / lat, aRim, aTop);
            float al1 = Mth.lerp((float) (j + 1) / lat, aRim, aTop);
            for (int i = 0; i < lon; i++) {
                float t0 = FxGeom.TAU * i / lon, t1 = FxGeom.TAU * (i + 1) / lon;
                float c0 = Mth.cos(t0), s0 = Mth.sin(t0), c1 = Mth.cos(t1), s1 = Mth.sin(t1);
                FxGeom.v(vc, m, cx + c0 * rr0, cy + y0, cz + s0 * rr0, r, g, b, al0);
                FxGeom.v(vc, m, cx + c1 * rr0, cy + y0, cz + s1 * rr0, r, g, b, al0);
                FxGeom.v(vc, m, cx + c1 * rr1, cy + y1, cz + s1 * rr1, r, g, b, al1);
                FxGeom.v(vc, m, cx + c0 * rr1, cy + y1, cz + s0 * rr1, r, g, b, al1);
            }
        }
    }

    // --- Pure math helpers (no GL) --------------

    public static float clamp01(float v) {
        // NaN fails both comparisons and is returned as NaN.
        return v < 0f ? 0f : (v > 1f ? 1f : v);
    }

    public static float easeOutQuad(float t) {
        t = clamp01(t);
        // t = 0.5 gives 0.75; the three ease-outs rise fast and flatten near 1.
        return 1f - (1f - t) * (1f - t);
    }

    public static float easeOutCubic(float t) {
        t = clamp01(t);
        float u = 1f - t;
        // t = 0.5 gives 0.875.
        return 1f - u * u * u;
    }

    public static float easeOutQuart(float t) {
        t = clamp01(t);
        float u = 1f - t;
        // t = 0.5 gives 0.9375.
        return 1f - u * u * u * u;
    }

    public static float smooth(float t) {
        t = clamp01(t);
        // Smoothstep: t = 0.25 gives 0.15625 and t = 0.5 gives 0.5, with zero slope at both ends.
        return t * t * (3f - 2f * t);
    }

    // 0 at the ends, smooth hump in the middle.
    public static float bell(float t) {
        t = clamp01(t);
        // t = 0.5 gives 1; t = 0.25 gives about 0.707.
        return Mth.sin(t * Mth.PI);
    }

    public static float frac(float v) {
        // Uses floor, so negative values wrap upward: frac(-0.25) = 0.75.
        return v - Mth.floor(v);
    }
}
