/*
 * Carries the target block position the player designated from client to server, where
 * DesignatorSetTargetServerHandler stores it on the player. Each coordinate is written as a
 * VarInt, so small non-negative values take one byte and a negative one takes five, as RulesTest
 * checks.
 */
package com.example.cbcenhancedshells.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

// Block position the player designated as the target.
public record DesignatorSetTargetPayload(int x, int y, int z) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<DesignatorSetTargetPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("cbc_enhanced_shells", "designator_set_target"));

    /**
     * Codec field order is the wire order, so reordering or adding fields breaks older peers.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, DesignatorSetTargetPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, DesignatorSetTargetPayload::x,
            ByteBufCodecs.VAR_INT, DesignatorSetTargetPayload::y,
            ByteBufCodecs.VAR_INT, DesignatorSetTargetPayload::z,
            DesignatorSetTargetPayload::new
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
