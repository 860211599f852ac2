// Stand-in for Minecraft 1.21.1's LocalPlayer (plain, for running the mod here): mirrors the server's player.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer extends Player {
    private final ServerPlayer self;

    public LocalPlayer(ClientLevel level, ServerPlayer self) {
        super(level, self.getUUID(), self.getName().getString());
        this.self = self;
    }

    /** Stand-in: the server's player this client plays as. */
    public ServerPlayer self() { return self; }

    @Override
    public boolean isCreative() { return self.isCreative(); }

    @Override
    public boolean isSpectator() { return self.isSpectator(); }

    @Override
    public Vec3 position() { return self.position(); }
}
