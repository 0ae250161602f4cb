// Stand-in for Minecraft's MobEffectInstance (the game is not served here): only what Solrera calls.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;

/** An effect on an entity: its kind, remaining ticks and level. */
public class MobEffectInstance {
    public static final int INFINITE_DURATION = -1;
    private final Holder<MobEffect> effect;
    private int duration;
    private int amplifier;
    private final boolean ambient;
    private final boolean visible;
    private final boolean showIcon;

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true, true);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible,
                             boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public Holder<MobEffect> getEffect() { return effect; }

    public int getDuration() { return duration; }

    public int getAmplifier() { return amplifier; }

    public boolean isAmbient() { return ambient; }

    public boolean isVisible() { return visible; }

    public boolean showIcon() { return showIcon; }

    /** Merges a re-applied instance: a higher level wins, and at the same level the longer duration. */
    public boolean update(MobEffectInstance other) {
        if (other.amplifier > amplifier) {
            amplifier = other.amplifier;
            duration = other.duration;
            return true;
        }
        if (other.amplifier == amplifier && longer(other.duration, duration)) {
            duration = other.duration;
            return true;
        }
        return false;
    }

    private static boolean longer(int a, int b) { return b != INFINITE_DURATION && (a == INFINITE_DURATION || a > b); }

    /** One game tick on the entity; false once it has run out. */
    public boolean tick(LivingEntity entity, Runnable onExpire) {
        if (duration != 0) {
            int d = duration == INFINITE_DURATION ? entity.tickCount : duration;
            if (effect.value().shouldApplyEffectTickThisTick(d, amplifier) && !effect.value().applyEffectTick(entity, amplifier)) {
                entity.removeEffect(effect);
            }
            if (duration > 0) duration--;
            if (duration == 0) onExpire.run();
        }
        return duration != 0;
    }
}
