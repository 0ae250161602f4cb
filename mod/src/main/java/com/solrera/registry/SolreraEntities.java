/*
 * Registers the still_life and lifeform monster entity types and supplies their attributes.
 * onCreateAttributes builds each type's attribute map from its entity class, so every type added
 * to ENTITIES needs a matching put there.
 */
package com.solrera.registry;

import com.solrera.entity.LifeformEntity;
import com.solrera.entity.StillLifeEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class SolreraEntities {

    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "solrera");

    /**
     * Hitbox is 0.6 by 1.95 blocks with eyes at 1.74. Clients track it within 10 chunks and get
     * position updates every 3 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<StillLifeEntity>> STILL_LIFE =
            ENTITIES.register("still_life", () -> EntityType.Builder
                    .of(StillLifeEntity::new, MobCategory.MONSTER)
                    .sized(0.6F, 1.95F).eyeHeight(1.74F)
                    .clientTrackingRange(10).updateInterval(3)
                    .build("still_life"));

    /**
     * Taller hitbox at 2.9 blocks. A tracking range of 12 chunks, which is 192 blocks, lets
     * clients see it far beyond its 28-block stalk band.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<LifeformEntity>> LIFEFORM =
            ENTITIES.register("lifeform", () -> EntityType.Builder
                    .of(LifeformEntity::new, MobCategory.MONSTER)
                    .sized(0.7F, 2.9F).eyeHeight(2.7F)
                    .clientTrackingRange(12).updateInterval(3)
                    .build("lifeform"));

    private SolreraEntities() {}

    /**
     * Each put pairs a registered type with its built attribute map; the types are read through
     * get, so this must run after ENTITIES has registered.
     */
    public static void onCreateAttributes(EntityAttributeCreationEvent event) {
        event.put(STILL_LIFE.get(), StillLifeEntity.createAttributes().build());
        event.put(LIFEFORM.get(), LifeformEntity.createAttributes().build());
    }
}
