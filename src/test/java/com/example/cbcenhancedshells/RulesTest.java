/*
 * Checks the rules of the mod's smaller pieces directly rather than through commands: the payload
 * codecs, the profile fallback by ordinal, how ScreenFlash merges triggers, how FxGeom.ribbon
 * picks its side when a segment points at the camera, and the sun-direction fallback in FxContext.
 * The test client is started once so the camera and render types exist.
 */
package com.example.cbcenhancedshells;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.cbcenhancedshells.client.fx.ClientFx;
import com.example.cbcenhancedshells.client.fx.FxContext;
import com.example.cbcenhancedshells.client.fx.FxGeom;
import com.example.cbcenhancedshells.client.fx.FxRenderTypes;
import com.example.cbcenhancedshells.client.fx.ScreenFlash;
import com.example.cbcenhancedshells.network.DesignatorSetTargetPayload;
import com.example.cbcenhancedshells.network.NukeFxPayload;
import com.example.cbcenhancedshells.network.PrototypeShellDetonationPayload;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.MultiBufferSource.BufferSource;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

import org.joml.Matrix4f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RulesTest extends StandInTest {

    @BeforeAll
    static void startClient() throws Exception {
        start(Main.CLASSPATH);
    }

    /**
     * Encodes into one buffer and decodes a byte copy, which leaves the original's reader index
     * untouched; the decoded value must equal the payload and use up every byte. Returns the
     * original so the caller can read the raw fields in wire order.
     */
    private static <T> RegistryFriendlyByteBuf roundTrip(StreamCodec<RegistryFriendlyByteBuf, T> codec, T payload) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        codec.encode(buf, payload);
        RegistryFriendlyByteBuf copy = new RegistryFriendlyByteBuf();
        copy.writeBytes(buf, buf.readerIndex(), buf.readableBytes());
        assertEquals(payload, codec.decode(copy));
        // Leftover bytes would mean the codec reads fewer fields than it writes.
        assertEquals(0, copy.readableBytes());
        return buf;
    }

    @Test
    void payloadCodecsWriteTheFieldsInOrderAndReadThemBack() {
        RegistryFriendlyByteBuf nuke = roundTrip(NukeFxPayload.STREAM_CODEC, new NukeFxPayload(1.5, 64, -2.25, 3));
        assertEquals(List.of(1.5, 64.0, -2.25), List.of(nuke.readDouble(), nuke.readDouble(), nuke.readDouble()));
        assertEquals(3, nuke.readByte());

        RegistryFriendlyByteBuf shell = roundTrip(PrototypeShellDetonationPayload.STREAM_CODEC,
                new PrototypeShellDetonationPayload(7, 65, 8, 2.5f));
        assertEquals(List.of(7.0, 65.0, 8.0), List.of(shell.readDouble(), shell.readDouble(), shell.readDouble()));
        assertEquals(2.5f, shell.readFloat());

        // VarInts: 10 and 64 take a byte each, a negative number five.
        RegistryFriendlyByteBuf target = roundTrip(DesignatorSetTargetPayload.STREAM_CODEC,
                new DesignatorSetTargetPayload(10, 64, -500));
        assertEquals(List.of((byte) 10, (byte) 64), List.of(target.readByte(), target.readByte()));
        assertEquals(5, target.readableBytes());
    }

    @Test
    void byOrdinalFallsBackToNukeMk1OutsideItsRange() {
        assertSame(NukeFxProfile.NUKE_MK1, NukeFxProfile.byOrdinal(-1));
        // 3 is the last valid ordinal, H_BOMB; -1 and 4, on either side of the range, fall back.
        assertSame(NukeFxProfile.H_BOMB, NukeFxProfile.byOrdinal(3));
        assertSame(NukeFxProfile.NUKE_MK1, NukeFxProfile.byOrdinal(4));
    }

    private static int flashAlphaAfterATick() {
        run("tick");
        return client.fills.isEmpty() ? 0 : client.fills.get(0) >>> 24;
    }

    @Test
    void triggerKeepsTheStrongerFlashAndIgnoresAFaintOne() {
        ClientFx.clear();
        // A trigger this faint is ignored outright: drawn, it would round to alpha 1 (0.005 * 255
        // = 1.275), not 0.
        ScreenFlash.trigger(0.005f);
        assertEquals(0, flashAlphaAfterATick());
        // 0.8 with 16 of its 32 ticks left keeps 0.4 against a new 0.3, and fades again from full.
        ScreenFlash.trigger(0.8f);
        run("tick 16");
        ScreenFlash.trigger(0.3f);
        // Expects round(0.4 * 0.99713 * 255) = 102 after one more tick.
        assertEquals(Math.round(0.4f * 0.99713f * 255), flashAlphaAfterATick());
        // A stronger new flash takes over.
        ScreenFlash.trigger(0.9f);
        // Here round(0.9 * 0.99713 * 255) = 229, so the new flash has replaced the held 0.4.
        assertEquals(Math.round(0.9f * 0.99713f * 255), flashAlphaAfterATick());
    }

    private static FxContext context(float sunAngle) {
        // An identity matrix, the client's main camera and a fresh BufferSource; only the sun
        // angle varies between calls.
        return new FxContext(new Matrix4f(), Minecraft.getInstance().gameRenderer.getMainCamera(),
                new BufferSource(), 0f, 0f, 1f, 1f, sunAngle);
    }

    /** What one ribbon of half-width 0.5 draws, or null for nothing. */
    private static BufferSource.Draw ribbon(float ax, float ay, float az, float bx, float by, float bz) {
        FxContext ctx = context(0f);
        FxGeom.ribbon(ctx.additive(), ctx, ax, ay, az, bx, by, bz, 0.5f, 0.5f, 1f, 1f, 1f, 1f, 1f);
        // Flushes the additive type so the ribbon's quad is recorded in drawn before it is read.
        ctx.buffers.endBatch(FxRenderTypes.ADDITIVE);
        return ctx.buffers.drawn.isEmpty() ? null : ctx.buffers.drawn.get(0);
    }

    @Test
    void ribbonFallsBackToAHorizontalSideAndDrawsNothingWhenFullyDegenerate() {
        // The camera is at the player's eye, (0, 65.62, 0). A level segment pointing at it turns
        // its unit side horizontal, across the segment.
        BufferSource.Draw atCamera = ribbon(0, 65.62f, 10, 0, 65.62f, 20);
        // Four vertices make one quad. Its x extent of 1 is twice the 0.5 half-width, and its y
        // extent of 0 shows that the side is horizontal.
        assertEquals(4, atCamera.vertices());
        assertEquals(1f, atCamera.max().x - atCamera.min().x, 1e-4);
        assertEquals(0f, atCamera.max().y - atCamera.min().y, 1e-4);
        // A vertical segment in line with the camera has no side at all.
        assertEquals(null, ribbon(0, 10, 0, 0, 20, 0));
    }

    @Test
    void sunFallsBackToNoonNearOrBelowTheHorizon() {
        FxContext day = context(1.0f);
        assertEquals(-Math.sin(1.0), day.sunX, 1e-6);
        // The sun vector is (-sin a, cos a) in x and y for an angle in radians; 1.0 gives about
        // (-0.841, 0.540).
        assertEquals(Math.cos(1.0), day.sunY, 1e-6);
        // cos(1.53) = 0.04: under 4.6 degrees above the horizon.
        FxContext low = context(1.53f);
        assertTrue(low.sunX == 0f && low.sunY == 1f && low.sunZ == 0f);
    }
}
