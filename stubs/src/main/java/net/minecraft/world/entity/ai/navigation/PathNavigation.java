// Stand-in for Minecraft's PathNavigation (the game is not served here): only what Solrera calls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Walks a mob in a straight line toward its goal (no path finding): each tick it faces the goal and sets
 * its horizontal motion to half its movement speed times the speed modifier, hopping when blocked on ground.
 */
public class PathNavigation {
    protected final Mob mob;
    private Vec3 goal;
    private double speedModifier;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        goal = new Vec3(x, y, z);
        speedModifier = speed;
        return true;
    }

    public void stop() { goal = null; }

    public boolean isDone() { return goal == null; }

    public void tick() {
        if (goal == null) return;
        double dx = goal.x - mob.getX(), dz = goal.z - mob.getZ();
        double dist = Math.sqrt(dx * dx + dz * dz);
        double reach = mob.getBbWidth() > 0.75F ? mob.getBbWidth() / 2.0F : 0.75F - mob.getBbWidth() / 2.0F;
        Vec3 dm = mob.getDeltaMovement();
        if (dist < reach) {
            mob.setDeltaMovement(0, dm.y, 0);
            stop();
            return;
        }
        double step = Math.min(dist, mob.getSpeed() * speedModifier * 0.5);
        float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
        mob.setYRot(yaw);
        mob.setYBodyRot(yaw);
        boolean hop = mob.horizontalCollision && mob.onGround();
        mob.setDeltaMovement(dx / dist * step, hop ? 0.42 : dm.y, dz / dist * step);
    }
}
