// Stand-in for Minecraft 1.21.1's BlockBehaviour (plain, for running the mod here).
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;

public abstract class BlockBehaviour {
    final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public static class Properties {
        float strength;
        ToIntFunction<BlockState> light = state -> 0;
        boolean air, collision = true, occlusion = true, liquid;

        public static Properties of() {
            return new Properties();
        }

        public Properties strength(float strength) {
            this.strength = strength;
            return this;
        }

        public Properties lightLevel(ToIntFunction<BlockState> light) {
            this.light = light;
            return this;
        }

        public Properties air() {
            air = true;
            return this;
        }

        /**
         * This stub's noCollission clears only collision, whereas vanilla's also clears occlusion;
         * isSolidRender here checks collision as well, so a block without collision still never
         * counts as solid.
         */
        public Properties noCollission() {
            collision = false;
            return this;
        }

        public Properties noOcclusion() {
            occlusion = false;
            return this;
        }

        public Properties liquid() {
            liquid = true;
            return this;
        }
    }
}
