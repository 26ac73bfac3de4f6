package net.neoforged.api.distmarker;

// Stand-in for NeoForge's Dist: the two sides a mod can run on.
public enum Dist { CLIENT, DEDICATED_SERVER }
