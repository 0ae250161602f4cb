// Stand-in for Minecraft's NbtUtils (the game is not served here): only what Solrera calls.
package net.minecraft.nbt;

import java.util.UUID;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;

public final class NbtUtils {
    private NbtUtils() {}

    /** Four ints: the high and low halves of both longs. */
    public static Tag createUUID(UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        return new ValueTag(Tag.TAG_INT_ARRAY, new int[] { (int) (m >> 32), (int) m, (int) (l >> 32), (int) l });
    }

    public static UUID loadUUID(Tag tag) {
        if (!(tag instanceof ValueTag v && v.value() instanceof int[] a && a.length == 4))
            throw new IllegalArgumentException("Expected UUID-Tag to be of type int[4], but found " + tag);
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    /** {Name: block id, Properties: {name: value}}. */
    public static CompoundTag writeBlockState(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.putString("Name", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
        CompoundTag props = new CompoundTag();
        state.getValues().forEach((p, v) -> props.putString(p.getName(), p.getValueName(v)));
        if (!props.isEmpty()) tag.put("Properties", props);
        return tag;
    }

    /** The named block's state with the stored properties; air for an unknown block. */
    public static BlockState readBlockState(HolderGetter<Block> blocks, CompoundTag tag) {
        var block = blocks.get(ResourceKey.create(Registries.BLOCK, ResourceLocation.parse(tag.getString("Name"))));
        if (block.isEmpty()) return Blocks.AIR.defaultBlockState();
        BlockState state = block.get().value().defaultBlockState();
        StateDefinition<Block, BlockState> def = block.get().value().getStateDefinition();
        CompoundTag props = tag.getCompound("Properties");
        for (String key : props.getAllKeys()) {
            Property<?> p = def.getProperty(key);
            if (p != null) state = set(state, p, props.getString(key));
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState set(BlockState state, Property<T> p, String value) {
        // A value the property cannot parse leaves the state unchanged, as in the game, but
        // without the warning the game logs.
        return p.getValue(value).map(v -> state.setValue(p, v)).orElse(state);
    }
}
