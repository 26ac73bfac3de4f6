package net.minecraft.client;

// Stand-in for Minecraft's graphics setting.
public enum GraphicsStatus { FAST, FANCY, FABULOUS }
