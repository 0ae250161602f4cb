// Stand-in for Minecraft's GoalSelector (the game is not served here): only what Solrera calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Runs goals by priority (lower number first): each selection stops goals that can't continue, then starts
 * any goal that can run whose flags are free or held only by interruptible goals of a lower priority.
 */
public class GoalSelector {
    private final Set<Wrapped> goals = new LinkedHashSet<>();
    private final Map<Goal.Flag, Wrapped> locked = new EnumMap<>(Goal.Flag.class);

    public void addGoal(int priority, Goal goal) { goals.add(new Wrapped(priority, goal)); }

    public void tick() {
        for (Wrapped w : goals) if (w.running && !w.goal.canContinueToUse()) w.stop();
        locked.values().removeIf(w -> !w.running);
        for (Wrapped w : goals) {
            if (w.running || !canReplaceAll(w) || !w.goal.canUse()) continue;
            for (Goal.Flag f : w.goal.getFlags()) {
                Wrapped old = locked.put(f, w);
                if (old != null) old.stop();
            }
            w.running = true;
            w.goal.start();
        }
        tickRunningGoals(true);
    }

    private boolean canReplaceAll(Wrapped w) {
        for (Goal.Flag f : w.goal.getFlags()) {
            Wrapped cur = locked.get(f);
            if (cur != null && (!cur.goal.isInterruptable() || w.priority >= cur.priority)) return false;
        }
        return true;
    }

    /** Ticks running goals: all of them, or only those that ask to be ticked every tick. */
    public void tickRunningGoals(boolean all) {
        for (Wrapped w : goals) if (w.running && (all || w.goal.requiresUpdateEveryTick())) w.goal.tick();
    }

    private static final class Wrapped {
        final int priority;
        final Goal goal;
        boolean running;

        Wrapped(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }

        void stop() {
            if (!running) return;
            running = false;
            goal.stop();
        }
    }
}
