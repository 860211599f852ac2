// Stand-in for Minecraft 1.21.1's CompoundTag (plain, for running the mod here): named values, read back as 0 when absent.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag {
    /** Values: Long, Double, Integer, String, Boolean, or a Tag (CompoundTag, ListTag). */
    final Map<String, Object> values = new LinkedHashMap<>();

    @Override
    public byte getId() { return TAG_COMPOUND; }

    public Set<String> getAllKeys() { return values.keySet(); }

    public boolean contains(String key) { return values.containsKey(key); }

    public void put(String key, Tag tag) { values.put(key, tag); }
    public void putDouble(String key, double value) { values.put(key, value); }
    public void putLong(String key, long value) { values.put(key, value); }
    public void putInt(String key, int value) { values.put(key, value); }
    public void putString(String key, String value) { values.put(key, value); }
    public void putBoolean(String key, boolean value) { values.put(key, value); }

    public double getDouble(String key) { return values.get(key) instanceof Number n ? n.doubleValue() : 0; }
    public long getLong(String key) { return values.get(key) instanceof Number n ? n.longValue() : 0; }
    public int getInt(String key) { return values.get(key) instanceof Number n ? n.intValue() : 0; }
    public String getString(String key) { return values.get(key) instanceof String s ? s : ""; }
    public boolean getBoolean(String key) { return values.get(key) instanceof Boolean b && b; }

    public CompoundTag getCompound(String key) {
        return values.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    /** The list under {@code key} if its elements are of {@code type}; else an empty list. */
    public ListTag getList(String key, int type) {
        if (values.get(key) instanceof ListTag list && (list.isEmpty() || list.getElementType() == type)) return list;
        return new ListTag();
    }

    @Override
    public String toString() { return values.toString(); }
}
