// Stand-in for Minecraft 1.20.1 (net.minecraft.nbt): a named-binary-tag value.
package net.minecraft.nbt;

public interface Tag {
    byte m_7060_();

    Tag m_6426_();

    /** Text of a string tag, or the SNBT of any other tag. */
    default String m_7916_() { return toString(); }
}
