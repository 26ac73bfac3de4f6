/*
 * Sends a prototype shell detonation from server to client, where
 * PrototypeShellDetonationClientHandler turns the power and the player's distance from the
 * position into a screen flash and a camera shake. The position goes as three doubles and the
 * power as a float, 28 bytes in all with no length prefix.
 */
package com.example.cbcenhancedshells.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

// Prototype shell detonation position and power.
public record PrototypeShellDetonationPayload(double x, double y, double z, float power) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<PrototypeShellDetonationPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("cbc_enhanced_shells", "prototype_shell_detonation"));

    /**
     * Codec field order is the wire order, so reordering or adding fields breaks older peers.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PrototypeShellDetonationPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.DOUBLE, PrototypeShellDetonationPayload::x,
            ByteBufCodecs.DOUBLE, PrototypeShellDetonationPayload::y,
            ByteBufCodecs.DOUBLE, PrototypeShellDetonationPayload::z,
            ByteBufCodecs.FLOAT, PrototypeShellDetonationPayload::power,
            PrototypeShellDetonationPayload::new
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
