// Stand-in for Minecraft 1.20.1 (net.minecraft.nbt): a list of tags of one type.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    @Override public Tag get(int index) { return list.get(index); }
    @Override public int size() { return list.size(); }
    /**
     * Takes tags of any type; Minecraft throws when one differs from the list's element type.
     */
    @Override public void add(int index, Tag tag) { list.add(index, tag); }
    @Override public Tag set(int index, Tag tag) { return list.set(index, tag); }
    @Override public Tag remove(int index) { return list.remove(index); }

    public CompoundTag m_128728_(int index) {
        // A negative index throws here, not in Minecraft.
        return index < list.size() && list.get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public String m_128778_(int index) {
        return index < list.size() && list.get(index) instanceof StringTag s ? s.m_7916_() : "";
    }

    /** Element type id, 0 when empty. */
    public int m_7264_() { return list.isEmpty() ? 0 : list.get(0).m_7060_(); }

    @Override public byte m_7060_() { return 9; }
    @Override public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : list) copy.add(t.m_6426_());
        return copy;
    }
    @Override public String toString() {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) b.append(i > 0 ? "," : "").append(list.get(i));
        return b.append(']').toString();
    }
}
