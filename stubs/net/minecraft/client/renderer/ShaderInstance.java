package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

// Stand-in for Minecraft's ShaderInstance: reads shaders/core/<name>.json and the vertex and
//  fragment programs it names, and throws IOException where one is missing. No GLSL is compiled.
public class ShaderInstance {
    private final String name;

    ShaderInstance(String name) {
        this.name = name;
    }

    public ShaderInstance(ResourceProvider resources, ResourceLocation location, VertexFormat format)
            throws IOException {
        this(location.getPath());
        String json = read(resources, location.namespace(), "shaders/core/" + name + ".json");
        for (String[] program : new String[][]{{"vertex", ".vsh"}, {"fragment", ".fsh"}}) {
            Matcher m = Pattern.compile("\"" + program[0] + "\"\\s*:\\s*\"([^\"]+)\"").matcher(json);
            if (!m.find()) throw new IOException(location + " names no " + program[0] + " program");
            // A program name without a namespace is in the shader's own.
            ResourceLocation at = m.group(1).contains(":") ? ResourceLocation.parse(m.group(1))
                    : ResourceLocation.fromNamespaceAndPath(location.namespace(), m.group(1));
            read(resources, at.namespace(), "shaders/core/" + at.getPath() + program[1]);
        }
    }

    private static String read(ResourceProvider resources, String namespace, String path) throws IOException {
        try (InputStream in = resources.open(ResourceLocation.fromNamespaceAndPath(namespace, path))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public String getName() {
        return name;
    }
}
