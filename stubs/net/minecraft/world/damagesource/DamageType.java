// Stand-in for Minecraft 1.21.1's DamageType (plain, for running the mod here): read from data/<ns>/damage_type/<path>.json.
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
}
