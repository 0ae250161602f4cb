/*
 * Runs a two-phase hunt against the mob's current target: stalking that holds the mob 14 to 28
 * blocks away and circles, then a committed charge with melee hits. The goal stays active only
 * while a live target exists. start seeds the stalk countdown and the reference position. tick
 * runs every game tick, restarts the countdown when the target changes, and picks the charge or
 * stalk branch from the attacking flag. The mob's committing flag is kept in step with attacking
 * at each change.
 */
package com.solrera.entity.ai;

import com.solrera.entity.LifeformEntity;

import java.util.EnumSet;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Stalk-and-strike pattern.
 *
 * <ul>
 *   <li>It keeps a 14-28 block distance and circles the target.</li>
 *   <li>After a randomised delay it commits and charges, heading for the last known
 *       position when line of sight is broken.</li>
 *   <li>If wedged into terrain for too long while chasing a player it blinks toward them.</li>
 * </ul>
 */
public class LifeformHuntGoal extends Goal {

    /**
     * Stalk band in blocks: closer than STALK_MIN the mob retreats, beyond STALK_MAX it
     * approaches, and between them it circles.
     */
    private static final double STALK_MIN = 14.0;
    private static final double STALK_MAX = 28.0;

    private final LifeformEntity mob;
    /**
     * The target the current countdown was seeded for; tick compares it with getTarget to spot a
     * switch.
     */
    private LivingEntity engaged;
    private boolean attacking;

    /**
     * Counts down once per stalk-phase tick; reaching zero flips the goal into the charge, and
     * nothing counts it down while charging.
     */
    private int stalkTimer;
    private int attackCooldown;
    /**
     * Consecutive charge ticks with almost no horizontal movement; lastX and lastZ hold the
     * previous tick's position for that comparison.
     */
    private int stuckTicks;
    private double lastX, lastZ;

    public LifeformHuntGoal(LifeformEntity mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity t = mob.getTarget();
        return t != null && t.isAlive();
    }

    @Override
    public boolean canContinueToUse() {
        // No distance or time limit, so the hunt lasts as long as a live target is set.
        return canUse();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        // Ticking every game tick makes the timers count real ticks, so 1200 is 60 seconds at 20
        // ticks per second.
        return true;
    }

    @Override
    public void start() {
        engaged = mob.getTarget();
        attacking = false;
        mob.setCommitting(false);
        stuckTicks = 0;
        // Seeding the position here keeps the first stuck check from measuring against a stale
        // position.
        lastX = mob.getX();
        lastZ = mob.getZ();
        // Between 60 and 150 seconds of stalking before the strike.
        stalkTimer = 1200 + mob.getRandom().nextInt(1800);
    }

    @Override
    public void stop() {
        // Stops the current path so the mob does not keep walking a route from the ended hunt.
        mob.getNavigation().stop();
        attacking = false;
        mob.setCommitting(false);
    }

    @Override
    public void tick() {
        LivingEntity target = mob.getTarget();
        if (target == null) return;

        if (target != engaged) {
            engaged = target;
            attacking = false;
            mob.setCommitting(false);
            // Shorter wait after switching to a different target.
            stalkTimer = 600 + mob.getRandom().nextInt(1200);
        }

        boolean los = mob.hasLineOfSight(target);
        Vec3 known = mob.getLastKnownPos();
        // With sight lost and a last-known position recorded, the mob heads there; otherwise it
        // uses the target's true position, even without sight.
        Vec3 goalPos = (!los && known != null) ? known : target.position();
        mob.getLookControl().setLookAt(goalPos.x, goalPos.y + 1.0, goalPos.z);

        double dist = mob.distanceTo(target);

        if (attackCooldown > 0) attackCooldown--;

        // --- commit / charge ------------------------------------------------
        if (attacking) {
            mob.getNavigation().moveTo(goalPos.x, goalPos.y, goalPos.z, 1.0);

            // Melee reach is 2 blocks, and each hit starts an 18-tick cooldown.
            if (dist < 2.0 && attackCooldown <= 0) {
                mob.swing(InteractionHand.MAIN_HAND);
                mob.doHurtTarget(target);
                attackCooldown = 18;
            }

            // Anti-stuck: if barely moving for 2 s while targeting a player, blink.
            double moved = Math.abs(mob.getX() - lastX) + Math.abs(mob.getZ() - lastZ);
            // Moved is the X plus Z drift since the previous charge tick, for example 0.03 + 0.02
            // = 0.05, which is under 0.06 and counts as stuck.
            lastX = mob.getX();
            lastZ = mob.getZ();
            // Beyond 2.5 blocks only, so standing still in melee range is not counted; any other
            // case resets the counter.
            if (dist > 2.5 && moved < 0.06 && target instanceof Player player) {
                stuckTicks++;
                // Blinks from the 41st stuck tick on; the counter resets only when the blink
                // succeeds, so a failed blink is retried every later stuck tick.
                if (stuckTicks > 40 && mob.blinkToward(player)) {
                    stuckTicks = 0;
                }
            } else {
                stuckTicks = 0;
            }
            // Returning here keeps the stalk countdown from running during the charge.
            return;
        }

        // --- stalk phase ----------------------------------------------------
        if (dist < STALK_MIN) {
            // Back off.
            Vec3 away = mob.position().subtract(target.position()).normalize().scale(STALK_MIN);
            // The destination is 14 blocks farther along the line from target to mob; a mob 6
            // blocks east of the target heads 20 blocks east of it.
            Vec3 dest = mob.position().add(away);
            mob.getNavigation().moveTo(dest.x, dest.y, dest.z, 1.2);
        } else if (dist > STALK_MAX) {
            mob.getNavigation().moveTo(goalPos.x, goalPos.y, goalPos.z, 0.7);
        } else if (mob.getNavigation().isDone()) {
            // Circle.
            Vec3 side = new Vec3(-(goalPos.z - mob.getZ()), 0, goalPos.x - mob.getX())
                    .normalize().scale(5.0);
            // Side is the horizontal direction to goalPos turned 90 degrees and scaled to 5
            // blocks, so a goal 10 blocks along +X gives a step of 5 along +Z. A new leg starts
            // only when the last path is done.
            mob.getNavigation().moveTo(mob.getX() + side.x, mob.getY(), mob.getZ() + side.z, 0.5);
        }

        // Counts down on every stalk tick, whichever movement branch ran. Charge movement begins
        // on the next tick.
        if (--stalkTimer <= 0) {
            attacking = true;
            mob.setCommitting(true);
            mob.playAttackSound();
        }
    }
}
