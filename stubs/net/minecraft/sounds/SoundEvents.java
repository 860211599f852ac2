// Stand-in for Minecraft 1.21.1's SoundEvents (plain, for running the mod here).
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final Holder<SoundEvent> UI_BUTTON_CLICK =
        Holder.direct(SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("ui.button.click")));

    private SoundEvents() {}
}
