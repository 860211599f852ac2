// Stand-in for Minecraft 1.21.1's CompoundTag (plain, for running the mod here): named values, read back as 0 when absent.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    /** Values: Long, Double, or a Tag (CompoundTag, ListTag). */
    final Map<String, Object> values = new LinkedHashMap<>();

    @Override
    public byte getId() { return TAG_COMPOUND; }

    public void put(String key, Tag tag) { values.put(key, tag); }
    public void putDouble(String key, double value) { values.put(key, value); }
    public void putLong(String key, long value) { values.put(key, value); }

    public double getDouble(String key) { return values.get(key) instanceof Number n ? n.doubleValue() : 0; }
    public long getLong(String key) { return values.get(key) instanceof Number n ? n.longValue() : 0; }

    /** The list under {@code key} if its elements are of {@code type}; else an empty list. */
    public ListTag getList(String key, int type) {
        if (values.get(key) instanceof ListTag list && (list.isEmpty() || list.getElementType() == type)) return list;
        return new ListTag();
    }

    @Override
    public String toString() { return values.toString(); }
}
