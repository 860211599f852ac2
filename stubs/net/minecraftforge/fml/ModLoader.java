// Stand-in for Forge's mod loader (plain, for running the mod here): constructs each @Mod class with its
// own mod bus, then loads its config files from <gameDir>/config (written with every default on first start).
package net.minecraftforge.fml;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

public final class ModLoader {
    private record Config(String modId, ModConfig.Type type, ForgeConfigSpec spec) {}

    private static final List<IEventBus> BUSES = new ArrayList<>();
    private static final List<Config> CONFIGS = new ArrayList<>();

    private ModLoader() {}

    public static void load(Path gameDir, Dist dist, Class<?>... modClasses) {
        FMLEnvironment.dist = dist;
        for (Class<?> modClass : modClasses) {
            String modId = modClass.getAnnotation(Mod.class).value();
            IEventBus bus = IEventBus.create();
            BUSES.add(bus);
            ModList.get().mods.add(modId);
            try {
                modClass.getConstructor(FMLJavaModLoadingContext.class).newInstance(new FMLJavaModLoadingContext(modId, bus));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Couldn't construct " + modClass.getName(), e);
            }
        }
        for (Config config : CONFIGS) {
            // A dedicated server has no client config.
            if (config.type() == ModConfig.Type.CLIENT && dist != Dist.CLIENT) continue;
            config.spec().load(gameDir.resolve("config").resolve(config.modId() + "-"
                    + config.type().name().toLowerCase(java.util.Locale.ROOT) + ".toml"));
        }
    }

    public static void addConfig(String modId, ModConfig.Type type, ForgeConfigSpec spec) {
        CONFIGS.add(new Config(modId, type, spec));
    }

    /** Posts an event on every mod's own bus. */
    public static void postModEvent(Event event) {
        for (IEventBus bus : BUSES) bus.post(event);
    }
}
