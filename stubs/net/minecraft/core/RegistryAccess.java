// Stand-in for Minecraft 1.21.1's RegistryAccess (plain, for running the mod here).
package net.minecraft.core;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;

public interface RegistryAccess extends HolderLookup.Provider {

    /** The data-driven registries read from the classpath: damage types from data/<ns>/damage_type/<path>.json. */
    static RegistryAccess fromClasspath() {
        Map<ResourceKey<?>, Holder.Reference<?>> loaded = new HashMap<>();
        return new RegistryAccess() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> HolderLookup.RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> registry) {
                // Only the damage type registry is served; the game's RegistryAccess also holds
                // biomes, enchantments and other data-driven registries.
                if (!registry.equals(Registries.DAMAGE_TYPE)) throw new IllegalStateException("Missing registry: " + registry);
                return key -> (Holder.Reference<T>) loaded.computeIfAbsent(key, k -> damageType((ResourceKey<DamageType>) k));
            }
        };
    }

    private static Holder.Reference<DamageType> damageType(ResourceKey<DamageType> key) {
        String path = "data/" + key.location().getNamespace() + "/damage_type/" + key.location().getPath() + ".json";
        try (InputStream in = RegistryAccess.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) throw new IllegalStateException("Missing key in damage_type registry: " + key.location());
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            float exhaustion = json.has("exhaustion") ? json.get("exhaustion").getAsFloat() : 0;
            // Reads only message_id and exhaustion; the game's DamageType also has scaling,
            // effects and a death message type.
            return new Holder.Reference<>(key, new DamageType(json.get("message_id").getAsString(), exhaustion));
        } catch (IOException failed) {
            throw new IllegalStateException("Unreadable damage type " + path, failed);
        }
    }
}
