/*
 * Checks the full-screen overlays and camera shake that a nuke_mk1 cloud spawned by command
 * produces, and that an effect whose render throws is removed and logged while the others keep
 * drawing. Fills are compared by RGB only, with alpha masked off. The test client starts once, and
 * each test clears the effects and faces level first.
 */
package com.example.cbcenhancedshells.client.fx;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.cbcenhancedshells.StandInTest;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class OverlaysTest extends StandInTest {
    private static final int HEAT = 0xFF8C28, FLASH = 0xFFFAEB;

    @BeforeAll
    static void startClient() throws Exception {
        start(Main.CLASSPATH);
    }

    @BeforeEach
    void clear() {
        run("/cbcesfx clear", "look 0 0");
    }

    private static List<Integer> fillColours() {
        return client.fills.stream().map(argb -> argb & 0xFFFFFF).toList();
    }

    @Test
    void flashAndHeatFillTheScreenWhileTheyLast() {
        run("/cbcesfx nuke_mk1", "tick");
        // The heat fill comes before the flash fill in the list.
        assertEquals(List.of(HEAT, FLASH), fillColours());
        // The flash fades over 32 ticks, the heat over 0.45 of the 260-tick rise: 117.
        run("tick 32");
        assertEquals(List.of(HEAT), fillColours());
        run("tick 85");
        // 1 + 32 + 85 = 118 ticks in all, past the 117-tick heat, so nothing fills.
        assertEquals(List.of(), fillColours());
    }

    @Test
    void cameraShakeArrivesAfterTheDistanceDelayAndDecays() {
        // The cloud lands 120 blocks ahead: a tick of delay per 12 blocks.
        run("/cbcesfx nuke_mk1", "tick 9");
        // Nine ticks is one short of the 10-tick delay for 120 blocks, so no offset yet.
        assertArrayEquals(new float[3], client.cameraOffsets);
        run("tick");
        float[] o = client.cameraOffsets;
        assertTrue(o[0] != 0 || o[1] != 0 || o[2] != 0);
        // Full trauma decays by 0.025 a tick.
        run("tick 40");
        // Full trauma of 1, falling by 0.025 a tick, is gone within 40 ticks, so every offset is
        // back to zero.
        assertArrayEquals(new float[3], client.cameraOffsets);
    }

    @Test
    void aRenderErrorDropsThatEffectAloneAndIsLogged() {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            ClientFx.add(new EffectLifecycleTest.Probe(100) {
                @Override
                public void render(FxContext ctx) {
                    throw new IllegalStateException("broken effect");
                }
            });
            run("/cbcesfx nuke_mk1", "tick");
        } finally {
            System.setErr(err);
        }
        // The broken probe is gone and only the cloud is left active, still drawing.
        assertEquals(1, ClientFx.count());
        assertTrue(vertices("cbces_fx_") > 0);
        assertTrue(log.toString().contains("CBC Enhanced Shells FX effect removed after a render error"), log.toString());
    }
}
