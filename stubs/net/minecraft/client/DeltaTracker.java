package net.minecraft.client;

// Stand-in for Minecraft's DeltaTracker: the fraction of a tick a frame is drawn at.
public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
