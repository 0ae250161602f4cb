// Stand-in for Minecraft's BlockStateProperties (the game is not served here): only what Solrera calls.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public class BlockStateProperties {
    public static final BooleanProperty UP = BooleanProperty.create("up"), DOWN = BooleanProperty.create("down"),
        NORTH = BooleanProperty.create("north"), EAST = BooleanProperty.create("east"),
        SOUTH = BooleanProperty.create("south"), WEST = BooleanProperty.create("west"),
        OPEN = BooleanProperty.create("open"), POWERED = BooleanProperty.create("powered"), LIT = BooleanProperty.create("lit"),
        WATERLOGGED = BooleanProperty.create("waterlogged"), PERSISTENT = BooleanProperty.create("persistent"),
        HAS_RECORD = BooleanProperty.create("has_record");
    public static final EnumProperty<Direction.Axis> AXIS = EnumProperty.create("axis", Direction.Axis.class),
        HORIZONTAL_AXIS = EnumProperty.create("axis", Direction.Axis.class, Direction.Axis.X, Direction.Axis.Z);
    public static final DirectionProperty FACING = DirectionProperty.create("facing", Direction.values()),
        HORIZONTAL_FACING = DirectionProperty.create("facing", Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST);
    public static final EnumProperty<Half> HALF = EnumProperty.create("half", Half.class);
    public static final EnumProperty<DoubleBlockHalf> DOUBLE_BLOCK_HALF = EnumProperty.create("half", DoubleBlockHalf.class);
    public static final EnumProperty<DoorHingeSide> DOOR_HINGE = EnumProperty.create("hinge", DoorHingeSide.class);
    public static final EnumProperty<SlabType> SLAB_TYPE = EnumProperty.create("type", SlabType.class);
    public static final EnumProperty<StairsShape> STAIRS_SHAPE = EnumProperty.create("shape", StairsShape.class);
    public static final EnumProperty<AttachFace> ATTACH_FACE = EnumProperty.create("face", AttachFace.class);
    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 0, 15), DISTANCE = IntegerProperty.create("distance", 1, 7);
}
