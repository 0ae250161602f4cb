// Stand-in for Minecraft's StructureTemplateManager (the game is not served here): only what Solrera calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

/**
 * Vanilla templates cannot be had here: every id gets the same small placeholder hut (7x5x7:
 * plank floor, cobblestone walls with windows, a door, a chest, a slab roof), so placement and
 * whatever works on the placed blocks run for real.
 */
public class StructureTemplateManager {
    private final Map<ResourceLocation, StructureTemplate> templates = new HashMap<>();

    public Optional<StructureTemplate> get(ResourceLocation id) { return Optional.of(templates.computeIfAbsent(id, k -> hut())); }

    private static StructureTemplate hut() {
        StructureTemplate t = new StructureTemplate();
        BlockState door = Blocks.DARK_OAK_DOOR.defaultBlockState().setValue(DoorBlock.FACING, Direction.SOUTH);
        for (int x = 0; x < 7; x++)
            for (int z = 0; z < 7; z++)
                for (int y = 0; y < 5; y++) {
                    boolean wall = x == 0 || x == 6 || z == 0 || z == 6;
                    BlockState s = y == 0 ? Blocks.OAK_PLANKS.defaultBlockState() : y == 4 ? Blocks.OAK_SLAB.defaultBlockState()
                        : !wall ? Blocks.AIR.defaultBlockState()
                        : x == 3 && z == 6 && y < 3 ? door.setValue(DoorBlock.HALF, y == 1 ? DoubleBlockHalf.LOWER : DoubleBlockHalf.UPPER)
                        : y == 2 && (x == 3 || z == 3) ? Blocks.GLASS.defaultBlockState() : Blocks.COBBLESTONE.defaultBlockState();
                    t.add(new BlockPos(x, y, z), s);
                }
        t.add(new BlockPos(1, 1, 1), Blocks.CHEST.defaultBlockState());
        t.add(new BlockPos(5, 1, 1), Blocks.OAK_STAIRS.defaultBlockState());
        return t;
    }
}
