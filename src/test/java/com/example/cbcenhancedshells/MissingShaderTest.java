/*
 * Starts the test client with a resource provider that fails on the fx_soft fragment shader, then
 * checks that loading logs the failure and prints no shader line but still registers the payloads.
 * After that the three soft render types must draw with position_tex_color while the plain ones
 * keep position_color. System.err is redirected around start to capture the log and restored in
 * finally so later output goes to the console again.
 */
package com.example.cbcenhancedshells;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.MultiBufferSource.BufferSource.Draw;

import org.junit.jupiter.api.Test;

class MissingShaderTest extends StandInTest {

    @Test
    void withoutFxSoftTheSoftTypesDrawWithTheVanillaShader() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        String loaded;
        try {
            loaded = start(location -> {
                // Only fx_soft.fsh fails; every other resource still comes from the normal
                // classpath provider.
                if (location.getPath().endsWith("fx_soft.fsh")) throw new FileNotFoundException(location.toString());
                return Main.CLASSPATH.open(location);
            });
        } finally {
            System.setErr(err);
        }
        assertTrue(loaded.contains("payload cbc_enhanced_shells:nuke_fx") && !loaded.contains("shader"), loaded);
        assertTrue(log.toString().contains("Failed to load fx_soft shader"), log.toString());

        run("/cbcesfx h_bomb", "tick 12");
        assertEquals(Map.of("cbces_fx_translucent", "position_color",
                        "cbces_fx_additive", "position_color",
                        "cbces_fx_soft_textures_fx_smoke_png", "position_tex_color",
                        "cbces_fx_add_textures_fx_fire_png", "position_tex_color",
                        "cbces_fx_add_textures_fx_glow_png", "position_tex_color"),
                client.drawn.stream().collect(Collectors.toMap(Draw::type, Draw::shader)));
    }
}
