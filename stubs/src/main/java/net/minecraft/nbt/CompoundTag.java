// Stand-in for Minecraft's CompoundTag (the game is not served here): only what Solrera calls.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** Named tags; a missing or mistyped entry reads as zero / empty, as in the game. */
public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new HashMap<>();

    @Override public byte getId() { return TAG_COMPOUND; }
    @Override public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.tags.put(k, v.copy()));
        return c;
    }
    public Tag put(String key, Tag tag) { return tags.put(key, tag); }
    public Set<String> getAllKeys() { return tags.keySet(); }
    public boolean isEmpty() { return tags.isEmpty(); }
    public boolean contains(String key) { return tags.containsKey(key); }

    private Object value(String key) { return tags.get(key) instanceof ValueTag v ? v.value() : null; }
    private Number number(String key) { return value(key) instanceof Number n ? n : 0; }

    public void putByte(String key, byte v) { put(key, new ValueTag(TAG_BYTE, v)); }
    public void putInt(String key, int v) { put(key, new ValueTag(TAG_INT, v)); }
    public void putLong(String key, long v) { put(key, new ValueTag(TAG_LONG, v)); }
    public void putFloat(String key, float v) { put(key, new ValueTag(TAG_FLOAT, v)); }
    public void putDouble(String key, double v) { put(key, new ValueTag(TAG_DOUBLE, v)); }
    public void putBoolean(String key, boolean v) { putByte(key, (byte) (v ? 1 : 0)); }
    /**
     * A null string is stored here and later reads back as an empty string; the game's
     * StringTag.valueOf throws on null.
     */
    public void putString(String key, String v) { put(key, new ValueTag(TAG_STRING, v)); }
    public void putIntArray(String key, int[] v) { put(key, new ValueTag(TAG_INT_ARRAY, v)); }
    public void putLongArray(String key, long[] v) { put(key, new ValueTag(TAG_LONG_ARRAY, v)); }
    public void putUUID(String key, UUID id) { put(key, NbtUtils.createUUID(id)); }

    public byte getByte(String key) { return number(key).byteValue(); }
    public int getInt(String key) { return number(key).intValue(); }
    public long getLong(String key) { return number(key).longValue(); }
    public float getFloat(String key) { return number(key).floatValue(); }
    public double getDouble(String key) { return number(key).doubleValue(); }
    public boolean getBoolean(String key) { return getByte(key) != 0; }
    public String getString(String key) { return value(key) instanceof String s ? s : ""; }
    public int[] getIntArray(String key) { return value(key) instanceof int[] a ? a : new int[0]; }
    public long[] getLongArray(String key) { return value(key) instanceof long[] a ? a : new long[0]; }
    public boolean hasUUID(String key) { return tags.get(key) instanceof ValueTag v && v.value() instanceof int[] a && a.length == 4; }
    public UUID getUUID(String key) { return NbtUtils.loadUUID(tags.get(key)); }
    public CompoundTag getCompound(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
    public ListTag getList(String key, int type) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == type) ? l : new ListTag();
    }

    /**
     * This prints Java map syntax such as {a=1}, where the game prints SNBT such as {a:1}.
     */
    @Override public String toString() { return tags.toString(); }
}
