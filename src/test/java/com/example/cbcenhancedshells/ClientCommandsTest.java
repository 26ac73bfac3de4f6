/*
 * Drives the test client through the /cbcesfx client command and checks its chat replies, where
 * the spawned cloud lands, which shader each render type uses, and how the particle and graphics
 * options cut the vertex count. The client is started once for the class. Before each test the
 * effects are cleared, the view faces level straight ahead and both options are at their fullest,
 * so every test starts from the same state.
 */
package com.example.cbcenhancedshells;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.MultiBufferSource.BufferSource.Draw;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ClientCommandsTest extends StandInTest {
    private static String loaded;

    @BeforeAll
    static void startClient() throws Exception {
        // Keeps what loading printed for loadingJoinsTheMod, since each later run() resets the
        // printed output.
        loaded = start(Main.CLASSPATH);
    }

    @BeforeEach
    void clearAndLookAhead() {
        run("/cbcesfx clear", "look 0 0", "option particles all", "option graphics fancy");
    }

    @Test
    void loadingJoinsTheMod() {
        // Loading prints the mod, then each payload with its direction and version, then the
        // shader, in this order; a change to the registration order, or an fx_soft shader that
        // fails to load, breaks this list.
        assertEquals(List.of("mod cbc_enhanced_shells",
                "payload cbc_enhanced_shells:prototype_shell_detonation clientbound 1.0.0",
                "payload cbc_enhanced_shells:nuke_fx clientbound 1.0.0",
                "payload cbc_enhanced_shells:designator_set_target serverbound 1.0.0",
                "shader fx_soft"), loaded.lines().toList());
        assertEquals("[chat] FX cleared", run("/cbcesfx clear").strip());
    }

    @Test
    void spawnsTheCloudWhereThePlayerLooks() {
        // Looking 45 degrees down from the eye, 1.62 blocks up, hits the ground 1.62 blocks ahead.
        assertEquals("[chat] Spawned nuke_mk1 FX (1 active)", run("look 0 45", "/cbcesfx nuke_mk1").strip());
        // A tick lets a frame draw, so client.drawn holds the cloud's quads for assertCentre.
        run("tick");
        assertCentre(0, 1.62);
        // Looking level misses the ground: the cloud goes 120 blocks ahead.
        run("/cbcesfx clear", "look 0 0", "/cbcesfx h_bomb", "tick");
        assertCentre(0, 120);
        // Spawning without clearing adds to the active list, so a second profile reads 2 active.
        assertEquals("[chat] Spawned nuke_mk2 FX (2 active)", run("/cbcesfx nuke_mk2").strip());
    }

    /** The centre of what the last frame drew, in x and z; the draws are relative to the camera. */
    private static void assertCentre(double x, double z) {
        // The bounds start at opposite infinities so the first draw sets both; if nothing was
        // drawn the centre comes out as NaN and the assertions fail.
        Vector3f min = new Vector3f(Float.POSITIVE_INFINITY), max = new Vector3f(Float.NEGATIVE_INFINITY);
        for (Draw d : client.drawn) {
            min.min(d.min());
            max.max(d.max());
        }
        Vec3 camera = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition();
        // Adding the camera position turns the camera-relative bounds back into world coordinates,
        // within 0.05 of a block.
        assertEquals(x, camera.x + (min.x + max.x) / 2, 0.05);
        assertEquals(z, camera.z + (min.z + max.z) / 2, 0.05);
    }

    @Test
    void clearAndAnUnknownProfileAnswer() {
        run("/cbcesfx h_bomb", "tick");
        assertTrue(vertices("cbces_fx_") > 0);
        assertEquals("[chat] Unknown profile. Use: nuke_mk1, nuke_mk2, h_bomb_mini, h_bomb, clear",
                run("/cbcesfx nope").strip());
        assertEquals("[chat] FX cleared", run("/cbcesfx clear").strip());
        run("tick");
        // Clear removes every effect, so the next frame draws nothing at all.
        assertEquals(List.of(), client.drawn);
    }

    @Test
    void softTexturedTypesDrawWithFxSoft() {
        run("/cbcesfx h_bomb", "tick 12");
        // The two plain types draw with position_color and the three textured ones with fx_soft.
        // Collectors.toMap throws on a repeated key, so this also requires each type to appear
        // only once in the frame.
        assertEquals(Map.of("cbces_fx_translucent", "position_color",
                        "cbces_fx_additive", "position_color",
                        "cbces_fx_soft_textures_fx_smoke_png", "fx_soft",
                        "cbces_fx_add_textures_fx_fire_png", "fx_soft",
                        "cbces_fx_add_textures_fx_glow_png", "fx_soft"),
                client.drawn.stream().collect(Collectors.toMap(Draw::type, Draw::shader)));
    }

    @Test
    void minimalParticlesAndFastGraphicsDrawFewerVertices() {
        run("/cbcesfx h_bomb", "tick 20");
        int full = vertices("cbces_fx_");
        // Same profile and tick count with minimal particles and fast graphics must still draw,
        // but fewer vertices; the message shows both counts when it fails.
        run("/cbcesfx clear", "option particles minimal", "option graphics fast", "/cbcesfx h_bomb", "tick 20");
        int reduced = vertices("cbces_fx_");
        assertTrue(reduced > 0 && reduced < full, reduced + " of " + full);
    }
}
