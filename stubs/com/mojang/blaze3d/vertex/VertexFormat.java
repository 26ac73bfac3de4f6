package com.mojang.blaze3d.vertex;

// Stand-in for Minecraft's VertexFormat: nothing reads its elements here.
public class VertexFormat {
    public enum Mode { QUADS }

    VertexFormat() {
    }
}
