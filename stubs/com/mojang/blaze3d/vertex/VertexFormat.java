package com.mojang.blaze3d.vertex;

// Stand-in for Minecraft's VertexFormat: a name only.
public class VertexFormat {
    public enum Mode { QUADS }

    private final String name;

    VertexFormat(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
