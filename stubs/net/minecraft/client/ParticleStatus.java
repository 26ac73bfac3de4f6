package net.minecraft.client;

// Stand-in for Minecraft's particles setting.
public enum ParticleStatus { ALL, DECREASED, MINIMAL }
