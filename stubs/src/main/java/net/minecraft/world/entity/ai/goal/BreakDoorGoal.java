// Stand-in for Minecraft's BreakDoorGoal (the game is not served here): only what Solrera calls.
package net.minecraft.world.entity.ai.goal;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * A mob walking into a closed wooden door just ahead of it beats on it for 240 ticks, then breaks it, when the
 * level's difficulty passes the given test.
 */
public class BreakDoorGoal extends Goal {
    private static final int DOOR_BREAK_TIME = 240;
    protected final Mob mob;
    private final Predicate<Difficulty> validDifficulties;
    protected BlockPos doorPos = BlockPos.ZERO;
    protected int breakTime;
    protected int lastBreakProgress = -1;

    public BreakDoorGoal(Mob mob, Predicate<Difficulty> validDifficulties) {
        this.mob = mob;
        this.validDifficulties = validDifficulties;
    }

    private boolean isValidDifficulty() { return validDifficulties.test(mob.level().getDifficulty()); }

    private boolean isClosedWoodenDoor(BlockPos pos) {
        BlockState s = mob.level().getBlockState(pos);
        return s.getBlock() instanceof DoorBlock && s.getBlock() != Blocks.IRON_DOOR && !s.getValue(DoorBlock.OPEN);
    }

    @Override
    public boolean canUse() {
        // The game also refuses to break the door while the mobGriefing rule is off; this stub
        // never checks that rule.
        if (!mob.horizontalCollision || !isValidDifficulty()) return false;
        Vec3 ahead = mob.getLookAngle().multiply(1, 0, 1).normalize().scale(0.8);
        for (int dy = 0; dy <= 1; dy++) {
            BlockPos p = BlockPos.containing(mob.getX() + ahead.x, mob.getY() + dy, mob.getZ() + ahead.z);
            if (isClosedWoodenDoor(p)) {
                doorPos = p;
                return true;
            }
        }
        return false;
    }

    @Override
    public void start() {
        breakTime = 0;
        lastBreakProgress = -1;
    }

    @Override
    public boolean canContinueToUse() {
        return breakTime <= DOOR_BREAK_TIME && isClosedWoodenDoor(doorPos) && isValidDifficulty()
                && Vec3.atCenterOf(doorPos).distanceToSqr(mob.position()) < 4.0;
    }

    @Override
    public void stop() { mob.level().destroyBlockProgress(mob.getId(), doorPos, -1); }

    @Override
    public void tick() {
        if (mob.getRandom().nextInt(reducedTickDelay(20)) == 0) mob.level().levelEvent(1019, doorPos, 0);
        breakTime++;
        int progress = (int) (breakTime / (float) DOOR_BREAK_TIME * 10.0F);
        if (progress != lastBreakProgress) {
            mob.level().destroyBlockProgress(mob.getId(), doorPos, progress);
            lastBreakProgress = progress;
        }
        if (breakTime == DOOR_BREAK_TIME && isValidDifficulty()) {
            // At this point the game also posts level event 2001 with the door's block id; this
            // stub posts only 1021.
            mob.level().removeBlock(doorPos, false);
            mob.level().levelEvent(1021, doorPos, 0);
        }
    }
}
