package com.solrera.entity.ai;

import com.solrera.entity.StillLifeEntity;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Walks a Still Life toward the target its {@code customServerAiStep} picked: a watcher, or a
 * hunter not yet aggressive, follows at a walk; an aggressive hunter rushes in for the grab. Ends
 * when the target is dropped or dies, or the figure is pacified.
 */
public class StillLifeStalkGoal extends Goal {

    /** Speed modifiers on the 0.23 movement speed. */
    private static final double FOLLOW_SPEED = 0.8D;
    private static final double RUSH_SPEED = 1.4D;

    private final StillLifeEntity mob;

    public StillLifeStalkGoal(StillLifeEntity mob) {
        this.mob = mob;
        // MOVE and LOOK keep the look-around goals below from turning it away mid-stalk.
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity target = mob.getTarget();
        return !mob.isPacified() && target != null && target.isAlive();
    }

    @Override
    public boolean canContinueToUse() {
        return canUse();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        // The target moves every tick, so the path is renewed every tick too.
        return true;
    }

    @Override
    public void stop() {
        mob.getNavigation().stop();
    }

    @Override
    public void tick() {
        LivingEntity target = mob.getTarget();
        if (target == null) return;
        mob.getLookControl().setLookAt(target.getX(), target.getEyeY(), target.getZ());
        // Only a hunter ever turns aggressive; the grab itself is customServerAiStep's.
        mob.getNavigation().moveTo(target.getX(), target.getY(), target.getZ(),
                mob.isAggressive() ? RUSH_SPEED : FOLLOW_SPEED);
    }
}
