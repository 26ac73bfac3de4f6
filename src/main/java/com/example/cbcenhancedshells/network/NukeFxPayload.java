/*
 * Carries a mushroom-cloud position and a profile ordinal from server to client, with the payload
 * ID cbc_enhanced_shells:nuke_fx and a stream codec that both writes and reads it.
 */
package com.example.cbcenhancedshells.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

// Mushroom cloud effect position and profile ordinal.
public record NukeFxPayload(double x, double y, double z, int profile) implements CustomPacketPayload {
    
    /**
     * Identifies the payload on the wire and in CBCESNetworking's registration.
     */
    public static final CustomPacketPayload.Type<NukeFxPayload> TYPE = 
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("cbc_enhanced_shells", "nuke_fx"));

    /**
     * Fields are written and read in this order: three doubles, then the profile as a VarInt,
     * which takes one byte for values 0 to 127. Reordering or adding a field changes the format
     * for both sides.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, NukeFxPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.DOUBLE, NukeFxPayload::x,
            ByteBufCodecs.DOUBLE, NukeFxPayload::y,
            ByteBufCodecs.DOUBLE, NukeFxPayload::z,
            ByteBufCodecs.VAR_INT, NukeFxPayload::profile,
            NukeFxPayload::new
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        // Returns the shared TYPE so the networking layer can find the matching codec and handler.
        return TYPE;
    }
}
