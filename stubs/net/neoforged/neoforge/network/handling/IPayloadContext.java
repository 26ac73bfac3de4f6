package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

// Stand-in for NeoForge's IPayloadContext: where a payload arrived.
public interface IPayloadContext {
    // Runs the task on the receiving side's main thread, on its next tick.
    void enqueueWork(Runnable task);

    // The local player on the client, the sender on the server.
    Player player();
}
