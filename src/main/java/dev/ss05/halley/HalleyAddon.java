/*
 * Sets the mod up on the Forge buses and runs its share of each server tick. Construction
 * registers the common and client configs, the content and the network, then the static event
 * handlers below, and starts the client side only on the client dist. At the end of every server
 * tick, running strikes are ticked first, then random flares, then lingering excavation and
 * lingering strike work. Stopping the server wipes that in-memory state, logins get the rules from
 * the network, logouts drop the player's quartet state, and /proxima zones lists or clears the
 * level's radiation zones.
 */
package dev.ss05.halley;

import com.mojang.brigadier.CommandDispatcher;

import dev.ss05.halley.client.HalleyClient;
import dev.ss05.halley.client.HalleyClientConfig;
import dev.ss05.halley.content.HalleyContent;
import dev.ss05.halley.net.AddonNetwork;
import dev.ss05.halley.world.Excavation;
import dev.ss05.halley.world.ProximaFlares;
import dev.ss05.halley.world.ProximaStrike;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Shooting Star Addition mod: its start registers the configs, the content, the network and
 * the server's work, and on the client hands on to {@link HalleyClient}.
 */
@Mod(HalleyAddon.MOD_ID)
public final class HalleyAddon {

    /**
     * Also names the logger and is the namespace of every id().
     */
    public static final String MOD_ID = "shooting_star_addition";
    public static final Logger LOG = LoggerFactory.getLogger(MOD_ID);

    public HalleyAddon(FMLJavaModLoadingContext context) {
        context.registerConfig(ModConfig.Type.COMMON, HalleyConfig.SPEC);
        context.registerConfig(ModConfig.Type.CLIENT, HalleyClientConfig.SPEC);
        HalleyContent.register(context.getModEventBus());
        AddonNetwork.register();
        // Registering the class, not an instance, subscribes only its static @SubscribeEvent
        // methods.
        MinecraftForge.EVENT_BUS.register(HalleyAddon.class);
        // A dedicated server never runs HalleyClient.init.
        if (FMLEnvironment.dist == Dist.CLIENT) HalleyClient.init(context.getModEventBus());
    }

    /**
     * id("x") gives shooting_star_addition:x.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }

    @SubscribeEvent
    static void serverTick(TickEvent.ServerTickEvent event) {
        // The event fires at both START and END of a tick; acting only at END runs this work once
        // per tick, after the server's own.
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = event.getServer();
        ProximaSkill.tick(server);
        ProximaFlares.tick(server);
        Excavation.tickLingering();
        ProximaStrike.tickLingering(server);
    }

    @SubscribeEvent
    static void serverStopping(ServerStoppingEvent event) {
        // Strikes and land hold the stopping server's levels, so none of them may carry over to
        // the next world.
        ProximaSkill.clear();
        // ProximaSkill.clear also forgets cooldowns, the last flare and lingering bowls.
        ProximaStrike.clearLingering();
    }

    @SubscribeEvent
    static void loggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) AddonNetwork.sendRules(player);
    }

    @SubscribeEvent
    static void loggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Logout drops the player's Star Quartet state.
        if (event.getEntity() instanceof ServerPlayer player) StellarQuartet.forget(player);
    }

    /** {@code /proxima zones} lists the radiation zones of the level; {@code clear} removes them (operators). */
    @SubscribeEvent
    static void commands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        // The requires check also hides clear from sources below permission level 2, while listing
        // is open to all.
        dispatcher.register(Commands.literal("proxima").then(Commands.literal("zones")
                .executes(context -> listZones(context.getSource()))
                .then(Commands.literal("clear").requires(source -> source.hasPermission(2))
                        .executes(context -> clearZones(context.getSource())))));
    }

    /**
     * A header with the count, then one line per zone; the count is the command's result, so no
     * zones gives a header with 0 and a result of 0.
     */
    private static int listZones(CommandSourceStack source) {
        List<String> lines = ProximaStrike.zoneLines(source.getLevel());
        source.sendSuccess(() -> Component.translatable("commands.shooting_star_addition.zones", lines.size()), false);
        for (String line : lines) source.sendSuccess(() -> Component.literal(line), false);
        return lines.size();
    }

    private static int clearZones(CommandSourceStack source) {
        int cleared = ProximaStrike.clearZones(source.getLevel());
        // True also reports the clearing to the other operators, unlike the listing.
        source.sendSuccess(() -> Component.translatable("commands.shooting_star_addition.zones.cleared", cleared), true);
        return cleared;
    }
}
