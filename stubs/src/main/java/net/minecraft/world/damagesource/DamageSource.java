// Stand-in for Minecraft's DamageSource (the game is not served here): only what Solrera calls.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;

/** What hurt an entity: the damage type's key and the entities behind it. */
public class DamageSource {
    private final ResourceKey<DamageType> type;
    private final Entity directEntity;

    public DamageSource(ResourceKey<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
    }

    public boolean is(ResourceKey<DamageType> key) { return type.equals(key); }

    public Entity getDirectEntity() { return directEntity; }

    @Override
    public String toString() { return "DamageSource (" + type.location().getPath() + ")"; }
}
