package net.minecraft.network;

// Stand-in for Minecraft's RegistryFriendlyByteBuf, the buffer play payloads are read from.
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
