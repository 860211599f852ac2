// Stand-in for Forge's NetworkDirection (plain, for running the mod here).
package net.minecraftforge.network;

public enum NetworkDirection { PLAY_TO_SERVER, PLAY_TO_CLIENT }
