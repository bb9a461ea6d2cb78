// Stand-in for Minecraft 1.20.1 (net.minecraft.nbt): byte, short, int, long, float and double tags.
package net.minecraft.nbt;

public class NumericTag implements Tag {
    private static final String SUFFIXES = "\0bsiLfd";
    private final byte id;
    private final Number value;

    public NumericTag(int id, Number value) { this.id = (byte) id; this.value = value; }

    public Number m_7740_() { return value; }

    @Override public byte m_7060_() { return id; }
    @Override public Tag m_6426_() { return this; }
    @Override public boolean equals(Object o) { return o instanceof NumericTag n && n.id == id && n.value.equals(value); }
    @Override public int hashCode() { return value.hashCode(); }
    @Override public String toString() { return id == 3 ? value.toString() : value + String.valueOf(SUFFIXES.charAt(id)); }
}
