// Stand-in for Minecraft's RandomStrollGoal (the game is not served here): only what Solrera calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

/** About every 120 ticks walks to a random spot up to 10 blocks away. */
public class RandomStrollGoal extends Goal {
    protected final PathfinderMob mob;
    protected final double speedModifier;
    private Vec3 wanted;

    public RandomStrollGoal(PathfinderMob mob, double speedModifier) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        if (mob.getRandom().nextInt(reducedTickDelay(120)) != 0) return false;
        wanted = getPosition();
        return wanted != null;
    }

    /** A spot within 10 blocks around, or null if none of 10 tries suits. */
    protected Vec3 getPosition() {
        for (int i = 0; i < 10; i++) {
            Vec3 p = new Vec3(mob.getX() + mob.getRandom().nextInt(21) - 10, mob.getY(), mob.getZ() + mob.getRandom().nextInt(21) - 10);
            if (isGoodSpot(p)) return p;
        }
        return null;
    }

    protected boolean isGoodSpot(Vec3 pos) { return true; }

    @Override
    public boolean canContinueToUse() { return !mob.getNavigation().isDone(); }

    @Override
    public void start() { mob.getNavigation().moveTo(wanted.x, wanted.y, wanted.z, speedModifier); }

    @Override
    public void stop() { mob.getNavigation().stop(); }
}
