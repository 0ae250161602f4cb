// Stand-in for Minecraft's MobEffect (the game is not served here): only what Solrera calls.
package net.minecraft.world.effect;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/** A status effect kind: ticks on the entity it is on and may modify its attributes per level. */
public class MobEffect {
    private final Map<Holder<Attribute>, AttributeModifier> modifiers = new HashMap<>();

    protected MobEffect(MobEffectCategory category, int color) {}

    /** Returns false when the effect should be removed. */
    public boolean applyEffectTick(LivingEntity entity, int amplifier) { return true; }

    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) { return false; }

    public MobEffect addAttributeModifier(Holder<Attribute> attribute, ResourceLocation id, double amount,
                                          AttributeModifier.Operation operation) {
        modifiers.put(attribute, new AttributeModifier(id, amount, operation));
        return this;
    }

    /** Adds (or with remove set, takes off) this effect's modifiers, scaled by level as the game does. */
    public void updateAttributeModifiers(LivingEntity entity, int amplifier, boolean remove) {
        modifiers.forEach((attribute, m) -> {
            AttributeInstance inst = entity.getAttribute(attribute);
            if (inst == null) return;
            inst.removeModifier(m.id());
            if (!remove) inst.addTransientModifier(new AttributeModifier(m.id(), m.amount() * (amplifier + 1), m.operation()));
        });
    }
}
