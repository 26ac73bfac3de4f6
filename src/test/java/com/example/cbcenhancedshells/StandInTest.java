package com.example.cbcenhancedshells;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.server.packs.resources.ResourceProvider;

/**
 * Starts the stand-in client as its main() does: it loads the mod and joins the world. Each test
 * class runs in a JVM of its own (pom.xml), so the mod is loaded once per class.
 */
public abstract class StandInTest {
    protected static Main client;
    private static final ByteArrayOutputStream PRINTED = new ByteArrayOutputStream();

    /** Returns what loading printed. */
    protected static String start(ResourceProvider resources) throws Exception {
        client = new Main(resources, new PrintStream(PRINTED, true, StandardCharsets.UTF_8));
        client.load();
        client.join();
        return printed();
    }

    /** Runs the typed lines and returns what they printed. */
    protected static String run(String... lines) {
        for (String line : lines) client.run(line);
        return printed();
    }

    private static String printed() {
        String text = PRINTED.toString(StandardCharsets.UTF_8);
        PRINTED.reset();
        return text;
    }

    /** Vertices the last frame drew in the render types whose names start with the prefix. */
    protected static int vertices(String prefix) {
        return client.drawn.stream().filter(d -> d.type().startsWith(prefix))
                .mapToInt(MultiBufferSource.BufferSource.Draw::vertices).sum();
    }
}
