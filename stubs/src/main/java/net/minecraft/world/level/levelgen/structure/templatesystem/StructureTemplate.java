// Stand-in for Minecraft's StructureTemplate (the game is not served here): only what Solrera calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/** Blocks at positions relative to the template's corner, placed rotated about the settings' pivot. */
public class StructureTemplate {
    private final List<StructureBlockInfo> blocks = new ArrayList<>();
    private Vec3i size = new Vec3i(0, 0, 0);

    public Vec3i getSize() { return size; }

    void add(BlockPos pos, BlockState state) {
        blocks.add(new StructureBlockInfo(pos, state));
        size = new Vec3i(Math.max(size.getX(), pos.getX() + 1), Math.max(size.getY(), pos.getY() + 1), Math.max(size.getZ(), pos.getZ() + 1));
    }

    /**
     * Rotation only; the game's transform also mirrors, so a settings' mirror is never applied
     * here or in placement.
     */
    public static BlockPos transform(BlockPos p, Rotation r, BlockPos pivot) {
        int x = p.getX(), y = p.getY(), z = p.getZ(), px = pivot.getX(), pz = pivot.getZ();
        return switch (r) {
            case NONE -> p;
            case CLOCKWISE_90 -> new BlockPos(px + pz - z, y, pz - px + x);
            case CLOCKWISE_180 -> new BlockPos(px + px - x, y, pz + pz - z);
            case COUNTERCLOCKWISE_90 -> new BlockPos(px - pz + z, y, px + pz - x);
        };
    }

    public BoundingBox getBoundingBox(StructurePlaceSettings s, BlockPos origin) {
        BlockPos a = transform(BlockPos.ZERO, s.rotation, s.rotationPivot).offset(origin);
        BlockPos b = transform(new BlockPos(size.getX() - 1, size.getY() - 1, size.getZ() - 1), s.rotation, s.rotationPivot).offset(origin);
        return new BoundingBox(Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()), Math.min(a.getZ(), b.getZ()),
            Math.max(a.getX(), b.getX()), Math.max(a.getY(), b.getY()), Math.max(a.getZ(), b.getZ()));
    }

    /** Writes every block that falls inside the settings' box (if any); true when something was placed. */
    public boolean placeInWorld(LevelAccessor level, BlockPos pos, BlockPos pivot, StructurePlaceSettings s, RandomSource random, int flags) {
        boolean placed = false;
        for (StructureBlockInfo info : blocks) {
            BlockPos p = transform(info.pos(), s.rotation, s.rotationPivot).offset(pos);
            if (s.boundingBox != null && !s.boundingBox.isInside(p)) continue;
            // Only rotates the state; the game also mirrors it, runs processors and places block
            // entities.
            placed |= level.setBlock(p, info.state().rotate(s.rotation), flags);
        }
        return placed;
    }

    public record StructureBlockInfo(BlockPos pos, BlockState state) {}
}
