package net.minecraft.world.entity.player;

import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

// Stand-in for Minecraft's players, local and server: standing on flat ground at its feet, turned
//  by yaw and pitch in degrees as the game counts them (yaw 0 faces +z, pitch above 0 looks down).
public class Player {
    private static final double EYE_HEIGHT = 1.62;

    private final Vec3 position;
    private final Consumer<Component> chat;
    private final CompoundTag persistentData = new CompoundTag();
    public float yRot, xRot;

    public Player(Vec3 position, Consumer<Component> chat) {
        this.position = position;
        this.chat = chat;
    }

    public Vec3 position() {
        return position;
    }

    public Vec3 getEyePosition() {
        return position.add(new Vec3(0, EYE_HEIGHT, 0));
    }

    public Vec3 getLookAngle() {
        float yaw = yRot * Mth.PI / 180f, pitch = xRot * Mth.PI / 180f;
        return new Vec3(-Mth.sin(yaw) * Mth.cos(pitch), -Mth.sin(pitch), Mth.cos(yaw) * Mth.cos(pitch));
    }

    // Ray from the eye along the look, against the ground plane under the feet.
    public HitResult pick(double range, float partial, boolean fluids) {
        Vec3 eye = getEyePosition(), look = getLookAngle();
        double along = look.y < 0 ? (position.y - eye.y) / look.y : Double.POSITIVE_INFINITY;
        return along <= range
                ? new HitResult(HitResult.Type.BLOCK, eye.add(look.scale(along)))
                : new HitResult(HitResult.Type.MISS, eye.add(look.scale(range)));
    }

    public void displayClientMessage(Component message, boolean overlay) {
        chat.accept(message);
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }
}
