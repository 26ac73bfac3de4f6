/*
 * Sends each mod payload to the test client as a typed packet line and checks what it visibly
 * does: cloud draws for nuke_fx, flash alpha and camera shake for prototype shell detonations, and
 * the target stored in the server player's data for the designator payload. Each packet helper
 * clears the effects first, so earlier packets don't mix into the result.
 */
package com.example.cbcenhancedshells;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PayloadsTest extends StandInTest {

    @BeforeAll
    static void startClient() throws Exception {
        start(Main.CLASSPATH);
    }

    private static List<String> drawnAfterNukeFx(int profile) {
        // The cloud goes at (0, 64, 150), with the profile ordinal as the last field.
        run("/cbcesfx clear", "packet cbc_enhanced_shells:nuke_fx d:0 d:64 d:150 v:" + profile, "tick");
        return client.drawn.stream().map(d -> d.type() + " " + d.vertices()).toList();
    }

    @Test
    void nukeFxDrawsACloudAndAnOrdinalOutOfRangeDrawsAsNukeMk1() {
        List<String> mk2 = drawnAfterNukeFx(1);
        assertTrue(vertices("cbces_fx_") > 0);
        List<String> mk1 = drawnAfterNukeFx(0);
        assertNotEquals(mk2, mk1);
        // Ordinal 99 lies outside the profiles and falls back to nuke_mk1, so it draws exactly
        // what ordinal 0 draws.
        assertEquals(mk1, drawnAfterNukeFx(99));
    }

    /** Flash alpha after a power 4 detonation this far ahead of the player, or 0 for none. */
    private static int detonate(int distance) {
        run("/cbcesfx clear",
                "packet cbc_enhanced_shells:prototype_shell_detonation d:0 d:64 d:" + distance + " f:4", "tick");
        // The top byte of the first fill's ARGB colour is its alpha, 0 to 255; no fill means no
        // flash.
        return client.fills.isEmpty() ? 0 : client.fills.get(0) >>> 24;
    }

    private static boolean shaken() {
        return client.cameraOffsets[0] != 0 || client.cameraOffsets[1] != 0 || client.cameraOffsets[2] != 0;
    }

    @Test
    void prototypeShellDetonationFlashesAndShakesLessWithDistance() {
        int near = detonate(8);
        assertTrue(shaken());
        int far = detonate(24);
        assertTrue(shaken());
        assertTrue(near > far && far > 0, near + " then " + far);
        // Power 4 reaches 32 blocks with its flash and 64 with its shake.
        assertEquals(0, detonate(40));
        assertTrue(shaken());
        // At exactly 64 blocks the shake factor 1 - 64/64 is 0, so no trauma is added and all
        // three offsets stay zero.
        assertEquals(0, detonate(64));
        assertArrayEquals(new float[3], client.cameraOffsets);
    }

    @Test
    void designatorTargetIsStoredOnTheServerPlayer() {
        // The handler stores it on the server's main thread: on the next tick.
        assertEquals("data {}", run("packet cbc_enhanced_shells:designator_set_target v:10 v:64 v:-500", "data").strip());
        run("tick");
        assertEquals("data {\"cbc_enhanced_shells:designator_target\":[I;10,64,-500]}", run("data").strip());
    }
}
