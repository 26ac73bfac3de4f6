/*
 * Checks ClientFx's lifecycle with a probe effect that draws one four-vertex quad a frame. It
 * covers the cap of six effects, where the oldest is dropped; retirement when the life runs out;
 * ticks frozen while paused though frames still draw; and clearing when the player leaves the
 * world.
 */
package com.example.cbcenhancedshells.client.fx;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.example.cbcenhancedshells.StandInTest;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class EffectLifecycleTest extends StandInTest {

    /** An effect that draws one quad a frame and counts its frames. */
    static class Probe extends FxEffect {
        int frames;

        Probe(int lifeTicks) {
            super(0, 64, 10, lifeTicks, 0L);
        }

        @Override
        public void render(FxContext ctx) {
            frames++;
            FxGeom.billboard(ctx.additive(), ctx, 0, 64, 10, 1, 0, 1, 1, 1, 1);
        }
    }

    @BeforeAll
    static void startClient() throws Exception {
        start(Main.CLASSPATH);
    }

    @Test
    void effectsAreCappedRetiredFrozenWhilePausedAndClearedOnLeaving() {
        List<Probe> probes = Stream.generate(() -> new Probe(100)).limit(7).toList();
        probes.forEach(ClientFx::add);
        run("tick");
        // At most six: the oldest went before drawing.
        assertEquals(6, ClientFx.count());
        assertEquals(0, probes.get(0).frames);
        assertEquals(6 * 4, vertices("cbces_fx_additive"));

        run("/cbcesfx clear");
        ClientFx.add(new Probe(3));
        run("tick 2");
        // With a life of 3, tick() returns false on the third tick, since age 3 is not below 3. So
        // the probe survives two ticks and goes on the third.
        assertEquals(1, ClientFx.count());
        run("tick");
        assertEquals(0, ClientFx.count());

        Probe probe = new Probe(100);
        ClientFx.add(probe);
        run("tick", "pause", "tick 5");
        // Five paused ticks leave the age at 1, yet frames reaches 6, one render per tick:
        // rendering goes on while ageing stops.
        assertEquals(1, probe.age);
        assertEquals(6, probe.frames);
        run("resume", "tick");
        assertEquals(2, probe.age);

        run("leave");
        assertEquals(0, ClientFx.count());
        run("tick");
        assertEquals(List.of(), client.drawn);
    }
}
