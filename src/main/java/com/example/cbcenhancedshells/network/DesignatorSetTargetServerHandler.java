package com.example.cbcenhancedshells.network;

import net.neoforged.neoforge.network.handling.IPayloadContext;

public class DesignatorSetTargetServerHandler {
    /**
     * Persistent-data key of the designated target, an int array {x, y, z}.
     */
    public static final String TARGET_KEY = "cbc_enhanced_shells:designator_target";

    public static void handle(DesignatorSetTargetPayload payload, IPayloadContext ctx) {
        // enqueueWork moves the write onto the main server thread. The persistent data is saved
        // with the player, so server code can read the target back later.
        ctx.enqueueWork(() ->
                ctx.player().getPersistentData().putIntArray(TARGET_KEY,
                        new int[]{payload.x(), payload.y(), payload.z()})
        );
    }
}
