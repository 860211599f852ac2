// Stand-in for Minecraft 1.21.1's ResourceProvider (plain, for running the mod here).
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface ResourceProvider {
    /** Opens assets/<namespace>/<path>; throws when there is no such resource. */
    InputStream open(ResourceLocation id) throws IOException;
}
