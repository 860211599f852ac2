// Stand-in for Forge's IForgeRegistry (plain, for running the mod here): objects by id.
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

public class IForgeRegistry<T> {
    private final Map<ResourceLocation, T> entries = new HashMap<>();

    void put(ResourceLocation id, T value) {
        entries.put(id, value);
    }

    @Nullable
    public T getValue(ResourceLocation id) {
        return entries.get(id);
    }

    public boolean containsKey(ResourceLocation id) {
        return entries.containsKey(id);
    }
}
