package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.resources.ResourceLocation;

// Stand-in for Minecraft's ResourceProvider: opens assets/<namespace>/<path>, or throws when it is
//  missing.
public interface ResourceProvider {
    InputStream open(ResourceLocation location) throws IOException;
}
