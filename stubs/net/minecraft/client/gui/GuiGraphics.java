package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Minecraft's GuiGraphics: records the ARGB colour of each fill instead of drawing it.
public class GuiGraphics {
    public final List<Integer> fills = new ArrayList<>();
    private final int width, height;

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
        fills.add(color);
    }
}
