// Stand-in for Minecraft 1.21.1's ShaderInstance (plain, for running the mod here).
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

/**
 * A core shader read from assets/<ns>/shaders/core/<name>.json, with its .vsh and .fsh: loaded
 * only if those exist (not compiled here). Its declared uniforms record what is set.
 */
public class ShaderInstance {
    private final String name;
    private final Map<String, Uniform> uniforms = new HashMap<>();

    public ShaderInstance(ResourceProvider resources, ResourceLocation id, VertexFormat format) throws IOException {
        name = id.toString();
        JsonObject json;
        try (Reader reader = new InputStreamReader(resources.open(core(id.getNamespace(), id.getPath() + ".json")),
                StandardCharsets.UTF_8)) {
            json = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (RuntimeException bad) {
            throw new IOException("Bad shader json for " + id, bad);
        }
        // The programs it names must exist too.
        for (String stage : new String[] {"vertex", "fragment"}) {
            String program = json.get(stage).getAsString();
            int colon = program.indexOf(':');
            String namespace = colon < 0 ? "minecraft" : program.substring(0, colon);
            String path = program.substring(colon + 1) + (stage.equals("vertex") ? ".vsh" : ".fsh");
            try (InputStream in = resources.open(core(namespace, path))) {
                in.readAllBytes();
            }
        }
        for (JsonElement uniform : json.getAsJsonArray("uniforms")) {
            uniforms.put(uniform.getAsJsonObject().get("name").getAsString(), new Uniform());
        }
    }

    /** Stand-in: a built-in shader, with no uniforms of its own. */
    ShaderInstance(String name) {
        this.name = name;
    }

    private static ResourceLocation core(String namespace, String file) {
        return ResourceLocation.fromNamespaceAndPath(namespace, "shaders/core/" + file);
    }

    public String getName() {
        return name;
    }

    /** The declared uniform, or a loose one that goes nowhere. */
    public Uniform safeGetUniform(String uniform) {
        Uniform found = uniforms.get(uniform);
        return found != null ? found : new Uniform();
    }
}
