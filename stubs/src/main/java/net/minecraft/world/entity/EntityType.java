// Stand-in for Minecraft's EntityType (the game is not served here): only what Solrera calls.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A kind of entity: how to make one, its category and size. */
public class EntityType<T extends Entity> {
    /** The vanilla kinds Solrera places as statues; plain mobs without behaviour of their own. */
    public static final EntityType<PathfinderMob> CHICKEN = register("chicken", Builder.<PathfinderMob>of(EntityType::plainMob, MobCategory.CREATURE).sized(0.4F, 0.7F));
    public static final EntityType<PathfinderMob> COW = register("cow", Builder.<PathfinderMob>of(EntityType::plainMob, MobCategory.CREATURE).sized(0.9F, 1.4F));
    public static final EntityType<Monster> CREEPER = register("creeper", Builder.<Monster>of(EntityType::plainMonster, MobCategory.MONSTER).sized(0.6F, 1.7F));
    public static final EntityType<PathfinderMob> HORSE = register("horse", Builder.<PathfinderMob>of(EntityType::plainMob, MobCategory.CREATURE).sized(1.3964844F, 1.6F));
    public static final EntityType<PathfinderMob> IRON_GOLEM = register("iron_golem", Builder.<PathfinderMob>of(EntityType::plainMob, MobCategory.MISC).sized(1.4F, 2.7F));
    /**
     * Tracking range and update interval stay at this stub's builder defaults of 5 and 3, whereas
     * the game sets 6 and 20 for dropped items.
     */
    public static final EntityType<ItemEntity> ITEM = register("item", Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F));
    public static final EntityType<PathfinderMob> PIG = register("pig", Builder.<PathfinderMob>of(EntityType::plainMob, MobCategory.CREATURE).sized(0.9F, 0.9F));
    /**
     * Tracking range and update interval here are the builder defaults of 5 and 3, whereas the
     * game gives players 32 and 2.
     */
    public static final EntityType<Player> PLAYER = register("player", Builder.<Player>createNothing(MobCategory.MISC).sized(0.6F, 1.8F).eyeHeight(1.62F));
    public static final EntityType<PathfinderMob> SHEEP = register("sheep", Builder.<PathfinderMob>of(EntityType::plainMob, MobCategory.CREATURE).sized(0.9F, 1.3F));
    public static final EntityType<Monster> SKELETON = register("skeleton", Builder.<Monster>of(EntityType::plainMonster, MobCategory.MONSTER).sized(0.6F, 1.99F));
    public static final EntityType<PathfinderMob> VILLAGER = register("villager", Builder.<PathfinderMob>of(EntityType::plainMob, MobCategory.MISC).sized(0.6F, 1.95F));
    /**
     * The eye height comes from the 85% default in scalable, about 1.66 here, whereas the game
     * sets 1.74 for zombies and skeletons.
     */
    public static final EntityType<Monster> ZOMBIE = register("zombie", Builder.<Monster>of(EntityType::plainMonster, MobCategory.MONSTER).sized(0.6F, 1.95F));

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final int clientTrackingRange;
    private final int updateInterval;

    public EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, int clientTrackingRange, int updateInterval) {
        this.factory = factory;
        this.category = category;
        this.dimensions = dimensions;
        this.clientTrackingRange = clientTrackingRange;
        this.updateInterval = updateInterval;
    }

    private static PathfinderMob plainMob(EntityType<PathfinderMob> type, Level level) { return new PathfinderMob(type, level) {}; }

    private static Monster plainMonster(EntityType<Monster> type, Level level) { return new Monster(type, level) {}; }

    private static <T extends Entity> EntityType<T> register(String id, Builder<T> builder) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(id), builder.build(id));
    }

    public static ResourceLocation getKey(EntityType<?> type) { return BuiltInRegistries.ENTITY_TYPE.getKey(type); }

    /** A new entity of this type in the level, not yet added to it; null for types that can't be made this way. */
    public T create(Level level) { return factory.create(this, level); }

    public EntityDimensions getDimensions() { return dimensions; }

    public String getDescriptionId() {
        ResourceLocation id = getKey(this);
        return id == null ? "entity.unregistered" : "entity." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    public Component getDescription() { return Component.translatable(getDescriptionId()); }

    @Override
    public String toString() { return getDescriptionId(); }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.scalable(0.6F, 1.8F);
        private int clientTrackingRange = 5;
        private int updateInterval = 3;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); }

        public static <T extends Entity> Builder<T> createNothing(MobCategory category) { return new Builder<>((t, l) -> null, category); }

        public Builder<T> sized(float width, float height) {
            dimensions = EntityDimensions.scalable(width, height);
            return this;
        }

        public Builder<T> eyeHeight(float eyeHeight) {
            dimensions = dimensions.withEyeHeight(eyeHeight);
            return this;
        }

        public Builder<T> clientTrackingRange(int range) {
            clientTrackingRange = range;
            return this;
        }

        public Builder<T> updateInterval(int interval) {
            updateInterval = interval;
            return this;
        }

        /**
         * The id argument is ignored in this stub, whereas the game uses it to look up the
         * entity's data-fixer type.
         */
        public EntityType<T> build(String id) { return new EntityType<>(factory, category, dimensions, clientTrackingRange, updateInterval); }
    }
}
