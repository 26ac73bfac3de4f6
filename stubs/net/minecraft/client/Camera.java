package net.minecraft.client;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

// Stand-in for Minecraft's Camera: at the eye of the player it follows, looking where it looks.
public class Camera {
    private Player entity;

    public void setup(Player entity) {
        this.entity = entity;
    }

    public Vec3 getPosition() {
        return entity.getEyePosition();
    }

    public Vector3f getLookVector() {
        Vec3 look = entity.getLookAngle();
        return new Vector3f((float) look.x, (float) look.y, (float) look.z);
    }

    // Horizontal, to the left of the look: +x when facing +z.
    public Vector3f getLeftVector() {
        double yaw = Math.toRadians(entity.yRot);
        return new Vector3f((float) Math.cos(yaw), 0f, (float) Math.sin(yaw));
    }

    public Vector3f getUpVector() {
        return getLookVector().cross(getLeftVector()).normalize();
    }
}
