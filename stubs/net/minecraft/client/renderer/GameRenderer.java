package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

// Stand-in for Minecraft's GameRenderer: the main camera and the vanilla shaders.
public class GameRenderer {
    /**
     * These are named only and no shader files are read, unlike the game.
     */
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance("position_color");
    private static final ShaderInstance POSITION_TEX_COLOR = new ShaderInstance("position_tex_color");

    private final Camera mainCamera = new Camera();

    public Camera getMainCamera() {
        return mainCamera;
    }

    public static ShaderInstance getPositionColorShader() {
        return POSITION_COLOR;
    }

    public static ShaderInstance getPositionTexColorShader() {
        return POSITION_TEX_COLOR;
    }
}
