// Stand-in for Minecraft 1.21.1's Language (plain, for running the mod here): reads each loaded mod's
// assets/<modid>/lang/en_us.json from the classpath.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraftforge.fml.ModList;

public final class Language {
    private static Language instance;

    private final Map<String, String> texts = new HashMap<>();

    private Language() {}

    /** Loaded on first use after the mods are: later mods are not picked up (plain). */
    public static Language getInstance() {
        if (instance == null || instance.texts.isEmpty()) {
            Language language = new Language();
            for (String mod : ModList.get().getMods()) language.load(mod);
            instance = language;
        }
        return instance;
    }

    private void load(String namespace) {
        String path = "assets/" + namespace + "/lang/en_us.json";
        try (InputStream in = Language.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return;
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            json.entrySet().forEach(e -> texts.put(e.getKey(), e.getValue().getAsString()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String getOrDefault(String key) {
        return texts.getOrDefault(key, key);
    }

    public boolean has(String key) {
        return texts.containsKey(key);
    }
}
