// Stand-in for Minecraft 1.20.1 (net.minecraft.nbt): a map of named tags.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag {
    /**
     * Keys keep insertion order here; Minecraft's CompoundTag keeps them in a HashMap, so its key
     * order is unspecified.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public void m_128365_(String key, Tag tag) { tags.put(key, tag); }
    public void m_128359_(String key, String value) { tags.put(key, StringTag.m_129297_(value)); }
    public void m_128405_(String key, int value) { tags.put(key, new NumericTag(3, value)); }
    public void m_128350_(String key, float value) { tags.put(key, new NumericTag(5, value)); }
    public void m_128347_(String key, double value) { tags.put(key, new NumericTag(6, value)); }

    public Tag m_128423_(String key) { return tags.get(key); }
    public Set<String> m_128431_() { return tags.keySet(); }
    public boolean m_128441_(String key) { return tags.containsKey(key); }
    public boolean m_128456_() { return tags.isEmpty(); }
    public void m_128473_(String key) { tags.remove(key); }

    /** 99 matches any number type, as in Minecraft. */
    public boolean m_128425_(String key, int type) {
        Tag t = tags.get(key);
        return t != null && (t.m_7060_() == type || type == 99 && t instanceof NumericTag);
    }

    private Number number(String key) { return tags.get(key) instanceof NumericTag n ? n.m_7740_() : 0; }

    public int m_128451_(String key) { return number(key).intValue(); }
    public float m_128457_(String key) { return number(key).floatValue(); }
    public double m_128459_(String key) { return number(key).doubleValue(); }
    public String m_128461_(String key) { return tags.get(key) instanceof StringTag s ? s.m_7916_() : ""; }
    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    public ListTag m_128437_(String key, int elementType) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.m_7264_() == elementType)) return l;
        return new ListTag();
    }

    @Override public byte m_7060_() { return 10; }
    @Override public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.m_128365_(k, v.m_6426_()));
        return copy;
    }
    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }

    /** SNBT text, readable back by TagParser.m_129359_. */
    @Override public String toString() {
        StringBuilder b = new StringBuilder("{");
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            if (b.length() > 1) b.append(',');
            String k = e.getKey();
            b.append(k.matches("[A-Za-z0-9._+-]+") ? k : StringTag.quote(k)).append(':').append(e.getValue());
        }
        return b.append('}').toString();
    }
}
