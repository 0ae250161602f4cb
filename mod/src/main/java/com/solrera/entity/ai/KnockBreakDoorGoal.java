package com.solrera.entity.ai;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.BreakDoorGoal;

/** Door breaking on every difficulty, with a knocking sound every 12 ticks. */
public class KnockBreakDoorGoal extends BreakDoorGoal {

    private final Mob mob;

    public KnockBreakDoorGoal(Mob mob) {
        // The difficulty check accepts every difficulty, so this mob breaks doors even outside
        // Hard.
        super(mob, difficulty -> true);
        this.mob = mob;
    }

    @Override
    public void tick() {
        // Keyed to the mob's age rather than to when breaking began, so the first knock can come 0
        // to 11 ticks in. The goal ticks every other tick, on even or odd ages by the mob's id, so
        // either of the first two ticks of each 12 counts.
        if (mob.tickCount % 12 < 2) {
            mob.level().playSound(null, mob.blockPosition(), SoundEvents.WOOD_HIT,
                    mob.getSoundSource(), 0.9f, 0.7f);
        }
        super.tick();
    }
}
