// Stand-in for Minecraft's DefaultAttributes (the game is not served here): only what Solrera calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;

/** Attribute sets by entity type: the vanilla ones, plus the mod's once the host posts EntityAttributeCreationEvent with this map. */
public class DefaultAttributes {
    public static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    static {
        SUPPLIERS.put(EntityType.PLAYER, Player.createAttributes().build());
        AttributeSupplier monster = Monster.createMonsterAttributes().build();
        AttributeSupplier mob = Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 10.0).add(Attributes.MOVEMENT_SPEED, 0.25).build();
        List.of(EntityType.CREEPER, EntityType.ZOMBIE, EntityType.SKELETON).forEach(t -> SUPPLIERS.put(t, monster));
        List.of(EntityType.VILLAGER, EntityType.IRON_GOLEM, EntityType.COW, EntityType.PIG, EntityType.SHEEP, EntityType.CHICKEN,
                EntityType.HORSE).forEach(t -> SUPPLIERS.put(t, mob));
    }

    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        AttributeSupplier s = SUPPLIERS.get(type);
        if (s == null) throw new IllegalStateException("No attributes for " + type);
        return s;
    }
}
