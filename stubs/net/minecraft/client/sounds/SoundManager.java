// Stand-in for Minecraft 1.21.1's SoundManager (plain, for running the mod here).
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

/** No speakers here: a played sound is recorded. */
public class SoundManager {
    /** Stand-in: every sound played, in order. */
    public final List<SimpleSoundInstance> played = new ArrayList<>();

    public void play(SimpleSoundInstance sound) {
        played.add(sound);
    }
}
