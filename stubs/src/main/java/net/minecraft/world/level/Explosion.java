// Stand-in for Minecraft's Explosion (the game is not served here): only what Solrera calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A blast: explode() picks the blocks in the sphere whose resistance the fading blast beats
 * (no rays here), finalizeExplosion() breaks them.
 */
public class Explosion {
    private final Level level;
    private final double x, y, z;
    private final float radius;
    private final boolean breaksBlocks;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, Entity source, double x, double y, double z, float radius, boolean breaksBlocks) {
        this.level = level;
        this.x = x; this.y = y; this.z = z;
        this.radius = radius;
        this.breaksBlocks = breaksBlocks;
    }

    /**
     * Unlike the game, no entity is damaged or pushed here, and the source entity is ignored.
     */
    public void explode() {
        if (!breaksBlocks) return;
        int r = (int) Math.ceil(radius);
        BlockPos center = BlockPos.containing(x, y, z);
        for (int i = -r; i <= r; i++) for (int j = -r; j <= r; j++) for (int k = -r; k <= r; k++) {
            BlockPos p = center.offset(i, j, k);
            double d = Math.sqrt(sq(p.getX() + 0.5 - x) + sq(p.getY() + 0.5 - y) + sq(p.getZ() + 0.5 - z));
            BlockState s = level.getBlockState(p);
            float res = s.getBlock().getExplosionResistance();
            if (d <= radius && !s.isAir() && res >= 0 && (res + 0.3F) * 0.3F < 1.3F * radius * (1 - d / radius)) toBlow.add(p);
        }
    }

    private static double sq(double v) { return v * v; }

    /**
     * spawnParticles is ignored, and the blocks are set to air with no drops, unlike the game's
     * finalizeExplosion.
     */
    public void finalizeExplosion(boolean spawnParticles) {
        System.out.printf("[sound] minecraft:entity.generic.explode vol=4.0 pitch=1.0 at %.1f %.1f %.1f%n", x, y, z);
        for (BlockPos p : toBlow) level.setBlock(p, Blocks.AIR.defaultBlockState(), 3);
    }

    public List<BlockPos> getToBlow() { return toBlow; }
}
