// Stand-in for Minecraft's NBT value tags (numbers, strings, int/long arrays; the game is not served here):
// one plain holder of the tag id and value.
package net.minecraft.nbt;

import java.util.Arrays;

record ValueTag(byte getId, Object value) implements Tag {
    @Override public Tag copy() {
        return new ValueTag(getId, value instanceof int[] a ? a.clone() : value instanceof long[] a ? a.clone() : value);
    }

    @Override public String toString() {
        return value instanceof int[] a ? Arrays.toString(a) : value instanceof long[] a ? Arrays.toString(a)
            : value instanceof String s ? '"' + s + '"' : String.valueOf(value);
    }
}
