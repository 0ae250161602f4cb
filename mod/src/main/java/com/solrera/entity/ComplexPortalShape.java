/*
 * Finds a portal opening of any shape in a vertical plane. find flood-fills the air or portal
 * cells reachable from a start cell within that plane. It rejects the region if it falls outside
 * the area limits or if any surrounding in-plane cell, diagonals included, is not iron. It then
 * stores the row-sorted interior, the frame ring sorted by angle, and the bounding box.
 * findFromFrameBlock searches around a frame block, and ritualSites and fill reuse the stored
 * data, so they reflect the world as it was when find ran.
 */
package com.solrera.entity;

import com.solrera.block.SolreraPortalBlock;
import com.solrera.registry.SolreraBlocks;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class ComplexPortalShape {

    public static final int MIN_AREA = 2;
    /**
     * The flood fill gives up once its cell count passes this, which bounds the work done in a
     * large open area.
     */
    public static final int MAX_AREA = 441;

    private final ServerLevel level;
    private final Direction.Axis axis;
    private final Direction rightDir;
    private final List<BlockPos> interior;
    private final List<BlockPos> ring;
    private final BlockPos anchor;
    /**
     * Lowest X when the axis is X, lowest Z when the axis is Z; ritualSites uses it as the
     * horizontal origin.
     */
    private final int minU;
    private final int minY;
    private final int width;
    private final int height;

    private ComplexPortalShape(ServerLevel level, Direction.Axis axis, Direction rightDir, List<BlockPos> interior,
            List<BlockPos> ring, BlockPos anchor, int minU, int minY, int width, int height) {
        this.level = level;
        this.axis = axis;
        this.rightDir = rightDir;
        this.interior = interior;
        this.ring = ring;
        this.anchor = anchor;
        this.minU = minU;
        this.minY = minY;
        this.width = width;
        this.height = height;
    }

    public Direction.Axis axis() { return axis; }

    public int width() { return width; }

    public int height() { return height; }

    public List<BlockPos> interior() { return interior; }

    public List<BlockPos> frameRing() { return ring; }

    /**
     * The interior is sorted by Y and then by U, so this is the middle cell in row order, not the
     * geometric centre.
     */
    public BlockPos centre() { return interior.get(interior.size() / 2); }

    public BlockPos anchor() { return anchor; }

    private static boolean isFrame(ServerLevel level, BlockPos pos) {
        return level.getBlockState(pos).is(Blocks.IRON_BLOCK);
    }

    private static boolean isInterior(ServerLevel level, BlockPos pos) {
        BlockState s = level.getBlockState(pos);
        return s.isAir() || s.is(SolreraBlocks.PORTAL.get());
    }

    public static ComplexPortalShape find(ServerLevel level, BlockPos inside, Direction.Axis axis) {
        if (!isInterior(level, inside)) return null;
        // U coordinates grow along this direction, so du offsets and minU agree for either axis.
        Direction right = axis == Direction.Axis.X ? Direction.EAST : Direction.SOUTH;

        // Flood-fill the open cells in the portal plane
        Set<BlockPos> cells = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        queue.add(inside);
        cells.add(inside);

        while (!queue.isEmpty()) {
            // The size is checked before each poll, so a region can grow a few cells past MAX_AREA
            // before the search stops.
            if (cells.size() > MAX_AREA) return null;
            BlockPos p = queue.poll();
            for (Direction d : new Direction[] { right, right.getOpposite(), Direction.UP, Direction.DOWN }) {
                BlockPos n = p.relative(d);
                if (!cells.contains(n) && isInterior(level, n)) {
                    cells.add(n);
                    queue.add(n);
                }
            }
        }

        // A lone open cell is rejected.
        if (cells.size() < MIN_AREA) return null;

        // Every in-plane neighbour (including diagonals) outside the interior must be frame
        Set<BlockPos> ringSet = new HashSet<>();
        for (BlockPos p : cells) {
            for (int du = -1; du <= 1; du++) {
                for (int dv = -1; dv <= 1; dv++) {
                    if (du == 0 && dv == 0) continue;
                    BlockPos n = p.relative(right, du).above(dv);
                    if (cells.contains(n)) continue;
                    // Any neighbour that is neither open nor iron, such as stone, rejects the
                    // whole shape. Corner blocks count as neighbours, so even a rectangle needs
                    // iron at its corners.
                    if (!isFrame(level, n)) return null;
                    ringSet.add(n);
                }
            }
        }

        int minU = Integer.MAX_VALUE, maxU = Integer.MIN_VALUE, minY = Integer.MAX_VALUE, maxY = Integer.MIN_VALUE;
        for (BlockPos p : cells) {
            int u = axis == Direction.Axis.X ? p.getX() : p.getZ();
            minU = Math.min(minU, u);
            maxU = Math.max(maxU, u);
            minY = Math.min(minY, p.getY());
            maxY = Math.max(maxY, p.getY());
        }

        List<BlockPos> ordered = new ArrayList<>(cells);
        ordered.sort((a, b) -> a.getY() != b.getY() ? Integer.compare(a.getY(), b.getY())
                : Integer.compare(axis == Direction.Axis.X ? a.getX() : a.getZ(),
                        axis == Direction.Axis.X ? b.getX() : b.getZ()));
        // The lowest row's lowest-U cell.
        BlockPos anchor = ordered.get(0);

        // Order the frame ring by angle around the interior's centre
        double cu = (minU + maxU) / 2.0, cy = (minY + maxY) / 2.0;
        List<BlockPos> ring = new ArrayList<>(ringSet);
        ring.sort((a, b) -> {
            double ua = (axis == Direction.Axis.X ? a.getX() : a.getZ()) - cu;
            double ub = (axis == Direction.Axis.X ? b.getX() : b.getZ()) - cu;
            // atan2 returns values in (-π, π], so the ring starts just below the left side and
            // runs counter-clockwise in (U, Y). Cells with equal angles keep the HashSet's
            // arbitrary order.
            return Double.compare(Math.atan2(a.getY() - cy, ua), Math.atan2(b.getY() - cy, ub));
        });

        // Sizes are inclusive; U from 10 to 13 gives width 4.
        return new ComplexPortalShape(level, axis, right, ordered, ring, anchor, minU, minY,
                maxU - minU + 1, maxY - minY + 1);
    }

    public static ComplexPortalShape findFromFrameBlock(ServerLevel level, BlockPos framePos) {
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (dx == 0 && dy == 0 && dz == 0) continue;
                    BlockPos candidate = framePos.offset(dx, dy, dz);
                    if (!isInterior(level, candidate)) continue;
                    // X is tried before Z, and the first valid shape is returned.
                    for (Direction.Axis axis : new Direction.Axis[] { Direction.Axis.X, Direction.Axis.Z }) {
                        ComplexPortalShape shape = find(level, candidate, axis);
                        if (shape != null) return shape;
                    }
                }
            }
        }
        return null;
    }

    public List<BlockPos> ritualSites() {
        // For axis Z, minU holds the minimum Z, so it goes into the z slot here.
        BlockPos base = axis == Direction.Axis.X ? new BlockPos(minU, minY, anchor.getZ())
                : new BlockPos(anchor.getX(), minY, minU);
        // With width 4 and height 5, midH is 2. The side sites sit one block past the frame
        // columns at U-1 and U+4, at mid height. The top sites sit above the frame corner columns,
        // one block over the top frame row.
        int midH = height / 2;
        return List.of(
                base.relative(rightDir, -2).above(midH),
                base.relative(rightDir, width + 1).above(midH),
                base.relative(rightDir, -1).above(height + 1),
                base.relative(rightDir, width).above(height + 1));
    }

    public void fill() {
        // AXIS is set to match the plane, so each portal block is oriented with the frame.
        BlockState portal = SolreraBlocks.PORTAL.get().defaultBlockState()
                .setValue(SolreraPortalBlock.AXIS, axis);
        // Flag 18 combines the client-update flag (2) with the skip-neighbour-shape-update flag
        // (16), so neighbouring blocks do not react as the portal is placed.
        for (BlockPos p : interior) level.setBlock(p, portal, 18);
    }
}
