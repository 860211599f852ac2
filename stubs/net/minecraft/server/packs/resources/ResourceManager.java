// Stand-in for Minecraft 1.21.1's ResourceManager (plain, for running the mod here).
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.InputStream;

@FunctionalInterface
public interface ResourceManager extends ResourceProvider {
    /** Stand-in: the client's resources are the classpath's assets/ (the mods' own jars). */
    ResourceManager CLASSPATH = id -> {
        InputStream in = ResourceManager.class.getClassLoader()
            .getResourceAsStream("assets/" + id.getNamespace() + "/" + id.getPath());
        if (in == null) throw new FileNotFoundException(id.toString());
        return in;
    };
}
