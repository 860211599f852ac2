// Stand-in for Forge's Event (plain, for running the mod here).
package net.minecraftforge.eventbus.api;

public class Event {
}
