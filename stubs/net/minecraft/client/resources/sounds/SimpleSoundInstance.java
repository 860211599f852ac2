// Stand-in for Minecraft 1.21.1's SimpleSoundInstance (plain, for running the mod here).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SimpleSoundInstance {
    private final ResourceLocation location;
    private final float volume, pitch;

    private SimpleSoundInstance(ResourceLocation location, float volume, float pitch) {
        this.location = location;
        this.volume = volume;
        this.pitch = pitch;
    }

    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) {
        // Keeps only location, volume and pitch, unlike the game, whose UI sound also plays on the
        // master channel without attenuation.
        return new SimpleSoundInstance(sound.getLocation(), volume, pitch);
    }

    public ResourceLocation getLocation() {
        return location;
    }

    public float getVolume() {
        return volume;
    }

    public float getPitch() {
        return pitch;
    }
}
