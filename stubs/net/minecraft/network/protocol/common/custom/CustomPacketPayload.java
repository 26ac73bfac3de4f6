package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.ResourceLocation;

// Stand-in for Minecraft's CustomPacketPayload: a payload knows its type, named by an id.
public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    record Type<T extends CustomPacketPayload>(ResourceLocation id) {
    }
}
