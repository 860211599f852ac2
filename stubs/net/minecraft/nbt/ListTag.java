// Stand-in for Minecraft 1.21.1's ListTag (plain, for running the mod here): a list of compound or list tags.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class ListTag extends java.util.AbstractList<Tag> implements Tag {
    private final List<Tag> items = new ArrayList<>();

    @Override
    public byte getId() { return TAG_LIST; }

    @Override
    public Tag get(int index) { return items.get(index); }

    @Override
    public int size() { return items.size(); }

    @Override
    public void add(int index, Tag tag) { items.add(index, tag); }

    /** The element type, or 0 when empty. */
    public byte getElementType() { return items.isEmpty() ? 0 : items.get(0).getId(); }
}
