// Stand-in for Minecraft 1.21.1's EntityType (plain, for running the mod here): size, health and loot of each kind.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.Minecart;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    /**
     * Loot here is one fixed item, unlike the game's zombie, which drops zero to two rotten flesh.
     */
    public static final EntityType<Zombie> ZOMBIE = new EntityType<>("zombie", Zombie::new, 0.6f, 1.95f, 1.74f, 20, Items.ROTTEN_FLESH, 5);
    /**
     * Cow experience is fixed at 2 here; the game gives a random 1 to 3.
     */
    public static final EntityType<Cow> COW = new EntityType<>("cow", Cow::new, 0.9f, 1.4f, 1.3f, 10, Items.BEEF, 2);
    public static final EntityType<ArmorStand> ARMOR_STAND = new EntityType<>("armor_stand", ArmorStand::new, 0.5f, 1.975f, 1.7775f, 20, null, 0);
    public static final EntityType<Minecart> MINECART = new EntityType<>("minecart", Minecart::new, 0.98f, 0.7f, 0.6f, 0, null, 0);
    public static final EntityType<ItemEntity> ITEM = new EntityType<>("item", null, 0.25f, 0.25f, 0.2125f, 0, null, 0);
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = new EntityType<>("experience_orb", null, 0.5f, 0.5f, 0.425f, 0, null, 0);
    public static final EntityType<Player> PLAYER = new EntityType<>("player", null, 0.6f, 1.8f, 1.62f, 20, null, 0);

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private final String name;
    @Nullable
    private final EntityFactory<T> factory;
    private final float width, height, eyeHeight, maxHealth;
    @Nullable
    private final Item loot;
    private final int experience;

    private EntityType(String name, @Nullable EntityFactory<T> factory, float width, float height, float eyeHeight,
                       float maxHealth, @Nullable Item loot, int experience) {
        this.name = name;
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
        this.maxHealth = maxHealth;
        this.loot = loot;
        this.experience = experience;
    }

    /** A new entity of this kind in the level, not yet added to it; null for kinds made otherwise (items, orbs, players). */
    @Nullable
    public T create(Level level) {
        // Items and orbs give null here, though the game's factories create them.
        return factory == null ? null : factory.create(this, level);
    }

    // Stand-in extras: what the real game keeps in attributes and loot tables.
    public String name() { return name; }
    public float width() { return width; }
    public float height() { return height; }
    public float eyeHeight() { return eyeHeight; }
    public float maxHealth() { return maxHealth; }
    @Nullable
    public Item loot() { return loot; }
    public int experience() { return experience; }
}
